/*
 * Stand-in for Integration Server's JournalLogProducer: writes the log entries of a product's facility (as the
 * handler filters them) through JournalLogger, the text taken from the caller's resource bundle (key
 * "<facility>.<minor>", or the minor code alone as adapter bundles key their texts) or its default text.
 */
package com.wm.app.log;

import com.wm.util.JournalLogger;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class JournalLogProducer {

    private final JournalLogHandler handler;

    public JournalLogProducer(JournalLogHandler handler) {
        this.handler = handler;
    }

    /** Whether an entry of this product, facility and severity would be written. */
    public boolean anyListeners(String product, int facility, int severity) {
        Object facilities = handler.getFilterProductIds().get(product);
        if (!(facilities instanceof int[]) || severity > JournalLogger.getLevel()) {
            return false;
        }
        for (int f : (int[]) facilities) {
            if (f == facility) {
                return true;
            }
        }
        return false;
    }

    public void logEntry(String bundleName, String product, int facility, int minor, int severity,
                         String defaultText, String[] args, boolean ignored) {
        if (!anyListeners(product, facility, severity)) {
            return;
        }
        String text = defaultText;
        if (bundleName != null) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
                text = bundle.getString(bundle.containsKey(facility + "." + minor) ? facility + "." + minor : String.valueOf(minor));
            } catch (MissingResourceException e) {
                // keep the default text
            }
        }
        Object[] line = text == null ? args : new Object[] {MessageFormat.format(text, (Object[]) args)};
        JournalLogger.write(product, facility, minor, severity, line);
    }
}
