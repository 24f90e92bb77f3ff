package com.wm.pkg.art.log;

import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle;
import com.wm.util.JournalLogger;

import java.util.ResourceBundle;

/**
 * The Adapter Runtime's server log: each message is looked up by its facility and minor code
 * ("facility.minor") in the AdapterRuntimeResourceBundle, formatted with its arguments and written
 * through the server's JournalLogger.
 */
public class ARTJLog {

	private static final int ERROR = 1;
	private static final int WARNING = 2;
	private static final int INFO = 3;
	private static final int DEBUG = 4;
	// method entry/exit traces are logged at the most verbose debug level
	private static final int TRACE_PLUS = 10;

	private static final ResourceBundle BUNDLE = new AdapterRuntimeResourceBundle();

	private static void log(int severity, int minor, int facility, Object[] args) {
		if (severity > JournalLogger.getLevel()) {
			return;
		}
		String msg = AdapterResourceBundleManager.getStringResourceNoExceptions(facility + "." + minor, args, BUNDLE);
		JournalLogger.log(minor, facility, severity, msg);
	}

	public static void logError(int minor, int facility, String[] args) {
		log(ERROR, minor, facility, args);
	}

	public static void logWarning(int minor, int facility, String[] args) {
		log(WARNING, minor, facility, args);
	}

	public static void logInfo(int minor, int facility, String[] args) {
		log(INFO, minor, facility, args);
	}

	public static void logInfo(int minor, int facility, String arg) {
		log(INFO, minor, facility, new String[] {arg});
	}

	public static void logDebug(int minor, int facility, String[] args) {
		log(DEBUG, minor, facility, args);
	}

	public static void logDebugPlus(int minor, int facility, String[] args) {
		log(DEBUG + 1, minor, facility, args);
	}

	public static void logDebugPlus(int plus, int minor, int facility) {
		log(DEBUG + plus, minor, facility, null);
	}

	public static void logDebugPlus(int plus, int minor, int facility, String arg) {
		log(DEBUG + plus, minor, facility, new String[] {arg});
	}

	public static void logDebugPlus(int plus, int minor, int facility, String arg1, String arg2) {
		log(DEBUG + plus, minor, facility, new String[] {arg1, arg2});
	}

	public static void logDebugPlus(int plus, int minor, int facility, String[] args) {
		log(DEBUG + plus, minor, facility, args);
	}

	/** Debug message of the Adapter Runtime facility (114). */
	public static void debugPlus(int plus, int minor) {
		log(DEBUG + plus, minor, ARTCodes.FAC_ART, null);
	}

	public static void debugPlus(int plus, int minor, String arg) {
		log(DEBUG + plus, minor, ARTCodes.FAC_ART, new String[] {arg});
	}

	public static void debugPlus(int plus, int minor, String[] args) {
		log(DEBUG + plus, minor, ARTCodes.FAC_ART, args);
	}

	/** Traces the entry into a method. */
	public static void entered(String method) {
		log(DEBUG + TRACE_PLUS, 1403, ARTCodes.FAC_ART, new String[] {"Entering " + method});
	}

	/** Traces the return from a method. */
	public static void returned(String method) {
		log(DEBUG + TRACE_PLUS, 1403, ARTCodes.FAC_ART, new String[] {"Returning from " + method});
	}
}
