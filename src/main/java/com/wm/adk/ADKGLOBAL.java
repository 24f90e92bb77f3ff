/*
 * Holds shared ADK constants: resource bundle key suffixes, the design-time locale property name,
 * integer major and error codes, and the error bundle's name. Its one piece of mutable state is
 * the error resource bundle manager, which stays null until the package-private init builds it.
 * getErrorResourceBundleManager only hands back whatever is stored, so init must run first for
 * callers to get a manager. init is synchronized and guarded by a flag, so repeated calls build
 * the manager once.
 */
package com.wm.adk;

import com.wm.adk.error.AdapterException;
import com.wm.adk.i18n.AdapterResourceBundleManager;

/**
 * ADKGLOBAL class. This class contains several constants used by the Adapter Development Kit (ADK).
 * It also holds the global error resource bundle manager.
 * 
 */
public class ADKGLOBAL {
    /**
     * Resource bundle key constants; each one in this group begins with a dot.
     */
    public static final String 	RESOURCEBUNDLEKEY_DESCRIPTION = ".DESCRIPTION";
    public static final String 	RESOURCEBUNDLEKEY_DISPLAYNAME = ".DISPLAYNAME";
    public static final String 	RESOURCEBUNDLEKEY_VENDORNAME  = ".VENDORNAME";
    public static final String 	RESOURCEBUNDLEKEY_HELPURL = ".HELPURL";
    public static final String 	RESOURCEBUNDLEKEY_THIRDPARTYCOPYRIGHTURL = ".THIRDPARTYCOPYRIGHTURL";
    public static final String 	RESOURCEBUNDLEKEY_COPYRIGHTENCODING = ".COPYRIGHTENCODING";
    public static final String 	RESOURCEBUNDLEKEY_RELEASENOTEURL = ".RELEASENOTEURL";
    public static final String 	RESOURCEBUNDLEKEY_GROUP = ".GROUP";
    public static final String 	RESOURCEBUNDLEKEY_GROUPURL = ".GROUPURL";
    public static final String      RESOURCEBUNDLEKEY_LISTRESOURCES=".LISTRESOURCES";
    public static final String      RESOURCEBUNDLEKEY_LISTCONNECTIONTYPES=".LISTCONNECTIONTYPES";
    public static final String      RESOURCEBUNDLEKEY_LISTPOLLINGNOTIFICATIONS=".LISTPOLLINGNOTIFICATIONS";
    public static final String      RESOURCEBUNDLEKEY_LISTPOLLINGNOTIFICATIONDETAILS=".LISTPOLLINGNOTIFICATIONDETAILS";
    public static final String      RESOURCEBUNDLEKEY_LISTLISTENERS=".LISTLISTENERS";
    public static final String      RESOURCEBUNDLEKEY_LISTLISTENERTYPES=".LISTLISTENERTYPES";
    public static final String      RESOURCEBUNDLEKEY_LISTLISTENERNOTIFICATIONS=".LISTLISTENERNOTIFICATIONS";
    public static final String 		DESIGN_LOCALE_PROPERTY = "designTimeLocale";
    public static final String      RESOURCEBUNDLEKEY_ABOUT=".ABOUT";    
    public static final String      RESOURCEBUNDLE_UNKNOWN_VALUE = "???";
    
    /**
     * Public and non-final, so any code can read or replace it; it is null until init succeeds.
     */
    public static AdapterResourceBundleManager ERROR_RESOURCE_BUNDLE_MGR = null;
        
    public static final int 	ADK_MAJORCODE = 114;
    public static final int 	NOTIFICATION_MAJORCODE = 116;
    public static final int                 LISTENER_MAJORCODE=115;
    public static final int                 CONNECTION_MAJORCODE=118;
    public static final int                 SERVICE_MAJORCODE=117;

    public static final String 	ADK_PROD = "ART";

    public static final int 	ADK_REGISTER_EXCEPTION = 598;
    public static final int 	ADK_UNREGISTER_EXCEPTION = 599;

    private static final String ADK_ERROR_RESOURCE_BUNDLE_NAME = "com.wm.adk.resources.ADKErrorResources";
    
    public static final String CONN_FACTORY_TYPE_HIDDEN = ".HIDECONNECTIONFACTORYTYPE";

    /**
     * Set only after the manager is built, so a failed init leaves it false and the next call
     * tries again.
     */
    private static boolean initialized = false;
    
    static synchronized void init() throws AdapterException
    {
    	if (initialized == false)
    	{
    	    try
    	    {
    	    	// If this constructor throws, the field keeps its previous value and the failure
    	    	// is wrapped in an AdapterException below.
    	    	ERROR_RESOURCE_BUNDLE_MGR = new AdapterResourceBundleManager(ADKGLOBAL.ADK_ERROR_RESOURCE_BUNDLE_NAME,null);
    	    	initialized = true;
    	    }
    	    catch (Exception e)
    	    {
    	    	// Note that we use AdapterException, even though we can't use an AdapterResourcesBundleManager.
    	    	//
			    throw new AdapterException("Unable to initialize ADKGLOBAL: internal error.",null,null,null,null,e);
    	    }
    	}	
    }


    /**
     * Does not call init itself; returns null if init has not yet completed successfully.
     */
    public static AdapterResourceBundleManager getErrorResourceBundleManager()
    {
        return ERROR_RESOURCE_BUNDLE_MGR;
    }

    /**
     * Returns the ADK error bundle name, the same one init loads.
     */
    public static String getAdapterResourceBundleName()
    {
        return ADK_ERROR_RESOURCE_BUNDLE_NAME;
    }
   

    // No one should create this utility class.
    //
    private ADKGLOBAL()
    {
    }
}
