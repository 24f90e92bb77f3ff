/*
 * Looks up and formats localized strings from one named Java resource bundle, caching loaded
 * bundles per locale. Two static helpers take a ResourceBundle directly: one rethrows lookup and
 * format errors, and the other falls back to the key. Instance methods resolve the bundle for a
 * given, server or client locale and pass it to those helpers. The constructor preloads the
 * server-locale bundle, and the initialized flag decides which exception a null locale raises.
 */
package com.wm.adk.i18n;

import com.wm.adk.error.AdapterException;
import com.wm.adk.util.AdapterUtil;
import com.wm.util.JournalLogger;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

public class AdapterResourceBundleManager
{
	/**
	 * Get a string resource
	 */
	public static String getStringResource(String key, Object[] fields, ResourceBundle bundle)
	{		
		try {
			String msg = bundle.getString(key);

			// MessageFormat runs only when fields are given; with null fields the bundle text is
			// returned as stored.
			if (fields != null)
			{
				msg = MessageFormat.format(msg, fields);
			}

			return msg;
		} catch (RuntimeException t)
		{
			if (developmentVerbose)
				JournalLogger.logError(9999,0, ("Error getting string resource. " + t.getMessage() + "\n" + AdapterException.getStackTrace(t)));
			// The exception is logged only in verbose mode and is always rethrown.
			throw t;
		}
	}

	public static String getStringResourceNoExceptions(String key, Object[] fields, ResourceBundle bundle)
	{
		String msg = null;
		try {
			msg = bundle.getString(key);
		} catch (Throwable t)
		{
			// A failed lookup yields the key itself as the message; a later formatting failure
			// keeps the unformatted text.
			msg = key;
			if (developmentVerbose)
				JournalLogger.logError(9999,0, ("Error getting string resource. " + t.getMessage() + "\n" + AdapterException.getStackTrace(t)));
		}

		if (fields != null)
		{
			try {
				msg = MessageFormat.format(msg, fields);
			} catch (Throwable t)
			{
				if (developmentVerbose)
					JournalLogger.logError(9999,0, ("Error formatting string resource. " + t.getMessage() + "\n" + AdapterException.getStackTrace(t)));
			}
		}

		return msg == null ? key : msg;
	}



	//---------------------------------------------------------------------//



	protected WeakHashMap<Locale, ResourceBundle> resourceBundles = new WeakHashMap<Locale,ResourceBundle>();	

	/**
	 * Bundle loaded for the server locale at construction and used by the ServerLocale methods
	 * without a further cache lookup.
	 */
	protected ResourceBundle serverLocaleResources = null;
	protected ResourceBundle clientLocaleResources = null;
	protected Locale serverLocale = null;	
	protected String bundleName = null;
	protected ClassLoader classLoader = null;

	protected boolean initialized = false;

	/**
	 * Static, so once any instance sees watt.pkg.art.resourcebundlemanager.verbose set to true,
	 * verbose logging stays on for every manager.
	 */
	static boolean developmentVerbose = false;

	public  AdapterResourceBundleManager (String bundleName, ClassLoader classLoader) throws AdapterException
	{
		try {
			this.bundleName = bundleName;
			if (classLoader != null)
				this.classLoader = classLoader;
			else
				this.classLoader = getClass().getClassLoader();

			serverLocale = AdapterUtil.getServerLocale();

			// Preload the server locale resource bundle
			serverLocaleResources = getResourceBundle(serverLocale);

			initialized = true;


			if (!developmentVerbose)
			{
				String verboseString = System.getProperty("watt.pkg.art.resourcebundlemanager.verbose");
				if (verboseString != null && verboseString.equals("true"))
					developmentVerbose = true;	
			}



		} catch (Exception e)
		{
			// Any failure, including a missing server-locale bundle, is wrapped in an
			// AdapterException.
			String message = "Unable to initialize resource bundle manager (" + bundleName +  ").";
			JournalLogger.logError(9999, 0, message + e.getMessage());
			throw new AdapterException(message, null, e);
		}
	}

	public String getBundleName()
	{
		return bundleName;
	}

	ResourceBundle getResourceBundle(Locale locale)
	{
		if (locale == null)
		{
			// A null locale throws IllegalArgumentException while the constructor is still
			// preloading, and MissingResourceException with message 114.506 afterwards.
			if (!initialized)
				throw new IllegalArgumentException("Error getting bundle. Locale is not specified");
			else
				throw new MissingResourceException("114.506","","");
		}

		ResourceBundle rb;
		synchronized (resourceBundles)
		{
			rb = resourceBundles.get(locale);
		}
		if (rb == null)
		{
			synchronized (resourceBundles)
			{
				rb = ResourceBundle.getBundle(bundleName, locale, classLoader);
				
				// fall back to the root bundle when no bundle matches the requested language
				if (!rb.getLocale().getLanguage().equals(locale.getLanguage())) {
					// Example: asking for fr_FR when only a default English bundle exists yields a
					// bundle whose language is en, so the root bundle is used and cached under
					// fr_FR.
					rb = ResourceBundle.getBundle(bundleName, new Locale("", ""), classLoader);
				}
				
				// Another thread may have stored a bundle between the two locked blocks; the first
				// stored bundle stays cached, though this call returns its own.
				if (resourceBundles.get(locale) == null)
				{
					resourceBundles.put(locale, rb);
				}

			}		
		}
		return rb;
	}

	//---------------------------------------------------------------//

	public String getStringResource(String key, Locale l)
	{
		ResourceBundle bundle = getResourceBundle(l);
		return getStringResource(key, null, bundle);
	}

	public String getStringResource(String key, Object fields[], Locale l)
	{
		ResourceBundle bundle = getResourceBundle(l);
		return getStringResource(key, fields, bundle);
	}

	public String getStringResourceNoExceptions(String key, Locale locale)
	{

		return getStringResourceNoExceptions(key,null,locale);

	}

	public String getStringResourceNoExceptions(String key, Object[] fields, Locale locale)
	{

		if (locale == null)
		{
			// A null locale returns the key rather than reaching the exception in
			// getResourceBundle.
			return key;
		}

		try {
			ResourceBundle bundle = getResourceBundle(locale);
			return AdapterResourceBundleManager.getStringResourceNoExceptions(key, fields, bundle);
		} catch (Throwable t)
		{
			return key;
		}

	}

	public String getStringResourceServerLocale(String key)
	{
		return getStringResource(key,null,serverLocaleResources);
	}

	public String getStringResourceServerLocale(String key, Object[] fields)
	{
		return getStringResource(key, fields, serverLocaleResources);
	}

	public String getStringResourceServerLocaleNoExceptions(String key)
	{
		return getStringResourceNoExceptions(key,null,serverLocaleResources);
	}

	public String getStringResourceServerLocaleNoExceptions(String key,Object[] fields)
	{
		return getStringResourceNoExceptions(key, fields, serverLocaleResources);
	}

	public String getStringResourceClientLocale(String key)
	{
		return getStringResource(key,null,AdapterUtil.getClientLocale());
	}

	public String getStringResourceClientLocale(String key, Object[] fields)
	{
		return getStringResource(key, fields, AdapterUtil.getClientLocale());
	}

	public String getStringResourceClientLocaleNoExceptions(String key)
	{
		return getStringResourceNoExceptions(key,null,AdapterUtil.getClientLocale());
	}

	public String getStringResourceClientLocaleNoExceptions(String key,Object[] fields)
	{
		return getStringResourceNoExceptions(key,fields,AdapterUtil.getClientLocale());
	}

}
