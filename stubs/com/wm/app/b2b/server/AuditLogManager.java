/*
 * Stand-in for Integration Server's AuditLogManager: the error log; each entry is written to System.err.
 */
package com.wm.app.b2b.server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class AuditLogManager {

    public static void errorLog(Throwable error) {
        StringWriter w = new StringWriter();
        error.printStackTrace(new PrintWriter(w));
        errorLog(w.toString(), String.valueOf(error.getMessage()));
    }

    public static void errorLog(String details, String message) {
        errorLog(details, message, null);
    }

    public static void errorLog(String details, String message, String nodeName) {
        Session s = Service.getSession();
        System.err.println(new Date() + " [ERROR LOG]" + (nodeName == null ? "" : " " + nodeName)
                + (s == null ? "" : " (user " + s.getUser() + ")") + " " + message
                + (details == null ? "" : System.lineSeparator() + details));
    }
}
