/*
 * Stand-in for Integration Server's Strings: text helpers (error text of an exception).
 */
package com.wm.util.text;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Strings {

    /** The exception's class and message, with its stack trace when asked. */
    public static String getErrorText(Throwable t, boolean withStackTrace) {
        if (t == null) {
            return "";
        }
        if (!withStackTrace) {
            return t.getMessage() == null ? t.getClass().getName() : t.getClass().getName() + ": " + t.getMessage();
        }
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
