package com.wm.adk.error;

/**
 * Names shared by the ADK and ART exceptions: the resource bundles their messages come from.
 */
public interface AdapterExceptionConstants {

	/** The resource bundle of the Adapter Runtime messages. */
	public static final String ART_RESOURCE_BUNDLE_NAME = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";

	/** The resource bundle of the ADK messages. */
	public static final String ADK_RESOURCE_BUNDLE_NAME = "com.wm.adk.resources.ADKErrorResources";
}
