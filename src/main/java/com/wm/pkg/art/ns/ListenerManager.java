package com.wm.pkg.art.ns;

import com.wm.adk.WmAdapter;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmNotificationListener;
import com.wm.adk.util.AdapterUtil;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.cache.CacheManagerUtil;
import com.wm.app.b2b.server.ns.NSDependencyManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.deployment.WmAdapterType;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ism.ISMNodeManager;
import com.wm.pkg.art.isproxy.ClusterManager;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.util.ClassHelper;
import com.wm.pkg.art.util.PackagesMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.cluster.CacheCluster;
import net.sf.ehcache.cluster.ClusterScheme;
import net.sf.ehcache.cluster.ClusterTopologyListener;

public class ListenerManager  implements Runnable{

	/**
	 * Kept as a class name string so it can be loaded through each adapter's class loader.
	 */
	private static final String REQ_CONN_CLASS = "com.wm.adk.notification.WmRequiresConnection";


	// Singleton object...
	private static ListenerManager instance = null;
	
	private static final String CACHE_MANAGER_NAME = "SoftwareAG.IS.ART";

	
	public static ListenerManager getManager()
	{
		if (instance == null) {
			synchronized(ListenerManager.class) {
				if (instance == null) {
					// Event listeners are registered only inside the lock and only when the
					// singleton is first created, so they are added once per process.
					instance = new ListenerManager();
					// Register Cache ClusterEventListeners
					registerCacheEventListeners();
				}
			}
		}
		return instance;
	}
	
	// Register cache event listeners only when clustering is enabled.
	static void registerCacheEventListeners(){
		// The flag is compared as the exact string "true"; any other value, including "TRUE",
		// skips cluster listener setup.
		if(ClusterManager.getClusterEnabled().equals("true")){
			try{
				CacheManager cacheManager = CacheManagerUtil.getCacheManager(CACHE_MANAGER_NAME);
				if(cacheManager != null){
					Cache cache = cacheManager.getCache("ListenerStateStore");
					CacheCluster cluster = cacheManager.getCluster(ClusterScheme.TERRACOTTA);
					ClusterTopologyListener topologyListener = new ClusterAwareListenerNode.ClusterEventListener();
					cluster.addTopologyListener(topologyListener);
					cache.getCacheEventNotificationService().registerListener(new ClusterAwareListenerNode.ListenerStateCacheEventListener());
				}else{
					// Only logged; without a cache manager no cluster or cache listeners are
					// registered.
					ARTJLog.logError(3725, 115, new String[] {"Cache Manager : SoftwareAG.IS.ART is not avaliable."});
				}
			}catch(Throwable t){
				ErrorManager.put(t);
				ARTJLog.logError(3725, 115, new String[] {t.getMessage()});
			}
		}
	}
	
	/**
	** When running in a preinit environment, we cannot
	** initialize a listener node as soon as it is registered.
	** This must wait until the server is running.  So, to deal
	** with this, we keep a list that holds the ListenerNodes as
	** they are registered and we initialize them once the server
	** is running.  After that, this list is null to indicate that
	** registered nodes can be initialized immediately.
	**/
	ArrayList<ListenerNode> _preInitAddList = null;

	
	protected ListenerManager()
	{
		// When the server is already running the deferred list stays null and no polling thread
		// starts, so register initializes nodes immediately.
		if (!Server.isRunning()) {
			_preInitAddList = new ArrayList<ListenerNode>();
			new Thread(this).start();
		}
	}

	/*=================================================================
		Node caching
	==================================================================*/
	
	/** Cached listener nodes, keyed by their namespace name. **/
	protected HashMap<String, ListenerNode> allNodes = new HashMap<String, ListenerNode>();
	
	/** Adds a node to the cache. **/
	protected void cacheNode(ListenerNode node)
	{
		// Nodes are keyed by the string form of their namespace name, which is the key getListener
		// expects.
		String name = node.getNSName().toString();
		
		synchronized(allNodes) {
			// A node cached under an existing name replaces the earlier one.
			allNodes.put(name, node);
		}
	}
	
	/** Removes a node from the cache. **/
	protected void uncacheNode(ListenerNode node)
	{
		String name = node.getNSName().toString();
		
		synchronized(allNodes) {
			allNodes.remove(name);
		}
	}
	
	
	/*=================================================================
		Interface to Namespace
	==================================================================*/
	
	
	/**
	** Given a unique listener name (ns name), get it's
	** ListenerNode object.  Returns null if no node with that
	** name exists.
	**/
	public ListenerNode getListener(String nodeName)
	{
		ListenerNode node;
		synchronized(allNodes) {
			node = allNodes.get(nodeName);
		}
		return node;
	}
	
	/**
	 * Update the connection node name of a currently existing listener node instance.
	 * The listener must be disabled or suspended.
	 * 
	 * @param  listenerName - fully-qualified node name of the listener node
	 * @param  connectionName - fully-qualified node name of the connection data node
	 * 
	 * @exception DetailedServiceException
	 */
	public void updateListenerConnection(String listenerName, String connectionName) throws DetailedServiceException {

		ListenerNode node;
		try {
			node = getListenerNode(listenerName);
		} catch (DetailedException e) {
			throw DetailedServiceException.create(e);
		}

		String state = node.getExecState();
		// Only a disabled or suspended listener may change connection; the state is compared
		// case-insensitively, and any other state fails with 3268 before anything changes.
		if (state.equalsIgnoreCase("disabled")
				|| state.equalsIgnoreCase("suspended")) {

			try {
				node.setConnectionNodeName(connectionName);
			} catch (DetailedException e1) {
				throw DetailedServiceException.create(e1);
			}

			try {
				node.disable(false);
			} catch (DetailedException e) {
				// A disable failure is reported with the same code as a wrong state, after the
				// connection name has already been set on the node.
				throw DetailedServiceException.create(115, 3268, listenerName);
			}

			// The node is saved before it is registered with the dependency manager again.
			node.saveNode();
			NSDependencyManager.current().register(node);

		} else {
			throw DetailedServiceException.create(115, 3268, listenerName);
		}	
	}
	
	/**
	** Given a unique listener name (ns name), get it's
	** ListenerNode object.  Throws an exception if it is not found.
	**/
	public ListenerNode getListenerNode(String nodeName) throws DetailedException
	{
		ListenerNode ln = getListener(nodeName);
		if (ln == null) {
			throw new DetailedException(115,
				3214, 
				new String[] { nodeName },
				"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
		}
		return ln;
	}

	
	/**
	** Called for a ListenerNode when it is registered (added)
	** to the Namespace.
	**/
	public synchronized void register(ListenerNode node) throws DetailedException
	{
		// First, check to see if we need to postpone initializing this node
		// until the server is running; checkServerInit will initialize it then.
		if (_preInitAddList != null) {
			ARTJLog.logDebugPlus(1, 3711, 115,
					new String[] { node.getNSName().getFullName() });
			// register and checkServerInit lock the same monitor, so a node either joins this list
			// before it is drained or sees the list already null and initializes at once; none is
			// dropped between the two.
			_preInitAddList.add(node);
			return;
		}
		
		// If the node's package is still being loaded and the adapter
		// supports parallel asset initialization, then we initialize
		// the node in parallel...
		AdapterType adapterType = node.getAdapterType();
		if (PackagesMonitor.getInstance().isLoaded(node.getPackage().getName()) == false && 
				adapterType != null && adapterType.supportsParallelAssetInitialization()) {
			ARTJLog.logDebug(3727, 115,
					new String[] { node.getNSName().getFullName() });
			
			// Set node as pendingInitialization...
			node.setAsPendingInitialization();
			
			// Asynchronous, so submit to AssetInitializationManager
			AssetInitializationManager.getInstance().submit(node);
		} else {
			initializeListener(node);
		}
	}


	public void unregister(ListenerNode node) throws DetailedException
	{
		// If listener has been created, send destroy notification.
		WmNotificationListener listen = node.getListener();
		// The destroy event goes only to a listener that exists, is enabled and is not suspended;
		// a failing event is only logged, and cancel and uncache still run.
		if (listen != null && node.getEnabledStatus() && node.getSuspendStatus() == false) {
			//The listener has been created and enabled
			try {
				listen.notifyEvent(6);
			}
			catch (DetailedException ex) {
				ARTJLog.logWarning(3717, 115,
					new String[] { node.getNSName().getFullName(), ex.getMessage() });
			}
		}
		
		// Cancel notification registrations and set listener ref to null.
		node.cancel();
		
		// Now let it go...
		uncacheNode(node);
	}

	
	/**
	** Check to see if the server is running yet.
	** If it isn't, we return false.  If it is, we initialize
	** (or submit for parallel initialization) the ListenerNodes
	** in the deferred list (_preInitAddList) and return true.
	**/
	synchronized boolean checkServerInit()
	{
		if (!Server.isRunning()) {
			return false;
		}
		int i;
		for (i = 0; i < _preInitAddList.size(); i++) {
			ListenerNode node = _preInitAddList.get(i);
			// The state handler is set here only for nodes that were deferred before server start;
			// nodes registered later take the path in register.
			node.setListenerStateHandler();
			AdapterType adapterType = node.getAdapterType();
			// Deferred nodes skip the package-loaded check made in register; only parallel support
			// decides between async submission and inline initialization.
			if(adapterType!=null && adapterType.supportsParallelAssetInitialization()){
				// Set node as pendingInitialization...
				node.setAsPendingInitialization();
				
				// Asynchronous, so submit to AssetInitializationManager
				AssetInitializationManager.getInstance().submit(node);
			} else {
				initializeListener(node);
			}
		}
		// Clearing the list is what switches register to immediate initialization; it must come
		// after the loop so no deferred node is skipped.
		_preInitAddList = null;
		return true;
	}
	
	/**
	** Get the node's NotificationListener, send it the init event
	** if it exists, and initialize the node's execution state.
	**/
	public void initializeListener(ListenerNode node)
	{
		// Try to get the NotificationListener object.
		WmNotificationListener listener = null;
		try { listener = node.getListener(); }
		catch (DetailedException e) {
			ErrorManager.put(e, node.getNSName().toString());
		}
		// If the listener cannot be obtained, the error is recorded and the node stays
		// uninitialized, but its execution state is still initialized below.
		if (listener != null) {
			// Now, initialize it...
			try { listener.notifyEvent(2); }
			catch (DetailedException e) {}
			// A failing init event is ignored; the node is still marked initialized.
			node.setInitialized(true);
		}
		//Initialize execution status
		node.initExecState(true);
	}
	

	/*=================================================================
		Job scheduling and timer
	==================================================================*/
	
	
	/**
	** Delay-add timer needed for preinit lists.  Polls every three
	** seconds until the server is running and the deferred listener
	** nodes have been initialized.
	**/
	public void run()
	{
		for (;;) {
			// Polls every three seconds until the deferred nodes are drained; an interrupt only
			// cuts the current sleep short and polling continues.
			if (checkServerInit()) {
				break;
			}
			else {
				ARTJLog.logDebugPlus(2, 3709, 115);
				try { Thread.sleep(3000); }
				catch (InterruptedException e) {}
			}
		}
		ARTJLog.logDebugPlus(1, 3710, 115);
	}
	

	/*=================================================================
		Services
	==================================================================*/
	
	
	/**
	** Create an NSNode that represents a listener.
	**
	** @param listenerNodeName String [in] fully-qualified node name, for example - myPackage:LDAPListener
	** @param packageName String[in] name of the package in which the listener node is to be created.
	** @param listenerTypeName String[in] the listener class name
	** @param listenerProperties IData[in] Optional parameters to set values on the object.
	** @param adapterTypeName String[in] name of the adapter type
	** @param connDataNodeName String[in] name of the connection node
	** @return Nothing.
	**/
	public static void createListener(IData pipeline)
		throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String nodeName = null;
		
		try {
			nodeName = IDataUtil.getString(cursor, "listenerNodeName");
			String packageName = IDataUtil.getString(cursor, "packageName");
			String listenerClassName = IDataUtil.getString(cursor, "listenerTypeName");
			IData nodeProperties = IDataUtil.getIData(cursor, "listenerProperties");
			String adapterTypeName = IDataUtil.getString(cursor, "adapterTypeName");
			String connDataNodeName = IDataUtil.getString(cursor, "connDataNodeName");
			
			com.wm.app.b2b.server.Package pkg = PackageManager.getPackage(packageName);
			
			// The package is checked before the name, so a missing package reports 3217 even when
			// the name is also null.
			if (pkg == null) {
				throw DetailedServiceException.create(
					115,
					3217, 
					new String[] { nodeName, packageName }, pipeline);
			}
			
			// Validate the name of the node.
			if (nodeName == null) {
				throw DetailedServiceException.create(
					115,
					3218,
					"null", pipeline);
			}

			// The name must have a non-empty part before the ':'.
			if (nodeName.equals("") || (nodeName.indexOf(':')<1)) { 
				throw DetailedServiceException.create(
					115,
					3218,
					nodeName, pipeline);
			}

			String error = NSName.validateName(nodeName);
			// Qualify name for a namespace node..
			if (error != null) {
				throw DetailedServiceException.create(
					115,
					3219, 
					new String[] { nodeName, error }, pipeline);
			}
			
			NSName nodeNSName = NSName.create(nodeName);
			ListenerFactory.createListener(pkg, nodeNSName, listenerClassName, adapterTypeName, connDataNodeName, nodeProperties, true);
			
			// Notify ISM of the new listener node.
			ISMNodeManager.statusChange(nodeName, 4, 0);
		}catch (DetailedServiceException de) {
			// Already-detailed errors pass through unchanged so they are not wrapped a second
			// time; anything else becomes 3219, whose node name may still be null.
			throw de;
		} catch (DetailedException e) {
			throw DetailedServiceException.create(e);
		} catch (Throwable t) {
			throw DetailedServiceException.create(
				115,
				3219, 
				new String[] { nodeName, t.getMessage() }, pipeline, t);
		} finally {
			cursor.destroy();
		}
	}


	/**
	** Get a list of all listener nodes.
	**
	** @return String[]  Set of all defined listener namespace node names.  
	**/
	public static String[] getListenerNames()
	{
		HashMap<String, ListenerNode> nodes = ListenerManager.getManager().allNodes;
		String[] names = new String[nodes.size()];
		Iterator<String> keys = nodes.keySet().iterator();
		// The array is sized from the map, and names come in HashMap order, which is unspecified.
		for (int i = 0; keys.hasNext(); i++) {
			String name = keys.next();
			names[i] = name;
		}
		return names;
	}


	/**
	** Get a list of all adapter listener nodes for a specific adapter.
	**
	** @param typeName String [in] Name of adapter type.
	** @param notificationTypeName String [in] Name of notification type to filter by.
	** @return IData[]  Set of all listener nodes for a particular adapter type.  
	**/
	public static IData[] queryAllListeners(String typeName, String notificationTypeName)
	{
		HashMap<String, ListenerNode> nodes = ListenerManager.getManager().allNodes;
		Iterator<ListenerNode> nodeList = nodes.values().iterator();
		ArrayList<IData> listeners = new ArrayList<IData>();

		while (nodeList.hasNext()) {
			ListenerNode listener = nodeList.next();
			if (listener.getAdapterTypeName().equals(typeName)) {
				try {
					WmNotificationListener notifListener = listener.getListener();
					ArrayList<String> nList = new ArrayList<String>();
					String[] nArray = notifListener.restrictNotificationTypes();
					if (null != nArray) {
						nList.addAll(Arrays.asList(notifListener.restrictNotificationTypes()));
					}
					// The type filter applies only when the listener restricts its notification
					// types: restricted to {"A","B"}, a query for "C" skips it, while a null query
					// or an unrestricted listener always matches.
					if (nList.size() != 0 && notificationTypeName != null && !nList.contains(notificationTypeName)) { continue; }

					List<WmNotification> listNotifications = listener.getRegisteredNotifications();
					Iterator<WmNotification> it = listNotifications.iterator();
					int enabledCount = 0;
					while (it.hasNext()) {
						WmNotification notification = it.next();
						if (notification.enabled()) {
							enabledCount = enabledCount + 1;
						}
					}
					IData data = IDataFactory.create(new Object[][] {
						{ "listenerNodeName", listener.getNSName() },
						{ "packageName", listener.getPackage().getName() },
						{ "listenerEnabled", listener.getExecState()},
						{ "numConfiguredNotifs", Integer.toString(listNotifications.size()) },
						{ "numEnabledNotifs", Integer.toString(enabledCount) },
						{ "lastError", notifListener.getLastErrorMessage() },
						{ "primaryNodeMachineName", listener.getActiveNodeName() }
					});
					// Listeners without an execution state are left out of the result.
					if(listener.getExecState()!= null){
						listeners.add(data);
					}
				} 
				catch (DetailedException e) 
				{
					// Listeners whose details cannot be read are skipped.
				}
			}
		}
	
		return listeners.toArray(new IData[listeners.size()]);
	}


	/**
	** Get a list of adapter listener types that can be created using a templated
	** approach.
	**
	** @param adapterTypeName String[in] Name of adapter type.
	** @param locale java.util.Locale[in] Optional locale; the client locale is used if absent.
	** @return IData[] listenerTemplateList, one entry per listener type supported:
	**		listenerTypeName String The class name of the listener type
	**		requiresConnection String Indicates whether or not this listener type requires a connection.
	**		displayName String A human readable display name for the listener type
	**		description String A description of the listener type
	**/
	public static void queryListenerTemplatesSupported(IData pipeline)
		throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String adapterTypeName = null;
		
		try {
			Locale locale = AdapterUtil.getClientLocale();
			adapterTypeName = IDataUtil.getString(cursor, "adapterTypeName");
			// A locale in the pipeline overrides the client locale only when its value is
			// non-null.
			if (cursor.first("locale")) {
				Object obj = cursor.getValue();
				locale = (obj != null) ? (Locale)obj : locale;
			}	
			
			// Verify the adapterTypeName	
			if (adapterTypeName == null) {
				throw DetailedServiceException.create(
					115,
					3239, 
					"adapterTypeName", pipeline);
			}
			
			WmAdapterType adapterType = (WmAdapterType)AdapterTypeManager.getAdapterType(adapterTypeName);
			WmAdapter adapter = (adapterType == null) ? null : adapterType.getAdapter();

			// An unknown adapter type, or one without an adapter, yields no listenerTemplateList
			// and no error.
			if (adapterType != null && adapter != null) {
				String[] listenerTemplateNameList = adapterType.getListenerTemplateClassNames();
				IData[] list = new IData[listenerTemplateNameList.length];
				ClassLoader loader = adapterType.getClassLoader();
				// Loads the marker interface through the adapter's own class loader, so
				// isAssignableFrom compares classes from the same loader; a copy loaded elsewhere
				// would be a different Class and every template would report false.
				Class classReqConn = Class.forName(REQ_CONN_CLASS, true, loader);
				for (int i = 0; i < list.length; i++) {
					String template = listenerTemplateNameList[i];
					Class classListen = Class.forName(template, true, loader);
					boolean reqConn = classReqConn.isAssignableFrom(classListen);
					String desckey = template + ".DESCRIPTION";
					String desc;
					// A missing description falls back to an empty string; a missing display name
					// falls back to the class name.
					try { desc = adapter.getAdapterResourceBundleManager().getStringResource(desckey, locale); }
					catch (Exception e) { desc = ""; }
					String dnamekey = template + ".DISPLAYNAME";
					String dname;
					try { dname = adapter.getAdapterResourceBundleManager().getStringResource(dnamekey, locale); }
					catch (Exception e) { dname = template; }
					list[i] = IDataFactory.create(new Object[][] {
						{ "listenerTypeName", template },
						{ "displayName", dname },
						{ "requiresConnection", reqConn ? "true" : "false" },
						{ "description", desc }
					});
				}
				IDataUtil.put(cursor, "listenerTemplateList", list);
			}
		}
		catch (Throwable t) {
			throw DetailedServiceException.create(
				115,
				3220, 
				adapterTypeName, pipeline, t);
		}
		finally {
			cursor.destroy();
		}
	}
	


	/**
	** Get the properties of a listener.
	**
	** @param  nodeName String[in] the listener node name in the Namespace
	** @return connDataNodeName, listenerClassName, listenerNodeVersion, adapterTypeName copied from the node data
	** @return IData [out] listenerProperties of the listener node.
	** @returns boolean [out] listenerEnabled. If listener is enabled returns true, otherwise false.
	** @returns boolean [out] listenerSuspended. If listener is suspended returns true, otherwise false.
	** @throws DetailedServiceException - An invalid node name was passed in, an internal error occurred
	**/
	public static void queryListenerProperties(IData pipeline)
		throws DetailedServiceException
	{
		String nodeName = null;
		try {
			nodeName = (String) IDataExt.get(pipeline, "nodeName");			
			ListenerNode node = ListenerManager.getManager().getListenerNode(nodeName);
			// Copy the node's own properties into the pipeline.
			IData nodeData = node.nodePropertiesToIData();
			IDataExt.copy(nodeData, pipeline, "connDataNodeName" );
			IDataExt.copy(nodeData, pipeline, "listenerClassName" );
			IDataExt.copy(nodeData, pipeline, "listenerNodeVersion" );
			IDataExt.copy(nodeData, pipeline, "adapterTypeName" );
			// Both flags are put as Boolean objects, not strings.
			IDataExt.set(pipeline, "listenerEnabled", new Boolean(node.getEnabledStatus()) );
			IDataExt.set(pipeline, "listenerSuspended", new Boolean(node.getSuspendStatus()) );
			IDataExt.set(pipeline, "listenerProperties", node.getListenerProperties());			
		}catch (DetailedException e) {
			throw DetailedServiceException.create(e);
		} 
		catch (Throwable t){
			throw DetailedServiceException.create(
				115,
				3221, 
				nodeName, pipeline, t);
		}
	}
	

	/**
	** Set the properties of a listener.  If the listener rejects the
	** change, the old properties are restored.
	**
	** @param  nodeName String[in] the unique namespace node name to update
	** @param listenerProperties IData[in] the new listener properties
	** @return void
	** @throws DetailedServiceException - An invalid node name was passed in, an internal error occurred
	**/
	public static void updateListenerProperties(IData pipeline)
		throws DetailedServiceException
	{
		String nodeName = null;
		IDataCursor cursor = pipeline.getCursor();
		try {
			nodeName = IDataUtil.getString(cursor, "nodeName");	
			IData nodeProperties = IDataUtil.getIData(cursor, "listenerProperties");
			
			ListenerNode node = ListenerManager.getManager().getListenerNode(nodeName);

			// Old properties are kept so the node and listener can be rolled back if the listener
			// rejects the new ones.
			IData oldNodeProperties = node.getListenerProperties();
			
			node.setListenerProperties( nodeProperties );
			
			// Get the listener and set the properties.
			WmNotificationListener listener = node.getListener();
			ClassHelper.setDataNodeProperties(listener, nodeProperties);
			
			try {
				// Event 0 is the listener's chance to reject the properties; on any exception both
				// the node and the listener get the old properties back before the error is
				// rethrown as 3223.
				listener.notifyEvent(0);
			} catch (Exception ex) {
				// Set listener node properties back to the old value.
				node.setListenerProperties(oldNodeProperties);
				WmNotificationListener oldListener = node.getListener();
				ClassHelper.setDataNodeProperties(oldListener, oldNodeProperties);
				throw(ex);
			}
			
		} catch (Throwable t) {
			throw DetailedServiceException.create(
				115,
				3223, 
				new String[] { nodeName, t.getMessage() }, pipeline, t);
		} finally {
			cursor.destroy();
		}
	}
	
	
	

	/**
	** Remove a listener node.
	**
	** @param  listenerNodeName String[in] name of the listener node to remove
	** @return void
	** @throws DetailedServiceException - The node does not exist or an error occurred deleting the listener
	**/
	public static void deleteAdapterListener(IData pipeline)
		throws DetailedServiceException
	{
		String nodeName = null;
		try {
			nodeName = (String) IDataExt.get(pipeline, "listenerNodeName");
			// The input node name is null then just return
			if(nodeName == null)
				return;
			NSName nodeNSName = NSName.create(nodeName);
			NSNode node = Namespace.current().getNode(nodeNSName);
			if (node == null) {
				throw DetailedServiceException.create(
					115,
					3214,
					nodeName, pipeline);
			}
			// A node of another type fails this cast and is reported as 3225.
			ListenerNode listen = (ListenerNode)node;
			
			// Call the listener before deleting the listener node.
			WmNotificationListener listener = listen.getListener();
			// The listener is notified before deletion; if notification throws, the node is not
			// deleted.
			listener.notifyEvent(1);
			
			Service.doInvoke("wm.server.ns", "deleteNode", listen.getValues());			
			
			// Notify ISM that the listener node was removed.
			ISMNodeManager.statusChange(nodeName, 4, 1);
			
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(
				115,
				3225, 
				new String[] {nodeName, t.getMessage() }, pipeline, t);
		}
	}
	
	/**
	** Copy a listener node.
	**
	** @param  nodeName String[in] full name of the listener node to copy
	** @param  newNodeName String[in] full name of the listener node to be copied to
	** @param  newPublishableDocumentName String[in] publishable document name of the listener node to be copied to
	** @param  newPkg String[in] name of the package to receive the node that is to be copied
	** @return void
	** @throws DetailedServiceException - An invalid node name was passed in, an internal error occurred
	**/
	public static void copyAdapterListener(IData pipeline)
		throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String nodeName = null;
		try {
			nodeName = IDataUtil.getString(cursor, "nodeName");
			// All inputs are required.
			if(nodeName == null) {
				throw DetailedServiceException.create(
					115,
					3227,
					pipeline);
			}
			String newNodeName = IDataUtil.getString(cursor, "newNodeName");
			if(newNodeName == null) {
				throw DetailedServiceException.create(
					115,
					3228,
					nodeName, pipeline);
			}
			// Every input is required, and each missing one has its own error code.
			String newPublishableDocumentName = IDataUtil.getString(cursor, "newPublishableDocumentName");
			if(newPublishableDocumentName == null) {
				throw DetailedServiceException.create(
					115,
					3229,
					nodeName, pipeline);
			}
			String newPkg = IDataUtil.getString(cursor, "newPkg");
			if(newPkg == null) {
				throw DetailedServiceException.create(
					115,
					3230,
					nodeName, pipeline);
			}
				
			NSName nodeNSName1 = NSName.create(nodeName);
			NSName nodeNSName2 = NSName.create(newNodeName);
			
			Namespace ns = Namespace.current();
			NSNode node1 = ns.getNode(nodeNSName1);
			if (node1 == null) {
				throw DetailedServiceException.create(
					115,
					3231,
					new String[] {nodeName, newNodeName },
					pipeline);
			}
			ListenerNode listen = (ListenerNode)node1;

			com.wm.app.b2b.server.Package pkg = PackageManager.getPackage(newPkg);
			// The target name is checked only in the target package before creation.
			if(ARTNSNodeUtil.ARTnodeExists(pkg, nodeNSName2)){
				throw DetailedServiceException.create(
					115,
					3232,
					new String[] {nodeName, newNodeName },
					pipeline);	
			}	
			
			Object[][] oaa = {
	   				{"listenerNodeName", newNodeName },
					{"packageName", newPkg },
					{"listenerTypeName", listen.getListenerClassName()},
					{"listenerProperties", listen.getListenerProperties() },
					{"adapterTypeName", listen.getAdapterTypeName() },
					{"connDataNodeName", listen.getConnectionDataNodeName()}
	   			};
			IData createListenerpipeline = IDataFactory.create(oaa);
			// Creation goes through createListener with a fresh pipeline, so the new node gets the
			// same name validation and ISM notification as a newly created one.
			createListener(createListenerpipeline);  
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(
				115,
				3226,
				new String[] { nodeName, t.getMessage() }, pipeline, t);
		}
		finally {
			cursor.destroy();
		}
	}

	/**
	** Rename a node.
	**
	** @param  nodeName String[in] full name of the listener node to rename
	** @param  newNodeName String[in] new full name of the listener node
	** @param  newPublishableDocumentName String[in] publishable document name of the renamed listener node
	** @param  newPkg String[in] name of the package to receive the renamed node
	** @return void
	** @throws DetailedServiceException - An invalid node name was passed in, an internal error occurred in copyAdapterListener service
	**/
	public static void renameAdapterListener(IData pipeline)
		throws DetailedServiceException
	{
		// copy first then delete
		IDataCursor cursor = pipeline.getCursor();
		String nodeName = null;
		try {
			// Retrieve copy details from the current node before deleting it.
			nodeName = IDataUtil.getString(cursor, "nodeName");
			String newNodeName = IDataUtil.getString(cursor, "newNodeName");
			ListenerNode listen = ListenerManager.getManager().getListenerNode(nodeName);
			
			// Retrieve the current details of state and extended status before removing the node
			IData extstat = listen.getExtendedStatus();
			boolean enabled = listen.getEnabledStatus();
			boolean suspended = listen.getSuspendStatus();
			
			// copy node
			copyAdapterListener(pipeline);

			// delete node
			deleteAdapterListener(IDataFactory.create(new Object[][] {{"listenerNodeName", nodeName}}));
			
			// Get the node and set the remaining properties
			listen = ListenerManager.getManager().getListenerNode(newNodeName);
			if(extstat != null) 
				listen.setExtendedStatus(extstat);
			// The saved enabled and suspended flags are applied before the execution state is
			// initialized again, so the renamed node starts in the original's state.
			listen.setEnabledStatus(enabled);
			listen.setSuspendStatus(suspended);
			listen.initExecState(true);

		} catch (DetailedServiceException e) {
			throw e;
		} catch (DetailedException e) {
			throw DetailedServiceException.create(e);
		} catch (Throwable t) {
			throw DetailedServiceException.create(
				115,
				3235,
				new String[] { nodeName, t.getMessage() }, pipeline, t);
		} finally {
			cursor.destroy();
		}
	}


	/**
	** Get usage statistics for all existing listener nodes.
	**
	** @return IData listenerStatistics, keyed by listener node name; each entry contains:
	**		       listenerCreationTime java.util.Date     when listener was created
	**		       executionCount java.lang.Long         number of times the listener was executed
	**		       executionTime java.lang.Long        the duration of the processing
	**		       failureCount java.lang.Long         the number of failures since the listener was instantiated
	**/
	public static void queryAllListenerStatistics(IData pipeline)
		throws DetailedServiceException
	{
		HashMap<String, ListenerNode> allNodes = ListenerManager.getManager().allNodes;
		IData listenerStatistics = IDataFactory.create();
		IDataExt listStatData = new IDataExt(listenerStatistics);
		
		Iterator<String> nodeIterator = allNodes.keySet().iterator();
		while(nodeIterator.hasNext()) {
			// Obtain the statistics of each node
			String nodeName = nodeIterator.next();
			ListenerNode node = allNodes.get(nodeName);
			// Each entry is keyed by the listener's namespace node name.
			listStatData.set(nodeName, node.getStatisticData());
		}
		
		// Put the collected statistics into the pipeline
		IDataExt.set(pipeline, "listenerStatistics", listenerStatistics);
	}


	/**
	** Get usage statistics from a listener node.
	**
	** @param listenerNodeName String[in] name of the listener node to display statistics for.
	** @return IData containing detail and statistic information about the listener node
	**	  IData nodeData the values of the node.
	**	  IData nodeStatistics the statistics of the listener node:
	**		  listenerCreationTime   java.util.Date     when listener was created
	**		  executionCount java.lang.Long         number of times this listener was executed
	**		  executionTime java.lang.Long         the duration of the processing
	**		  failureCount java.lang.Long         the number of failures encountered
	**/
	public static void queryListenerStatistics(IData pipeline)
		throws DetailedServiceException
	{
		// Obtain the required parameters
		IDataCursor pipelineCursor = pipeline.getCursor();
        String nodeName = IDataUtil.getString(pipelineCursor, "listenerNodeName");
        
		// Retrieve the listener object and then retrieve its statistics
        NSNode node = Namespace.current().getNode(nodeName);
        if (node == null) {
        	throw DetailedServiceException.create(
        		115,
    			3236,
    			nodeName, pipeline);
        }
		// Statistics are added only for listener nodes; nodeData is returned for any node type.
		if (node instanceof ListenerNode) {
			ListenerNode listenerNode = (ListenerNode) node;
			IDataUtil.put(pipelineCursor, "nodeStatistics", listenerNode.getStatisticData());
		}
		IDataUtil.put(pipelineCursor, "nodeData", node.getValues());
		
		//Clean up
		pipelineCursor.destroy();
	}
	
	/**
	 * Returns true if a particular connection is used by any listener node
	 * 
	 * @param adapterTypeName
	 * @param connectionAlias
	 * @return true if a listener node uses the connection
	 */
	static boolean isConnectionUsed(String adapterTypeName, String connectionAlias)
	{
		Iterator<ListenerNode> it = ListenerManager.getManager().allNodes.values().iterator();
		while (it.hasNext()) {
			ListenerNode node = it.next();
			// Returns at the first node whose connection name equals the alias; a null alias
			// throws NullPointerException.
			if (connectionAlias.equals( node.getConnectionDataNodeName() )) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Return if there is a ListenerNode cached or not.
	 * 
	 * @param name
	 * @return true if a node with that name is cached
	 */
	public boolean isListerNodeCached(String name)
	{
		return (getListener(name) != null);
	}
}
