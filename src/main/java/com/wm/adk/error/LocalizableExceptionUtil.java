package com.wm.adk.error;

import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.i18n.AdapterResourceBundleManagerFactory;

import java.util.Locale;

/**
 * Builds the message of a {@link LocalizableException} for a locale from its resource bundle.
 */
public class LocalizableExceptionUtil {

	/**
	 * Returns the message of the exception in the given locale. The message is read with the exception's key and
	 * arguments from the exception's own resource bundle, or from <code>mgr</code> when the exception names none.
	 * If no message is found, <code>defaultMessage</code> is returned, else the key itself.
	 *
	 * @param le the exception
	 * @param locale the locale of the message
	 * @param mgr the bundle manager to use when the exception names no bundle of its own
	 * @param defaultMessage the message to use when the bundle has none
	 * @return the localized message
	 */
	public static String getLocalizedMessage(LocalizableException le, Locale locale, AdapterResourceBundleManager mgr,
			String defaultMessage) {
		String key = le.getErrorKey();
		if (key == null) {
			return defaultMessage;
		}
		String bundle = le.getResourceBundleName();
		if (bundle != null && (mgr == null || !bundle.equals(mgr.getBundleName()))) {
			try {
				mgr = AdapterResourceBundleManagerFactory.getManager(bundle, le.getClass().getClassLoader());
			} catch (Throwable t) {
				// keep the given manager
			}
		}
		String msg = null;
		if (mgr != null) {
			msg = mgr.getStringResourceNoExceptions(key, le.getErrorMessageArgs(), locale == null ? Locale.getDefault() : locale);
		}
		if (msg == null || msg.equals(key)) {
			return defaultMessage != null ? defaultMessage : key;
		}
		return msg;
	}
}
