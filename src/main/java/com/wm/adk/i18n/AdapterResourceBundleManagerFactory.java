/*
 * Keeps one AdapterResourceBundleManager per bundle name and offers static shortcuts that fetch
 * that manager and look up a string. getManager creates and caches managers under a lock on the
 * shared map. The NoExceptions shortcuts swallow any failure and return the key.
 */
package com.wm.adk.i18n;

import com.wm.adk.error.AdapterException;

import java.util.Locale;
import java.util.WeakHashMap;

public class AdapterResourceBundleManagerFactory
{
	public static WeakHashMap<String, AdapterResourceBundleManager> _managers = new WeakHashMap<String, AdapterResourceBundleManager>();

	public static AdapterResourceBundleManager getManager(String bundleName, ClassLoader loader) throws AdapterException
	{
		// A null name is rejected before the cache is touched.
		if (bundleName == null)
			throw new AdapterException("BAD Resource Bundle Name", null, null);

		AdapterResourceBundleManager mgr;
		synchronized(_managers)
		{
			// The class loader matters only on first creation; later calls for the same name get
			// the cached manager whatever loader they pass.
			mgr = _managers.get(bundleName);
			if (mgr == null)
			{
				mgr = new AdapterResourceBundleManager(bundleName, loader);
				_managers.put(bundleName,mgr);
			}
		}

		return mgr;
	}

	public static AdapterResourceBundleManager getManager(String bundleName) throws AdapterException
	{
		// A null loader makes a newly created manager use the loader of its own class.
		return getManager(bundleName, null);
	}

	public static String getStringResource( String bundleName, String key, Object[] fields, Locale locale) throws AdapterException
	{
	        return getManager(bundleName).getStringResource(key, fields, locale);
	}

	public static String getStringResourceNoExceptions(String bundleName, String key, Object[] fields, Locale locale)
	{
		String returnValue = null;
		try {
			returnValue= getManager(bundleName).getStringResourceNoExceptions(key, fields, locale);
		} catch (Exception e)
		{
			//no op
		}
		// Any exception, such as a bundle that cannot be loaded, is swallowed, and a null result
		// also falls back to the key.
		return  returnValue == null ? key : returnValue;
	}

	public static String getStringResourceServerLocale( String bundleName, String key, Object[] fields) throws AdapterException
	{
		return getManager(bundleName).getStringResourceServerLocale(key, fields);
	}

	public static String getStringResourceServerLocaleNoExceptions( String bundleName, String key, String[] fields)
	{
		String returnValue = null;
		try {
			returnValue = getManager(bundleName).getStringResourceServerLocaleNoExceptions(key, fields);
		} catch (Exception e)
		{
			//no op
		}
		return returnValue == null ? key : returnValue;
	}

	public static String getStringResourceClientLocale( String bundleName, String key, Object[] fields)  throws AdapterException
	{
		return getManager(bundleName).getStringResourceClientLocaleNoExceptions(key, fields);
	}

	public static String getStringResourceClientLocaleNoExceptions( String bundleName, String key, Object[] fields)
	{
		String returnValue = null;
		try {
			returnValue = getManager(bundleName).getStringResourceClientLocaleNoExceptions(key, fields);
		} catch (Exception e)
		{
			//no op
		}
		return returnValue == null ? key : returnValue;
	}

}
