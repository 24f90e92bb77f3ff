package com.wm.pkg.art.cluster;

import com.wm.adk.error.AdapterException;
import com.wm.pkg.art.log.ARTCodes;
import com.wm.pkg.art.log.ARTJLog;

/**
 * Debug logging of the cluster coordination of notifications and listeners, and of the
 * transaction handling of the Adapter Runtime. Messages without a facility belong to the
 * Adapter Runtime facility (114); free text is written as a debug trace message (114.1403).
 */
public class CoordinationLog {

	private static final int TRACE = 1403;

	public static void debugMsg(int minor, String[] args) {
		ARTJLog.logDebugPlus(1, minor, ARTCodes.FAC_ART, args);
	}

	public static void debugMsg(int facility, int minor, Object[] args) {
		ARTJLog.logDebugPlus(1, minor, facility, toStrings(args));
	}

	public static void errorMsg(int minor, String[] args) {
		ARTJLog.logError(minor, ARTCodes.FAC_ART, args);
	}

	public static void errorMsg(int minor, String[] args, Throwable t) {
		errorMsg(null, ARTCodes.FAC_ART, minor, args, t);
	}

	/**
	 * Logs an error and, at debug level, its cause.
	 * @param source the object reporting the error, or null
	 */
	public static void errorMsg(Object source, int facility, int minor, String[] args, Throwable t) {
		ARTJLog.logError(minor, facility, args);
		if (t != null) {
			ARTJLog.logDebugPlus(1, TRACE, ARTCodes.FAC_ART,
					(source == null ? "" : source + ": ") + AdapterException.getStackTrace(t));
		}
	}

	/** Coordination step of interest even at low debug levels. */
	public static void thinTraceMsg(String msg) {
		ARTJLog.logDebugPlus(2, TRACE, ARTCodes.FAC_ART, msg);
	}

	public static void thinTraceMsg(int minor, String[] args) {
		ARTJLog.logDebugPlus(2, minor, ARTCodes.FAC_ART, args);
	}

	public static void traceMsg(String msg) {
		ARTJLog.logDebugPlus(3, TRACE, ARTCodes.FAC_ART, msg);
	}

	public static void log(String msg) {
		ARTJLog.logDebugPlus(1, TRACE, ARTCodes.FAC_ART, msg);
	}

	/** Transaction handling of the ADK notifications. */
	public static void logForTransaction(String msg) {
		ARTJLog.logDebugPlus(5, TRACE, ARTCodes.FAC_ART, msg);
	}

	/** Transaction handling of the Adapter Runtime (connection states). */
	public static void logForARTTransaction(String msg) {
		ARTJLog.logDebugPlus(5, TRACE, ARTCodes.FAC_ART, msg);
	}

	private static String[] toStrings(Object[] args) {
		if (args == null) {
			return null;
		}
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			s[i] = String.valueOf(args[i]);
		}
		return s;
	}
}
