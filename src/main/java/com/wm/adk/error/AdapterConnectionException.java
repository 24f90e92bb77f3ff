package com.wm.adk.error;

import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.data.IData;

/**
 * An AdapterException telling that the connection it occurred on can no longer be used.
 * The runtime then takes the connection out of its pool (a fatal error destroys it).
 */
public class AdapterConnectionException extends AdapterException {

	private static final long serialVersionUID = -2287160513870541316L;

	/** Whether the connection must be destroyed; adapters' subclasses may clear it for recoverable errors. */
	protected boolean fatal = true;

	public AdapterConnectionException(AdapterResourceBundleManager mgr, String majorCode, String minorCode, String[] parms, IData detail,
			Throwable t) {
		super(mgr, majorCode, minorCode, parms, detail, t);
	}

	public AdapterConnectionException(AdapterResourceBundleManager mgr, String majorCode, String minorCode, String[] parms, IData detail,
			Throwable t, boolean dumpToConsole) {
		super(mgr, majorCode, minorCode, parms, detail, t, dumpToConsole);
	}

	/**
	 * @return true if the connection the error occurred on must be destroyed
	 */
	public boolean isFatal() {
		return fatal;
	}
}
