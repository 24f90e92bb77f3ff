/*
 * Wraps one WmAdapter and answers questions about its adapter type: descriptive text taken from
 * the adapter or its resource bundle, connection factory instances, Xid factories, listener and
 * notification capabilities, and OData providers. Most answers come from an AdapterTypeInfoImpl
 * that the adapter fills once, on first demand. The connection factory map is built from that info
 * in the same lazy, locked way, so both are shared by every later caller. Class names listed in
 * the info are loaded through the adapter's class loader. discoverUpdates must succeed before
 * getInstalledUpdates returns anything but null.
 */
package com.wm.pkg.art.deployment;

import com.wm.adk.WmAdapter;
import com.wm.adk.connection.WmManagedConnectionFactory;
import com.wm.adk.error.AdapterException;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmNotificationListener;
import com.wm.adk.odata.EntityMetadataProvider;
import com.wm.adk.odata.ODataEntityProvider;
import com.wm.adk.odata.ODataExpressionParser;
import com.wm.adk.odata.ODataExpressionParserFactory;
import com.wm.adk.transactions.XidFactory;
import com.wm.adk.util.AdapterUtil;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.ServerClassLoader;
import com.wm.pkg.art.cluster.CoordinationLog;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.j2eecaBridge.InteractionSpecBridge;
import com.wm.pkg.art.j2eecaBridge.InteractionSpecBridgeImpl;
import com.wm.pkg.art.j2eecaBridge.RecordFactoryBridge;
import com.wm.pkg.art.j2eecaBridge.RecordFactoryBridgeImpl;
import com.wm.pkg.art.util.ClassHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.resource.ResourceException;
import javax.resource.cci.InteractionSpec;
import javax.resource.spi.ManagedConnectionFactory;

public class WmAdapterType implements AdapterType 
{
    
	public static final String VERSION = "WmAdapterType";
	
    /**
     * Defaults shared by every instance: each new object starts with these same two bridge
     * objects, so any state inside them is common to all adapter types.
     */
    static InteractionSpecBridge _DEFAULT_INTERACTION_SPEC_BRIDGE = new InteractionSpecBridgeImpl();
    static RecordFactoryBridge _DEFAULT_RECORD_FACTORY_BRIDGE = new RecordFactoryBridgeImpl();

    /**
     * Package-private, so code in this package can swap the bridges after construction; the
     * getters return whatever is set here.
     */
    RecordFactoryBridge _recordFactoryBridge;
    InteractionSpecBridge _interactionSpecBridge;
    private String _packageName = null;
    /**
     * Stays null until discoverUpdates succeeds.
     */
    private String[] _installedUpdates  = null;
    
    // entity provider cache (entity provider class name -> entity provider)
    private WeakHashMap<String, ODataEntityProvider> cacheEntityProviders = new WeakHashMap<String, ODataEntityProvider>();

    protected WmAdapter _adapter;
    
    /**
     * The adapter is kept as given; nearly every method dereferences it, so it must not be null.
     */
    public WmAdapterType(WmAdapter adapter)
    {
        _recordFactoryBridge = _DEFAULT_RECORD_FACTORY_BRIDGE;
        _interactionSpecBridge = _DEFAULT_INTERACTION_SPEC_BRIDGE;
        _adapter = adapter;
    }

    /**
     * Looks up the update object by adapter name, loads its updates and stores the installed list.
     * Any Throwable, including errors, is wrapped in a DetailedException that carries the adapter
     * name. When that happens, the earlier value of _installedUpdates is left unchanged.
     */
    public void discoverUpdates() throws DetailedException {
        String adapterTypeName = getAdapterName();
        try{
            AdapterUpdateInfo aui = AdapterUpdateInfo.getAdapterUpdateObject(adapterTypeName);
            aui.loadUpdates();
            _installedUpdates = aui.getInstalledUpdates();
        }catch(Throwable t){
            throw new DetailedException(114, 83, new String[]{adapterTypeName}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
        }
    }
    
    /**
     * Returns the stored array itself rather than a copy, so a caller that changes it changes what
     * later callers see; null before a successful discoverUpdates.
     */
    public String[] getInstalledUpdates() throws AdapterException{
        return _installedUpdates;
    }
    /**
     * Returns the name of the adapter
     * 
     * @return Returns the name of the adapter
     */
    public String getAdapterName()
    {
        return _adapter.getAdapterName();
    }

    /**
     * Returns the vendor name of the adapter
     * 
     * @param locale locale
     * @return Returns the vendor name of the adapter
     * @throws AdapterException
     */
    public String getAdapterVendorName(Locale locale) 
    throws AdapterException
    {
        return _adapter.getAdapterVendorName(locale);
    }
    
    /**
     * Returns the user friendly name of the adapter
     * 
     * @param locale locale
     * @return Returns the display name of the adapter
     * @throws AdapterException
     */
    public String getAdapterDisplayName(Locale locale)
    throws AdapterException
    {
        return _adapter.getAdapterDisplayName(locale);
    }
    
    /**
     * Returns the description of the adapter
     * 
     * @param locale locale
     * @return Returns the description of the adapter
     * @throws AdapterException
     */
    public String getAdapterDescription(Locale locale) 
    throws AdapterException
    {
        return _adapter.getAdapterDescription(locale);
    }
    
	/**
	 * Returns the URL of the adapter online help
	 * 
	 * @param locale  the Locale
	 * @param dspName the DSP name
	 * @return the URL of the adapter online help
	 * @throws AdapterException
	 */
	public String getAdapterOnlineHelp(Locale locale, String dspName)
	throws AdapterException {
		return _adapter.getAdapterOnlineHelp(locale, dspName);
	}    
    
    /**
     * Returns the adapter version
     * 
     * @return Returns the adapter version
     */
    public String getAdapterVersion()
    {
        return _adapter.getAdapterVersion();
    }
    
    /**
     * Returns the adapter supported JCA specification version
     * 
     * @return Returns the adapter supported JCA specification version
     */
    public String getAdapterJCASpecVersion()
    {
        return _adapter.getAdapterJCASpecVersion();
    }
    
    /**
     * Returns the adapter release notes
     * 
     * @param locale locale
     * @return Returns the adapter release notes
     * @throws AdapterException
     */
    public String getAdapterReleaseNote(Locale locale) 
    throws AdapterException
    {
        String adapterTypeName = getAdapterName();
    	AdapterResourceBundleManager mgr = _adapter.getAdapterResourceBundleManager();
        // The bundle key is built from the adapter name, e.g. an adapter named Abc is looked up
        // under Abc.RELEASENOTEURL.
        return mgr.getStringResourceNoExceptions(adapterTypeName + ".RELEASENOTEURL", locale);
    }
    
    /**
     * Returns the copyright url for the adapter
     * 
     * @param locale locale
     * @return Returns the copyright url for the adapter
     * @throws AdapterException
     */
    public String getAdapterCopyright(Locale locale) 
    throws AdapterException {
        String adapterTypeName = getAdapterName();
    	AdapterResourceBundleManager mgr = _adapter.getAdapterResourceBundleManager();
        // Same lookup scheme as the release note, using the key suffix .THIRDPARTYCOPYRIGHTURL.
        return mgr.getStringResourceNoExceptions(adapterTypeName + ".THIRDPARTYCOPYRIGHTURL", locale);
    }

    /**
     * Returns the copyright encoding for the adapter
     * 
     * @param locale locale
     * @return Returns the copyright encoding, or null if no resource bundle exists defining 'adaptername.COPYRIGHTENCODING'
     */
    public String getCopyrightEncoding(Locale locale) {        
        String adapterTypeName = getAdapterName();
    	AdapterResourceBundleManager mgr = _adapter.getAdapterResourceBundleManager();
    	String keyword = adapterTypeName + ".COPYRIGHTENCODING";
    	String encoding = mgr.getStringResourceNoExceptions(keyword, locale);
    	// A result equal to the key text is taken to mean no resource exists, and null is returned
    	// instead. The lookup must not return null here, or equals throws.
    	if ( encoding.equals(keyword) )
    		encoding = null;
    	return encoding;
    }
    
    /**
     * Get the WmAdapter, this allows callbacks into the adapter
     * to occur.
     */
    public WmAdapter getAdapter() 
    {
        return _adapter;
    }

    /**
     * Return number of ManagedConnectionFactories (subrequestor templates) in
     * this adapter.
     */
    public int getNumberOfManagedConnectionFactories()  {
        // Counts every listed factory name, including ones whose class later failed to load, so
        // this can exceed the number of non-null entries from getManagedConnectionFactories.
        AdapterTypeInfoImpl adapterTypeInfo = getAdapterTypeInfo(null);
        if (adapterTypeInfo == null)
            return 0;
        return adapterTypeInfo.connectionFactories.size();            
    }
    
    
    /**
     * Get all ManagedConnectionFactory (subrequestor templates) in this
     * package.
     */
    public ManagedConnectionFactory[] getManagedConnectionFactories() throws AdapterException {
        AdapterTypeInfoImpl adapterTypeInfo = getAdapterTypeInfo(null);
        HashMap<String, ManagedConnectionFactory> mcfmap = getManagedConnectionFactoryMap();

        if (adapterTypeInfo == null || mcfmap == null)
            return new ManagedConnectionFactory[0];
        
        // The array has one slot per listed name, in list order. A slot stays null when its name
        // is null or its class did not load into the map. For example, names [A, B] with B failing
        // to load give [instance of A, null].
        int size = adapterTypeInfo.connectionFactories.size();
        
        ManagedConnectionFactory[] mcf = new ManagedConnectionFactory[size];

        for (int i = 0; i < size; i++) {
            String key = adapterTypeInfo.connectionFactories.get(i);
            if (key != null)
                mcf[i] = mcfmap.get(key);
        }
        return mcf;
    }
    
    public ManagedConnectionFactory getManagedConnectionFactory(String name) {
        
        if (name != null) {
            HashMap<String, ManagedConnectionFactory> mcfmap = getManagedConnectionFactoryMap();
            if (mcfmap != null) {
                Object o = mcfmap.get(name);
                // The instanceof test also rejects null, so an unknown name yields null rather
                // than an exception.
                if (o instanceof ManagedConnectionFactory)
                    return (ManagedConnectionFactory) o;
            }
            
        }
        return null;
    }
    
    /**
     * Connection factories from the adapter kit report their own level; any other factory gets the
     * fixed value 1.
     */
    public int getTransactionSupportLevel(ManagedConnectionFactory factory)
    {
    	if (factory instanceof WmManagedConnectionFactory){
            return ((WmManagedConnectionFactory) factory).queryTransactionSupportLevel();
        }
    	else
    	{
    		return 1;
    	}
    }
    /**
     * Collects three display strings for one connection factory type from bundle keys such as
     * name.DISPLAYNAME. Any Throwable from the lookups is wrapped in a DetailedException that
     * carries the factory name and the adapter name.
     */
    public HashMap<String, String> getManagedConnectionFactoryDisplayInfo(String mcf, Locale l) throws DetailedException
    {
    	HashMap<String, String> h = new HashMap<String, String>(2);
		try {
	    	AdapterResourceBundleManager mgr = _adapter.getAdapterResourceBundleManager();
			h.put("displayName", mgr.getStringResourceNoExceptions(mcf + ".DISPLAYNAME", l));
			h.put("description", mgr.getStringResourceNoExceptions(mcf + ".DESCRIPTION", l));
			h.put("hideDisplay", mgr.getStringResourceNoExceptions(mcf + ".HIDECONNECTIONFACTORYTYPE", l));
		} catch (Throwable t) {
            String adapterTypeName = getAdapterName();
			throw new DetailedException(114, 8, 
				new String[] { mcf, adapterTypeName},  
				"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
		}
		return h;
	}

    /**
     * Same as the connection factory version, but only the display name and description are read.
     */
    public HashMap<String, String> getListenerDisplayInfo(String listener, Locale l) throws DetailedException
    {
    	HashMap<String, String> h = new HashMap<String, String>(2);
		try 
		{
	    	AdapterResourceBundleManager mgr = _adapter.getAdapterResourceBundleManager();
			h.put("displayName", mgr.getStringResourceNoExceptions(listener + ".DISPLAYNAME", l));
			h.put("description", mgr.getStringResourceNoExceptions(listener + ".DESCRIPTION", l));
		} 
		catch (Throwable t) 
		{
            String adapterTypeName = getAdapterName();
			throw new DetailedException(114, 8, 
				new String[] { listener, adapterTypeName},  
				"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
		}
		return h;
	}
    
    /**
     * Volatile so the double-checked locking below publishes only a fully built object; other
     * threads read the field without the lock.
     */
    private volatile AdapterTypeInfoImpl adapterTypeInfo = null;
    private volatile HashMap<String, ManagedConnectionFactory> mcfmap = null;
    
    /**
     * The locale matters only on the call that first fills the info; later calls return the cached
     * object whatever locale they pass. Most callers pass null, but getXidFactoryMap passes the
     * client locale.
     */
    AdapterTypeInfoImpl getAdapterTypeInfo(Locale locale) {
        if ( adapterTypeInfo == null ) {
            synchronized (this) {
                if ( adapterTypeInfo == null ) {
                	// Filling a local object first and assigning it afterwards means no thread
                	// sees a half-filled info. If fillAdapterTypeInfo throws, the field stays null
                	// and the next call tries again.
                	AdapterTypeInfoImpl tempInfo = new AdapterTypeInfoImpl();
                    _adapter.fillAdapterTypeInfo(tempInfo, locale);
                    adapterTypeInfo = tempInfo;
                }
            }
        }
        return adapterTypeInfo;
    }

    /**
     * Built once under the same lock as the info. Each listed class is loaded and initialized
     * through the adapter class loader and created with its no-argument constructor. A class that
     * fails is logged to ErrorManager and left out. The map is never rebuilt, so a failed factory
     * stays missing for the life of this object.
     */
    HashMap<String, ManagedConnectionFactory> getManagedConnectionFactoryMap(){
    	if ( mcfmap == null ){
    		synchronized(this){
    			if ( mcfmap == null ){
    				HashMap<String, ManagedConnectionFactory> tempMap = new HashMap<String, ManagedConnectionFactory>();
    				AdapterTypeInfoImpl adapterTypeInfo = getAdapterTypeInfo(null);
		            int size = adapterTypeInfo.connectionFactories.size();
		    		for (int i = 0; i < size; i++){
		                try {
		                	String mcfName = adapterTypeInfo.connectionFactories.get(i);
		                	// asSubclass throws ClassCastException when the class is not a
		                	// ManagedConnectionFactory; the catch below treats that like any other
		                	// load failure.
		                	Class<? extends ManagedConnectionFactory> c = Class.forName(mcfName, true, getClassLoader()).asSubclass(ManagedConnectionFactory.class);
		                	tempMap.put(mcfName, c.newInstance());
		                }catch (Exception t) {
		                	ErrorManager.put(t);
		                }
		    		}
		    		mcfmap = tempMap;
    			}
    		}
    	}
    	return mcfmap;
    }
    
    /**
	 * Construct the Xid factory map, converting the class names to a
	 * more efficient class reference.
	 */
	public HashMap<Class<?>, XidFactory> getXidFactoryMap(){

		// A new map is built on every call, with nothing cached. Keys are loaded XA resource
		// classes, so lookups compare classes, not names.
		HashMap<Class<?>, XidFactory> xidFactoryMap = new HashMap<Class<?>, XidFactory>();
		Locale l = AdapterUtil.getClientLocale();

		// try to get the class loader 
		AdapterTypeInfoImpl adapterTypeInfo = getAdapterTypeInfo(l);
		Iterator<Map.Entry<String, String>> entrySet = adapterTypeInfo.xidFactories.entrySet().iterator();
		ClassLoader classLoader = null;
		try {
			// If the class loader cannot be obtained, the error is logged and an empty map is
			// returned.
			classLoader = getClassLoader();
		} catch (Throwable t) {
			String adapterName = null;
			try {
				adapterName = getAdapterName();
			} catch (Throwable t_) {
			  // adapter name unavailable; reported as "<???>"
			}
			// The adapter name is fetched in its own try so that a second failure cannot hide the
			// first; a missing name is reported as <???>.
			ErrorManager.put(new DetailedException(114, 18, new String[] { adapterName == null ? "<???>" : adapterName}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t));
			return xidFactoryMap;
		}

		// create the Xid factory map with class references for a more efficient comparison
		while (entrySet.hasNext()) {
			Map.Entry<String, String> entry = entrySet.next();
			String xaResourceClassName = entry.getKey();
			String xidFactoryClassName = entry.getValue();
			Class<?> xaResourceClass = null;

			try {
				// An entry with either name null is skipped without any report.
				if (xaResourceClassName != null && xidFactoryClassName != null) {

					// get the class reference to the xa resource
					xaResourceClass = Class.forName(xaResourceClassName, true, classLoader);

					// create an instance of XidFactory given the class name
					XidFactory factory = ClassHelper.newInstance(xidFactoryClassName, XidFactory.class, classLoader );
		
					xidFactoryMap.put(xaResourceClass, factory);
				}
			} catch (Throwable t) {
				String adapterName = null;
				try {
					adapterName = getAdapterName();
				} catch (Throwable t_) {
					// adapter name unavailable; reported as "<???>"
				}
				ErrorManager.put(new DetailedException(114, 19, new String[] { xidFactoryClassName == null ? "<???>" : xidFactoryClassName, 
																														xaResourceClassName == null ? "<???>" : xaResourceClassName, 
																														adapterName == null ? "<???>" : adapterName}, 
																    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t));
				// The first failing entry is logged and ends the loop, so the map holds only the
				// entries processed before it. Entries still to come in the iteration are not
				// added.
				return xidFactoryMap;
			}
		}
		return xidFactoryMap;
	}
	
	/**
	 * Does the adapterType support listener templates
	 * @return true if the adapterType has any listener templates
	 */
	public boolean supportsListeners()
	{
		boolean hasListTemplates = false;
		// True when the info lists at least one listener type.
		if ( getAdapterTypeInfo(null).listeners.size() > 0 )
			hasListTemplates = true;
		return hasListTemplates;
	}

	/**
	 * Does the adapterType support advanced listener templates
	 * @return true if the adapterType has advanced listener templates (ConcurrentListeners)
	 */
	public boolean supportsAdvancedListeners()
	{
		boolean hasAdvancedListener = false;
		AdapterTypeInfoImpl adapterTypeInfo = getAdapterTypeInfo(null);
		Iterator<String> iterator = adapterTypeInfo.listeners.keySet().iterator();
		// Stops at the first advanced type. A listener class that cannot be loaded ends the scan
		// with false, even if a type not yet checked would have been advanced.
		try
		{
			while ( iterator.hasNext() )
			{
				String listenerType = iterator.next();
				if (isListenerTemplateAdvanced(listenerType))
				{
					hasAdvancedListener = true;
					break;
				}
			}
		}
		catch ( ClassNotFoundException e){}
		return hasAdvancedListener;
	}

	/**
	 *  does the adapterType support clusterAware notifications
	 *  @return true if the adapterType has one or more cluster-aware listener
	 */
	public boolean supportsClusterAwareListener()
	{
		// Each listener type is checked against the ClusterAware interface by name. A class that
		// cannot be loaded is logged through CoordinationLog and the answer is false.
		Set<String> listenerTypes = getAdapterTypeInfo(null).listeners.keySet();
		String clusterAware = "com.wm.adk.notification.ClusterAware";
		try
		{
			for ( Iterator iterator = listenerTypes.iterator(); iterator.hasNext(); )
			{
				String listenerType = (String)iterator.next();
				if ( isSubType(clusterAware, listenerType ) )
					return true;
			}
		}	
		catch ( ClassNotFoundException ce)
		{
			CoordinationLog.errorMsg(null, 115, 3317,
					new String [] { ce.getMessage() }, ce);
		}
		return false;		
	}
	
    /**
     * Does this adapterTypeInfo support the specified listener type.
     */
    public boolean supportsListenerType(String listenerType)
    {
    	return getAdapterTypeInfo(null).listeners.containsKey(listenerType);
    }

    /**
     * Is the provided ListenerTemplate an mult-node listener
     */
    public boolean isListenerTypeMultiNode(String listenerType)
    {
    	// Listener map values are Boolean, unboxed on return. An unknown listenerType gives null,
    	// and unboxing it throws NullPointerException, so callers should first check
    	// supportsListenerType.
    	return getAdapterTypeInfo(null).listeners.get(listenerType);
    }

    /**
     * Does this adapterTypeInfo support the specified notification type.
     */
    public boolean  supportsNotificationType(String notificationType)
    {
    	return getAdapterTypeInfo(null).notifications.contains(notificationType);
    }
    
	/**
	 * Does the adapterType support listener triggered notification templates
	 * @return true if the adapterType has any listener templates
	 */
	public boolean supportsListenerNotifications()
	{
		boolean hasListNotTemplates = false;
	    // Listener notification templates are searched for only when the type has listener
	    // templates; otherwise the answer is false without loading any class.
	    if(supportsListeners())
	    	hasListNotTemplates = hasNotificationType("com.wm.adk.notification.WmListenerNotification");
	    return hasListNotTemplates;
	}

	/**
	 * Does the adapterType support polling notification templates
	 * @return true if the adapterType has at least one polling notification template
	 */
	public boolean supportsPollingNotifications()
	{
	    return hasNotificationType("com.wm.adk.notification.WmPollingNotification");
	}

	/**
	 * Loads the base template class with the default loader of this class, and each listed
	 * notification class through the adapter loader without initializing it. Then checks
	 * assignability, stopping at the first match. A missing class is logged and ends the search
	 * with the result found so far.
	 */
	private boolean hasNotificationType(String templateClassName)
	{
		boolean hasNotType = false;
	    String tempList[] = getNotificationTemplateClassNames();
	    try{
	    	Class<?> templateClass = Class.forName(templateClassName);
	    	for(int i = 0; i < tempList.length && !hasNotType; i++)
	    	{
	    		Class<?> tempClass = Class.forName(tempList[i], false, getClassLoader());
	    		if(templateClass.isAssignableFrom(tempClass))
	    			hasNotType = true;
	    	}
	    }catch(ClassNotFoundException e){ErrorManager.put(e);}
	    return hasNotType;
	}

    /**
     * Return array of all notification template class names
     * @return String[] , the array of notification template class names
     */
    public String[] getNotificationTemplateClassNames(){
    	AdapterTypeInfoImpl adapterTypeInfo = getAdapterTypeInfo(null);
    	// Returns a fresh array, so callers may change it without affecting the info.
    	String returnMe[] = new String[adapterTypeInfo.notifications.size()];
    	adapterTypeInfo.notifications.toArray(returnMe);
    	return returnMe;
    }
    
    /**
     * Get a list of user-facing Notification namespace names, if defined
     * @return Returns the list
     */
    public Set<String> getVisibleNotificationTemplateClassNames()
    {
    	AdapterTypeInfoImpl adapterTypeInfo = getAdapterTypeInfo(null);
    	// Returns the info's own set, so changes made through it are visible to every later
    	// caller.
    	return adapterTypeInfo.visibleNotificationTemplates;
    }
    
    /**
     * Splits listener types into advanced and plain ones. When any advanced type exists, only the
     * advanced ones are returned. For example, A advanced and B plain gives [A], while plain B and
     * C give [B, C]. Types whose classes cannot be loaded appear in neither list.
     */
    public String[] getListenerTemplateClassNames(){
    	ArrayList<String> advListnerTemplates = new ArrayList<String>();
    	ArrayList<String> listnerTemplates = new ArrayList<String>();
    	AdapterTypeInfoImpl adapterTypeInfo = getAdapterTypeInfo(null);
    	String[] allListenerTypes = adapterTypeInfo.listeners.keySet().toArray(new String[0]);
        for ( int i = 0; i < allListenerTypes.length; i ++  )
        {
		  try
		  {
            if ( isListenerTemplateAdvanced(allListenerTypes[i]))
            {
            	advListnerTemplates.add(allListenerTypes[i]);
            }
            else
            {
            	listnerTemplates.add(allListenerTypes[i]);
            }
          }catch(ClassNotFoundException e)
          {
        	  // leave the listener out of the list
          }
        }
        if ( advListnerTemplates.size() > 0)
        {
        	return advListnerTemplates.toArray(new String[0]);
        }
        else
        {
        	return listnerTemplates.toArray(new String[0]);
        }
    }

	public boolean isListenerTemplateAdvanced(String litenerType) throws ClassNotFoundException{
		String advancedListenerClass = "com.wm.adk.notification.ClusterAwareConcurrentListener";
		// Advanced means the listener class is, extends or implements the concurrent cluster-aware
		// listener type.
		return isSubType(advancedListenerClass, litenerType);
	}
	
	/**
	 * Both classes are loaded through the adapter loader without running static initializers. The
	 * result is true when className equals superType or extends or implements it. A missing class
	 * propagates as ClassNotFoundException.
	 */
	private boolean isSubType(String superType, String className) throws ClassNotFoundException{
	    boolean advancedTemplate = false;
		ClassLoader loader = getClassLoader();
	  	Class <?>superClass = Class.forName(superType, false, loader);
  		Class<?> subClass = Class.forName(className, false, loader);
  		if (superClass.isAssignableFrom(subClass))
  			advancedTemplate = true;
  		return advancedTemplate;
	}
	
	public ClassLoader getClassLoader()
	{
	    return _adapter.getAdapterClassloader();
	}
	
	public WmNotification createNotification(String className) throws DetailedException
    {
        // Instantiation goes through ClassHelper with the adapter class loader, and the result is
        // checked against the expected type; createListener below works the same way.
        return ClassHelper.newInstance(className, WmNotification.class, _adapter.getAdapterClassloader());
    }
	
	public WmNotificationListener createListener(String className) throws DetailedException
	{
	    return ClassHelper.newInstance(className, WmNotificationListener.class, _adapter.getAdapterClassloader());
	}
	
    public InteractionSpec createInteractionSpec(String classname) throws DetailedException {
        ClassLoader loader = _adapter.getAdapterClassloader();
        // Calls the getter rather than the field, so a subclass that overrides
        // getInteractionSpecBridge supplies the bridge used here.
        return getInteractionSpecBridge().createInteractionSpec(classname, loader);
    }
    
    /**
     * Get implemention of InteractionSpecBridge.  Adapter writers
     * can override this method to supply their own interaction spec bridge.
     * 
     * @return InteractionSpecBridge instance
     */
    public InteractionSpecBridge getInteractionSpecBridge() {
        return _interactionSpecBridge;
    }

    /**
     * Get implementation of RecordFactoryBridge.  Adapter writers
     * can override this class to supply their own RecordFactoryBridge.
     * 
     * @return RecordFactoryBridge instance
     * 
     */
    public RecordFactoryBridge getRecordFactoryBridge() {
        return _recordFactoryBridge;
    }

    public String[] getUiItemNames(){
    	return _adapter.getUiItemNames();
    }
    
    public String getUiItemUrl(String name){
    	return _adapter.getUiItemUrl(name);
    }
    
    public String getUiItemHelp(String name){
    	return _adapter.getUiItemHelp(name);
    }

    /**
     * Cached only once found. Until then every call scans the class-path URLs of the adapter
     * loader again. A loader that is not a ServerClassLoader, or any other Throwable, leaves the
     * result null.
     */
    public String getAdapterPackageName(){
        if(_packageName == null){
        	try{
        	   ServerClassLoader scl = (ServerClassLoader) _adapter.getAdapterClassloader();
        	   URL [] urls = scl.getURLs();
        	  
        	      for(int i = 0; i < urls.length; i++){
        	         String path = urls[i].getPath();
        	         // Uses the last occurrence of packages in the path, e.g.
        	         // /x/packages/Abc/code/classes/ yields Abc.
        	         int startIndex = path.lastIndexOf("packages");
        	         if(startIndex != -1){
        	            // the package name follows "packages/" and is delimited by a '/'
        	            startIndex += 9; // startIndex + "packages/".length()
        	            int endIndex = path.indexOf('/', startIndex);
        	            if(endIndex != -1){
        	               String name = path.substring(startIndex, endIndex);
        	               // A candidate is accepted only if the package manager knows a package
        	               // by that name; otherwise the scan moves on to the next URL.
        	               if(PackageManager.getPackage(name) != null ){
        	            	  _packageName = name;
        	            	  break;
        	              }
        	            }
        	         }
        	      }
        	   }catch(Throwable t ){
        	   _packageName = null;
        	   }
        	}
    	return _packageName;
    }
    
	@Override
	public boolean isOdataCapable() {
		// True when the info maps at least one entity type to a provider class.
		return !getAdapterTypeInfo(null).odataEntityProviders.isEmpty();
	}

	/**
	 * @return adapter operation template name related to entityType/operationType combination
	 */
	@Override
	public String getAdapterODataOperationTemplateName(String entityType, String operationType) throws DetailedException {
	    // An entity type not in the info gives a null class name, which is passed on unchanged to
	    // provider creation.
	    String entityProviderClass = getAdapterTypeInfo(null).odataEntityProviders.get(entityType);
		ODataEntityProvider entityProvider = createODataEntityProvider(entityProviderClass);
		return entityProvider.getOperationTemplate(operationType);
	}

	@Override
	public EntityMetadataProvider getEntityMetadataProvider(String entityType) throws DetailedException {
        String entityProviderClass = getAdapterTypeInfo(null).odataEntityProviders.get(entityType);
        ODataEntityProvider provider = createODataEntityProvider(entityProviderClass);
		return provider.getEntityMetadataProvider();
	}

	// --------------------------------------------------------------------------------
	// PRIVATE SECTION
	// --------------------------------------------------------------------------------
	private ODataEntityProvider createODataEntityProvider(String entityProviderClass) throws DetailedException {
		// Providers are cached by class name, so entity types that share a provider class share
		// one instance. Lookup and insert are not locked, so two first calls can each create an
		// instance, and the last put wins.
		ODataEntityProvider oDataEntityProvider = cacheEntityProviders.get(entityProviderClass);
		if(null == oDataEntityProvider) {
		    oDataEntityProvider = ClassHelper.newInstance(entityProviderClass, ODataEntityProvider.class, getClassLoader());
		    cacheEntityProviders.put(entityProviderClass, oDataEntityProvider);
		}
		return oDataEntityProvider;
	}

    @Override
    public List<String> getODataEntityTypes() {
        Set<String> keySet = getAdapterTypeInfo(null).odataEntityProviders.keySet();
        // Arrays.asList over a copied array gives a fixed-size list, so add and remove throw.
        // Changing the list never touches the info's key set.
        String[] entities = keySet.toArray(new String[0]);
        return Arrays.asList(entities);
    }

    /**
     * Created on first demand and then reused for every OData version; the field is neither
     * volatile nor guarded by a lock.
     */
    private ODataExpressionParserFactory oDataExpressionParserFactory;
    
    @Override
    public ODataExpressionParser getODataExpressionParser(String oDataVersion) {
        if(null == oDataExpressionParserFactory) {
            String parserClassName = getAdapterTypeInfo(null).odataExpressionParserFactoryClassName;
            if(null != parserClassName) {
                // A missing or uninstantiable class prints a stack trace and leaves the field
                // null, so the next call tries again and this call returns null. A class that is
                // not a factory makes asSubclass throw ClassCastException to the caller.
                try {
                    Class<? extends ODataExpressionParserFactory> factoryClass = Class.forName(parserClassName, true, getClassLoader()).asSubclass(ODataExpressionParserFactory.class);
                    oDataExpressionParserFactory = factoryClass.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        if(null == oDataExpressionParserFactory) {
            return null;
        } else {
            return oDataExpressionParserFactory.getODataExpressionParser(oDataVersion);
        }
    }

	@Override
	public String[] getInteractionSpecsSupported(String factoryClassName) throws ResourceException {
		AdapterTypeInfoImpl info = getAdapterTypeInfo(null);
		// Templates listed in the info take priority. Only when none is listed for this factory
		// class does the code ask the factory's own metadata. The result is null when neither
		// source has any.
		String[] interactionSpecs = info.serviceTemplates.get(factoryClassName);
		
		if (interactionSpecs == null){
			ManagedConnectionFactory mcf = getManagedConnectionFactory(factoryClassName);
			if (mcf instanceof WmManagedConnectionFactory){
				WmManagedConnectionFactory wmMcf = (WmManagedConnectionFactory)mcf;
				interactionSpecs = wmMcf.getAdapterMetaData().getInteractionSpecsSupported();
			}
		}
		return interactionSpecs;
	}

    @Override
    public boolean supportsParallelAssetInitialization() {
        // Delegates directly to the adapter.
        return _adapter.supportsParallelAssetInitialization();
    }
}
