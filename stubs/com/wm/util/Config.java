/*
 * Stand-in for Integration Server's Config: the server's watt.* settings, read from <serverDir>/config/server.cnf
 * (key=value lines); system properties override the file, values set at run time override both.
 */
package com.wm.util;

import com.wm.app.b2b.server.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Config {

    private static final Map<String, String> set = new ConcurrentHashMap<>();
    private static Properties file = new Properties();
    private static File loadedFrom;

    /** The settings of server.cnf, read again when the server directory changed. */
    private static synchronized Properties fileSettings() {
        File cnf = new File(new File(Server.getServerDir(), "config"), "server.cnf");
        if (!cnf.equals(loadedFrom)) {
            Properties p = new Properties();
            if (cnf.isFile()) {
                try (InputStream in = new FileInputStream(cnf)) {
                    p.load(in);
                } catch (IOException e) {
                    System.err.println("Config: cannot read " + cnf + ": " + e);
                }
            }
            file = p;
            loadedFrom = cnf;
        }
        return file;
    }

    public static String getProperty(String key) {
        if (key == null) {
            return null;
        }
        String v = set.get(key);
        if (v == null) {
            v = System.getProperty(key);
        }
        return v != null ? v : fileSettings().getProperty(key);
    }

    /** Note the order: the default comes first. */
    public static String getProperty(String defaultValue, String key) {
        String v = getProperty(key);
        return v == null ? defaultValue : v;
    }

    public static int getIntProperty(int defaultValue, String key) {
        String v = getProperty(key);
        try {
            return v == null ? defaultValue : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanProperty(boolean defaultValue, String key) {
        String v = getProperty(key);
        return v == null || v.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    /** Sets a value for this run; null removes it. */
    public static void setProperty(String key, Object value) {
        if (value == null) {
            set.remove(key);
        } else {
            set.put(key, String.valueOf(value));
        }
    }

    /** The server's working directory: the server directory. */
    public static String getUserDir() {
        return Server.getServerDir().getAbsolutePath();
    }

    public static String getFileSeparator() {
        return File.separator;
    }
}
