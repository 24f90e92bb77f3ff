package com.wm.adk.error;

/**
 * An exception whose message is read from a resource bundle: the bundle key, the message
 * arguments and the name of the bundle are kept so the message can be given in any locale.
 */
public interface LocalizableException {

	/** @return the key of the message in the resource bundle */
	public String getErrorKey();

	/** @return the arguments substituted into the message */
	public String[] getErrorMessageArgs();

	/** @return the fully qualified name of the resource bundle holding the message */
	public String getResourceBundleName();
}
