/*
 * Stand-in for Integration Server's DynamicVariablesLogger: writes dynamic variables messages to standard error.
 */
package com.softwareag.is.dynamicvariables;

import java.util.Arrays;

public class DynamicVariablesLogger {

    public static void log(int code, int level, Object[] args) {
        write("DEBUG" + level, code, Arrays.toString(args));
    }

    public static void logInfo(int code, Object[] args) {
        write("INFO", code, Arrays.toString(args));
    }

    public static void logWarning(int code, String message) {
        write("WARNING", code, message);
    }

    public static void logError(int code, String message) {
        write("ERROR", code, message);
    }

    private static void write(String level, int code, String message) {
        System.err.println("[DynamicVariables] " + level + " [" + code + "] " + message);
    }
}
