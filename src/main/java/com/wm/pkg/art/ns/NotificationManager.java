/*
 * Keeps one registry of notification nodes, keyed by namespace name and locked on the map itself,
 * and drives their life cycle: register, start, stop, and the pipeline services that create,
 * query, update, copy, rename, move and delete polling and listener notifications. Nodes
 * registered before the server runs are queued while a background thread checks for startup,
 * sleeping three seconds between checks; after startup the queued nodes are initialized inline or
 * handed to the asset initialization manager, and their names are kept so their start takes the
 * post-startup path. Polling nodes are driven through the notification scheduler and listener
 * nodes through their listener's register and unregister calls. The static services read an IData
 * pipeline, check inputs with shared helpers that throw coded service exceptions, and wrap other
 * failures in a service exception; copy, rename and move chain the create and delete services
 * through pipelines they build themselves.
 */
package com.wm.pkg.art.ns;

import com.wm.adk.WmAdapter;
import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmSynchronousNotification;
import com.wm.adk.util.AdapterUtil;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ns.NSDependencyManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.deployment.WmAdapterType;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ism.ISMNodeManager;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.isproxy.EventInteractor;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.scheduler.NotificationData;
import com.wm.pkg.art.scheduler.NotificationScheduler;
import com.wm.pkg.art.util.ClassHelper;
import com.wm.pkg.art.util.PackagesMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.resource.ResourceException;

/**
 * General class used to manage all notifications of all types. The present implementation
 * uses a HashMap, allowing convenient access by name, and synchronizes on it to provide safe
 * multi-threaded access.  All operations are performed in this class, including
 * schedule state requests for polling notifications.
 * */
public class NotificationManager implements Runnable
{

  /**
   * Resolved by name through the adapter type's own class loader in
   * queryNotificationTemplatesSupported, so each template class is tested against the copies of
   * these interfaces that the loader sees.
   */
  private static final String REQ_CONN_CLASS =
    "com.wm.adk.notification.WmRequiresConnection";
  /**
   * Template classes assignable to this class are reported with pollingNotification and
   * requiresConnection set to "true" in the template list.
   */
  private static final String POLL_NOTIF_CLASS =
    "com.wm.adk.notification.WmPollingNotification";
  /**
   * Template classes assignable to this class are reported with asyncCommunication set to "true"
   * in the template list.
   */
  private static final String ASYNC_NOTIF_CLASS =
    "com.wm.adk.notification.WmAsynchronousNotification";
  
  /**
   * Key for the source node name, read by getNodeNameFromPipeline and written into the pipelines
   * that copy, rename and move build for nested create, delete and rename calls.
   */
  private static final String NODE_NAME_KEY = "nodeName";
  /**
   * Key for the owning package name, resolved to a package by getPackageFromPipeline and set to
   * the target package in pipelines built by copy and move.
   */
  private static final String PKG_NAME_KEY = "packageName";
  /**
   * Key for a publishable document definition given as IData; setNotificationDocumentProperties
   * also reads it as the request definition and writes the adjusted definition back under it.
   */
  private static final String PUB_DOC_REC_DEF_KEY = "recordDef";
  /**
   * Key for a publishable document given as an NSRecord object; copy and move put the record built
   * by copyPubRecord under this key.
   */
  private static final String PUB_DOC_OBJ_KEY = "recordObj";
  /**
   * Key for a request document definition given as IData, read on the request/reply path of
   * createListenerNotification.
   */
  private static final String REQ_DOC_REC_DEF_KEY = "requestRecordDef";
  /**
   * Key for a reply document definition; setNotificationDocumentProperties both reads it and
   * writes the adjusted reply definition back under it.
   */
  private static final String REPLY_DOC_REC_DEF_KEY = "replyRecordDef";
  /**
   * Key for a request document given as an NSRecord object; copy and move put a deep clone made by
   * cloneRecord under it.
   */
  private static final String REQ_DOC_OBJ_KEY = "requestRecordObj";
  /**
   * Key for a reply document given as an NSRecord object, filled by copy and move with a clone
   * made by cloneRecord.
   */
  private static final String REPLY_DOC_OBJ_KEY = "replyRecordObj";
  /**
   * Key for the target node name, read by getNewNodeNameFromPipeline and again by the rename
   * rollback to find the copy it must delete.
   */
  private static final String NEW_NODE_NAME_KEY = "newNodeName";
  /**
   * Key for the target package; copy and move read it twice, once resolved to a package for
   * existence checks and once as the raw name passed to the nested create.
   */
  private static final String NEW_PKG_NAME_KEY = "newPkg";
  /**
   * Key for the target publishable document name, required by copy, rename and move whenever the
   * source is a polling or asynchronous listener notification.
   */
  private static final String NEW_PUB_DOC_NAME_KEY = "newPublishableDocumentName";
  /**
   * Key for the target request document name, required only on the request/reply path of copy and
   * move.
   */
  private static final String NEW_REQ_DOC_NAME_KEY = "newRequestDocumentName";
  /**
   * Key for the target reply document name, required only on the request/reply path of copy and
   * move.
   */
  private static final String NEW_REPLY_DOC_NAME_KEY = "newReplyDocumentName";
  /**
   * Parsed by getModeFromPipeline when the pipeline has no mode value, giving mode 0.
   */
  private static final String SYNC_NOTIFICATION_DEFAULT_EXECUTION_MODE = "0";
  /**
   * Parsed by getWaitTimeFromPipeline when the pipeline has no waitTime value, giving -1.
   */
  private static final String SYNC_NOTIFICATION_DEFAULT_WAITTIME = "-1";
  /**
   * Parsed by getLocalFromPipeline when the pipeline has no local value, giving false.
   */
  private static final String SYNC_NOTIFICATION_DEFAULT_LOCAL   = "false";
  /**
   * Key added to each template row; its value is "true" when the template class is not among the
   * adapter type's visible template names.
   */
  private static final String DEPRECATED_TEMPLATE = "deprecatedTemplate"; 
  
  /**
   * Standard <CODE>getInstance</CODE> method for singleton 
   * implementation.  This allows access to all instance methods.
   * 
   * @return
   *   a <CODE>NotificationManager</CODE> object
   * */
  public static NotificationManager getInstance() {
    // The unlocked check skips locking once the instance exists; the second check under the class
    // lock stops two threads that both saw null from each building a manager, which could also
    // start two startup-wait threads.
    if (instance == null) {
      synchronized(NotificationManager.class) {
        if (instance == null) {
          instance = new NotificationManager();
        }
      }
    }
    return instance;
  }
  

  /** 
   * Returns the singleton instance; same as {@link #getInstance()}.
   * */
  public static NotificationManager getManager() {
    return getInstance();
  }
  
  /**
   * Member variable holding class instance in singleton pattern,
   * <CODE>instance</CODE>.  
   * */
  private static NotificationManager instance = null;
  
  /**
   * Queue of nodes registered before the server runs; it is created only by the constructor when
   * the server is down and set to null by checkServerInit after draining, and register tests it
   * for null to decide between queuing and initializing. Both touch it while holding this
   * manager's monitor.
   */
  ArrayList<NotificationNode> _preInitAddList = null;

  /**
   * Names of nodes drained from the pre-init queue; initializeNotification removes a name the
   * first time it initializes that node and uses its presence to choose the post-startup start
   * path.
   */
  private HashSet<String> preInitNotifications = new HashSet<String>();
  
  /**
   * Protected constructor.  If the server is not running yet, registrations are
   * queued and a thread waits for server startup.
   * */
  protected NotificationManager() {
    // When the server is already running the queue stays null and register initializes nodes at
    // once; otherwise the queue is created before the thread starts so run() finds it non-null.
    if (!Server.isRunning()) {
      _preInitAddList = new ArrayList<NotificationNode>();
      new Thread(this).start();
    }
  }
  
  /**
   * Registry of initialized nodes keyed by NSName.toString(); locking is done on the map object,
   * not on the manager, so it is independent of the monitor held by register and checkServerInit.
   */
  protected HashMap<String, NotificationNode> allNodes = 
    new HashMap<String, NotificationNode>();
  
  /**
   * A later node whose name string matches an existing key replaces the earlier entry rather than
   * adding a second one.
   */
  protected void cacheNode(NotificationNode node) {
    String name = node.getNSName().toString();
    
    synchronized (allNodes) {  
      allNodes.put(name, node);
    }
  }
  
  /**
   * Removing a name that is not cached leaves the map unchanged and does not throw.
   */
  protected void uncacheNode(NotificationNode node) {
    String name = node.getNSName().toString();
    
    synchronized (allNodes) {
      allNodes.remove(name);
    }
  }
  
  /**
   * Reads the map under its lock and turns a miss into a coded DetailedException carrying the
   * name, so callers get either a node or an exception, not null.
   */
  public NotificationNode getNotificationNode(String nodeName)
    throws DetailedException {
    NotificationNode n;
    
    synchronized (allNodes) {  
    	n = allNodes.get(nodeName);
    }
    if (n == null) {
      throw new DetailedException(
          116, 
          3014, 
          new String[] {nodeName},
          "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
    }
    return n;
  }
  
  
  /*
   * Builds the table rows for all listener notifications of the given adapter type,
   * sorted by package name.
   * 
   * @return Array containing all Adapter Listener Notifications of the type as
   * IDatas for table display.
   */

  public IData[] getAllListenerNotificationDisplay(String adapterTypeName) throws DetailedException 
  {
    // Rows are built while holding the map lock, so nodes cached or removed by other threads
    // cannot change the set during the scan.
    ArrayList<IData> nodeNameList = new ArrayList<IData>();
    
    synchronized (allNodes) {
      Iterator<NotificationNode> iter = allNodes.values().iterator();

      while (iter.hasNext()) {
        NotificationNode node = iter.next();

        // Polling nodes and nodes of other adapter types are skipped, leaving one row per listener
        // notification of the requested adapter type.
        if (node.isPollingNotification()  || !node.getAdapterTypeName().equals(adapterTypeName)) {
          continue;
        }

        // A fresh IData per row, filled through a cursor that is destroyed once the row is
        // complete.
        IData data = IDataFactory.create();
        IDataCursor cur = data.getCursor();
        cur.first();
        cur.insertAfter("notificationNodeName", node.getNSName().getFullName());
        cur.insertAfter("packageName", node.getPackage().getName());
        // Reports "pendingInitialization" instead of the enabled flag for nodes still waiting on
        // parallel asset initialization.
        cur.insertAfter("notificationEnabled", getListenerNotificationState(node));
        cur.insertAfter("asyncCommunication", node.isAsynchronous() ? "yes":"no");
        cur.insertAfter("serviceUser",node.getUserName());
        cur.insertAfter("notificationEvent", node.isPublishToEventbus()); 
        
        // The synchronousNotification column is only added for adapter types selected for choosing
        // the execute-service user, so rows of other adapter types lack that key.
        if(WmSynchronousNotification.selectUserForExecuteService(adapterTypeName)){
          if(node.getNotification() instanceof WmSynchronousNotification)
            cur.insertAfter("synchronousNotification", "yes");
          else
            cur.insertAfter("synchronousNotification", "no");
        }
        
        cur.destroy();
        nodeNameList.add(data);
      }
    }

   
    // Rows come back ordered by their packageName value; with no listener notifications for the
    // type an empty array is sorted and returned.
    return IDataUtil.sortIDataArrayByKey(nodeNameList.toArray(new IData[nodeNameList.size()]), "packageName", 0, null, false);

  }

  /**
   * Example: adapter type supports parallel initialization and the node is not yet initialized
   * gives "pendingInitialization" whatever the enabled flag is; a node with no adapter type, or
   * one already initialized, gives "yes" or "no" from its enabled status.
   */
  private String getListenerNotificationState(NotificationNode node) {

    if (
        (node.getAdapterType() != null) &&
        node.getAdapterType().supportsParallelAssetInitialization() &&
        (!node.isInitialized())) {
        return "pendingInitialization";
    }
    
    return node.getEnabledStatus() ? "yes" : "no";
  }

  /**
   * Synchronized on the manager so it cannot interleave with checkServerInit: a node is either
   * queued before the drain or takes the direct path after the queue is set to null.
   */
  public synchronized void register(NotificationNode node) throws DetailedException
  {
    
    String notificationName = node.getNSName().getFullName();
    
    // While the queue exists the node is only logged and queued; checkServerInit initializes it
    // later, after the server starts.
    if (_preInitAddList != null ) {
      ARTJLog.logDebugPlus(1, 
                           3511, 
                           116,
                           new String[] { notificationName, node.getUUID() });
      _preInitAddList.add(node);
      return;
    }
    

    
    // A null adapter type counts as not supporting parallel initialization, so such nodes are
    // initialized at once.
    AdapterType adapterType = node.getAdapterType();

    // parallel asset initialization is deferred until the package is loaded
    if (
        (PackagesMonitor.getInstance().isLoaded(node.getPackage().getName())) ||
        (adapterType == null) ||
        (adapterType.supportsParallelAssetInitialization() == false)) {
      // Inline initialization happens when the package is already loaded, when there is no adapter
      // type, or when the adapter type does not support parallel initialization; only a
      // parallel-capable type whose package is still loading takes the deferred path below.
      initializeNotification(node);
    }
    else {
      //defer submission
      ARTJLog.logDebug(3535, 
                       116,
                       new String[] {notificationName});
      // A clone of the calling thread's invoke state is stored on the node for use when the
      // deferred initialization runs on another thread.
      node.setInvokeState((InvokeState) InvokeState.getCurrentState().clone());
            
      // Polling nodes are also cached with the scheduler before the node is submitted for deferred
      // initialization.
      if (node.isPollingNotification()) {
        NotificationScheduler.cache(node);
      }
      AssetInitializationManager.getInstance().submit(node);
    }   

  }

  /**
   * Order matters: the node is cached first so it can be found by name, then event code 2 is sent,
   * then the node is started. Any exception is recorded in ErrorManager under the node's name and
   * not rethrown, and the node stays cached even when starting fails.
   */
  public void initializeNotification(NotificationNode node) {
    boolean postStartupInitilization = false;
    
    try {
      WmNotification not = node.getNotification();
      cacheNode(node);
      
      // notify we're loaded
      try {
        // A DetailedException from this event is ignored so that the start below still runs.
        not.notifyEvent(2);
      }
  
      catch (DetailedException e) {  
      }
           
      String notifName = node.getNSName().getFullName();
      
      //detect post-STARTUP initialization
      if (preInitNotifications.contains(notifName))
      {
          // Taking the name out of the set makes the post-startup flag one-shot; a later
          // registration under the same name takes the normal start path.
          postStartupInitilization = true;
          preInitNotifications.remove(notifName);
      }
      
      // For listener nodes the flag picks between the post-startup path, which only sends the
      // start event, and the normal path, which first registers the notification with its
      // listener.
      startNotification(node, not, postStartupInitilization);
   
    }
    catch (Exception e) {
      ErrorManager.put(e, node.getNSName().getFullName());
    }
          
  }

  /**
   * Polling nodes are handed to the scheduler whatever the flag; only listener nodes look at
   * postStartupInitialization and the enabled status.
   */
  private void startNotification(NotificationNode node, WmNotification not, boolean postStartupInitialization) throws DetailedException {

    if (node.isPollingNotification()) {
      NotificationScheduler.register(node);
    }
    else {
      if (postStartupInitialization) {
          if (node.getEnabledStatus()) {
              // On the post-startup path a DetailedException from event code 3 is not caught here,
              // so it reaches initializeNotification, which records it in ErrorManager.
              not.notifyEvent(3);
          }
      } else {
          // Fetches the listener node named on the notification node; the notification is cast to
          // WmListenerNotification before it is registered with that listener.
          ListenerNode lnode = 
              ListenerManager.getManager().getListenerNode(node
                      .getListenerNodeName());
          lnode.getListener()
          .registerNotification((WmListenerNotification) node.getNotification());
          
          // Event code 3 is sent only to enabled notifications; a disabled one is registered with
          // its listener and left idle.
          if (node.getEnabledStatus()) {
        	  try {
        		  not.notifyEvent(3);
        	  }
        	  catch (DetailedException de) {
        		  // A failed start event turns the node's enabled status off instead of failing
        		  // the whole initialization; a failure while doing so is recorded in
        		  // ErrorManager.
        		  try {
        			  node.setEnabledStatus(false);
        		  }
        		  catch (Exception t) {
        			  ErrorManager.put(t, node.getNSName().getFullName());
        		  }
        	  }
          }
      }

    }
  }

  /**
   * Reverses startNotification: polling nodes leave the scheduler, listener nodes leave their
   * listener, and enabled nodes then get event code 6. The node stays in allNodes; removal from
   * the registry is uncacheNode's job.
   */
  public void unregister(NotificationNode node) 
    throws DetailedException
  {

    if (node.isPollingNotification()) {
      NotificationScheduler.unregister(node);
    }
    else {    
      WmListenerNotification notif =
        (WmListenerNotification) node.getNotification();
      ListenerNode lnode = ListenerManager.getManager().getListenerNode(
        node.getListenerNodeName());
      lnode.getListener().unregisterNotification(notif);    
    }
    if (node.getEnabledStatus()) {
      node.getNotification().notifyEvent(6);
    }
  }  
  
 
  /**
   * Runs only from run(), whose thread exists only when the constructor created the queue, so the
   * list is non-null on entry. Returns false while the server is down so run() keeps waiting, and
   * true once the queue has been drained.
   */
  synchronized boolean checkServerInit()
  {
    if (Server.isRunning() == false) {
      return false;
    }
    
    // Queued nodes are processed in registration order; each name is added to preInitNotifications
    // first so the start that follows initialization uses the post-startup path.
    for (int i = 0; i < _preInitAddList.size(); i++) {
        NotificationNode node = _preInitAddList.get(i);
        
        preInitNotifications.add(node.getNSName().getFullName());
        
        AdapterType adapterType = node.getAdapterType();
        if ( (adapterType != null) && 
             (adapterType.supportsParallelAssetInitialization())) {
          // The waiting thread's own invoke state is stored on the node before the node is
          // submitted for deferred initialization.
          node.setInvokeState(InvokeState.getCurrentState());
          if (node.isPollingNotification()) {
            NotificationScheduler.cache(node);
          }
          AssetInitializationManager.getInstance().submit(node);
        }
        else {
          // Nodes of adapter types without parallel initialization, or with no adapter type, are
          // initialized here on the waiting thread.
          initializeNotification(node);
        }
    }
    // Setting the queue to null switches register to direct initialization; since both methods
    // hold the manager's monitor, no node can be queued after this drain.
    _preInitAddList = null;
    return true;
  }
  
  
  /**
   * Body of the thread started by the constructor; loops until checkServerInit reports the server
   * is up, then logs that waiting has ended.
   */
  public void run() {
    while (!checkServerInit()) {
      ARTJLog.logDebugPlus(2,
                           3509, 
                           116);
      
      try {
        // Waits three seconds between checks; an interrupt only cuts one wait short, the loop
        // itself continues.
        Thread.sleep(3000);
      }
      catch (InterruptedException e) {
        //ignore wakeup
      }
    }
    ARTJLog.logDebugPlus(1,
                         3510, 
                         116);
          
  }
  
  /*
   * **** All static-level interfaces are below *****
   */
  

  /** 
   *  Static-level operation used to pull and validate the node name from the pipeline
   *  
   * */   
  private static NSName getNodeNameFromPipeline(IDataCursor cursor, IData pipeline, int err1, int err2)
    throws DetailedServiceException
  {
    // Example: "pkg.folder:node" passes the colon test; ":node" has the colon at index 0 and
    // "node" has none, so both fail with err1. A name that passes is then checked by
    // NSName.validateName, and any message it returns is reported with err2.
    String nodeName = IDataUtil.getString(cursor, NODE_NAME_KEY);

    if ((nodeName == null) || 
        (nodeName.equals("")) ||
        (nodeName.indexOf(':') < 1)) {
      throw DetailedServiceException.create(
        116,
        err1,
        nodeName,
        pipeline);
    }
    String error = NSName.validateName(nodeName);
    if (error != null) {
      throw DetailedServiceException.create(
        116,
        err2,
        new String[] {nodeName,  error},
        pipeline);
    }

    return NSName.create(nodeName);
  }
  
  /**
   * Same checks as getNodeNameFromPipeline on the newNodeName key, but both errors carry the
   * source node's full name as their first argument.
   */
  private static NSName getNewNodeNameFromPipeline(IDataCursor cursor, IData pipeline, NSName origNSNode, int err1, int err2)
    throws DetailedServiceException
  {
    String nodeName = IDataUtil.getString(cursor, NEW_NODE_NAME_KEY);

    if ((nodeName == null) || 
        (nodeName.equals("")) ||
        (nodeName.indexOf(':') < 1)) {
      throw DetailedServiceException.create(
        116,
        err1,
        new String[] {origNSNode.getFullName(),  nodeName},
        pipeline);
    }
    String error = NSName.validateName(nodeName);
    if (error != null) {
      throw DetailedServiceException.create(
        116,
        err2,
        new String[] {origNSNode.getFullName(),  error},
        pipeline);
    }

    return NSName.create(nodeName);
  }
  
  
  /**
   * Resolves the package named under packageName; the shared overload below does the checks.
   */
  private static com.wm.app.b2b.server.Package 
    getPackageFromPipeline(IDataCursor cursor, IData pipeline, String nodeName, int err1, int err2)
    throws DetailedServiceException
  {
    return getPackageFromPipeline(cursor, PKG_NAME_KEY, pipeline, nodeName, err1, err2);
  }

  /**
   * Resolves the package named under newPkg, the target package of copy and move.
   */
  private static com.wm.app.b2b.server.Package 
  getNewPackageFromPipeline(IDataCursor cursor, IData pipeline, String nodeName, int err1, int err2)
  throws DetailedServiceException
  {
    return getPackageFromPipeline(cursor, NEW_PKG_NAME_KEY, pipeline, nodeName, err1, err2);
  }

  /**
   * A missing or empty value fails with err1 and the key name; a name the package manager does not
   * know fails with err2 and the package name.
   */
  private static com.wm.app.b2b.server.Package 
    getPackageFromPipeline(IDataCursor cursor, String key, IData pipeline, String nodeName, int err1, int err2)
    throws DetailedServiceException
  {  
    String packageName = IDataUtil.getString(cursor, key);

    if ((packageName == null) ||
        (packageName.length() == 0)) {
        throw DetailedServiceException.create(
            116,
            err1,
            new String[] {nodeName,  key}, 
            pipeline);
    }
    
    com.wm.app.b2b.server.Package pkg = PackageManager.getPackage(packageName);

    if (pkg == null) {
      throw DetailedServiceException.create(
        116,
        err2,
        new String[] {nodeName,  packageName},
        pipeline);
    }  
    return pkg;
  }
  
 
  /**
   * Treats an empty string like a missing key, raising the given minor code with the node name and
   * key name.
   */
  private static String getRequiredStringFromPipeline(IDataCursor cursor, IData pipeline, String nodeName,
                                                      String keyName, int minorCode) 
  throws DetailedServiceException {
    String keyVal = IDataUtil.getString(cursor, keyName);
    
    if ((keyVal == null) || (keyVal.length() == 0)) {
      throw DetailedServiceException.create(
          116,
          minorCode,
          new String[] {nodeName,  keyName},
          pipeline);
    }
    return keyVal;
  }
  

  /**
   * Boolean.valueOf gives true only for "true" in any case; a missing key or any other text gives
   * false, which selects the request/reply path.
   */
  private static boolean getIsAsyncFromPipeline(IDataCursor cursor, IData pipeline) { 
    
	String boolVal = IDataUtil.getString(cursor, "asyncCommunication");
    return Boolean.valueOf(boolVal).booleanValue();
  }  

  private static int getWaitTimeFromPipeline(IDataCursor cursor, IData pipeline, String nodeName) {
	 
	  // A missing waitTime falls back to -1; a value that is not an integer, including an empty
	  // string, makes parseInt throw, and the calling service reports it through its generic
	  // catch.
	  String waitTime = IDataUtil.getString(cursor, "waitTime");
	  
	  	if(waitTime == null){
	  			waitTime = SYNC_NOTIFICATION_DEFAULT_WAITTIME;
	  	}
	 
	   return Integer.parseInt(waitTime);
  }

  private static boolean getLocalFromPipeline(IDataCursor cursor, IData pipeline, String nodeName) {
	  
	  // A missing local value falls back to false; any text other than "true" in any case also
	  // gives false.
	  String localValue = IDataUtil.getString(cursor, "local");
	  
	  if(localValue == null){
          localValue = SYNC_NOTIFICATION_DEFAULT_LOCAL;
      }
	  
	  return Boolean.valueOf(localValue).booleanValue();
  }

 
  private static int getModeFromPipeline(IDataCursor cursor, IData pipeline, String nodeName) {
	  
	  // A missing mode falls back to 0; a non-numeric value makes Integer.valueOf throw.
	  String modeValue = IDataUtil.getString(cursor, "mode");
	
	  
	  if(modeValue == null){
		  modeValue = SYNC_NOTIFICATION_DEFAULT_EXECUTION_MODE;
	  }
	  
	  return Integer.valueOf(modeValue).intValue();
  }
  
  private static boolean isJMSConfiguredFromPipeline(IDataCursor cursor, IData pipeline, String nodeName) { 

	  // A missing isJMSConfigured value is treated as "false", so no JMS details are gathered.
	  String isJMSConfigured = IDataUtil.getString(cursor, "isJMSConfigured");
	  
	  if(isJMSConfigured == null)
		  isJMSConfigured = "false";
	  
	  return Boolean.valueOf(isJMSConfigured).booleanValue();
  }
    
  /**
   * A missing serviceName fails with 3040 and the key name; an empty value, or one without a colon
   * after index 0 such as "svc" or ":svc", fails with 3042 and the value; a value rejected by
   * validateName fails with 3042 and the validation message.
   */
  private static NSName getServiceNameFromPipeline(IDataCursor cursor, IData pipeline, String nodeName) 
    throws DetailedServiceException {

    String svcName = IDataUtil.getString(cursor, "serviceName");

    if (svcName == null) {
      throw DetailedServiceException.create(
          116,
          3040,
          new String[] {nodeName,  "serviceName"},
          pipeline);	  
  	}
  	if ((svcName.equals("")) ||	       
      (svcName.indexOf(':') < 1)) {   
  	      throw DetailedServiceException.create(
  	          116,
  	          3042,
  	          new String[] {nodeName,  svcName},
  	          pipeline);
  	}
  	String error = NSName.validateName(svcName);
  	if (error != null) {
  	  throw DetailedServiceException.create(
  	        116,
  	        3042,
  	        new String[] {nodeName,  error},
  	        pipeline);
  	    }
  	return NSName.create(svcName);
  }

  /** 
   *  Static-level operation used to create a polling notification node.
   *  
   * */   
  public static void createNotification(IData pipeline)
      throws DetailedServiceException {

    // Inputs are checked in a fixed order: node name, package, class name, adapter type,
    // connection node, connection suitability, then publishable document name, so the first
    // failing input decides which error is reported.
    IDataCursor cursor = pipeline.getCursor();
    NSName nodeNSName = null;
    String nodeName = null;

    try {

      nodeNSName = getNodeNameFromPipeline(cursor, pipeline, 
          3018,
          3019);
      nodeName = nodeNSName.getFullName();
      com.wm.app.b2b.server.Package pkg = getPackageFromPipeline(cursor, pipeline, nodeName,
          3040,
          3041);

      String notificationClassName =
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, "notificationClassName",
              3040 );

      String adapterTypeName =
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, "adapterTypeName",
              3040);

      // The logical flag marks a logical delete; it rides along in nodeProperties and is passed
      // into the factory.
      boolean isLogicalDelete = IDataUtil.getBoolean(cursor, "logical");
  	  int metadataVersion = IDataUtil.getInt(cursor, "metadataVersion", 0);
      
      // Bundles the logical flag, the caller's notificationProperties (which may be null) and
      // metadataVersion (0 when absent) into the properties handed to the factory.
      IData nodeProperties = IDataFactory.create(new Object[][] {
              { "logical", isLogicalDelete },
              { "notificationProperties",
                      IDataUtil.getIData(cursor,
                              "notificationProperties") },
              { "metadataVersion", metadataVersion } });

      String connDataNodeName =
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, "connDataNodeName",
              3040);

      // The connection resource must accept a polling notification for this adapter type before
      // any node is created, so a rejected connection leaves nothing behind.
      ConnectionDataNode conn =
          ConnectionDataNodeManager.getConnectionDataNode(connDataNodeName);
	  conn.getConnectionResource().validForPollingNotification(nodeName, adapterTypeName);
	  String publishableDocumentName = getRequiredStringFromPipeline(cursor, pipeline, nodeName,
	                                                                 "publishableDocumentName",
	                                                                 3040); 
      IData recordDef = IDataUtil.getIData(cursor, PUB_DOC_REC_DEF_KEY);
      // The JMS map is built only when isJMSConfigured is true, and its values are null for any of
      // the three keys absent from the pipeline; otherwise null is passed.
      Map<String,String> JMSDetails = null;
      boolean isJMSConfigured = isJMSConfiguredFromPipeline(cursor, pipeline, nodeName);
      if(isJMSConfigured){
    	  JMSDetails = new HashMap<String,String>();
    	  JMSDetails.put("ConnectionAliasName", IDataUtil.getString(cursor, "ConnectionAliasName"));
    	  JMSDetails.put("DestinationName", IDataUtil.getString(cursor, "DestinationName"));
    	  JMSDetails.put("DestinationType", IDataUtil.getString(cursor, "DestinationType"));
      }

      NotificationFactory.createNotification(pkg, nodeNSName, 
                                             notificationClassName, 
                                             adapterTypeName, 
                                             connDataNodeName, 
                                             publishableDocumentName, 
                                             nodeProperties,
                                             true, recordDef,isJMSConfigured,JMSDetails);
      // The status change is reported only after the factory call returns; failures earlier leave
      // no status change.
      ISMNodeManager.statusChange(nodeName, 1,
                                  0);
    }
    catch (DetailedServiceException de) {
      // Already-coded service exceptions pass through unchanged; other DetailedExceptions are
      // converted, and anything else is wrapped with 3019, the node name and the throwable's
      // message.
      throw de;
    }
    catch (DetailedException e) {
      throw DetailedServiceException.create(e);
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
        116,
          3019,
        new String[] {nodeName, t.getMessage()},
        pipeline,
        t);
    }
    finally {
      // The cursor is destroyed on every exit, including the early throws from the validation
      // helpers.
      cursor.destroy();
    }
  }
  
  

  /** 
   *  Static-level operation used to create a listener notification node.
   *  
   * */   
  public static void createListenerNotification(IData pipeline) throws DetailedServiceException {

    // Like createNotification but for listener nodes: the named listener must exist unless the
    // call is a logical delete, the asyncCommunication flag chooses between a publishable document
    // and a request/reply pair, and the new notification is registered with its listener at the
    // end.
    IDataCursor cursor = pipeline.getCursor();
    NSName nodeNSName = null;
    String nodeName = null;

    try {

      nodeNSName = getNodeNameFromPipeline(cursor, pipeline, 3018,
                                           3019);
      nodeName = nodeNSName.getFullName();
      com.wm.app.b2b.server.Package pkg = getPackageFromPipeline(cursor, pipeline, nodeName,
                                                                 3040,
                                                                 3041);

      String notificationClassName =
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, "notificationClassName",
                                        3040);

      String adapterTypeName =
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, "adapterTypeName",
                                        3040);

      String listenerName =
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, "listenerNodeName",
                                        3040);
      // The listener name is turned into an NSName without the colon and validateName checks
      // applied to node names.
      NSName listNSName = NSName.create(listenerName);
      boolean isLogicalDelete = IDataUtil.getBoolean(cursor, "logical");
      int metadataVersion = IDataUtil.getInt(cursor, "metadataVersion", 0);

      // With the logical flag set, the listener existence check is skipped, so a logically deleted
      // listener does not block creation.
      if (isLogicalDelete == false) {
        if (ARTNSNodeUtil.ARTnodeExists(pkg, listNSName) == false) {
          throw DetailedServiceException.create(116, 3048,
                                                new String[] {nodeName, listenerName}, pipeline);
        }
      }

      IData nodeProperties = IDataFactory.create(new Object[][] {
              { "logical", isLogicalDelete },
              { "notificationProperties",
                      IDataUtil.getIData(cursor,
                              "notificationProperties") },
              
              { "metadataVersion", metadataVersion } });
      NotificationNode node = null;
      String publishableDocumentName = null;
      IData recordDef = null;
      NSRecord recordObj = null;
      String reqDocName = null;
      IData reqRecordDef = null;
      NSRecord reqRecordObj = null;
      String replyDocName = null;
      IData replyRecordDef = null;
      NSRecord replyRecordObj = null;
      NSName serviceName = null;
      
      boolean isAsync = getIsAsyncFromPipeline(cursor, pipeline);
      // Asynchronous nodes need only a publishable document; the JMS details below follow the same
      // rules as in createNotification.
      if (isAsync) {
    	  publishableDocumentName = getRequiredStringFromPipeline(cursor, pipeline, nodeName,
                                                                  "publishableDocumentName",
                                                                  3040); 

    	  recordDef = IDataUtil.getIData(cursor, PUB_DOC_REC_DEF_KEY);
		  // recordObj is cast to NSRecord and may be null when not supplied; copy and move fill it
		  // with a record built by copyPubRecord.
		  recordObj = (NSRecord) IDataUtil.get(cursor, PUB_DOC_OBJ_KEY);
	  
	  		Map<String,String> JMSDetails = null;
	      boolean isJMSConfigured = isJMSConfiguredFromPipeline(cursor, pipeline, nodeName);
	      if(isJMSConfigured){
	    	  JMSDetails = new HashMap<String,String>();
	    	  JMSDetails.put("ConnectionAliasName", IDataUtil.getString(cursor, "ConnectionAliasName"));
	    	  JMSDetails.put("DestinationName", IDataUtil.getString(cursor, "DestinationName"));
	    	  JMSDetails.put("DestinationType", IDataUtil.getString(cursor, "DestinationType"));
	      }

		  node = NotificationFactory.createListenerNotification(
                     pkg, nodeNSName, notificationClassName, 
				     adapterTypeName, listenerName, 
				     publishableDocumentName, recordDef, recordObj, nodeProperties, true, isJMSConfigured, JMSDetails);
  		}
  		else {
      // Request/reply nodes need both document names and a valid service name; mode, local and
      // waitTime fall back to 0, false and -1 when absent, and here local and waitTime are read
      // whatever the mode is.
      reqDocName =
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, "requestDocumentName",
              3040);
      reqRecordDef = IDataUtil.getIData(cursor, REQ_DOC_REC_DEF_KEY);
      reqRecordObj = (NSRecord) IDataUtil.get(cursor, REQ_DOC_OBJ_KEY);
      replyDocName =
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, "replyDocumentName",
              3040);
      replyRecordDef = IDataUtil.getIData(cursor, REPLY_DOC_REC_DEF_KEY);
      replyRecordObj = (NSRecord) IDataUtil.get(cursor, REPLY_DOC_OBJ_KEY);
      serviceName = getServiceNameFromPipeline(cursor, pipeline, nodeName);
      int mode = getModeFromPipeline(cursor,pipeline,nodeName);
      boolean local = getLocalFromPipeline(cursor, pipeline, nodeName);
      int waitTime = getWaitTimeFromPipeline(cursor, pipeline, nodeName);
      
      node =  NotificationFactory.createListenerNotification(pkg, nodeNSName, 
                                             notificationClassName, 
                                             adapterTypeName, 
                                             listenerName, 
                                             reqDocName, reqRecordDef, reqRecordObj,
                                             replyDocName, replyRecordDef, replyRecordObj, 
                                             serviceName, nodeProperties, true, mode, local, waitTime);
  		}
      // The new notification is registered with its listener straight after the factory call,
      // before the status change is reported.
      ListenerNode lnode = ListenerManager.getManager().getListenerNode(node.getListenerNodeName());
      lnode.getListener().registerNotification((WmListenerNotification) node.getNotification());
      ISMNodeManager.statusChange(nodeName, 2,
                                  0);
    }
    catch (DetailedServiceException de) {
      throw de;
    }
    catch (DetailedException e) {
      throw DetailedServiceException.create(e);
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
          116,
          3019,
          new String[] {nodeName, t.getMessage()},
          pipeline,
          t);
    }
    finally {
      cursor.destroy();
    }
  }
  
  /** 
   *  Static-level operation used to query the names of the polling notifications.
   *  
   * */   
  public static String[] queryPollingNotifications() {
    // Returns names of nodes whose polling flag is true, in map iteration order.
    return getNotificationNamesByType(true);
  }

  
  /** 
   *  Static-level operation used to query the names of the listener notifications.
   *  
   * */   
  public static String[] queryListenerNotifications() {
    // Returns names of every cached node whose polling flag is false.
    return getNotificationNamesByType(false);
  }
  
  /**
   *  Static-level operation used to query notification names, either the
   *  polling or the listener ones.
   * */   
  private static String[] getNotificationNamesByType(boolean getPolling) {
	  // Reads the manager's map directly and locks it for the whole scan, so the list reflects one
	  // consistent view of the registry.
	  HashMap<String, NotificationNode> allNodes = 
      NotificationManager.getManager().allNodes;
    ArrayList<String> nodeNameList = null;

    synchronized(allNodes) {
      nodeNameList = new ArrayList<String>(allNodes.size());
      Iterator<NotificationNode> iter = allNodes.values().iterator();
      
      while (iter.hasNext()) {
        NotificationNode node = iter.next();
        
        // Matching the flag against getPolling means false selects all non-polling nodes; the
        // names are full names from each node's NSName.
        if (node.isPollingNotification() == getPolling) {          
          nodeNameList.add(node.getNSName().getFullName());
        }
      }
      nodeNameList.trimToSize();
    }
    
    return nodeNameList.toArray(new String[nodeNameList.size()]);
  }
  
  /** 
   *  Static-level operation used to query all notifications regardless
   *  of type.
   * */   
  public static void queryNotifications(IData pipeline) 
    throws DetailedServiceException {
    // Puts the names as a String array under notificationNameList; an empty registry gives an
    // empty array.
    String[] nodeNameList = queryNotifications();
    IDataCursor cursor = pipeline.getCursor();
    
    IDataUtil.put(cursor, "notificationNameList",
      nodeNameList);
    cursor.destroy();
  }
  
  /** 
   *  Static-level operation used to query all notification names regardless
   *  of type.
   * */   
  public static String[] queryNotifications() {
    HashMap<String, NotificationNode> allNodes = 
      NotificationManager.getManager().allNodes;
    String[] nodeNameList = null;
    
    synchronized(allNodes) {
      // The array is sized and filled under the same lock, so keySet().toArray fills it exactly;
      // the names are the map keys as stored by cacheNode.
      nodeNameList = new String[allNodes.size()];
      allNodes.keySet().toArray(nodeNameList);
    }
    
    return nodeNameList;
  }
  
  /** 
   * Query the notification templates registered for the adapter type ID. This
   * operation retrieves information about all notification templates
   * registered for the specified adapter type.
   * */   
  public static void queryNotificationTemplatesSupported(IData pipeline) 
    throws DetailedServiceException {
    IDataCursor cursor = pipeline.getCursor();
    String adapterTypeName = null;
    // The client locale is the default; a non-null locale value in the pipeline replaces it and
    // must be a Locale, or the cast fails and the call reports error 3020.
    Locale locale  = AdapterUtil.getClientLocale();
    WmAdapter adapter = null;

    try {
      adapterTypeName =
        IDataUtil.getString(cursor, "adapterTypeName");
      
      // A missing adapterTypeName is reported with code 3039 and the service name instead of the
      // adapter type.
      if (adapterTypeName == null) {
        throw DetailedServiceException.create(
            116,
            3039,
            "wm.art.notification.getNotificationTemplateList",
            pipeline);       
      }
      if (cursor.first("locale")) {
        Object obj=cursor.getValue();
        locale = obj != null ? (Locale)obj : locale;
      }

      WmAdapterType adapterType = 
        (WmAdapterType) AdapterTypeManager.getAdapterType(adapterTypeName);
      
      // An unknown adapter type, or one without an adapter, returns without putting
      // notificationTemplateList into the pipeline; it is not treated as an error.
      if (adapterType != null) {
        adapter = adapterType.getAdapter();
        
        if (adapter != null) {        
      
          String[] notificationTemplateNameList = 
          												adapterType.getNotificationTemplateClassNames();
          IData[] list = new IData[notificationTemplateNameList.length];
          
          // The three marker interfaces and every template class are loaded and initialized
          // through the adapter type's loader, so a template that cannot be loaded fails the whole
          // query with 3020.
          ClassLoader loader = adapterType.getClassLoader();
          Class<?> classReqConn = Class.forName(REQ_CONN_CLASS, true, loader);
          Class<?> classPollNotif = Class.forName(POLL_NOTIF_CLASS, true, loader);
          Class<?> classAsyncNotif = Class.forName(ASYNC_NOTIF_CLASS, true, loader);
          Set<String> visibleTemplates = adapterType.getVisibleNotificationTemplateClassNames();
          
          for (int i = 0; i < list.length; i++) {          	  
            String template = notificationTemplateNameList[i];
 
            Class<?> classNotif = Class.forName(template, true, loader);
            classReqConn.isAssignableFrom(classNotif);
            // Polling and async flags come from assignability to the marker interfaces loaded
            // above; a class can be reported as neither.
            boolean polling = classPollNotif.isAssignableFrom(classNotif);
            boolean async = classAsyncNotif.isAssignableFrom(classNotif);
            // Templates missing from the visible set are flagged as deprecated in their row rather
            // than left out of the list.
            boolean isTemplateVisible = visibleTemplates.contains(template);

            String desckey=template+".DESCRIPTION";
            String desc;
            // A missing description resource gives an empty description and a missing display-name
            // resource falls back to the template class name, so lookup failures never drop a row.
            try { desc = adapter.getAdapterResourceBundleManager()
              .getStringResource(desckey,locale); }
            catch (Exception e) { desc=""; }
            String dnamekey=template+".DISPLAYNAME";
            String dname;
            try { dname = adapter.getAdapterResourceBundleManager()
              .getStringResource(dnamekey,locale); }
            catch (Exception e) { dname=template; }
            // Looks up the template's current metadata version; a ResourceException here fails the
            // whole query through the catch below.
            int templateCurrentVersion = getTemplateCurrentVersion(adapterTypeName, template);

            // "requiresConnection" is reported from the polling flag
            list[i] = IDataFactory.create(new Object[][] { 
                { "notificationTemplate", template },  
                { "displayName", dname },  
                { "requiresConnection", 
                  polling == true ? "true" : "false" }, 
                { "pollingNotification", 
                   polling == true ? "true" : "false" },
                { "asyncCommunication", 
                   async == true ? "true" : "false" },                  
                { "description", desc },
                { DEPRECATED_TEMPLATE, isTemplateVisible ? "false" :"true"},
                { "metadataVersion", templateCurrentVersion }
            });
          }
          // One row per template name, in the order the adapter type returns them.
          IDataUtil.put(cursor,
            "notificationTemplateList", list);   
        }
      }
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
        116,
        3020,
        adapterTypeName,
        pipeline,
        t);
    }
    finally {
      cursor.destroy();
    }
  }

  /** 
   *  Static-level operation used to query a notification node's properties.
   *  <B>Be sure not to forget that some of the entries in the document are 
   *  conditional, and are only present for certain types of notifications.</B>.
   * */   
  public static void queryNotificationProperties(IData pipeline) throws DetailedServiceException {
    // Puts the fields common to all nodes, then the type-specific ones; the name must pass the
    // same colon and validation checks as creation, and an unknown node fails through
    // getNotificationNode.
    IDataCursor cursor = pipeline.getCursor();
    String nodeName = null;

    try {
      NSName nodeNSName = getNodeNameFromPipeline(cursor, pipeline, 3051,
                                                  3052);
      nodeName = nodeNSName.getFullName();
      NotificationNode node = getManager().getNotificationNode(nodeName);
      
      IDataUtil.put(cursor, "notificationClassName", node.getNotificationClassName());
      IDataUtil.put(cursor, "adapterTypeName", node.getAdapterTypeName());
      IDataUtil.put(cursor, "notificationProperties", node.getNotificationProperties());
      // The node version is stored as a string and parsed here; a non-numeric version fails the
      // query with 3021.
      IDataUtil.putInt(cursor, "notificationNodeVersion", Integer.parseInt(node.getVersion()));
      IDataUtil.putInt(cursor, "metadataVersion", node.getMetadataVersion());
      
      // Polling nodes report asyncCommunication true along with their connection node and
      // publishable document.
      if (node.isPollingNotification()) {
        IDataUtil.put(cursor, "pollingNotification", new Boolean(true));
        IDataUtil.put(cursor,"asyncCommunication", new Boolean(true));
        IDataUtil.put(cursor, "connDataNodeName", node.getConnectionDataNodeName());
        IDataUtil.put(cursor, "publishableDocumentName", node.getPublishableDocumentName());
        IDataUtil.put(cursor, "isJMSConfigured", node.isJMSConfigured());
        // The three JMS keys are written only when JMS is configured, so callers must test
        // isJMSConfigured before reading them.
        if(node.isJMSConfigured()){
        	 IDataUtil.put(cursor, "DestinationType", node.getJMSDestinationType());
        	 IDataUtil.put(cursor, "DestinationName", node.getJMSDestinationName());
        	 IDataUtil.put(cursor, "ConnectionAliasName", node.getJMSConnectionAliasName());
        }
      }
      else {
        IDataUtil.put(cursor, "pollingNotification", new Boolean(false));
        IDataUtil.put(cursor, "listenerNodeName", node.getListenerNodeName());
      	if (node.isAsynchronous())
       	{
            IDataUtil.put(cursor, "asyncCommunication", new Boolean(true));
            IDataUtil.put(cursor, "publishableDocumentName", node.getPublishableDocumentName());
        	IDataUtil.put(cursor, "isJMSConfigured", node.isJMSConfigured());
            if(node.isJMSConfigured()){
            	IDataUtil.put(cursor, "DestinationType", node.getJMSDestinationType());
            	IDataUtil.put(cursor, "DestinationName", node.getJMSDestinationName());
            	IDataUtil.put(cursor, "ConnectionAliasName", node.getJMSConnectionAliasName());
            }

       	}
        else
       	{
          IDataUtil.put(cursor, "asyncCommunication", new Boolean(false));
          IDataUtil.put(cursor, "requestDocumentName", node.getReqDocumentName());
          IDataUtil.put(cursor, "replyDocumentName", node.getReplyDocumentName());
          IDataUtil.put(cursor, "serviceName", node.getServiceName());
          IDataUtil.put(cursor, "mode",  node.getSyncEventModeValue());
          // local and waitTime are written only for mode 1, matching updateNotificationProperties,
          // which only stores them for that mode.
          if(node.getSyncEventModeValue() == 1){
        	  IDataUtil.put(cursor, "local",  node.getSyncLocalPublish());
        	  IDataUtil.put(cursor, "waitTime", node.getSyncWaitTime());
          }
       	}
      }
    }
   	catch (DetailedServiceException dse) {
      throw dse;
    }
    catch (DetailedException e) {
    	throw DetailedServiceException.create(e);
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
       116,
       3021,
       nodeName,
       pipeline,
       t);
    }
    finally {
      cursor.destroy();
    }
  }

  

  /** 
   *  Static-level operation used to update the connection node used by a 
   *  polling notification.  The notification must not be enabled or in error.
   * */   
  public static void updatePollingNotificationConnection(
    String nodeName, String connectionNodeName) throws DetailedServiceException
  {
    // Allowed only while the schedule state is disabled, suspended, down or unscheduled; a
    // listener node fails with 3120 and any other schedule state with 3121.
    try {
      NotificationNode node = 
        NotificationManager.getInstance().getNotificationNode(nodeName);
      
      if (node.isPollingNotification() == false) {
        throw DetailedServiceException.create(
            116,
            3120,
            nodeName);
      }

      int state = NotificationScheduler.getScheduleState(nodeName);
      if (
    		  (state != NotificationData.DISABLED) &&
    		  (state != NotificationData.SUSPENDED) &&
    		  (state != NotificationData.DOWN) &&
    		  (state != NotificationData.UNSCHEDULED)
    		      ) {
          throw DetailedServiceException.create(
              116,
              3121,
              nodeName);
      }

        // The new connection name is stored before disableAfterUpdate, resetNotification and the
        // dependency registration, which all run on the updated node.
        node.setConnectionDataNodeName(connectionNodeName);
        NotificationScheduler.disableAfterUpdate(nodeName);
        node.resetNotification();
        NSDependencyManager.current().register(node);
      
    }
    catch (DetailedException e) {
      throw DetailedServiceException.create(e);
    }
  }
  
  /** 
   *  Static-level operation used to update the connection node used by a 
   *  polling notification, without checking its schedule state.  
   *  
   * */   
  public static void updateICPollingNotificationConnection(
    String nodeName, String connectionNodeName) throws DetailedServiceException
  {
    // Same steps as updatePollingNotificationConnection without the schedule-state check, so it
    // also applies to a node that is currently scheduled.
    try {
      NotificationNode node = 
        NotificationManager.getInstance().getNotificationNode(nodeName);
      
      if (node.isPollingNotification() == true) {
          node.setConnectionDataNodeName(connectionNodeName);
          NotificationScheduler.disableAfterUpdate(nodeName);
          node.resetNotification();
          NSDependencyManager.current().register(node);
      }
      else {
          throw DetailedServiceException.create(
              116,
              3120,
              nodeName);
      }

      
    }
    catch (DetailedException e) {
      throw DetailedServiceException.create(e);
    }
  }



  /**
   * Listener variant kept as its own entry point; it runs the shared update.
   */
  public static void updateListenerNotificationProperties(IData pipeline) throws DetailedServiceException 
  {
	  updateNotificationProperties(pipeline); 
  }	  
  
  /** 
   *  Static-level operation used to update the notification properties, and
   *  optionally the connection (polling) or listener (listener notifications).
   * */   
  public static void updateNotificationProperties(IData pipeline) throws DetailedServiceException 
  {
    String nodeName = null;
    IDataCursor cursor = pipeline.getCursor();
    // resetNotif decides whether the notification is rebuilt; connSet and listenerSet record
    // whether the caller supplied a new connection or listener, which decides how missing
    // properties are handled below.
    boolean resetNotif = false;
    boolean connSet = false;
    boolean listenerSet = false;

    try {
      NSName nodeNSName = getNodeNameFromPipeline(cursor, pipeline, 3053,
                                                  3054);
      nodeName = nodeNSName.getFullName();
      NotificationNode node = getManager().getNotificationNode(nodeName);
      if (node.isPollingNotification()) {
        // Polling nodes outside ILive must be disabled or unscheduled to be updated; in ILive any
        // schedule state is allowed. Listener nodes must not be enabled.
        int scheduleState = NotificationScheduler.getScheduleState(nodeName);
        // outside ILive a polling notification must be disabled or initialized to be updated
        if (!Server.inILive() && scheduleState != NotificationData.DISABLED && scheduleState != NotificationData.UNSCHEDULED ) {
          throw DetailedServiceException.create(116,
                                                3022,
                                                nodeName,
                                                pipeline);
        }
      }
      else if (node.getEnabledStatus()) {
        throw DetailedServiceException.create(116,
                                              3022,
                                              nodeName,
                                              pipeline);
      }
      // The original connection, listener and service names are kept so a failed validation can
      // restore them.
      String origConnStr = null;
      String connStr = null;
      String origListenerStr = null;
      String listenerStr = null;
      if (node.isPollingNotification()) {
        origConnStr = node.getConnectionDataNodeName();
        connStr = IDataUtil.getString(cursor, "connDataNodeName");
        // A missing or empty connDataNodeName leaves the current connection unchanged.
        if (connStr != null && connStr.length() > 0) {
          node.setConnectionDataNodeName(connStr);
          resetNotif = true;
          connSet = true;
        }
      }
      else {
        origListenerStr = node.getListenerNodeName();
        listenerStr = IDataUtil.getString(cursor,"listenerNodeName");
        // A missing or empty listenerNodeName leaves the current listener unchanged.
        if (listenerStr != null && listenerStr.length() > 0) {
          node.setListenerNodeName(listenerStr);
          resetNotif = true;
          listenerSet = true;
        }
      }

      String oldSvcName = node.getServiceName();
      
      // Both branches below set resetNotif, so by this point it is always true and the reset
      // further down always runs.
      if (!node.isAsynchronous()){   
      	NSName svc = getServiceNameFromPipeline(cursor, pipeline, nodeName);
      	// Request/reply nodes must carry a valid serviceName on every update; the value stored is
      	// svc.getValue().
      	node.setServiceName(svc.getValue());
          
		int eventMode = getModeFromPipeline(cursor,pipeline,nodeName);
		node.setSyncEventModeValue(eventMode);
		// local and waitTime are only read and stored for mode 1; for other modes the node keeps
		// its previous values.
		if(eventMode == 1){
			boolean local = getLocalFromPipeline(cursor,pipeline,nodeName);
    	   	int waitTime = getWaitTimeFromPipeline(cursor,pipeline,nodeName);
    	   	node.setSyncLocalPublish(local);
    	   	node.setSyncWaitTime(waitTime);
		}
      	resetNotif = true;
      }
      else{
    	  boolean isJMSConfigured = isJMSConfiguredFromPipeline(cursor, pipeline, nodeName);
          node.setJMSConfiguration(isJMSConfigured);
          // With JMS enabled, setNotificationJMSSettings reads its settings from the whole
          // pipeline, not from this cursor.
          if(node.isJMSConfigured())
        	  node.setNotificationJMSSettings(pipeline);
          resetNotif = true;
      }

      IData nodeProperties = IDataUtil.getIData(cursor, "notificationProperties");
      
      //Keep the current properties when none are passed and only the connection
      //or listener was changed.
      IData oldNodeProperties = node.getNotificationProperties();
      // Example: a polling update that carries only connDataNodeName keeps the old properties; an
      // update with neither properties nor a new connection or listener stores null.
      if ((node.isPollingNotification() && nodeProperties == null && connSet )||
          ( (!node.isPollingNotification()) && nodeProperties==null && listenerSet) ) {
          nodeProperties = oldNodeProperties;
      }
      
      node.setNotificationProperties(nodeProperties);
      WmNotification notification = node.getNotification();
      // The node's stored properties and the live notification object's properties are updated
      // together.
      ClassHelper.setDataNodeProperties(notification, nodeProperties);
      
      if (resetNotif) {
        // The notification is rebuilt from the updated node and re-registered with the dependency
        // manager before validation.
        node.resetNotification();
        NSDependencyManager.current().register(node);
      } 
      
      try {
        // Event code 0 is sent to the notification fetched before the reset; if it throws, the
        // block below rolls the node back.
        notification.notifyEvent(0);
      }
      catch (Exception ex) {
        // The rollback restores the saved names, rebuilds the notification, restores the old
        // properties and re-registers the node; rollback failures are swallowed so the original
        // exception is the one reported.
        try {
          if (resetNotif) {
            if (origConnStr != null) {
              node.setConnectionDataNodeName(origConnStr);
            }
            if (origListenerStr != null) {
              node.setListenerNodeName(origListenerStr);
            }
            if (oldSvcName != null) {
              node.setServiceName(oldSvcName);
            }
            node.resetNotification();
          }
          node.setNotificationProperties(oldNodeProperties);
          WmNotification oldNotification = node.getNotification();
          ClassHelper.setDataNodeProperties(oldNotification, oldNodeProperties);
          NSDependencyManager.current().register(node);
        }
        catch (Throwable t) {
        // Ignored, the original failure is rethrown below.
        }
        // A non-service exception from the event is reported as update failure 3023 by the outer
        // catch.
        throw ex;
      }      
    }
    catch (DetailedServiceException e) {
      throw e;
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
          116,
          3023,
          nodeName,
          pipeline,
          t);
    }
    finally {
      cursor.destroy();
    }
  }
  
  /** 
   *  Static-level operation used to delete a <b>Polling Notification node</b>
   *  together with its publishable document.  
   * */   
  public static void deleteAdapterNotification(IData pipeline) throws DetailedServiceException 
  {
    // A missing nodeName returns quietly. The node must be disabled or unscheduled in the
    // scheduler; any other state fails with 3024 before anything is deleted.
    IDataCursor cursor = pipeline.getCursor();
    String nodeName = null;

    try {
      nodeName = IDataUtil.getString(cursor, NODE_NAME_KEY);
      
      if (nodeName == null) {
         return;    
      }
      int scheduleState = NotificationScheduler.getScheduleState(nodeName);
      if ((scheduleState != NotificationData.DISABLED) &&
    		  (scheduleState != NotificationData.UNSCHEDULED)) {
          throw DetailedServiceException.create(
              116,
              3024,
              nodeName,
              pipeline);
      }

      boolean isCascaded = IDataUtil.getBoolean(cursor, "isCascaded");
	  boolean isLogicalDelete = IDataUtil.getBoolean(cursor, "logical");

      // The node name is taken as given here, without the colon and validateName checks used by
      // the create and query services.
      NotificationManager.deleteAdapterNotification(nodeName, isCascaded, isLogicalDelete);
      ISMNodeManager.statusChange(nodeName, 1, 1);
    }
    catch (DetailedServiceException e) {
      throw e;
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
       116,
       3025,
       nodeName,
       pipeline,
       t);
    }
    finally {
      cursor.destroy();
    }
  }
                                                          
  /**
   * Does nothing when no namespace node has the name; otherwise the node is cast to
   * NotificationNode, sent event code 1, and its publishable document is deleted before the node
   * itself, each with the logical flag.
   */
  public static void deleteAdapterNotification(String nodeName, boolean isCascaded, boolean isLogicalDelete) 
      throws DetailedException, Exception
  {
   NSName nodeNSName = NSName.create(nodeName);
        NSNode node = Namespace.current().getNode(nodeNSName);
        if (node != null) {
          NotificationNode notif = (NotificationNode)node;

          // Example: node "a.b:poll" with document "pollDoc" gives the document name "a.b:pollDoc"
          // in the node's own folder.
          NSName nodeNSName1 = NSName.create(nodeNSName.getInterfaceName().toString(),
                                             notif.getPublishableDocumentName());
          Object[][] o = {
                          {"node_nsName", nodeNSName1.toString()},
                          {"node_pkg", notif.getPackage().getName().toString()},
                          {"isCascaded", String.valueOf(isCascaded)},
                          {"logical", isLogicalDelete}
                         };
          WmNotification notification = notif.getNotification();
          notification.notifyEvent(1);
          Service.doInvoke("wm.server.ns", "deleteNode", 
                           IDataFactory.create(o));
          IData nodeIData = notif.getValues().getIData();
          // The logical flag is added to the node's own values so the second deleteNode call
          // deletes the node with the same flag.
          nodeIData.getCursor().insertAfter("logical", isLogicalDelete);
          Service.doInvoke("wm.server.ns", "deleteNode", 
                           nodeIData);
        }
	  }
	    
  /** 
   *  Static-level operation used to delete a <b>Listener Notification node</b>
   *  together with its documents.  
   * */   
  public static void deleteListenerNotification(IData pipeline) throws DetailedServiceException {

    IDataCursor cursor = pipeline.getCursor();
    String nodeName = null;

    try {
      // Unlike deleteAdapterNotification, the name must pass the colon and validation checks; a
      // valid name with no namespace node returns quietly.
      NSName nodeNSName = getNodeNameFromPipeline(cursor, pipeline, 3043,
                                                  3044);
      nodeName = nodeNSName.getFullName();
      NSNode node = Namespace.current().getNode(nodeNSName);
      if (node != null) {

        NotificationNode notif = (NotificationNode) node;
        // Polling nodes are rejected with 3045 and enabled listener nodes with 3024 before
        // anything is deleted.
        if (notif.isPollingNotification()) {
          throw DetailedServiceException.create(116,
                                                3045,
                                                nodeName,
                                                pipeline);
        }
        if (notif.getEnabledStatus()) {
          throw DetailedServiceException.create(116,
                                                3024,
                                                nodeName,
                                                pipeline);
        }
        String pkgName = notif.getPackage().getName().toString();
        IData nodeIData = notif.getValues().getIData();
        boolean isCascaded = false;
        boolean asyncNode = notif.isAsynchronous();
        WmNotification notification = notif.getNotification();
        boolean isLogicalDelete = IDataUtil.getBoolean(cursor, "logical");
        nodeIData.getCursor().insertAfter("logical", isLogicalDelete);
        // Asynchronous nodes delete their publishable document and then the node, and only they
        // read isCascaded; request/reply nodes delete the request document, the reply document and
        // then the node, with isCascaded left false.
        if (asyncNode) {
          isCascaded = IDataUtil.getBoolean(cursor, "isCascaded");
          NSName nodeNSName1 = NSName.create(nodeNSName.getInterfaceName().toString(),
                                             notif.getPublishableDocumentName());
          notification = notif.getNotification();
          notification.notifyEvent(1);
          Object[][] o =
              { { "node_nsName", nodeNSName1.toString() }, { "node_pkg", pkgName },
                { "isCascaded", String.valueOf(isCascaded) }, { "logical", isLogicalDelete } };
          Service.doInvoke("wm.server.ns", "deleteNode",
                  IDataFactory.create(o));
          Service.doInvoke("wm.server.ns", "deleteNode", nodeIData);
        }
        else {
          NSName nodeNSName1 = NSName.create(nodeNSName.getInterfaceName().toString(), notif.getReqDocumentName());
          NSName nodeNSName2 = NSName.create(nodeNSName.getInterfaceName().toString(), notif.getReplyDocumentName());
          notification = notif.getNotification();
          notification.notifyEvent(1);
          Object[][] o =
              { { "node_nsName", nodeNSName1.toString() }, { "node_pkg", pkgName },
                { "isCascaded", String.valueOf(isCascaded) }, { "logical", isLogicalDelete } };
          Service.doInvoke("wm.server.ns", "deleteNode",
                  IDataFactory.create(o));

          Object[][] o2 =
              { { "node_nsName", nodeNSName2.toString() }, { "node_pkg", pkgName },
                { "isCascaded", String.valueOf(isCascaded) }, { "logical", isLogicalDelete } };
          Service.doInvoke("wm.server.ns", "deleteNode",
                  IDataFactory.create(o2));
          Service.doInvoke("wm.server.ns", "deleteNode", nodeIData);
        }
        // Uses getListener, so when the listener node is already gone the notification is simply
        // not unregistered.
        ListenerNode lnode = ListenerManager.getManager().getListener(notif.getListenerNodeName());
        if (lnode != null) {
          lnode.getListener().unregisterNotification((WmListenerNotification) notification);
        }
        ISMNodeManager.statusChange(nodeName, 2,
                                    1);
      }
    }
    catch (DetailedServiceException e) {
      throw e;
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
                                        116,
    		                          3025,
    		                          nodeName,
    		                          pipeline,
    		                          t);
    }
    finally {
      cursor.destroy();
    }
  }

  
  /**
   * Listener variant kept as its own entry point; it runs the shared copy.
   */
  public static void copyListenerNotification(IData pipeline) throws DetailedServiceException 
  {
	  copyAdapterNotification(pipeline); 
  }
  
  /** 
   *  Static-level operation used to create a new copy of an existing
   *  notification node.  The operation will copy over the settings
   *  from the existing notification.
   * */   
  public static void copyAdapterNotification(IData pipeline) throws DetailedServiceException 
  {
    // Checks the source and target names, target package and target existence, then copies by
    // notification kind: polling nodes through createNotification with schedule and cluster
    // settings, asynchronous listener nodes with a copied publishable document, and request/reply
    // nodes with deep-cloned request and reply documents.
    IDataCursor cursor = pipeline.getCursor();
    String nodeName = null;
    String newNodeName = null;
	String newPublishableDocumentName = null;
    String newPkg = null;
    
    try {

	  NSName nodeNSName1 = getNodeNameFromPipeline(cursor, pipeline, 
                                                   3027,
                                                   3031);      
      // Both target-name failures use 3058, with the source node's name as the first argument.
      NSName nodeNSName2 = getNewNodeNameFromPipeline(cursor, pipeline, nodeNSName1, 
          3058, 3058);
      
      nodeName = nodeNSName1.getFullName();
      
      // Resolves the target package used for existence checks and new records; the next call reads
      // the same key again as the name passed to the nested create.
      com.wm.app.b2b.server.Package pkg = getNewPackageFromPipeline(cursor, pipeline, nodeName,
                                                                    3055,
                                                                    3056);
      newPkg = getRequiredStringFromPipeline(cursor, pipeline, nodeName, NEW_PKG_NAME_KEY,
                                             3055);
      newNodeName = nodeNSName2.getFullName();
      
      /*
  	   * With logical delete an existing target node is not an error
  	   */
  	  boolean isLogicalDelete = IDataUtil.getBoolean(cursor, "logical");
      // With the logical flag false an existing target node fails the copy with 3032; with it true
      // the check is skipped.
      if (isLogicalDelete == false){ 
          if (ARTNSNodeUtil.ARTnodeExists(pkg, nodeNSName2)) {
        	  throw DetailedServiceException.create(
                                        116,
                                        3032,
                                        new String[] {nodeName, newNodeName},
          		                        pipeline);
          }
      }

      NotificationManager nm = NotificationManager.getManager();
      // The source must be a cached notification node; an unknown name fails through
      // getNotificationNode and the generic catch.
      NotificationNode notif = nm.getNotificationNode(nodeName);
      
      if (notif.isPollingNotification()) {
        newPublishableDocumentName = 
          getRequiredStringFromPipeline(cursor, pipeline, nodeName, NEW_PUB_DOC_NAME_KEY,
                                        3055);      
        // Example: source "a.b:poll" with document "pollDoc" and target "c.d:poll2" with new
        // document "doc2" give "a.b:pollDoc" and "c.d:doc2".
        NSName namePubDoc1 = NSName.create(nodeNSName1.getInterfaceName().toString(),
                                           notif.getPublishableDocumentName());
        NSName namePubDoc2 = NSName.create(nodeNSName2.getInterfaceName().toString(),
                                          newPublishableDocumentName);
        
        //check for logical delete - if logical delete do not throw DSE
        if (isLogicalDelete == false){ 
            if (ARTNSNodeUtil.ARTnodeExists(pkg, namePubDoc2)) {
          	  throw DetailedServiceException.create(
                                          116,
                                          3033,
                                          new String[] {nodeName, newPublishableDocumentName},
            		                        pipeline);
            }
        }
        // Cluster and schedule settings are read from the source before the copy is created so
        // they can be applied to the new node afterwards.
        IData clusterSettings = notif.getClusterSettings(); 
        IData scheduleSettings = notif.getExtendedStatus();
        
        NSRecord rec1 = copyPubRecord(namePubDoc1, pkg, namePubDoc2);
        
        // The nested pipeline repeats the source settings under the target names, so
        // createNotification runs its usual validation, including the connection check.
        Object[][] oaa = {{NODE_NAME_KEY, newNodeName},
                          { PKG_NAME_KEY, newPkg },
                          { "notificationClassName", notif.getNotificationClassName() },
                          { "notificationProperties", notif.getNotificationProperties() },
                          { "publishableDocumentName", newPublishableDocumentName },
                          { PUB_DOC_OBJ_KEY, rec1 },
                          { "adapterTypeName", notif.getAdapterTypeName() },
                          { "connDataNodeName", notif.getConnectionDataNodeName() }, 
                          { "isJMSConfigured", notif.isJMSConfigured()},
                          { "ConnectionAliasName", notif.getJMSConnectionAliasName()},
                          { "DestinationName", notif.getJMSDestinationName()},
                          { "DestinationType", notif.getJMSDestinationType()},   
                          { "logical", isLogicalDelete } };
        
        createNotification(IDataFactory.create(oaa));
        NotificationNode newNode = nm.getNotificationNode(newNodeName);
        
        // Schedule and cluster settings are copied best-effort; a failure in either still leaves
        // the new node in place and the copy reported as successful.
        if (scheduleSettings != null){
            try {
            	NotificationScheduler.setSchedule(newNodeName,  scheduleSettings);	
            } catch (Throwable e) {
            	// Not fatal, just continue
            }
        }
        if (clusterSettings != null){
            try {
            	newNode.setClusterSettings(clusterSettings);
            } catch (Throwable e) {
            	// Not fatal, just continue
            }
        }
      }
      else if (notif.isAsynchronous()) {
          newPublishableDocumentName = 
          	            getRequiredStringFromPipeline(cursor, pipeline, nodeName, NEW_PUB_DOC_NAME_KEY,
          	                                          3055);      
          	        NSName namePubDoc1 = NSName.create(nodeNSName1.getInterfaceName().toString(),
          	                                           notif.getPublishableDocumentName());
          	        NSName namePubDoc2 = NSName.create(nodeNSName2.getInterfaceName().toString(),
          	                                          newPublishableDocumentName);
          	        
          	        //check for logical delete - if logical delete do not throw DSE
          	        if (isLogicalDelete == false){ 
          	            if (ARTNSNodeUtil.ARTnodeExists(pkg, namePubDoc2)) {
          	          	  throw DetailedServiceException.create(
          	                                          116,
          	                                          3033,
          	                                          new String[] {nodeName, newPublishableDocumentName},
          	            		                        pipeline);
          	            }
          	        }
          	        NSRecord rec1 = copyPubRecord(namePubDoc1, pkg, namePubDoc2);
          	        
          	        // The pipeline sets asyncCommunication to "true" and names the source's
          	        // listener, so createListenerNotification takes its publishable-document path
          	        // and checks the listener unless the call is logical.
          	        Object[][] oaa = {{NODE_NAME_KEY, newNodeName},
          	                          { PKG_NAME_KEY, newPkg },
          	                          { "notificationClassName", notif.getNotificationClassName() },
          	                          { "notificationProperties", notif.getNotificationProperties() },
									  { "adapterTypeName", notif.getAdapterTypeName() },
									  { "listenerNodeName", notif.getListenerNodeName() },
									  { "asyncCommunication" , "true" },
          	                          { PUB_DOC_OBJ_KEY, rec1 },
          	                          { "publishableDocumentName", newPublishableDocumentName },
          	                          { "isJMSConfigured", notif.isJMSConfigured()},
          	                          { "ConnectionAliasName", notif.getJMSConnectionAliasName()},
          	                          { "DestinationName", notif.getJMSDestinationName()},
          	                          { "DestinationType", notif.getJMSDestinationType()},   
          	                          { "logical", isLogicalDelete } };
          	        
          	        createListenerNotification(IDataFactory.create(oaa));
  		}	      
    //Non-polling request reply service interface
      else {
	      // Request/reply copies need both new document names; with the logical flag false, either
	      // existing target document fails the copy with 3033.
	      String newReqDocName = 
	        getRequiredStringFromPipeline(cursor, pipeline, nodeName, NEW_REQ_DOC_NAME_KEY,
	                                      3055);      
	      String newReplyDocName = 
	        getRequiredStringFromPipeline(cursor, pipeline, nodeName, NEW_REPLY_DOC_NAME_KEY,
	                                      3055);                                                                                
	      NSName newNSReqName = NSName.create(nodeNSName2.getInterfaceName().toString(), newReqDocName);
	      NSName newNSRepName = NSName.create(nodeNSName2.getInterfaceName().toString(), newReplyDocName);
	      if (isLogicalDelete == false) {     //check for logical delete - if logical delete do not throw DSE
		      if (ARTNSNodeUtil.ARTnodeExists(pkg, newNSReqName)) {
	        	  throw DetailedServiceException.create(
	                                        116,
	                                        3033,
	                                        new String[] {nodeName, newReqDocName},
	          		                        pipeline);
	      }
	
	          if (ARTNSNodeUtil.ARTnodeExists(pkg, newNSRepName)) {
	        	  throw DetailedServiceException.create(
	                                        116,
	                                        3033,
	                                        new String[] {nodeName, newReplyDocName},
	          		                        pipeline);
	          }                        
          }
	        
          NSName oldNSReqName = NSName.create(nodeNSName1.getInterfaceName().toString(), 
	                                              notif.getReqDocumentName());
	            // Deep clones of the source documents are renamed to the target names and passed
	            // as record objects, which createListenerNotification reads from requestRecordObj
	            // and replyRecordObj.
	            NSRecord newReqRecord = cloneRecord(oldNSReqName, pkg, newNSReqName);
	        
	            NSName oldNSRepName = NSName.create(nodeNSName1.getInterfaceName().toString(),
	                                                notif.getReplyDocumentName());
	            NSRecord newRepRecord = cloneRecord(oldNSRepName, pkg, newNSRepName);

	        Object[][] oaa = {{NODE_NAME_KEY, newNodeName},
	                          { PKG_NAME_KEY, newPkg },
	                          { "notificationClassName", notif.getNotificationClassName() },
	                          { "notificationProperties", notif.getNotificationProperties() },
							  { "adapterTypeName", notif.getAdapterTypeName() },
							  { "listenerNodeName", notif.getListenerNodeName() },
							  { "asyncCommunication" , "false" },
	                          { "requestDocumentName", newReqDocName },
	                          { REQ_DOC_OBJ_KEY, newReqRecord },
	                          { REPLY_DOC_OBJ_KEY, newRepRecord },
	                          { "replyDocumentName", newReplyDocName },               
	                          { "serviceName", notif.getServiceName() },
	                          { "mode", notif.getSyncEventModeValue()},
	                          { "local", notif.getSyncLocalPublish()},
	                          { "waitTime", notif.getSyncWaitTime() },
	                          { "logical", isLogicalDelete } };
	        
	        createListenerNotification(IDataFactory.create(oaa));
      }
    }
    catch (DetailedServiceException e) {
      throw e;
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
       116,
       3026,
       nodeName,
       pipeline,
       t);
    }
    finally {
      cursor.destroy();
    }
  }

  /**
   * Builds a new record in the current namespace under the target name and package; example: a
   * source with four fields gives a record holding the first three. If no node exists at the
   * source name, getFields fails and the caller reports it through its generic catch.
   */
  private static NSRecord copyPubRecord(NSName sourceNSName, 
                                        com.wm.app.b2b.server.Package targetPkg,
                                        NSName targetNSName) throws IOException {
    Namespace ns = Namespace.current();
    NSRecord sourceRecord = (NSRecord)ns.getNode(sourceNSName);
    NSRecord targetRecord = new NSRecord(ns, targetNSName.getFullName(), 0); 
    targetRecord.setPackage(targetPkg);
    NSField[] fields = sourceRecord.getFields();
    
    // copy all fields but the last
    for (int i = 0; i < fields.length - 1; i++) {
        targetRecord.insertFieldAt(fields[i], i);
    }
    return targetRecord;
  }
  
  
  /**
   * Example: target "c.d:reqDocTemp1" sets the clone's namespace name to that value and its node
   * name to "reqDocTemp1".
   */
  private static NSRecord cloneRecord(NSName sourceNSName, 
                                      com.wm.app.b2b.server.Package targetPkg,
                                      NSName targetNSName) throws IOException {
    Namespace ns = Namespace.current();
    NSRecord sourceRecord = (NSRecord)ns.getNode(sourceNSName);
    NSRecord recClone = (NSRecord) sourceRecord.deepClone();
    recClone.setNSName(targetNSName);
    recClone.setName(targetNSName.getNodeName().toString());
    return recClone;
  }
  
  
  /**
   * Listener variant kept as its own entry point; it runs the shared rename.
   */
  public static void renameListenerNotification(IData pipeline) throws DetailedServiceException 
  {
	  renameAdapterNotification(pipeline); 
  }
  
  /** 
   *  Static-level operation used to rename a notification.  This is 
   *  done by copying the existing notification to the new name, and then
   *  deleting the old one.
   * */   
  public static void renameAdapterNotification(IData pipeline) throws DetailedServiceException {
    // A rename is a copy to the new name followed by a delete of the old node, both driven by the
    // caller's pipeline; if the delete fails, the copy is deleted again and the delete's exception
    // is rethrown.
    IDataCursor cursor = pipeline.getCursor();
    String nodeName = null;
    try {
      
      NSName nodeNSName1 = getNodeNameFromPipeline(cursor, pipeline, 3027,
                                                   3031); 
      
      nodeName = nodeNSName1.getFullName();  
      NotificationNode notif = getManager().getNotificationNode(nodeName);
      
      boolean isPolling = notif.isPollingNotification();
      if (isPolling == true) {
        // Polling nodes that are enabled or pending disable fail with 3034; listener nodes that
        // are enabled fail with 3022.
        int scheduleState = NotificationScheduler.getScheduleState(nodeName);
        if ((scheduleState == NotificationData.ENABLED) || (scheduleState == NotificationData.PENDING_DISABLE)) {
          throw DetailedServiceException.create(116,              		     	    
                                                3034,
                                                nodeName,
                                                pipeline);
        }
      }
      else if (notif.getEnabledStatus()) {
        throw DetailedServiceException.create(116,
                                              3022,
                                              nodeName,
                                              pipeline);
      }
      

      if (isPolling == true) {
        copyAdapterNotification(pipeline);
        try {
          // The pipeline's nodeName still names the old node, so this deletes the source; for
          // polling nodes this delete also needs a disabled or unscheduled state, so for example a
          // suspended node passes the check above, fails here, and the copy is rolled back.
          deleteAdapterNotification(pipeline);
        }
        catch (Exception ea) {
          //rollback
          String anName = IDataUtil.getString(cursor, NEW_NODE_NAME_KEY);
          // Rollback deletes the copy by building a pipeline whose nodeName is the target name
          // read from newNodeName.
          Object[][] oan = {{NODE_NAME_KEY, anName}};
          deleteAdapterNotification(IDataFactory.create(oan));
          throw ea;
        }
      }
      else {
        copyListenerNotification(pipeline);
        try {
          deleteListenerNotification(pipeline);
        }
        catch (Exception el) {
          //rollback
          String lnName = IDataUtil.getString(cursor, NEW_NODE_NAME_KEY);
          Object[][] oln = {{NODE_NAME_KEY, lnName}};
          deleteListenerNotification(IDataFactory.create(oln)); 
          throw el;
        }
      }
    }
    catch (DetailedServiceException e) {
      throw e;
      
    }
    catch (DetailedException e) {
      throw DetailedServiceException.create(e);
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
       116,
       3035,
       new String[] {nodeName, t.getMessage()},
       pipeline,
       t);
    }
    finally {
      cursor.destroy();
    }
  }

  /** 
   *  Static-level operation used to query the statistical information for 
   *  all notifications.  
   * */   
  public static void queryAllNotificationStatistics(IData pipeline) 
    throws DetailedServiceException {
      
    // One entry per cached node, keyed by its map key, with the node's statistic data as value;
    // the result is put under notificationStatistics.
    HashMap<String, NotificationNode> allNodes = 
      NotificationManager.getManager().allNodes;
    IData notificationStatistics = IDataFactory.create();
    IDataCursor cursor = notificationStatistics.getCursor();
    Iterator<String> nodeIterator = allNodes.keySet().iterator();
    String nodeName;
    NotificationNode node;
    
    while (nodeIterator.hasNext()) {
      nodeName = nodeIterator.next();
      node = allNodes.get(nodeName);
      IDataUtil.put(cursor, nodeName, node.getStatisticData());
    }
    cursor.destroy();
    IDataCursor pipelineCursor = pipeline.getCursor();
    IDataUtil.put(pipelineCursor, "notificationStatistics",
      notificationStatistics);
    pipelineCursor.destroy();
  }    

  /** 
   *  Static-level operation used to query the statistical information for one notification      
   * */   
  public static void queryNotificationStatistics(IData pipeline) 
    throws DetailedServiceException {

    IDataCursor pipelineCursor = pipeline.getCursor();
    String nodeName = IDataUtil.getString(pipelineCursor,"notificationNodeName");
    // Looks the name up in the namespace rather than the registry, so any node kind is accepted; a
    // missing node fails with 3036.
    NSNode node = Namespace.current().getNode(nodeName);
    if (node == null) {
      throw DetailedServiceException.create(
       116,
       3036,
       nodeName,
       pipeline);
    }
    // Statistics are added only for notification nodes, while nodeData with the node's values is
    // added for any node found.
    if (node instanceof NotificationNode) {
      NotificationNode notificationNode = (NotificationNode)node;
      IDataUtil.put(pipelineCursor, "nodeStatistics",  notificationNode.getStatisticData());
    }
    IDataUtil.put(pipelineCursor, "nodeData", node.getValues());
    pipelineCursor.destroy();
  }
  
  /** 
   *  Static-level operation that queries the listener notification names;
   *  the result is not put into the pipeline.
   *  
   * */   
  public static void queryListenerNotificationWTypes(IData pipeline) throws DetailedServiceException 
  {
	  queryListenerNotifications(); 
  }
  
  /** 
   *  Static-level operation that queries the polling notification names;
   *  the result is not put into the pipeline.
   *  
   * */   
  public static void queryPollingNotificationWTypes(IData pipeline) throws DetailedServiceException 
  {
	  queryPollingNotifications(); 
  }
  
  /* Enables or disables a listener notification; polling notifications are left unchanged.
	 * */   
  public void setListenerNotificationStatus(String notifName, boolean enable) throws DetailedException
  {
    // Polling nodes pass through unchanged. Enabling needs the listener node to exist, otherwise
    // it fails with 3059; event codes 4 and 3 are sent and the enabled flag is set last, so a
    // failing event leaves the flag as it was.
    NotificationNode node = getNotificationNode(notifName);      
    WmNotification notification = node.getNotification();
    
    if (node.isPollingNotification() == false)  {
      if (enable) {
        String lnName = node.getListenerNodeName();
        ListenerNode ln = ListenerManager.getManager().getListener(lnName);
        if (ln == null) {
          throw new DetailedException(
                                      116,
    		                          3059,
    		                          new String[] {notifName, lnName},
    		                          "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
      }
        
        notification.notifyEvent(4);				
        notification.notifyEvent(3);
        
        ISMNodeManager.statusChange(notifName, 
        							2, 
        							2);
        node.setEnabledStatus(enable);         
		}
      else {
        // mark disabled first, then notify and log any failures
        node.setEnabledStatus(enable);
        
        // Event codes 6 and 5 are sent independently; a failure in either is recorded in
        // ErrorManager and does not stop the other or the status change.
        try {
            notification.notifyEvent(6);
        }
        catch (Throwable t) {
            ErrorManager.put(t, notifName);
        }
        
        try {
        	notification.notifyEvent(5);
        }
        catch (Throwable t) {
            ErrorManager.put(t, notifName);
        }
        
        ISMNodeManager.statusChange(notifName, 2, 3);
      }      
		}
	  }

  public static void moveListenerNotification(IData pipeline) throws DetailedServiceException 
  {
	  moveAdapterNotification(pipeline); 
  }

  /** 
  *  Static-level operation used to move a notification to a new name.  This is 
  *  done by copying the existing notification to a temporary name, deleting
  *  the old one, and renaming the temporary one to the new name.
  * */
  public static void moveAdapterNotification(IData pipeline) throws DetailedServiceException {
   // A move copies the node to an unused temporary name in the target, deletes the source, then
   // renames the temporary node to the target name, which is itself a copy and a delete. The local
   // node names must match ignoring case, so only the folder or package changes.
   IDataCursor cursor = pipeline.getCursor();
   String oldNodeName = null;
   String newNodeName = null;
   String newPublishableDocumentName = null;
   String tempPublishableDocumentName = null;
   String newReqDocName = null;
   String newReplyDocName = null;
   String tempReqDocName = null;
   String tempReplyDocName = null;

   String newPkg = null;
   NSName nodeNSName1 = null;   //existing node NSName
   NSName nodeNSName2 = null;   //new node NSName
   NSName nodeNSName3 = null;   //temp node NSName
   NSName namePubDoc1 = null;
   NSName namePubDoc3 = null;
   NSName newNSReqName = null;
   NSName newNSRepName = null;
   
   try {         
       nodeNSName1 = getNodeNameFromPipeline(cursor, pipeline, 
    		   3068, 3061);
       
       //get existing node name
       oldNodeName = nodeNSName1.getFullName();
       
       // Make sure that the name is a full asset name - not just the node name.
       int opos;
       // Finds the colon that splits the folder part from the local node name kept in oldName.
       if ((opos = oldNodeName.indexOf(':')) == 0){
           throw DetailedServiceException.create(
           116,
           3062,
           new String [] {oldNodeName},
           pipeline);
       }
       // Example: "a.b:poll" gives oldName "poll".
       String oldName = oldNodeName.substring(opos+1);
       
       //get new node name to move
       nodeNSName2 = getNewNodeNameFromPipeline(cursor, pipeline, nodeNSName1, 
           3069, 3069);
       
       newNodeName = nodeNSName2.getFullName();
       
       // Make sure that the name is like [pkg]:[nodename] for the new asset name.
       int npos;
       if ((npos = newNodeName.indexOf(':')) == 0){
           throw DetailedServiceException.create(
           116,
           3062,
           new String [] {newNodeName},
           pipeline);
       }
       String newName = newNodeName.substring(npos+1);
       
       //get new package to move to (or just rename if same package)
       com.wm.app.b2b.server.Package pkg = getNewPackageFromPipeline(cursor, pipeline, oldNodeName,
                                                                   3063,
                                                                   3064);
       // Reads the target package name as a raw string for the nested pipelines, after the package
       // itself has been resolved.
       newPkg = getRequiredStringFromPipeline(cursor, pipeline, oldNodeName, NEW_PKG_NAME_KEY,
                                              3063);
       
       /*
  	   * With logical delete an existing target node is not an error
  	   */
  	  boolean isLogicalDelete = IDataUtil.getBoolean(cursor, "logical");
       
       //check if the old and new node names are dissimilar
       if (!oldName.equalsIgnoreCase(newName)) {
         // Example: moving "a.b:poll" to "c.d:Poll" passes this check; moving it to "c.d:other"
         // fails with 3065.
         throw DetailedServiceException.create(
           116,
           3065,
           new String[] {oldName, newName},
           pipeline);
       } 
       
       // Example: target "c.d:poll" gives "c.d:pollTemp1"; if that exists in the target package
       // the probe goes on to Temp2, Temp3 and so on until a name is free.
       int t = 1;
       String tempSuff = "Temp"+t;
       String tempNodeName = newNodeName+tempSuff;
       
       nodeNSName3 = NSName.create(tempNodeName); //temporary name for node
       
       while (ARTNSNodeUtil.ARTnodeExists(pkg, nodeNSName3)) {
         t++;
         tempSuff = "Temp"+t;
         tempNodeName = nodeNSName2+tempSuff;
         nodeNSName3 = NSName.create(tempNodeName);
       } 
       
       NotificationManager nm = getManager();
       NotificationNode notif = nm.getNotificationNode(oldNodeName);
       
       //if polling create existing and new publishableDocuments
       boolean isPolling = notif.isPollingNotification();
       
       // Polling and asynchronous listener nodes need a temporary publishable document name, found
       // by the same Temp suffix probing in the target folder.
       if (isPolling) {
         newPublishableDocumentName = 
           getRequiredStringFromPipeline(cursor, pipeline, oldNodeName, NEW_PUB_DOC_NAME_KEY,
                                         3063);
         namePubDoc1 = NSName.create(nodeNSName1.getInterfaceName().toString(),
                                     notif.getPublishableDocumentName());
         //find an unused temporary name for the publishable document
         int t1 = 1; 
         String tempSuff1 = "Temp"+t1;
         tempPublishableDocumentName = newPublishableDocumentName+tempSuff1;
         namePubDoc3 = NSName.create(nodeNSName2.getInterfaceName().toString(),
                                     tempPublishableDocumentName);
         while (ARTNSNodeUtil.ARTnodeExists(pkg, namePubDoc3)) {
           t1++;
           tempSuff1 = "Temp"+t1;
           tempPublishableDocumentName = newPublishableDocumentName+tempSuff1;
           namePubDoc3 = NSName.create(nodeNSName2.getInterfaceName().toString(),
                                       tempPublishableDocumentName);
         }
       }
       else if(notif.isAsynchronous()){
    	   newPublishableDocumentName = 
              getRequiredStringFromPipeline(cursor, pipeline, oldNodeName, NEW_PUB_DOC_NAME_KEY,
                                            3063);
            namePubDoc1 = NSName.create(nodeNSName1.getInterfaceName().toString(),
                                        notif.getPublishableDocumentName());
            //find an unused temporary name for the publishable document
            int t2 = 1; 
            String tempSuff2 = "Temp"+t2;
            tempPublishableDocumentName = newPublishableDocumentName+tempSuff2;
            namePubDoc3 = NSName.create(nodeNSName2.getInterfaceName().toString(),
                                        tempPublishableDocumentName);
            while (ARTNSNodeUtil.ARTnodeExists(pkg, namePubDoc3)) {
              t2++;
              tempSuff2 = "Temp"+t2;
              tempPublishableDocumentName = newPublishableDocumentName+tempSuff2;
              namePubDoc3 = NSName.create(nodeNSName2.getInterfaceName().toString(),
                                          tempPublishableDocumentName);
            }
       }
       else {
         //find unused temporary names for the request and reply records
         newReqDocName = 
           getRequiredStringFromPipeline(cursor, pipeline, oldNodeName, NEW_REQ_DOC_NAME_KEY,
                                         3063);      
         // Request/reply nodes need temporary request and reply document names, each probed
         // separately from Temp1 upward.
         newReplyDocName = 
           getRequiredStringFromPipeline(cursor, pipeline, oldNodeName, NEW_REPLY_DOC_NAME_KEY,
                                         3063); 
         int t3 = 1; 
         String tempSuff3 = "Temp"+t3;
         tempReqDocName = newReqDocName+tempSuff3;
         newNSReqName = NSName.create(nodeNSName2.getInterfaceName().toString(), tempReqDocName);
         while (ARTNSNodeUtil.ARTnodeExists(pkg, newNSReqName)) {
           t3++;
           tempSuff3 = "Temp"+t3;
           tempReqDocName = newReqDocName+tempSuff3;
           newNSReqName = NSName.create(nodeNSName2.getInterfaceName().toString(), tempReqDocName);
         }
         
         int t4 = 1; 
         String tempSuff4 = "Temp"+t4;
         tempReplyDocName = newReplyDocName+tempSuff4;
         newNSRepName = NSName.create(nodeNSName2.getInterfaceName().toString(), tempReplyDocName);
         while (ARTNSNodeUtil.ARTnodeExists(pkg, newNSRepName)) {
           t4++;
           tempSuff4 = "Temp"+t4;
           tempReplyDocName = newReplyDocName+tempSuff4;
           newNSRepName = NSName.create(nodeNSName2.getInterfaceName().toString(), tempReplyDocName);
         }
       }
       
       // The enabled check comes after the temporary names are chosen but before anything is
       // created, so a rejected move leaves nothing behind.
       if (isPolling) {
           // Verify node is not enabled or in error
         int state = NotificationScheduler.getScheduleState(oldNodeName);
         if ((state == NotificationData.ENABLED) || (state == NotificationData.PENDING_DISABLE)) {
           throw DetailedServiceException.create(116,
                                                 3066,
                                                 oldNodeName,
                                                 pipeline);
         }
       }
       else if (notif.getEnabledStatus()) {
         throw DetailedServiceException.create(116,
                                               3066,
                                               oldNodeName,
                                               pipeline);
       }
       
       if (isPolling) {               	   
       	// The temporary node gets a copy of the source's publishable document under the temporary
       	// document name.
       	NSRecord rec1 = copyPubRecord(namePubDoc1, pkg, namePubDoc3); 
         Object[][] oaa = {{NODE_NAME_KEY, tempNodeName},
                           { PKG_NAME_KEY, newPkg },
                           { "notificationClassName", notif.getNotificationClassName() },
                           { "notificationProperties", notif.getNotificationProperties() },
                           { "publishableDocumentName", tempPublishableDocumentName },
                           { PUB_DOC_OBJ_KEY, rec1 },
                           { "adapterTypeName", notif.getAdapterTypeName() },
                           { "connDataNodeName", notif.getConnectionDataNodeName() },
                           { "isJMSConfigured", notif.isJMSConfigured()},
                           { "ConnectionAliasName", notif.getJMSConnectionAliasName()},
                           { "DestinationName", notif.getJMSDestinationName()},
                           { "DestinationType", notif.getJMSDestinationType()},
                           { "logical", isLogicalDelete } };
        createNotification(IDataFactory.create(oaa));         
        // Unlike copy, the schedule and cluster settings are applied without a try, so a failure
        // here fails the whole move with 3067.
        NotificationScheduler.setSchedule(tempNodeName, notif.getExtendedStatus());
        if (notif.getClusterSettings() != null) {
          nm.getNotificationNode(tempNodeName).setClusterSettings(notif.getClusterSettings());
        }
        // rename temp node to new name
        deleteAdapterNotification(pipeline);   //delete old notification      
        // The rename pipeline turns the temporary node and document into the final names;
        // renameAdapterNotification copies the temporary node and deletes it.
        Object[][] obb = {{NODE_NAME_KEY, tempNodeName},
                          {NEW_NODE_NAME_KEY, newNodeName},
                          {NEW_PKG_NAME_KEY, newPkg},
                          {NEW_PUB_DOC_NAME_KEY, newPublishableDocumentName},
                          {"logical", isLogicalDelete}};                     
        renameAdapterNotification(IDataFactory.create(obb));
       }
       else if (notif.isAsynchronous()) {
    	   // Asynchronous listener nodes follow the same temp-create, delete, rename sequence
    	   // through the listener services.
    	   NSRecord rec1 = copyPubRecord(namePubDoc1, pkg, namePubDoc3);        
       	   Object[][] oaa = {{NODE_NAME_KEY, tempNodeName},
                             { PKG_NAME_KEY, newPkg },
                             { "notificationClassName", notif.getNotificationClassName() },
                             { "notificationProperties", notif.getNotificationProperties() },
    						  { "adapterTypeName", notif.getAdapterTypeName() },
    						  { "listenerNodeName", notif.getListenerNodeName() },
    						  { "asyncCommunication" , "true" },
                             { PUB_DOC_OBJ_KEY, rec1 },
                             { "publishableDocumentName", tempPublishableDocumentName },
                             { "logical", isLogicalDelete } };
           createListenerNotification(IDataFactory.create(oaa));         
           // rename temp node to new name
           deleteListenerNotification(pipeline);   //delete old notification      
           Object[][] obb = {{NODE_NAME_KEY, tempNodeName},
                             {NEW_NODE_NAME_KEY, newNodeName},
                             {NEW_PKG_NAME_KEY, newPkg},
                             {NEW_PUB_DOC_NAME_KEY, newPublishableDocumentName},
                             {"logical", isLogicalDelete}};      
           renameListenerNotification(IDataFactory.create(obb));
       }
       else { //clone non-polling records
         NSName oldNSReqName = NSName.create(nodeNSName1.getInterfaceName().toString(), 
                                             notif.getReqDocumentName());
         // Deep clones of the source request and reply documents take the temporary document names
         // for the temporary node.
         NSRecord newReqRecord = cloneRecord(oldNSReqName, pkg, newNSReqName);
         
         NSName oldNSRepName = NSName.create(nodeNSName1.getInterfaceName().toString(),
                                              notif.getReplyDocumentName());
         NSRecord newRepRecord = cloneRecord(oldNSRepName, pkg, newNSRepName);

       	 Object[][] oaa = {{NODE_NAME_KEY, tempNodeName},
                           { PKG_NAME_KEY, newPkg },
                           { "notificationClassName", notif.getNotificationClassName() },
                           { "notificationProperties", notif.getNotificationProperties() },
    						  { "adapterTypeName", notif.getAdapterTypeName() },
    						  { "listenerNodeName", notif.getListenerNodeName() },
    						  { "asyncCommunication" , "false" },
                           { "requestDocumentName", tempReqDocName },
                           { REQ_DOC_OBJ_KEY, newReqRecord },
                           { REPLY_DOC_OBJ_KEY, newRepRecord },
                           { "replyDocumentName", tempReplyDocName },               
                           { "serviceName", notif.getServiceName() },
                           { "logical", isLogicalDelete } };
       	 createListenerNotification(IDataFactory.create(oaa));  
          // rename temp node to new name
       	 deleteListenerNotification(pipeline);   //delete old notification      
       	 // The rename pipeline passes the final request and reply document names so the temporary
       	 // documents are replaced by the target ones.
       	 Object[][] obb = {{NODE_NAME_KEY, tempNodeName},
                           {NEW_NODE_NAME_KEY, newNodeName},
                           { NEW_PKG_NAME_KEY, newPkg}, 
                           { NEW_REQ_DOC_NAME_KEY, newReqDocName},
                           { NEW_REPLY_DOC_NAME_KEY, newReplyDocName},
                           { "logical", isLogicalDelete } };        
       	 renameListenerNotification(IDataFactory.create(obb));
       }   
   }
   catch (DetailedServiceException e) {    
       throw e;
   }
   catch (Throwable t) {
       throw DetailedServiceException.create(
    		 116,
    		 3067,
           oldNodeName,
           pipeline,
           t);
   }
   finally {
     cursor.destroy();
   }
 }
  
  /** 
   *  Static-level operation used to set the version properties of the notification document 
   *  in publishable document, request and reply documents.
   * */
  public static void setNotificationDocumentProperties(IData pipeline) throws DetailedServiceException {
    IDataCursor cursor = pipeline.getCursor();
    try {  
      // The notification name is read from notificationName, not nodeName; templateProperties are
      // passed through to the node.
      String nodeName = IDataUtil.getString(cursor, "notificationName");
      IData nodeProperties = IDataUtil.getIData(cursor,"templateProperties");
      IData replyRecordDefData = IDataUtil.getIData(cursor, REPLY_DOC_REC_DEF_KEY);
      IData requestRecordDefData = IDataUtil.getIData(cursor, PUB_DOC_REC_DEF_KEY);
      // An unknown name makes getNotificationNode throw, which the generic catch below reports as
      // a failure of this service.
      NotificationNode node = getManager().getNotificationNode(nodeName);
      if (node == null) {
        throw DetailedServiceException.create(
            117,
            4032,
            nodeName == null ? "<???>" : nodeName,
            pipeline);        
      }
      NSRecord replyRec = null;
      // Each definition present in the pipeline is turned into an NSRecord in the current
      // namespace; an absent one stays null and is passed on as null.
      if (replyRecordDefData != null) {
        replyRec = NSRecord.createRecord(Namespace.current(), replyRecordDefData);
      }
      NSRecord requestRec = null;
      if (requestRecordDefData != null) {
        requestRec = NSRecord.createRecord(Namespace.current(), requestRecordDefData);
      }
      setNotificationDocumentProperties(nodeProperties, node, replyRec, requestRec);
      // The records are written back as IData under the same keys after the adjustment, replacing
      // the inputs.
      if (replyRec != null) {
        IDataUtil.put(cursor, REPLY_DOC_REC_DEF_KEY, replyRec.getAsData()); 
      }
      if (requestRec != null) {
        IDataUtil.put(cursor, PUB_DOC_REC_DEF_KEY,requestRec.getAsData());
      }
    }
    catch (DetailedServiceException dse) {
      throw dse;
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(
          114,
          243,
          "setNotificationDocumentProperties",
          pipeline,
          t);
    }
    finally {
      cursor.destroy();
    }
  }
  
  /**
   * Utility method used to adjust the IData storing reply, request and publishable documents
   * 
   * @param nodeProperties the Idata passed at run time
   * @param node the NotificationNode object which is being created or edited
   * @param replyRec reply document record
   * @param requestRec request document record
   * 
   * @throws DetailedException
   * */
  public static void setNotificationDocumentProperties(IData nodeProperties, NotificationNode node,
                                                       NSRecord replyRec, NSRecord requestRec) throws DetailedException {

    // Each non-null record is added as the only field of a new unnamed record; a null record gives
    // a null wrapper, so the node sees null for that document.
    NSRecord wrappedReplyRec = null;
    if (replyRec != null) {
      wrappedReplyRec = new NSRecord(Namespace.current());
      wrappedReplyRec.addField(replyRec);
    }
    NSRecord wrappedRequestRec = null;
    if (requestRec != null) {
      wrappedRequestRec = new NSRecord(Namespace.current());
      wrappedRequestRec.addField(requestRec);
    }
    node.adjustDocumentProperties(wrappedReplyRec, wrappedRequestRec, nodeProperties);
  }  
  
  /**
   * Utility method used to check if any notification uses the connection node.
   * 
   * @param adapterTypeName
   *          The name of the adapter type name
   * 
   * @param connectionAlias
   */
  static boolean isConnectionUsed(String adapterTypeName, String connectionAlias) {
    // Returns true at the first node whose connection data node name equals the alias, polling or
    // not; connectionAlias must be non-null since equals is called on it.
    Iterator<NotificationNode> it = getManager().allNodes.values().iterator();
    while (it.hasNext()) {
      NotificationNode node = it.next();
      if (connectionAlias.equals(node.getConnectionDataNodeName()))
        return true;
    }
    return false;
  }
  
  /**
   * Utility method used to save synchronousNotification user name
   * 
   * @param pipeline
   */  
  public static void saveUserForSynchronousNotification(IData pipeline) throws DetailedServiceException{
	  // The user name is read under the key equal to the node name taken from _nodeName. Only the
	  // node with that exact full name and adapter type is updated, and only while it is disabled;
	  // an enabled node is left unchanged without an error.
	  String nodeName = ValuesEmulator.getString(pipeline, "_nodeName");
	  String userName = ValuesEmulator.getString(pipeline, nodeName);
	  String adapterTypeName = ValuesEmulator.getString(pipeline, "adapterTypeName");
	  
	  Iterator<NotificationNode> it = getManager().allNodes.values().iterator();
	  	
	  	while (it.hasNext()) {
	  		NotificationNode node = it.next();
	  		if(adapterTypeName.equals(node.getAdapterTypeName())){
	  			if(node.getNSName().getFullName().equals(nodeName)){
	  				try {
	  					if((node.getEnabledStatus() == false)){
	  						node.setUserName(userName);
	  						ARTNSNodeUtil.saveNode(node);
	  					}
	  				} catch (DetailedException de) {
	  					throw DetailedServiceException.create(116, 3106, nodeName, pipeline,de);
	  				}
	  			}
	  		}
	  	}
	}  
  
  /**
   * Utility method used to save pollingNotification user name
   * 
   * @param pipeline
   */  
  public static void saveUserForPollingNotification(IData pipeline) throws DetailedServiceException{
	  // Matches every node of the adapter type whose full name occurs within the _nodeName value,
	  // so more than one node can match; each disabled match gets the user name stored on the
	  // node, saved, and set as run-as user on its notification data.
	  String nodeName = ValuesEmulator.getString(pipeline, "_nodeName");
	  String userName = ValuesEmulator.getString(pipeline, nodeName);
	  String adapterTypeName = ValuesEmulator.getString(pipeline, "adapterTypeName");
	  
	  Iterator<NotificationNode> it = getManager().allNodes.values().iterator();
	  	
	  	while (it.hasNext()) {
	  		NotificationNode node = it.next();
	  		if(adapterTypeName.equals(node.getAdapterTypeName())){
	  			if(nodeName!=null && nodeName.indexOf(node.getNSName().getFullName())>=0){
	  				try {
	  					if((node.getEnabledStatus() == false)){
	  						node.setUserName(userName);
	  						ARTNSNodeUtil.saveNode(node);					
							node.getNotification().returnNotificationData().setRunAsUser(userName);	
	  					}
	  				} catch (DetailedException de) {
	  					throw DetailedServiceException.create(116, 3142, nodeName, pipeline,de);
	  				}
	  			}
	  		}
	  	}
	} 

  /**
   * Utility method to check if adapter is enabled for ListenerNotification user
   * 
   * @param pipeline
   */
	public static void adapterEnabledForListenerNotificationUser(IData pipeline) throws DetailedServiceException 
	{
		String  adapterTypeName = (String)IDataExt.get(pipeline,"adapterTypeName");
		// The property is split on semicolons and sorted so binarySearch can be used; a missing
		// property is treated as an empty string before splitting.
		String adaptersStr = Config.getProperty("watt.art.synchronousNotification.selectExecuteUser");
	    adaptersStr = (adaptersStr == null) ? "" : adaptersStr; 
	    String[] adapters = adaptersStr.split(";");
	    Arrays.sort(adapters);
	      
	    AdapterType type = AdapterTypeManager.getAdapterType(adapterTypeName);
	    // Example: property "A;B" and adapter package "B" give true; package "C" gives false.
	    boolean adapterEnabledForLNUser = (Arrays.binarySearch(adapters, type.getAdapterPackageName()) >= 0)?true:false;
	    
	    // The answer is written back as the string "true" or "false".
	    IDataExt.set(pipeline, "adapterEnabledForLNUser", (new Boolean(adapterEnabledForLNUser)).toString());            	
	}

	/**
	 * Utility Method used to synchronize UI data for ListenerNotifications
	 * 
	 * @param adapterTypeName
	 * @param contents
	 */
	
	public IData[] syncWithLatestListenerNotifications(String adapterTypeName, IData[] contents) throws DetailedException 
	{
		// The result has one slot per content row, filled from index 0 for each node whose full
		// name matches a row; slots not filled stay null.
		IData[] datas = new IData[contents.length];
		int ii = 0;
		synchronized (allNodes) 
		{
			Iterator<NotificationNode> iter = allNodes.values().iterator();			
			while (iter.hasNext()) 
			{
				NotificationNode node = iter.next();
				if (node.isPollingNotification()  || !node.getAdapterTypeName().equals(adapterTypeName)) 
					continue;
				String fullName = node.getNSName().getFullName();
				for (IData content : contents) {
					if (fullName.equals(ValuesEmulator.getString(content, "notificationNodeName"))) 
					{
						IData data = IDataFactory.create();
				        IDataCursor cur = data.getCursor();
				        cur.first();
				        cur.insertAfter("notificationNodeName", fullName);
				        cur.insertAfter("packageName", node.getPackage().getName());
				        // Unlike getAllListenerNotificationDisplay, the enabled column comes
				        // straight from the enabled status and never reports
				        // pendingInitialization.
				        cur.insertAfter("notificationEnabled", node.getEnabledStatus() ? "yes":"no");
				        cur.insertAfter("asyncCommunication", node.isAsynchronous() ? "yes":"no");        
				        cur.insertAfter("notificationEvent", node.isPublishToEventbus()); 
				        
				        // serviceUser is added only for synchronous notifications of adapter types
				        // selected for choosing the execute-service user.
				        if(WmSynchronousNotification.selectUserForExecuteService(adapterTypeName)){
				          if(node.getNotification() instanceof WmSynchronousNotification){
				        	cur.insertAfter("serviceUser",node.getUserName());
				            cur.insertAfter("synchronousNotification", "yes");
				          }
				          else
				            cur.insertAfter("synchronousNotification", "no");
				        }			        
				        cur.destroy();
				        datas[ii++] = data;
					}
				}
			}
		}
		return datas;
	}  
	
	/**
	 * Utility Method used to synchronize the user's name in PollingNotifications UI Table
	 * 
	 * @param adapterTypeName
	 * @param contents
	 */
    public void syncWithUIChangePollingNotifications(String adapterTypeName, IData[] contents) 
    {    	
    	// For each polling node of the adapter type, sets runASUser in every content row naming
    	// it, so the caller's rows are changed in place.
    	synchronized (allNodes) 
		{
			Iterator<NotificationNode> iter = allNodes.values().iterator();			
			while (iter.hasNext()) 
			{
				NotificationNode node = iter.next();
				if (!(node.isPollingNotification()  && node.getAdapterTypeName().equals(adapterTypeName)))
					continue;
				String fullName = node.getNSName().getFullName();
				for (IData content : contents) 
				{
					if (fullName.equals(ValuesEmulator.getString(content, "notificationNodeName"))) 
					{
						String runAsUser = node.getUserName();
						// An empty stored user name is shown as "Administrator".
						runAsUser = runAsUser.isEmpty() ? "Administrator" : runAsUser;
						ValuesEmulator.put(content, "runASUser", runAsUser);
					}
				}
			}
		}
	}
    /**
     * Sets the Notification to be published to eventbus
     * 
     * @param notifName
     * @param status
     * @throws DetailedException
     */
    
    public void setPublishToEventBus(String notifName,boolean status) throws DetailedException
    {
      // Enabling requires the event type at the path built from the node's package and name to
      // exist; otherwise the error is logged and thrown with 3139. Other failures while checking
      // become 3140 with the event type and message. Disabling always clears the flag.
      NotificationNode node = NotificationManager.getInstance().getNotificationNode(notifName);
      if(status){
        String packageName = node.getPackage().getName();
        NSName namespace = node.getNSName();
        String eventType = EventInteractor.getEventPath(packageName,namespace);
        try {          
          if(!EventInteractor.eventTypeExists(eventType)){
            // signal error, event type doesn't exist
            ARTJLog.logError(3139,116,new String []{notifName});
            throw new DetailedException(
                116,
                3139,
                new String[] {notifName},
                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
          }
          else {
            node.setPublishToEventbus(status);
          }
        }
        catch(DetailedException dex){
          throw dex;
        }
        catch(Exception e){
          throw new DetailedException(116,
              3140,
              new String[] { eventType, e.getLocalizedMessage() },
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",e);
        }
      }
      else {
          node.setPublishToEventbus(status);
      }
    }
    
  /**Get the LatestVersion for the specified template under the specified adapter
   * @param adapterName adapter type name.
   * @param templateName notification template name.
   */
  private static int getTemplateCurrentVersion(String adapterName,String templateName) throws ResourceException{
	  // Asks the template data manager for the template's current version; a ResourceException
	  // propagates to the caller.
	  return (TemplateDataManager.getManager().getTemplateVersion(adapterName, templateName));
  }
}
