/*
 * Stand-in for Integration Server's DynamicVariablesHelper: substitutes ${name} variables from the server's
 * settings or the environment, groups template properties by package, converts values to the type they replace.
 */
package com.softwareag.is.dynamicvariables;

import com.wm.util.Config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicVariablesHelper {

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)}");

    /**
     * Replaces each ${name} by the server setting of that name, else the environment variable; an unknown one is
     * kept as written.
     */
    public static String substitute(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(value);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String name = m.group(1);
            String resolved = Config.getProperty(name);
            if (resolved == null) {
                resolved = System.getenv(name);
            }
            if (resolved == null) {
                DynamicVariablesLogger.logWarning(9999, "Dynamic variable " + name + " is not defined");
                resolved = m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(resolved));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Groups "package.rest" keys by package: package to properties keyed by rest. */
    public static Map<String, Properties> groupProperties(Properties p) {
        Map<String, Properties> groups = new LinkedHashMap<>();
        for (String key : p.stringPropertyNames()) {
            int dot = key.indexOf('.');
            if (dot <= 0 || dot == key.length() - 1) {
                DynamicVariablesLogger.logWarning(9999, "Property " + key + " names no package and asset, skipped");
                continue;
            }
            groups.computeIfAbsent(key.substring(0, dot), k -> new Properties()).setProperty(key.substring(dot + 1), p.getProperty(key));
        }
        return groups;
    }

    /**
     * The (already substituted) value converted to the type of the value it replaces; null if it does not
     * convert (or the original is not a simple value).
     */
    public static Object checkDynamicVariablesType(String value, Object orgValue) {
        String v = value.trim();
        try {
            if (orgValue instanceof String) {
                return value;
            } else if (orgValue instanceof Boolean) {
                return "true".equalsIgnoreCase(v) ? Boolean.TRUE : "false".equalsIgnoreCase(v) ? Boolean.FALSE : null;
            } else if (orgValue instanceof Integer) {
                return Integer.valueOf(v);
            } else if (orgValue instanceof Long) {
                return Long.valueOf(v);
            } else if (orgValue instanceof Double) {
                return Double.valueOf(v);
            } else if (orgValue instanceof Float) {
                return Float.valueOf(v);
            }
        } catch (NumberFormatException e) {
            DynamicVariablesLogger.logWarning(9999, "Value " + v + " is not a " + orgValue.getClass().getSimpleName());
        }
        return null;
    }
}
