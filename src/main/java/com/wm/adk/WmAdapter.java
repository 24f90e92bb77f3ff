package com.wm.adk;

import com.wm.adk.classloader.ClassLoaderManager;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.error.AdapterServiceException;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.info.AdapterTypeInfo;
import com.wm.adk.info.ResourceAdapterMetadataInfo;
import com.wm.data.IData;
import com.wm.pkg.art.log.ARTJLog;

import java.util.Locale;

/**
 * This is the basic Adapter class from which all Adapters will inherit.
 * 
 * <P>
 * An Adapter instance represents a particular physical Adapter package and its classes. It is
 * responsible for providing type-level information such as the Adapter's name, version, and online
 * help URL.
 * 
 */
public abstract class WmAdapter {
    public AdapterResourceBundleManager _resourceBundleManager;  // The Adapter resource bundle
    ClassLoaderManager manager = null;


    /**
     * Constructor that must be run before any Subclass constructor.
     * 
     * <P>
     * The Adapter instance members and constants are initialized and then the Subclass' initialize
     * method is called to perform any other Adapter initiation work.
     *
     * @throws AdapterException
     *             An error of some sort has occurred.
     */
    public WmAdapter() throws AdapterException {
	// getClass() already reports the concrete subclass here, so log entries carry the subclass
	// name even though only the base constructor is running.
	ARTJLog.entered(this.getClass().getName() + ".constuctor");

	// _init runs before initialize so the resource bundle manager already exists when the subclass
	// starts its own setup. A subclass's initialize may therefore call the createAdapter*Exception
	// methods, which read that manager.
	_init(); // <-- init core members first, prior to subclass
	// This runs inside the WmAdapter constructor, before any subclass constructor body or field
	// initializer. initialize, getAdapterResourceBundleName and getAdapterClassloader must not
	// rely on subclass fields set in those places, because at this point they still hold default
	// values.
	initialize(); // <-- always call the subclass
	ARTJLog.returned(this.getClass().getName() + ".constuctor");
    }


    /**
     * Some Adapter instance members are initialized here.
     *
     * @throws AdapterException
     *             An error of some sort has occurred.
     */
    protected synchronized void _init() throws AdapterException {
	// ADKGLOBAL.init is called on every construction, before the bundle name is read. Moving it
	// below the lookup would change what ADKGLOBAL holds when the error constants are used.
	ADKGLOBAL.init();

	java.lang.String resourceBundleName = null;

	ARTJLog.entered(this.getClass().getName() + "._init()");
	// ----------------------------------------------
	// Always create the _resourceBundleManager...
	// ----------------------------------------------
	resourceBundleName = getAdapterResourceBundleName();

	// A null bundle name fails construction outright, so no adapter instance ever exists without a
	// resource bundle manager.
	if (resourceBundleName == null) {
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.513", null, null, null);
	}
	// Any Throwable from building the manager, Errors included, is wrapped in an AdapterException.
	// The constructor therefore fails only with its declared exception type or an unchecked one
	// thrown elsewhere.
	try {
	    // The bundle is resolved through the concrete adapter's class loader, so bundle files
	    // packaged with the subclass can be found.
	    _resourceBundleManager = new AdapterResourceBundleManager(resourceBundleName,this.getAdapterClassloader());
	} catch (java.lang.Throwable t) {
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.514", new String[] { resourceBundleName }, null, t);
	}

	ARTJLog.returned(this.getClass().getName() + "._init()");
    }

    /**
     * For use at design time only. Informs the Adapter instance whether it is running in an
     * encapsulating development environment, so that additional data can be provided through UI
     * objects.
     */

    public boolean isAdapterInDevMode() {
	// Returns false unless a subclass overrides it, so design-time extras stay off by default.
	return false;
    }

    /**
     * Create an AdapterException: a minorCode is the only thing needed to get things started. No
     * message arguments List values, no raw data, no exception.
     * 
     * @param minorCode
     *            The minor error code.
     * @return The fully-constructed AdapterException object.
     */

    public AdapterException createAdapterException(int minorCode) {
	// The exception resolves its message through this adapter's bundle manager. It is null only if
	// the public field was replaced after construction.
	return new AdapterException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), null, null, null);
    }

    /** Create an AdapterException: major, minor, message arguments */

    public AdapterException createAdapterException(int minorCode, String[] parms) {
	return new AdapterException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), parms, null, null);
    }

    /** Create an AdapterException: major, minor, message arguments, IData and exception */

    public AdapterException createAdapterException(int minorCode, String[] parms, IData detail, Throwable throwable) {
	return new AdapterException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), parms, detail, throwable);
    }

    /** Create an AdapterException: major, minor, message arguments, IData */

    public AdapterException createAdapterException(int minorCode, String[] parms, IData detail) {
	return new AdapterException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), parms, detail, null);
    }

    /** Create an AdapterException: major, minor, message arguments, exception */

    public AdapterException createAdapterException(int minorCode, String[] parms, Throwable throwable) {
	// This overload always sets dumpToConsole to true. The other AdapterException overloads use
	// the constructor form that takes no flag.
	return createAdapterException( minorCode, parms, throwable, true);
    }

    /**
     * Create an AdapterException: major, minor, message arguments, exception and boolean  
     * 
     * @param minorCode
     *            The minor error code.
     * @param parms
     *            An array of String, representing the parameter values.
     * @param throwable
     *            The exception object.
     * @param dumpToConsole 
     * 				boolean indicating if the exception object should be stored to 
     * 			server console or not. 
     * @return The fully-constructed AdapterException object.
     */

    public AdapterException createAdapterException(int minorCode, String[] parms, Throwable throwable, boolean dumpToConsole) {
	// Major and minor codes are passed as decimal strings. For example, major 5000 and minor 12
	// become "5000" and "12".
	return new AdapterException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), parms, null, throwable, dumpToConsole);
    }

    /** Create an AdapterException: major, minor and exception */

    public AdapterException createAdapterException(int minorCode, Throwable throwable) {
	return new AdapterException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), null, null, throwable);
    }

    /** Create an AdapterException: major, minor and IData */

    public AdapterException createAdapterException(int minorCode, IData detail) {
	return new AdapterException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), null, detail, null);
    }



    /**
     * Create an AdapterConnectionException: a minorCode is the only thing needed to get things
     * started. No message arguments List values, no raw data, no exception.
     * 
     * @param minorCode
     *            The minor error code.
     * @return The fully-constructed AdapterConnectionException object.
     */

    public AdapterConnectionException createAdapterConnectionException(int minorCode) {
	return new AdapterConnectionException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), null, null, null);
    }

    /** Create an AdapterConnectionException: major, minor, message arguments */

    public AdapterConnectionException createAdapterConnectionException(int minorCode, String[] parms) {
	return new AdapterConnectionException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), parms, null, null);
    }

    /**
     * Create an AdapterConnectionException: major, minor, message arguments, IData and exception
     * Note: This method will create an Adapter Exception object with dumpToConsole set to true 
     */

    public AdapterConnectionException createAdapterConnectionException(int minorCode, String[] parms, IData detail,
	    Throwable throwable) {
	// This overload always sets dumpToConsole to true. Use the five-argument form to suppress
	// console output.
	return createAdapterConnectionException(minorCode,parms, detail, throwable, true);
    }

    /**
     * Create an AdapterConnectionException: major, minor, message arguments, IData, exception and
     * whether to dump it to the console.
     */
    public AdapterConnectionException createAdapterConnectionException(int minorCode, String[] parms, IData detail,
	    Throwable throwable, boolean dumpToConsole) {
	// Major and minor codes are passed as decimal strings, in the same way as for
	// AdapterException.
	return new AdapterConnectionException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), parms, detail, throwable, dumpToConsole);
    }

    /** Create an AdapterConnectionException: major, minor, message arguments, IData */

    public AdapterConnectionException createAdapterConnectionException(int minorCode, String[] parms, IData detail) {
	return new AdapterConnectionException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), parms, detail, null);
    }

    /** Create an AdapterConnectionException: major, minor, message arguments, exception */

    public AdapterConnectionException createAdapterConnectionException(int minorCode, String[] parms,
	    Throwable throwable) {
	return new AdapterConnectionException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), parms, null, throwable);
    }

    /** Create an AdapterConnectionException: major, minor and exception */

    public AdapterConnectionException createAdapterConnectionException(int minorCode, Throwable throwable) {
	return new AdapterConnectionException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), null, null, throwable);
    }

    /** Create an AdapterConnectionException: major, minor and IData */

    public AdapterConnectionException createAdapterConnectionException(int minorCode, IData detail) {
	return new AdapterConnectionException(getAdapterResourceBundleManager(), Integer.toString(getAdapterMajorCode()),
		Integer.toString(minorCode), null, detail, null);
    }

    // -----------------------------
    // AdapterServiceException
    // -----------------------------

    /**
     * Create an AdapterServiceException: major, minor, message arguments, IData (or null) and
     * exception (or null)
     */

    public AdapterServiceException createAdapterServiceException(int minorCode) {
	// Every AdapterServiceException factory also passes the bundle name. Only this overload uses
	// the eight-argument constructor with a trailing true.
	return new AdapterServiceException(getAdapterResourceBundleManager(), String.valueOf(getAdapterMajorCode()),
		String.valueOf(minorCode), null, getAdapterResourceBundleName(), null, null, true);
    }

    /**
     * Create an AdapterServiceException: major, minor, message arguments, IData (or null) and
     * exception (or null)
     */

    public AdapterServiceException createAdapterServiceException(int minorCode, String[] parms) {
	// The bundle name is passed alongside the manager, in the same way as in every other
	// AdapterServiceException factory.
	return new AdapterServiceException(getAdapterResourceBundleManager(), String.valueOf(getAdapterMajorCode()),
		String.valueOf(minorCode), parms, getAdapterResourceBundleName(), null);
    }

    /**
     * Create an AdapterServiceException: major, minor, message arguments, IData (or null) and
     * exception (or null)
     */

    public AdapterServiceException createAdapterServiceException(int minorCode, String[] parms, IData detail,
	    Throwable throwable) {
	return new AdapterServiceException(getAdapterResourceBundleManager(), String.valueOf(getAdapterMajorCode()),
		String.valueOf(minorCode), parms, getAdapterResourceBundleName(), detail, throwable);
    }

    /**
     * Create an AdapterServiceException: major, minor, message arguments, IData (or null) and
     * exception (or null)
     */

    public AdapterServiceException createAdapterServiceException(int minorCode, String[] parms, IData detail) {
	return new AdapterServiceException(getAdapterResourceBundleManager(), String.valueOf(getAdapterMajorCode()),
		String.valueOf(minorCode), parms, getAdapterResourceBundleName(), detail);
    }

    /**
     * Create an AdapterServiceException: major, minor, message arguments, IData (or null) and
     * exception (or null)
     */

    public AdapterServiceException createAdapterServiceException(int minorCode, String[] parms, Throwable throwable) {
	return new AdapterServiceException(getAdapterResourceBundleManager(), String.valueOf(getAdapterMajorCode()),
		String.valueOf(minorCode), parms, getAdapterResourceBundleName(), null, throwable);
    }

    /**
     * Create an AdapterServiceException: major, minor, message arguments, IData (or null) and
     * exception (or null)
     */

    public AdapterServiceException createAdapterServiceException(int minorCode, Throwable throwable) {
	return new AdapterServiceException(getAdapterResourceBundleManager(), String.valueOf(getAdapterMajorCode()),
		String.valueOf(minorCode), null, getAdapterResourceBundleName(), null, throwable);
    }

    /**
     * Create an AdapterServiceException: major, minor, message arguments, IData (or null) and
     * exception (or null)
     */

    public AdapterServiceException createAdapterServiceException(int minorCode, IData detail) {
	return new AdapterServiceException(getAdapterResourceBundleManager(), String.valueOf(getAdapterMajorCode()),
		String.valueOf(minorCode), null, getAdapterResourceBundleName(), detail);
    }

    /** Obtain the adapter-specific ResourceBundleManager */

    public AdapterResourceBundleManager getAdapterResourceBundleManager() {
	return this._resourceBundleManager;
    }

    /**
     * Must be implemented by the subclass. To perform the initialization work that was not already
     * done in the _init() method for this class.
     * 
     * <P>
     * Although the Subclass can create a constructor, it MUST invoke the super (this class)
     * constructor. Use the initialize method to perform any additional Adapter Framework specific
     * initialization that you may require, prior to the execution of methods.
     *
     * @throws AdapterException
     *             An error of some sort has occurred.
     */
    public abstract void initialize() throws AdapterException;

    /**
     * Must be implemented by the subclass. Return the internal short name of the Adapter without
     * blanks or any other special characters, e.g.: "JDBC" or "SAP" or "Siebel". No initialization
     * required.
     * 
     * @return The adapter's internal short name.
     */
    public abstract String getAdapterName();

    /**
     * Must be implemented by the subclass. Returns the adapter version.
     */
    public abstract String getAdapterVersion();

    /**
     * Must be implemented by the subclass. Returns the JCA specification version implemented by the
     * Adapter Framework. This specification version may not correspond to the underlying EIS
     * resource specification or version.
     * 
     * @return String - the Adapter JCA Specification Version
     */
    public abstract String getAdapterJCASpecVersion();

    /**
     * Must be implemented by the subclass. Internal name of the Adapter's resource bundle; must not
     * be null. No initialization required.
     * 
     * @return The name of this Adapter's resource bundle
     */
    public abstract String getAdapterResourceBundleName();

    /**
     * Must be implemented by the subclass. Get the national language support (NLS) major code for
     * this Adapter. No initialization required.
     * 
     * @return The Adapter's NLS major code.
     */
    public abstract int getAdapterMajorCode();

    /**
     * Must be implemented by the subclass. Fill the information in the given AdapterTypeInfo using
     * the message resource bundle of the specified Locale. No initialization required.
     * 
     * <P>
     * Methods on the AdapterTypeInfo object to manage the list of ConnectionTypeInfo and
     * ListenerTypeInfo objects.
     * 
     * @param adapter_type_info
     *            The adapter type information
     * @param locale
     *            The locale that identifies the resource bundle, for the current Adapter Service,
     *            whose messages are being processed.
     */
    public abstract void fillAdapterTypeInfo(AdapterTypeInfo adapter_type_info, Locale locale);

    /** Optional cleanup hook; does nothing by default. */
    public void cleanup() {
	ARTJLog.entered(this.getClass().getName() + ".cleanup");
	// The base cleanup only logs entry and exit. Subclasses that hold resources must override it.
	ARTJLog.returned(this.getClass().getName() + ".cleanup");
    }

    /**
     * Get the Adapter's Patch Level.
     * 
     * @return The Adapter Patch Level string.
     */

    public String getAdapterPatchLevel() {
	// The patch level is always the empty string unless a subclass overrides this method.
	String pl = "";

	ARTJLog.entered(this.getClass().getName() + ".getAdapterPatchLevel()");
	ARTJLog.returned(this.getClass().getName() + ".getAdapterPatchLevel()");
	return pl;
    }

    /**
     * Get the Adapter's display name.
     * 
     * @param llang
     *            The locale.
     * @return The Adapter's display name.
     * @throws AdapterException
     *             An error of some sort has occurred.
     */

    public String getAdapterDisplayName(java.util.Locale llang) throws AdapterException {
	String displayNameKey = null;
	String dispName = null;

	ARTJLog.entered(this.getClass().getName() + ".getAdapterDisplayName()");
	// The manager is set in the constructor, but the field is public and may be replaced. This
	// check turns a null manager into error 114.515 instead of a NullPointerException.
	if (_resourceBundleManager == null) {
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.515", null, null, null);
	}
	try {
	    displayNameKey = getAdapterName() + ADKGLOBAL.RESOURCEBUNDLEKEY_DISPLAYNAME;
	    dispName = _resourceBundleManager.getStringResource(displayNameKey, llang);

	    ARTJLog.returned(this.getClass().getName() + ".getAdapterDisplayName()");
	    return dispName;
	} catch (Exception e) {
	    // A null key here means getAdapterName itself threw before the key was built. The
	    // placeholder value then stands in for the key in the message.
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.516", new String[] { displayNameKey == null ? ADKGLOBAL.RESOURCEBUNDLE_UNKNOWN_VALUE : displayNameKey }, null, e);
	}
    }

    /**
     * Get the Adapter's description for display.
     * 
     * @param llang
     *            The locale.
     * @return The Adapter's description.
     * @throws AdapterException
     *             An error of some sort has occurred.
     */

    public String getAdapterDescription(java.util.Locale llang) throws AdapterException {
	String desc = null;
	String descriptionKey = null;

	ARTJLog.entered(this.getClass().getName() + ".getAdapterDescription()");
	// Same guard as in getAdapterDisplayName, reported with its own minor code.
	if (_resourceBundleManager == null) {
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.517", null, null, null);
	}
	try {
	    descriptionKey = getAdapterName() + ADKGLOBAL.RESOURCEBUNDLEKEY_DESCRIPTION;
	    desc = _resourceBundleManager.getStringResource(descriptionKey, llang);
	    ARTJLog.returned(this.getClass().getName() + ".getAdapterDescription()");
	    return desc;
	} catch (Exception e) {
	    // The key is still null only when getAdapterName failed.
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.518", new String[] { descriptionKey == null ? ADKGLOBAL.RESOURCEBUNDLE_UNKNOWN_VALUE : descriptionKey }, null, e);
	}

    }

    /**
     * Get the name of the vendor for this Adapter.
     * 
     * @param llang
     *            The locale.
     * @return The Adapter's vendor name.
     * @throws AdapterException
     *             An error of some sort has occurred.
     */

    public String getAdapterVendorName(java.util.Locale llang) throws AdapterException {
	String vendorName = null;
	String vendorNameKey = null;

	ARTJLog.entered(this.getClass().getName() + ".getAdapterVendorName()");
	// Same guard as in getAdapterDisplayName, reported with its own minor code.
	if (_resourceBundleManager == null) {
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.519", null, null, null);
	}
	try {
	    vendorNameKey = getAdapterName() + ADKGLOBAL.RESOURCEBUNDLEKEY_VENDORNAME;
	    vendorName = _resourceBundleManager.getStringResource(vendorNameKey, llang);

	    ARTJLog.returned(this.getClass().getName() + ".getAdapterVendorName()");
	    return vendorName;
	} catch (Exception e) {
	    // The key is still null only when getAdapterName failed.
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.520", new String[] { vendorNameKey == null ? ADKGLOBAL.RESOURCEBUNDLE_UNKNOWN_VALUE : vendorNameKey }, null, e);
	}


    }

    /**
     * Get the Adapter's online help URL from the property resource bundle with the key:
     * &lt;AdapterName&gt;&lt;page&gt;.HELPURL, where the page is derived from the given display name.
     * 
     * @param llang
     *            The locale.
     * @param dspName
     *            The display page key; unknown pages map to the ABOUT page.
     * @return The Adapter's HELPURL.
     * @throws AdapterException
     *             An error of some sort has occurred.
     */

    public String getAdapterOnlineHelp(java.util.Locale llang, String dspName) throws AdapterException {
	String helpUrl = null;
	String helpUrlKey = null;

	ARTJLog.entered(this.getClass().getName() + ".getAdapterOnlineHelp()");
	if (_resourceBundleManager == null) {
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.524", null, null, null);
	}
	try {
	    String dspPageName = null;
	    if (dspName != null) {
		if (dspName.equals(ADKGLOBAL.RESOURCEBUNDLEKEY_LISTRESOURCES))
		    dspPageName = ADKGLOBAL.RESOURCEBUNDLEKEY_LISTRESOURCES;
		else if (dspName.equals(ADKGLOBAL.RESOURCEBUNDLEKEY_LISTCONNECTIONTYPES))
		    dspPageName = ADKGLOBAL.RESOURCEBUNDLEKEY_LISTCONNECTIONTYPES;
		else if (dspName.equals(ADKGLOBAL.RESOURCEBUNDLEKEY_LISTPOLLINGNOTIFICATIONS))
		    dspPageName = ADKGLOBAL.RESOURCEBUNDLEKEY_LISTPOLLINGNOTIFICATIONS;
		else if (dspName.equals(ADKGLOBAL.RESOURCEBUNDLEKEY_LISTPOLLINGNOTIFICATIONDETAILS))
		    dspPageName = ADKGLOBAL.RESOURCEBUNDLEKEY_LISTPOLLINGNOTIFICATIONDETAILS;
		else if (dspName.equals(ADKGLOBAL.RESOURCEBUNDLEKEY_LISTLISTENERS))
		    dspPageName = ADKGLOBAL.RESOURCEBUNDLEKEY_LISTLISTENERS;
		else if (dspName.equals(ADKGLOBAL.RESOURCEBUNDLEKEY_LISTLISTENERTYPES))
		    dspPageName = ADKGLOBAL.RESOURCEBUNDLEKEY_LISTLISTENERTYPES;
		else if (dspName.equals(ADKGLOBAL.RESOURCEBUNDLEKEY_LISTLISTENERNOTIFICATIONS))
		    dspPageName = ADKGLOBAL.RESOURCEBUNDLEKEY_LISTLISTENERNOTIFICATIONS;
		else 
		    dspPageName = ADKGLOBAL.RESOURCEBUNDLEKEY_ABOUT;
		// The key is built as adapter name, then page constant, then the HELPURL constant. Any
		// dspName that matches none of the listed page constants falls back to the ABOUT page, so
		// only null skips building a key.
		helpUrlKey = getAdapterName() + dspPageName + ADKGLOBAL.RESOURCEBUNDLEKEY_HELPURL;
	    }
	    // When dspName is null, helpUrlKey is never assigned, and null is the key passed to the
	    // lookup.
	    helpUrl = _resourceBundleManager.getStringResource(helpUrlKey, llang);
	    ARTJLog.returned(this.getClass().getName() + ".getAdapterOnlineHelp()");
	    return helpUrl;
	} catch (Exception e) {
	    // Unlike the other lookups, this failure carries no message arguments, so the failing key
	    // is not part of the error text.
	    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.525", null, null, e);
	}
    }

    /**
     * Fill the information in the given Adapter Level ResourceAdapterMetadataInfo instance using the
     * message resource bundle of the specified Locale. No initialization required.
     * 
     * @param info
     *            The Adapter-level metadata for the Resource Adapter
     * @param llang
     *            The locale
     * @throws AdapterException
     *             An error of some sort has occurred.
     */
    public void fillResourceAdapterMetadataInfo(ResourceAdapterMetadataInfo info, Locale llang) throws AdapterException {
	ARTJLog.entered(this.getClass().getName() + ".fillResourceAdapterMetadataInfo()");
        // A null info is ignored without error.
        if ( info != null )
		{
			info.setAdapterName(getAdapterName());
			// If the description or vendor lookup throws, info is left partly filled: the adapter
			// name is already set and the version is not.
			info.setAdapterShortDescription(getAdapterDescription(llang));
			info.setAdapterVendorName(getAdapterVendorName(llang));
			info.setAdapterVersion(getAdapterVersion());
		}
	ARTJLog.returned(this.getClass().getName() + ".fillResourceAdapterMetadataInfo()"); 
    }

    /**
     * Get the list of UI Item names, for this WmAdapter. By default, this list is empty. An Adapter
     * can override this method for itself.
     * 
     * @return The list of Ui Item Names.
     */
    public String[] getUiItemNames() {
	// A new empty array is returned on each call, so callers never share or modify a common
	// instance.
	return new String[] {};
    }

    /**
     * Get the URL for a named UiItem. Returns null by default; subclasses may override.
     * 
     * @param ui_item_name
     *            The UiItem name
     * @return The created URL string
     */

    public String getUiItemUrl(String ui_item_name) {
	// Returns null, not an empty string, when no override supplies a URL.
	return null;
    }

    /**
     * Get the online help for a named UiItem. Returns null by default; subclasses may override.
     * 
     * @param ui_item_name
     *            The UiItem name
     * @return The created online help string
     */

    public String getUiItemHelp(String ui_item_name) {
	// Returns null, not an empty string, when no override supplies help text.
	return null;
    }

    /**
     * Get a ClassLoader for the given path, managed per adapter. Without a path, the adapter's own
     * classloader is returned.
     * 
     * @param path
     *            (optional) The path that is used to look up the ClassLoader.
     * 
     * @return The ClassLoader.
     */
    public ClassLoader getClassLoader(String path) {
	// A null or empty path returns the adapter's own loader and does not create the
	// ClassLoaderManager.
	if (path == null || path.isEmpty()) {
	    return this.getAdapterClassloader();
	} else {
	    // The manager is created lazily on the first call with a non-empty path. It is rooted at
	    // the adapter's class loader and keyed by adapter name.
	    if (manager == null) {
		manager = new ClassLoaderManager(getAdapterClassloader(), this.getAdapterName());
	    }
	    return manager.getClassLoader(path);
	}
    }

    /**
     * @param path Directory relative to the package
     * @param cl Custom classloader for the contained adapters in the package
     */
    public void registerAdapterClassloader(String path, ClassLoader cl) {
        // Registering also creates the manager on first use, sharing the same instance that
        // getClassLoader uses.
        if (manager == null) {
            manager = new ClassLoaderManager(getAdapterClassloader(), this.getAdapterName());
        }
        manager.registerClassLoader(path,cl);
    }

    /**
     * @param path Directory relative to the package
     */
    public void unregisterAdapterClassLoader(String path) {
        // A non-empty path removes only that registration. A null or empty path clears every
        // registered loader.
        if( path != null && !path.isEmpty()) {
            manager.remove(path);
        } else {
            manager.clear();
        }
    }

    /**
     * @return The fully qualified class name of the adapter
     */
    public String getAdapterId() {
        // The id is the runtime subclass name, not WmAdapter, so each concrete adapter gets its
        // own id.
        return this.getClass().getName();
    }

    /**
     * @return The classloader that loaded the adapter
     */
    public ClassLoader getAdapterClassloader() {
	// This is the loader of the concrete subclass. The bundle manager and the ClassLoaderManager
	// are both rooted here.
	return this.getClass().getClassLoader();
    }

    /**
     * Eligible for parallel initialization. Can override if needed.
     * @return false by default
     */
    public boolean supportsParallelAssetInitialization() {
        // Parallel asset initialization is off unless a subclass overrides this method to return
        // true.
        return false;
    }
}
