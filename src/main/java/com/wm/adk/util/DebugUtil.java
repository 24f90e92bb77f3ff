package com.wm.adk.util;

import com.wm.pkg.art.cluster.CoordinationLog;
import com.wm.util.Config;
import com.wm.util.JournalLogger;

public class DebugUtil {
    //Debug messages for transactions of notifications across the slaves.
    private static boolean artTransactionDebug = true;
    private static boolean isArtTransactionDebugInitialized = false;
    public static boolean getArtTransactionDebug() {
	if (!isArtTransactionDebugInitialized) {
	    String v = Config.getProperty("false", "watt.artTransaction.debug");
	    if (v != null) {
		try {
		    artTransactionDebug = new Boolean(v.trim()).booleanValue();
		} catch (Throwable e) {
		}
	    }
	    isArtTransactionDebugInitialized = true;
	}
	return artTransactionDebug;
    }

    //Debug messages at IS notification manager.
    private static boolean notificationTransDebug = true;
    private static boolean isNotificationTransDebugInitialized = false;
    public static boolean getNotificationTransDebug() {
	if (!isNotificationTransDebugInitialized) {
	    String v = Config.getProperty("false", "watt.artNotificationTrans.debug");
	    if (v != null) {
		try {
		    notificationTransDebug = new Boolean(v.trim()).booleanValue();
		} catch (Throwable e) {
		}
	    }
	    isNotificationTransDebugInitialized = true;
	}
	return notificationTransDebug;
    }

    //Debug messages for notifications in general. Like notification related methods call
    private static boolean debugNotification = true;
    private static boolean isDebugNotificationInitialized = false;
    public static boolean getDebugNotification() {
	if (!isDebugNotificationInitialized) {
	    String v = Config.getProperty("false", "watt.artNotification.debug");
	    if (v != null) {
		try {
		    debugNotification = new Boolean(v.trim()).booleanValue();
		} catch (Throwable e) {
		}
	    }
	    isDebugNotificationInitialized = true;
	}
	return debugNotification;
    }

    //Messages to be logged for analysing the failover behavior
    private static boolean analysisEnabled() {
	boolean enableAnalysis = false;
	String v = Config.getProperty("false", "watt.art.analysis");
	if (v != null) {
	    try {
		enableAnalysis = new Boolean(v.trim()).booleanValue();
	    } catch (Throwable e) {
	    }
	}
	return enableAnalysis;
    }

    //Debug messages print method to avoid multiple checks in the code
    public static void debugForNotification(String s) {
	if (getDebugNotification()) {
	    JournalLogger.log(1403, 114, 4,
		    new String[] { s });
	}
    }

    //Analysis messages print methods to avoid multiple checks in the code
    public static void logForAnalysis(String s) {
	if (analysisEnabled()) {
	    CoordinationLog.debugMsg(1403, new String[] { s });
	}
    }

    public static void logErrrorForAnalysis(String s, Throwable th) {
	if (analysisEnabled()) {
	    CoordinationLog.errorMsg(1403, new String[] { s }, th);
	}
    }

}
