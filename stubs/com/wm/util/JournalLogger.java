/*
 * Stand-in for Integration Server's JournalLogger: the server log. Each message, identified by its facility
 * (major) and message (minor) codes, is written as one line to System.err: the text keyed "<facility>.<minor>" in
 * the bundle registered for its product, its arguments filled in, else the arguments as they are; messages above
 * the debug level (watt.debug.level, default 4 = Debug) are dropped.
 */
package com.wm.util;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class JournalLogger {

    private static final int ERROR = 1, WARNING = 2, DEBUG = 4;
    private static final String[] LEVELS = {"C", "E", "W", "I", "D"};
    private static final Map<String, ResourceBundle> bundles = new ConcurrentHashMap<>();

    /** Registers the bundle of a product's message texts (a package manifest's "log_bundles"). */
    public static void registerBundle(String product, ResourceBundle bundle) {
        bundles.put(product, bundle);
    }

    /** The highest severity written: watt.debug.level. */
    public static int getLevel() {
        return Config.getIntProperty(DEBUG, "watt.debug.level");
    }

    public static boolean isLogEnabledDebugPlus(int plus, int minor, int major) {
        return DEBUG + plus <= getLevel();
    }

    public static void registerComponent(String product, String description) {
        if (DEBUG <= getLevel()) System.err.println(stamp() + " [" + product + "] component registered: " + description);
    }

    public static void registerFacility(String product, String facility, String description) {
        if (DEBUG <= getLevel()) System.err.println(stamp() + " [" + product + "." + facility + "] facility registered: " + description);
    }

    public static void log(int minor, int major, int severity, String[] args) {
        write("ART", major, minor, severity, args);
    }

    /** A text already made from its message: written as it is. */
    public static void log(int minor, int major, int severity, String text) {
        line("ART", major, minor, severity, new Object[] {text});
    }

    public static void logError(int minor, int major, String[] args) {
        write("ART", major, minor, ERROR, args);
    }

    public static void logError(int minor, int major, String arg) {
        write("ART", major, minor, ERROR, new Object[] {arg});
    }

    public static void logWarning(int minor, int major, String[] args) {
        write("ART", major, minor, WARNING, args);
    }

    public static void logDebug(int minor, int major, String[] args) {
        write("ART", major, minor, DEBUG, args);
    }

    public static void logDebugPlus(int plus, int minor, int major) {
        write("ART", major, minor, DEBUG + plus, null);
    }

    public static void logDebugPlus(int plus, int minor, int major, String[] args) {
        write("ART", major, minor, DEBUG + plus, args);
    }

    /** One argument: a String, or e.g. a pipeline. */
    public static void logDebugPlus(int plus, int minor, int major, Object arg) {
        write("ART", major, minor, DEBUG + plus, new Object[] {arg});
    }

    /** Writes one line: time, [product.major.minor + severity letter], the message text or the arguments. */
    public static void write(String product, int major, int minor, int severity, Object[] args) {
        ResourceBundle bundle = severity <= getLevel() ? bundles.get(product) : null;
        String key = major + "." + minor;
        line(product, major, minor, severity, bundle != null && bundle.containsKey(key)
                ? new Object[] {MessageFormat.format(bundle.getString(key), args)} : args);
    }

    private static void line(String product, int major, int minor, int severity, Object[] args) {
        if (severity > getLevel()) {
            return;
        }
        String level = severity < LEVELS.length ? LEVELS[Math.max(severity, 0)] : "D" + (severity - DEBUG);
        StringBuilder b = new StringBuilder(stamp())
                .append(String.format(" [%s.%04d.%04d%s] ", product, major, minor, level));
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                b.append(i > 0 ? " | " : "").append(args[i]);
            }
        }
        System.err.println(b);
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }
}
