package com.wm.adk.util;

import com.wm.pkg.art.admin.ARTAdmin;

import java.util.Locale;
import java.util.StringTokenizer;

public class AdapterUtil {

	private static boolean isWindows;
	private static boolean isSolaris;
	private static boolean isUnix;
	private static boolean isHpux;
	private static boolean isAix;

	static {
		// Read once at class load; the flags never change afterwards.
		String osname = System.getProperty("os.name");
		isWindows = osname.startsWith("Windows");
		isSolaris = osname.startsWith("Solaris") || osname.startsWith("SunOS");
		// Any name not starting with "Windows" counts, so Solaris, HP-UX and AIX are also true.
		isUnix = !osname.startsWith("Windows");
		isHpux = osname.startsWith("HP-UX");
		isAix = osname.startsWith("AIX");
	}

	private AdapterUtil() {
	}

	/**
	 * returns true if platform is Windows
	 */
	public static boolean isWindows() {
		return isWindows;
	}

	/**
	 * returns true if platform is Solaris
	 */
	public static boolean isSolaris() {
		return isSolaris;
	}

	/**
	 * return true if platform is not Windows
	 */
	public static boolean isUnix() {
		return isUnix;
	}

	/**
	 * return true if platform is hpux
	 */
	public static boolean isHpux() {
		return isHpux;
	}

	/**
	 * return true if platform is aix
	 */
	public static boolean isAix() {
		return isAix;
	}

	/**
	 * Method getClientLocale.
	 *
	 * @return Locale
	 */
	public static Locale getClientLocale() {
		return ARTAdmin.getSessionLocale();
	}

	/**
	 * Method getServerLocale.
	 *
	 * @return Locale
	 */
	public static Locale getServerLocale() {
		return Locale.getDefault();
	}

	/**
	 * parseLocaleString
	 * @param val locale string of the form language_country_variant
	 * @return Locale, or null if val is null or cannot be parsed
	 */
	public static Locale parseLocaleString(String val) {
		String variant = "";
		String language = "";
		String country = "";
		Locale result = null;
		if (val != null) {
			// Any exception while tokenizing, such as for an empty string, leaves result null.
			try {
		    	// Delimiters come back as tokens, so an empty field appears as "_". For example,
		    	// "_US" gives language "" and country "US", and "en_US_WIN" gives en, US and WIN.
		    	StringTokenizer s = new StringTokenizer(val, "_", true);
		    	language = s.nextToken();
		    	if (language.equals("_")) {
			    	language = "";
		    	} else {
			    	s.nextToken();
			    }
		    	if (s.hasMoreTokens()) {
			    	country = s.nextToken();
		    	}
		    	// A "_" here marks an empty country, as in "en__X", and the variant follows
		    	// directly.
		    	if (country.equals("_")) {
			    	country = "";
		        } else if (s.hasMoreTokens()) {
			    	s.nextToken();
		        }
				if (s.hasMoreTokens()) {
			    	variant = s.nextToken();
		    	}
		    	result = new Locale(language, country, variant);
			} catch (Throwable e) {
		    }
		}
		return result;
	}
}
