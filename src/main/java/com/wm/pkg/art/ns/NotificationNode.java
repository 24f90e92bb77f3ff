package com.wm.pkg.art.ns;

import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSReference;
import com.wm.lang.ns.NSType;
import com.wm.pkg.art.cluster.ClusterConfig;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.scheduler.NotificationData;
import com.wm.pkg.art.scheduler.NotificationScheduler;
import com.wm.pkg.art.util.ClassHelper;
import com.wm.pkg.art.util.ExtendedListenerUtils;
import com.wm.util.Config;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class NotificationNode extends ARTNSNode
{
  //------------------------------------------------
  // constant keys for node property values

  /** Key of node properties {@link IData} representing metadata of the type */
  public static final String PROPERTIES_KEY = "notificationProperties";
  /** Key under which a notification node stores the full class name of the notification for it.
   */
  public static final String NOTIFICATION_CLASS_NAME_KEY = "notificationClassName";
 /**
  * Key under which the name of the adapter type assosiated with the notification type
  * is stored.
  */
 public static final String ADAPTER_TYPE_NAME_KEY = "adapterTypeName";
 /** Key for accessing whether the notification is enabled or not */
 public static final String ENABLED_STATUS_KEY = "enabledStatus";
 /** Key for accessing whether the notification is suspended or not */
 public static final String SUSPEND_STATUS_KEY = "suspendStatus";
 /** Key for accessing extended status of the notification */
 public static final String EXTENDED_STATUS_KEY = "extendedStatus";
 /** Key under which the UUID of the notification is stored */
 public static final String UUID_KEY = "uuid";
 /** Key for accessing the whether the notification is a polling notification or not */
 public static final String IS_POLLING_NOTIFICATION_KEY = "pollingNotification";
 /** Key under which a reference to the ConnectionDataNode is stored.
  */
 public static final String CONN_DATA_NODE_NAME_KEY = "connDataNodeName";
 /** Key under which a reference to Publishable Document Name is stored */
 public static final String PUBLISHABLE_DOCUMENT_NAME_KEY = "publishableDocumentName";
 /** Key under which a boolean value is stored denoting whether the publication is local
  * or not.
  */
 public static final String IS_LOCAL_PUBLICATION_KEY = "localPublication";
 /**
  * Key under which a reference to Listener Node Name is stored.
  */
 public static final String LISTENER_NODE_NAME_KEY = "listenerNodeName";

 public static final String REQUEST_DOCUMENT_NAME_KEY = "requestDocumentName";
 /**
  * Key under which a reference to Reply Document Name is stored.
  */
 public static final String REPLY_DOCUMENT_NAME_KEY = "replyDocumentName";
 /**
  * Key under which a reference to Service Name is stored.
  */
 public static final String SERVICE_NAME_KEY = "serviceName";
 /**
  * Key under which a reference to User Name is stored.
  */
 public static final String USER_NAME_KEY = "userName";
 /**
  * Key under which a boolean value is stored denoting whether the communication is
  * asynchronous or not.
  */
 public static final String IS_ASYNC_KEY = "asyncCommunication";
 
 /**
  * Key under which a boolean value is stored denoting whether the communication is
  * logical or physical.
  */
 public static final String LOGICAL = "logical";
 
 /** Key of notification node property for accessing whether event should be published to event bus
  */
 public static final String PUBLISH_TO_EVENTBUS_KEY = "publishToEventbus";

 //------------------------------------------------
 //Constants used for cluster settings
 private static final int MIN_CLUSTER_EXEC_TIMEOUT = 1;
 /**
  * Inclusive bounds for executeTimeout, enforced in validateClusterSettings.
  */
 private static final int MAX_CLUSTER_EXEC_TIMEOUT = 999999;
 private static final int MIN_CLUSTER_SETUP_TIMEOUT = 1;
 /**
  * Inclusive bounds for setupTimeout, enforced in validateClusterSettings.
  */
 private static final int MAX_CLUSTER_SETUP_TIMEOUT = 999999;

 //Constants used to store JMS configuration on notification
 public static final String JMS_CONN_ALIAS_NAME = "ConnectionAliasName";
 public static final String JMS_CONN_DESTINATION_NAME = "DestinationName";
 public static final String JMS_CONN_DESTINATION_TYPE = "DestinationType";
 public static final String IS_JMS_CONN = "isJMSConfigured";
 
 //Constants used for synchronous notification settings
 public static final String SYNC_NOTIFICATION_LISTENER_WAIT_TIME = "waitTime";
 public static final String SYNC_NOTIFICATION_LISTENER_LOCAL_PUBLISH = "local";
 public static final String SYNC_EVENT_MODE="mode";
 public static final int SYNC_NOTIFICATION_DEFAULT_EXECUTION_MODE=0;
 public static final String NOTIFICICATION_SUBTYPE_VALUE="subType";
 //------------------------------------------------

 /** Reference to the ADK adapter type providing functionality for this notification */
 protected AdapterType adapterType = null;
 /** Name under which the associated adapter type is registered */
 private String adapterTypeName = null;
 // IData structure holding the actual notification properties - same structure as
 // nodeProperties, but without additional information stored alongside
 protected IData data = null;

 protected WmNotification notification = null;

 protected String _userName;
 /**
  * Read and written without the node lock, so it is volatile for visibility across threads.
  */
 private volatile boolean initialized = false;
 NotificationNodeStatistics statistics = new NotificationNodeStatistics();

 private InvokeState nodeRegisterInvokeState;
 /**
  * One-shot gate with a count of 1. After the first countDown every later await returns at once,
  * and it is never re-armed for a re-initialization.
  */
 private CountDownLatch latch = new CountDownLatch(1);
   /**
  * Logical name of this node type
  */
 public static final String NOTIFICATION_NODE_TYPE_NAME = "AdapterRuntimeNotification";

 //------------------------------------------------
 /**
  * Perform necessary initializations based on the passed data.
  * @param ns Namespace object
  * @param data a Values object here
  */
 NotificationNode(Namespace ns, Values data) {
   super(ns, data);
 }
 
 /**
  * Constructor for creation of a node based on provided parameters.
  * 
  * @param ns the associated Namespace object
  * @param pkg The package of this node
  * @param name the fully qualified name of this node
*/
  NotificationNode(Namespace ns, NSPackage pkg, NSName name) {
    super(ns, pkg, name);
  }

/**
 * Returns the name of the {@link ConnectionDataNode} associated with this notification node.
 */
public synchronized String getConnectionDataNodeName()
{
  IDataCursor cursor = getData().getCursor();
  String cdn = IDataUtil.getString(cursor, CONN_DATA_NODE_NAME_KEY);
  cursor.destroy();
  return cdn;
}



/**
 * Sets the name of the {@link ConnectionDataNode} associated with this notification node.
 * @throws DetailedException
 */
synchronized void setConnectionDataNodeName(String newName) throws DetailedException
{
	// Fails before anything is stored when the named connection is not valid for a polling
	// notification of this adapter type. The node then keeps its previous connection.
	ConnectionDataNodeManager.getConnectionDataNode(newName).getConnectionResource()
		.validForPollingNotification( getNSName().getFullName(), getAdapterTypeName());

	IDataCursor cursor = getData().getCursor();
	String origName = getConnectionDataNodeName();
	IDataUtil.put(cursor, CONN_DATA_NODE_NAME_KEY, newName);
	cursor.destroy();
	ARTNSNodeUtil.saveNode(this);

	if(origName != null && !newName.equals(origName)){
	}
}



/**
 * Returns the name of the listener associated with this notification node.
 */
public synchronized String getListenerNodeName()
{
  IDataCursor cursor = getData().getCursor();
  String ln = IDataUtil.getString(cursor, LISTENER_NODE_NAME_KEY);
  cursor.destroy();
  return ln;
}

/**
 * Sets the name of the listener associated with this notification node.
 * @throws DetailedException
 */
synchronized void setListenerNodeName(String newName) throws DetailedException
{
 // The notification is unregistered from the old listener before being registered with the new
 // one, even when the two names are equal. The instance must be a WmListenerNotification, or the
 // cast throws. Passing null detaches the notification from any listener.
 String origName = getListenerNodeName();

 if (origName != null){
     ListenerNode lNode = ListenerManager.getManager().getListenerNode(origName);
     lNode.getListener().unregisterNotification((WmListenerNotification)getNotification());
 }
 if (newName != null){
     ListenerNode lNode = ListenerManager.getManager().getListenerNode(newName);
     lNode.getListener().registerNotification((WmListenerNotification)getNotification());
 }

 IDataCursor cursor = getData().getCursor();
 IDataUtil.put(cursor, LISTENER_NODE_NAME_KEY, newName);
 cursor.destroy();
 ARTNSNodeUtil.saveNode(this);

 if(origName != null && !origName.equals(newName)){
 }
}


/**
 * Returns the name of the publishable document in this notification node.
 */
  public synchronized String getPublishableDocumentName()
{
  IDataCursor cursor = getData().getCursor();
  String docName = IDataUtil.getString(cursor, PUBLISHABLE_DOCUMENT_NAME_KEY);
  cursor.destroy();
  return docName;
}

/**
 * Returns the full name of the publishable document in this notification node.
 */
  public synchronized String getFullPublishableDocumentName()
{
  IDataCursor cursor = getData().getCursor();
  String docName = IDataUtil.getString(cursor, PUBLISHABLE_DOCUMENT_NAME_KEY);
  cursor.destroy();
  // Documents live in the same interface as this node. For example, node "a.b:notif" with document
  // "docX" gives "a.b:docX", and a missing document name yields "a.b:null".
  return this.getNSName().getInterfaceName().toString() + ":" + docName;
}



/**
 * Sets the name of the publishable document in this notification node.
 */

synchronized void setPublishableDocumentName(String newName)
{

 IDataCursor cursor = getData().getCursor();
 // Not saved here. The change persists only when the node is saved later.
 IDataUtil.put(cursor, PUBLISHABLE_DOCUMENT_NAME_KEY, newName);
 cursor.destroy();
}




/**
 * modify the local publication switch
 * @param b the new local state.
 * @throws DetailedException
 */
public synchronized void setLocalPublication(boolean b) throws DetailedException{
 IData data = getData();
 IDataCursor cursor = data.getCursor();
 IDataUtil.put(cursor, IS_LOCAL_PUBLICATION_KEY, new Boolean(b));
 cursor.destroy();
 ARTNSNodeUtil.saveNode(this);
}

/**
 * get the local publication setting.
 */
public synchronized boolean isLocalPublication(){
 boolean b;

 IDataCursor cursor = getData().getCursor();
 b = IDataUtil.getBoolean(cursor, IS_LOCAL_PUBLICATION_KEY);
 cursor.destroy();
 return b;
}

/**
 * Sets the whether the notification communication is asynchronous or not.
 */
public synchronized void setIsAsynchronous(boolean b) throws DetailedException{
 IData data = getData();
 IDataCursor cursor = data.getCursor();
 IDataUtil.put(cursor, IS_ASYNC_KEY, new Boolean(b));
 cursor.destroy();
 ARTNSNodeUtil.saveNode(this);
}



/**
 * Checks if notification communication is asynchronous.
 * If not set will default to true and set.
 */

public synchronized boolean isAsynchronous(){

 // A read with a side effect. When the key is absent, asynchronous mode is assumed and persisted.
 // If the save fails, the failure is ignored and true is still returned.
 boolean b = false;
 IDataCursor cursor = getData().getCursor();

  if(cursor.first(IS_ASYNC_KEY))
  {
   b = IDataUtil.getBoolean(cursor, IS_ASYNC_KEY);
  }
  else
  {
   try {
     setIsAsynchronous(true);
   } catch (DetailedException e) {
   }

   b = true;
  }
 cursor.destroy();
 return b;
}


/**
 * Returns the name of the request document in this notification node.
 */
  public synchronized String getReqDocumentName(){
     IDataCursor cursor = getData().getCursor();
     String docName = IDataUtil.getString(cursor, REQUEST_DOCUMENT_NAME_KEY);
     cursor.destroy();
     return docName;
  }

  /**
   * Returns the full name of the request document in this notification node.
   */
  public synchronized String getFullReqDocumentName(){
    IDataCursor cursor = getData().getCursor();
    String docName = IDataUtil.getString(cursor, REQUEST_DOCUMENT_NAME_KEY);
    cursor.destroy();
    return this.getNSName().getInterfaceName().toString() + ":" + docName;
  }
  /**
   * Sets the name of the request document in this notification node.
   */
  synchronized void setReqDocumentName(String newName){
   IDataCursor cursor = getData().getCursor();
   IDataUtil.put(cursor, REQUEST_DOCUMENT_NAME_KEY, newName);
   cursor.destroy();
  }


  /**
   * Returns the name of the reply document in this notification node.
   */
  public synchronized String getReplyDocumentName(){
    IDataCursor cursor = getData().getCursor();
    String docName = IDataUtil.getString(cursor, REPLY_DOCUMENT_NAME_KEY);
    cursor.destroy();
    return docName;
  }

  /**
   * Returns the full name of the reply document in this notification node.
   */
  public synchronized String getFullReplyDocumentName(){
    IDataCursor cursor = getData().getCursor();
    String docName = IDataUtil.getString(cursor, REPLY_DOCUMENT_NAME_KEY);
    cursor.destroy();
    return this.getNSName().getInterfaceName().toString() + ":" + docName;
  }
  /**
   * Sets the name of the reply document in this notification node.
   */
  synchronized void setReplyDocumentName(String newName){
    IDataCursor cursor = getData().getCursor();
    IDataUtil.put(cursor, REPLY_DOCUMENT_NAME_KEY, newName);
    cursor.destroy();
  }



  /**
   * Returns the version of the node format of this notification node.
   * Needed for ART internal purposes.
   */
  public synchronized String getVersion(){
    IDataCursor cursor = getData().getCursor();
    String version = IDataUtil.getString(cursor, VERSION_KEY);
    cursor.destroy();
    return version;
  }

  /**
   * Sets metadata version number.
   * Needed for ART internal purposes.
   */
  public synchronized void  setMetadataVersion(int metadataVersion) {
 	    IDataCursor cursor = getData().getCursor();
 	    // Stored only in memory. Unlike most setters, this one does not save the node, so the
 	    // caller must save it.
 	    IDataUtil.putInt(cursor, "metadataVersion", metadataVersion);
 	    cursor.destroy();
  }

  /**
 * Returns the metadata version number.
 */
public synchronized int getMetadataVersion(){
	 IDataCursor cursor = getData().getCursor();
	 // Absent means 0.
	 int metadataVersion = IDataUtil.getInt(cursor, "metadataVersion", 0);
	 cursor.destroy();

	 return metadataVersion;
}

  /**
   * Returns whether notification data is published to the eventbus.
   */
  public synchronized boolean isPublishToEventbus(){
    IDataCursor cursor = getData().getCursor();
    boolean publishToEventbus = IDataUtil.getBoolean(cursor, PUBLISH_TO_EVENTBUS_KEY);
    cursor.destroy();
    return publishToEventbus;
  }

  /**
   * Enable/disable to publish notification data to eventbus.
   */
  public synchronized void setPublishToEventbus(boolean enable) throws DetailedException {
    IDataCursor cursor = getData().getCursor();
    IDataUtil.put(cursor, PUBLISH_TO_EVENTBUS_KEY, enable);
    cursor.destroy();
    ARTNSNodeUtil.saveNode(this);
  }

  /**
   * Returns the name of the notification class this node uses.
   */
public synchronized String getNotificationClassName(){
 IDataCursor cursor = getData().getCursor();
  String name = IDataUtil.getString(cursor, NOTIFICATION_CLASS_NAME_KEY);
 cursor.destroy();
 return name;
}


/**
 * Recreates the notification instance and reapplies its scheduler data.
 */
synchronized void resetNotification() throws DetailedException{

	 // Clearing the field first is what makes getNotification build a new instance instead of
	 // returning the cached one.
	 notification = null;
	 notification = getNotification();
	 setNotificationData();
}

/**
 * For polling notifications only. The first time, the node is registered with the scheduler.
 * Later, the new instance is handed the scheduler data already held for this node name.
 */
private void setNotificationData() throws DetailedException {

	if(isPollingNotification()){

		NotificationData notifdata = NotificationScheduler.getDataObject(getNSName().getFullName());
		if(notifdata == null){ //Not yet registered
			//register execution
			NotificationScheduler.register(this);
		}
		else{
			this.notification.changeNotificationData(notifdata);
		}
	}
}


/**
 * Method getNotification
 * 
 * 
 * @return WmNotification
 * 
 * @throws DetailedException
 */
 public synchronized WmNotification getNotification()
     throws DetailedException {
 	// Creates the notification lazily and caches it in the field. resetNotification clears the
 	// field to force a rebuild.
 	if (notification == null) {
       String notificationClassName = getNotificationClassName();
       if (notificationClassName == null) {
         // throw an exception
         throw new DetailedException(116,
           3037,
           new String[] { getNSName().getFullName() },
           "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");

       }
       if (getAdapterType() == null) {
         // throw an exception
         throw new DetailedException(114,
           25,
           new String[] { getAdapterTypeName() },
           "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
       }

       try {
         notification = getAdapterType().createNotification(notificationClassName);
         notification.initNotificationNodeProperties(this);
       }
       catch (DetailedException de){
           // Already carries its own error code and parameters, so it is rethrown as is. Any other
           // exception is wrapped with this node's name.
           throw de; //No need to wrap again
       }
       catch (Exception t) {
         String p1 = t.getMessage();
         if (p1 == null) {
           // Some exceptions have no message. Their toString output is used so the error text is
           // never null.
           p1 = t + "";
         }
         String[] estr = { getNSName().getFullName(), p1 };

         throw new DetailedException(116,
           3009,
           estr,
           "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
           t);
       }

       // retrieve node properties and transfer them via reflection to the node

       IDataCursor cursor = getData().getCursor();
       IData properties = IDataUtil.getIData(cursor, PROPERTIES_KEY);
       // if properties are null, we rely on the set defaults that are set implicitly
       if (properties != null) {
         // Runs after initNotificationNodeProperties, so the stored properties override whatever
         // the instance set during init. With no stored properties, the instance keeps its own
         // defaults.
         ClassHelper.setDataNodeProperties(notification, properties);
       }
       cursor.destroy();
     }
     return notification;
}
 /*
  * Returns the notification statistics
*/
 public IData getStatisticData()
 {
	 return statistics.getData();
 }
 
 
 public static final NSType NOTIFICATION_NODE_TYPE =
   NSType.create(NOTIFICATION_NODE_TYPE_NAME);

 public static final String VERSION_KEY ="notificationNodeVersion";


/**
 * Holds the version of the node.
 * <p><b>Version History</b><br>
 * <ul>
 *  <li>Version 0: Initial</li>
 * </ul>
 * </p>
 */
 public static final int VERSION_VALUE = 0;
 
 /**
  * @see com.wm.lang.ns.NSNode#getIRTNodeType
  */

 public NSType getIRTNodeType() {
   return NOTIFICATION_NODE_TYPE;
 }

 /**
  * Creates an empty structure on first use, so the accessors never receive null data. Missing keys
  * then read as null, false or the given defaults.
  */
 protected synchronized IData getData(){
   if (data == null)
   {
     data = IDataFactory.create();
   }
   return data;
 }

 /**
  * Sets the value of this instance from the contents of the passed data structure
  *
  * @param data an ART IData instance.
  */
 protected synchronized void setNodePropertiesFromIData(IData data){
   // adapterTypeName is cached here for getAdapterType. A null argument leaves the cached name
   // unchanged, and getData will then supply an empty structure.
   this.data = data;
   if (data != null)
   {
     IDataCursor cursor = data.getCursor();
     adapterTypeName = IDataUtil.getString(cursor, ADAPTER_TYPE_NAME_KEY);
     cursor.destroy();
   }
 }

 protected synchronized IData nodePropertiesToIData(){
   IData data = getData();
   IDataCursor cursor = data.getCursor();

	 // Adds the version marker and the event-bus flag only when absent, so existing stored values
	 // are never overwritten.
	 Object version = IDataUtil.get(cursor, VERSION_KEY);
	 
	 if(version==null)
	 {
		 cursor.insertAfter(VERSION_KEY, new Integer(VERSION_VALUE));
	 }

	 Object publishToEventBus = IDataUtil.get(cursor, PUBLISH_TO_EVENTBUS_KEY);
	 if(publishToEventBus == null){
         IDataUtil.put(cursor, PUBLISH_TO_EVENTBUS_KEY, false);
	 }
   cursor.destroy();
   // Returns the live node data, not a copy.
   return getData();
 }

 public NSReference[] getDependencies() {

	 // The references depend on the notification kind. Polling uses the publishable document plus
	 // the connection, asynchronous uses the publishable document plus the listener, and
	 // synchronous uses the listener, service and both documents.
	 if(this.isPollingNotification()){

		 NSName pubdocNsName = NSName.create(getNSName().getInterfaceName().toString(), getPublishableDocumentName());
		 NSName connNSName = NSName.create(getConnectionDataNodeName());
		 
		 // With no connection name, only the document reference is returned.
		 if(connNSName == null){
			 return new NSReference[]{new NSReference(pubdocNsName, "Publishable Document Node")};
		 }
		 return new NSReference[]{new NSReference(pubdocNsName, "Publishable Document Node"), new NSReference(connNSName, "Notification Connection Data")};
	 } 
	 else{
		if(this.isAsynchronous()){	
			NSName pubdocNsName = NSName.create(getNSName().getInterfaceName().toString(), getPublishableDocumentName());
			NSName listNSName = NSName.create(getListenerNodeName());
			
			if (listNSName==null){
				return new NSReference[]{new NSReference(pubdocNsName, "Publishable Document Node")};
			}
			return new NSReference[]{new NSReference(pubdocNsName, "Publishable Document Node"), new NSReference(listNSName,"Listener Node")};
		}
		else{//Synchronous Notification
			
			NSName repDocName = NSName.create(getNSName().getInterfaceName().toString(), getReplyDocumentName());
			NSName reqDocName = NSName.create(getNSName().getInterfaceName().toString(), getReqDocumentName());
			NSName listNSName = NSName.create(getListenerNodeName());
			NSName serviceName = NSName.create(getServiceName());
			
			return new NSReference[]{new NSReference(listNSName, "Listener Node"), new NSReference(serviceName, "Service Node"), 
					   new NSReference(repDocName, "Request Document Node"), new NSReference(reqDocName, "Reply Document Node")};
		
		}
	 
	 }
  }
 
 public synchronized String getJMSConnectionAliasName(){ 
	 IDataCursor cursor = getData().getCursor();
	 String conAliasName = IDataUtil.getString(cursor, JMS_CONN_ALIAS_NAME);
	 cursor.destroy();
	 return conAliasName;
 }

 public synchronized void setJMSConnectionAliasName(String conAliasName) throws DetailedException{
	 IDataCursor cursor = getData().getCursor();
	 IDataUtil.put(cursor, JMS_CONN_ALIAS_NAME, conAliasName);
	 cursor.destroy();
	 ARTNSNodeUtil.saveNode(this);
 }
 
 public synchronized String getJMSDestinationName(){ 
	 IDataCursor cursor = getData().getCursor();
	 String conDestinationName = IDataUtil.getString(cursor, JMS_CONN_DESTINATION_NAME);
	 cursor.destroy();
	 return conDestinationName;
 }

 public synchronized void setJMSDestinationName(String conDestinationName) throws DetailedException{
	 IDataCursor cursor = getData().getCursor();
	 IDataUtil.put(cursor, JMS_CONN_DESTINATION_NAME, conDestinationName);
	 cursor.destroy();
	 ARTNSNodeUtil.saveNode(this);
 }
  
 public synchronized String getJMSDestinationType(){ 
	 IDataCursor cursor = getData().getCursor();
	 String conDesinationType = IDataUtil.getString(cursor, JMS_CONN_DESTINATION_TYPE);
	 cursor.destroy();
	 return conDesinationType;
 }

 public synchronized String getSubType(){ 
	 IDataCursor cursor = getData().getCursor();
	 String  propertyValue= IDataUtil.getString(cursor,NOTIFICICATION_SUBTYPE_VALUE);
	 cursor.destroy();
	 return propertyValue;
 }
 
 public synchronized void setSubType(String propertyValue) throws DetailedException{
	 IDataCursor cursor = getData().getCursor();
	 IDataUtil.put(cursor, NOTIFICICATION_SUBTYPE_VALUE,propertyValue);
	 cursor.destroy();
	 ARTNSNodeUtil.saveNode(this);
 }
 

 /**
  * Maps the current settings to the stored subType. Asynchronous with JMS gives "send",
  * asynchronous without JMS gives "publish", synchronous mode 1 gives "publishAndWait", and any
  * other synchronous mode gives "service". Save failures are ignored.
  */
 public synchronized void setSubTypeValue(){
	 if(this.isAsynchronous()){
		if(this.isJMSConfigured()){
			try{
			 setSubType("send");
			}catch(DetailedException detailedException){
			}
		} else {
			try {
				 setSubType("publish");
			}catch(DetailedException detailedException) {
			}
		}
	 }
	 else if(getSyncEventModeValue()==1){
		try{
			setSubType("publishAndWait");
		}catch(DetailedException detailedException){
		}
	}
	else{
		try{
			setSubType("service");
		}catch(DetailedException detailedException){
		}
	}
 }

 public synchronized void setJMSDestinationType(String conDesinationType)throws DetailedException{
	 IDataCursor cursor = getData().getCursor();
	 IDataUtil.put(cursor, JMS_CONN_DESTINATION_TYPE, conDesinationType);
	 cursor.destroy();
	 ARTNSNodeUtil.saveNode(this);
 }

 public synchronized void setJMSConfiguration(boolean b) throws DetailedException
{
 IDataCursor cursor = getData().getCursor();
 IDataUtil.put(cursor, IS_JMS_CONN, new Boolean(b));
 cursor.destroy();
 ARTNSNodeUtil.saveNode(this);
 // Recomputed after the flag is saved, because the subType depends on isJMSConfigured.
 setSubTypeValue();
}

 public synchronized boolean isJMSConfigured(){
  IDataCursor cursor = getData().getCursor();
  boolean b = IDataUtil.getBoolean(cursor, IS_JMS_CONN);
  cursor.destroy();
  return b;
 }
 
 public synchronized void setNotificationJMSSettings(IData requestData) throws DetailedException{
	 
   IDataCursor cursor = null;
   cursor = requestData.getCursor();
   String isJMSConfigured = IDataUtil.getString(cursor, IS_JMS_CONN);
   // new Boolean(String) is true only for "true" in any letter case; null or any other text gives
   // false. Each setter saves the node separately, so a failing later save leaves the earlier
   // values already persisted.
   setJMSConfiguration(new Boolean(isJMSConfigured));
   String conAliasName = IDataUtil.getString(cursor, JMS_CONN_ALIAS_NAME);
   setJMSConnectionAliasName(conAliasName);
   String destinationName = IDataUtil.getString(cursor, JMS_CONN_DESTINATION_NAME);
   setJMSDestinationName(destinationName);
   String destinationType = IDataUtil.getString(cursor, JMS_CONN_DESTINATION_TYPE);
   setJMSDestinationType(destinationType);
   cursor.destroy();
 }

 /**
  * Returns the wait time of the producer notification for a synchronous notification.
  * @return integer
  */
 public synchronized int  getSyncWaitTime() throws DetailedException {
	 IDataCursor cursor = getData().getCursor();
	 String waitTime =  IDataUtil.getString(cursor, SYNC_NOTIFICATION_LISTENER_WAIT_TIME);
	 cursor.destroy();
     // The stored value must parse as an integer. parseInt throws NumberFormatException when it is
     // absent or not numeric.
     return Integer.parseInt(waitTime);
 }

 /**
  * Sets the wait time of the producer notification for a synchronous notification.
  */
 public synchronized void setSyncWaitTime(int waitTime) throws DetailedException{
	 IDataCursor cursor = getData().getCursor();
	 IDataUtil.put(cursor, SYNC_NOTIFICATION_LISTENER_WAIT_TIME, new Integer(waitTime));
	 cursor.destroy();
	 ARTNSNodeUtil.saveNode(this);
 }

 /**
  * Returns the local publish settings for a synchronous notification.
  * @return boolean
  */
 public synchronized boolean getSyncLocalPublish(){
	 IDataCursor cursor = getData().getCursor();
	 boolean b = IDataUtil.getBoolean(cursor, SYNC_NOTIFICATION_LISTENER_LOCAL_PUBLISH);
	 cursor.destroy();
	 return b;

 }

 /**
  * Sets the local publish settings for a synchronous notification.
  */
 public synchronized void setSyncLocalPublish(boolean localPublish)  throws DetailedException{
	 IDataCursor cursor = getData().getCursor();
	 IDataUtil.put(cursor, SYNC_NOTIFICATION_LISTENER_LOCAL_PUBLISH, new Boolean(localPublish));
	 cursor.destroy();
	 ARTNSNodeUtil.saveNode(this);
 }
 
 public synchronized int  getSyncEventModeValue() {
	 IDataCursor cursor = getData().getCursor();
	 String eventMode =  IDataUtil.getString(cursor, SYNC_EVENT_MODE);
	 if(eventMode==null){
		 // Absent means the default synchronous mode 0.
		 eventMode=Integer.toString(SYNC_NOTIFICATION_DEFAULT_EXECUTION_MODE); 
	 }
	 cursor.destroy();
     return Integer.parseInt(eventMode);
 }
 
 public synchronized void setSyncEventModeValue(int eventMode) throws DetailedException{
	 IDataCursor cursor = getData().getCursor();
	 IDataUtil.put(cursor, SYNC_EVENT_MODE,new Integer(eventMode));
	 cursor.destroy();
	 ARTNSNodeUtil.saveNode(this);
	 // Recomputed after the mode is saved, because the subType depends on it.
	 setSubTypeValue();
 }
 

 /**
  * @see com.wm.pkg.art.ns.ARTNSNode#nodeChanged(NSName, NSName)
  * @exclude
  */
 public synchronized boolean nodeChanged(NSName oldName, NSName newName){
   // Always reports no change, whatever the names.
   return false;
 }

  public boolean register() {
	  try {
        NotificationManager.getManager().register( this );
    	// The implicit listener update runs unless the property parses as true. An absent property
    	// counts as false. The update also runs only while the server is running.
    	String disableImplicitUpdate = Config.getProperty("watt.art.notifications.disableImplicitUpdate");
    	if(!Boolean.parseBoolean(disableImplicitUpdate) && Server.isRunning()) {
    		try {
				if(getNotification() instanceof com.wm.adk.notification.WmListenerNotification) {
	                String tempListnerNodeName=this.getListenerNodeName();
	                Object[][] o={{"listenerNodeName",tempListnerNodeName}};
	                IData data=IDataFactory.create(o);
	                ExtendedListenerUtils.updateRegisteredNotifications(data);
				}
	
    		}
    		catch(Exception ex) {
    			// A failure in the implicit update is recorded against this node and does not undo
    			// the registration.
    			ErrorManager.put(ex,this.getNSName().getFullName());
    		}
    	}
    }

    catch( DetailedException de ){
    }
    // Always reports success, including when the manager's register threw a DetailedException.
    return true;
  }

   public boolean unregister() {
   try {
     NotificationManager.getManager().unregister( this );
   }	catch( DetailedException de ){
   }

     // keep the instance but clean the cache
     NotificationManager.getManager().uncacheNode( this );
    return true;
  }
  /**
   * Method getAdapterTypeName
   *
   */
public synchronized String getAdapterTypeName(){
     IDataCursor cursor = getData().getCursor();
     String name = IDataUtil.getString(cursor, ADAPTER_TYPE_NAME_KEY);
     cursor.destroy();
     return name;
  }
  /**
   * Method setAdapterTypeName
   *
   */
  public void setAdapterTypeName(String adapterTypeName){
   // Changes only the cached name used for the adapter type lookup, and only before the type has
   // been resolved. The stored ADAPTER_TYPE_NAME_KEY, which getAdapterTypeName returns, is not
   // changed.
   this.adapterTypeName = adapterTypeName;
  }

 /**
  * Returns a reference to the {@link AdapterType} this notification depends on.
  */
  public AdapterType getAdapterType(){
   // The resolved adapter type is cached. A null lookup result is not cached, so the lookup is
   // retried on the next call.
   if (adapterType == null){
    if (adapterTypeName == null){
     adapterTypeName = getAdapterTypeName();
    }
    adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
   }
   return adapterType;
  }
  
  public synchronized void setEnabledStatus(boolean b)throws DetailedException{
    Boolean bool = new Boolean(b);
    IData data = getData();
    IDataCursor cursor = data.getCursor();
    IDataUtil.put(cursor, ENABLED_STATUS_KEY, bool);
    cursor.destroy();
   ARTNSNodeUtil.saveNode(this);
  }

   public synchronized boolean getEnabledStatus(){
     IDataCursor cursor = getData().getCursor();
     boolean bool=IDataUtil.getBoolean(cursor, ENABLED_STATUS_KEY);
     cursor.destroy();
   return bool;
  }
   public synchronized void setSuspendStatus(boolean b)throws DetailedException{
       Boolean bool = new Boolean(b);
       IData data = getData();
       IDataCursor cursor = data.getCursor();
       IDataUtil.put(cursor, SUSPEND_STATUS_KEY, bool);
       cursor.destroy();
      ARTNSNodeUtil.saveNode(this);
     }

  public synchronized boolean getSuspendStatus(){
        IDataCursor cursor = getData().getCursor();
        boolean bool=IDataUtil.getBoolean(cursor, SUSPEND_STATUS_KEY);
        cursor.destroy();
      return bool;
     }
   // setting extended status
  public synchronized void setExtendedStatus(IData d) throws DetailedException {
   IData data = getData();
   IDataCursor cursor = data.getCursor();
   IDataUtil.put(cursor, EXTENDED_STATUS_KEY, d);
   cursor.destroy();
  ARTNSNodeUtil.saveNode(this);  
  }

  public synchronized IData getExtendedStatus(){
  IDataCursor cursor = getData().getCursor();
  IData d=IDataUtil.getIData(cursor, EXTENDED_STATUS_KEY);
  cursor.destroy();
  return d;
  }

  public synchronized IData getClusterSettings() {

	  IDataCursor cursor = this.getData().getCursor();
	  IData setting =  IDataUtil.getIData(cursor, "clusterSettings");
	  cursor.destroy();
	  return setting;
  }

  /**
   * Fills gaps without failing. With no stored settings, all three values come from defaults. An
   * older setting without setupTimeout inherits executeTimeout, and a mode the adapter no longer
   * supports is replaced by the default.
   */
  public synchronized IData getClusterSettingsOrDefaults() {

	  IData setting = this.getClusterSettings();
	  ArrayList<String> supportedModes = ClusterConfig.getSupportedPollingModes(this.getAdapterTypeName(), this.getNotificationClassName());
	  // The default mode is the last entry of the supported list, so the list must not be empty.
	  String defaultMode = supportedModes.get(supportedModes.size()-1);
	  // The keep-alive interval is converted from milliseconds to whole seconds by integer
	  // division. For example, 60000 gives "60" and 1500 gives "1".
	  int defaultExecuteTimeout = ClusterConfig.getPollingNotKeepAliveInterval()/1000;

	  if(setting == null) {
		  setting = IDataFactory.create(new Object[][] {
			{"coordinationMode", defaultMode},
			{"executeTimeout", Integer.toString(defaultExecuteTimeout) },
			{"setupTimeout", Integer.toString(defaultExecuteTimeout)}
		  });
	  }
	  else {
		  IDataCursor curse = setting.getCursor();
		  if(!curse.first("setupTimeout")) {
			IDataUtil.put(curse, "setupTimeout", IDataUtil.get(curse, "executeTimeout"));
		  }
		  String currentMode = IDataUtil.getString(curse, "coordinationMode");
		  if(!supportedModes.contains(currentMode)) {
			  IDataUtil.put(curse, "coordinationMode", defaultMode);
		  }
		  curse.destroy();
	  }
	  return setting;
  }

  public synchronized void setClusterSettings(IData requestData) throws DetailedException {

	  String modeBefore = this.getClusterCoordMode();
	  IData nodeData = this.getData();

	  /* Filter out any non knowledge elements, throw exception if invalid elements are found */
	  IData cleanData = this.validateClusterSettings(requestData);

	  IDataCursor cursor = nodeData.getCursor();
	  IDataUtil.put(cursor, "clusterSettings", cleanData);
	  cursor.destroy();

	  ARTNSNodeUtil.saveNode(this);

	  String modeAfter = getClusterCoordMode();

	  // The scheduler registration is redone only when the mode switches into or out of "disable"
	  // on a polling notification. Moving between two other modes keeps the existing registration.
	  // modeBefore is read before the save, so it reflects the stored settings or their defaults.
	  if(("disable".equals(modeBefore) || "disable".equals(modeAfter)) && !modeAfter.equals(modeBefore) && this.isPollingNotification()){

		NotificationScheduler.unregister(this);
		NotificationScheduler.register(this);
	  }
  }


  public synchronized String getClusterCoordMode() {
	  IDataCursor cursor = this.getClusterSettingsOrDefaults().getCursor();
	  String setting = IDataUtil.getString(cursor, "coordinationMode");
	  cursor.destroy();
	  return setting;
  }

  public synchronized int getClusterExecuteTimeout() {
	  IDataCursor cursor = this.getClusterSettingsOrDefaults().getCursor();
	  String setting = IDataUtil.getString(cursor, "executeTimeout");
	  cursor.destroy();
	  return Integer.parseInt(setting);
  }

  public synchronized int getClusterSetupTimeout() {
	  IDataCursor cursor = this.getClusterSettingsOrDefaults().getCursor();
	  String setting = IDataUtil.getString(cursor, "setupTimeout");
	  cursor.destroy();
	  return Integer.parseInt(setting);
  }

  /**
   * Builds a fresh IData holding only coordinationMode, executeTimeout and setupTimeout, so any
   * other keys in the request are dropped. The mode must appear in the adapter's supported polling
   * modes.
   */
  public synchronized IData validateClusterSettings(IData clusterSettings) throws DetailedException {

	  IDataCursor cursor = null, cleanCursor = null;
	  IData cleanData = IDataFactory.create();
	  try {
		  cleanCursor = cleanData.getCursor();
		  cursor = clusterSettings.getCursor();
		  String mode = IDataUtil.getString(cursor, "coordinationMode");

		  ArrayList<String> supportedModes = ClusterConfig.getSupportedPollingModes(this.getAdapterTypeName(), this.getNotificationClassName());
		  if(!supportedModes.contains(mode)){
			  throw new DetailedException(114,
					  707,
					  new String[]{mode, this.getNSName().getFullName(), supportedModes.toString()},
					  "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
		  }

		  IDataUtil.put(cleanCursor, "coordinationMode", mode);

		  String timeout = IDataUtil.getString(cursor, "executeTimeout");
		  // Read before anything is stored, so this is the currently effective value (stored or
		  // default). Under "disable" the incoming timeout is ignored and this value is kept.
		  int lastKnownTimeout = this.getClusterExecuteTimeout();
		  try{
			  if(!mode.equals("disable")){
				  // A missing or non-numeric value makes parseInt throw, which lands in the catch
				  // below as the same range error as an out-of-range number. The accepted range is
				  // 1 to 999999.
				  int value = Integer.parseInt(timeout);
				  if(value < MIN_CLUSTER_EXEC_TIMEOUT || value > MAX_CLUSTER_EXEC_TIMEOUT){
					  throw new Exception();
				  }
			  }
			  else{
				  // Overwrite value with lastKnown setting, in order to keep the old value
				  timeout = Integer.toString(lastKnownTimeout);
			  }
			  IDataUtil.put(cleanCursor, "executeTimeout", timeout);
		  }
		  catch(Throwable t){
			  throw new DetailedException(114,
					  708,
					  new String[]{timeout, this.getNSName().getFullName(), Integer.toString(MIN_CLUSTER_EXEC_TIMEOUT), Integer.toString(MAX_CLUSTER_EXEC_TIMEOUT)},
					  "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
		  }

		  timeout = IDataUtil.getString(cursor, "setupTimeout");
		  lastKnownTimeout = this.getClusterSetupTimeout();
		  // Unlike executeTimeout, a missing setupTimeout falls back to the current value and is
		  // then range-checked like a supplied one.
		  if(timeout == null){
			  timeout = Integer.toString(lastKnownTimeout);
		  }
		  try{
			  if(!mode.equals("disable")){
				  int value = Integer.parseInt(timeout);
				  if(value < MIN_CLUSTER_SETUP_TIMEOUT || value > MAX_CLUSTER_SETUP_TIMEOUT){
					  throw new Exception();
				  }
			  }
			  else{
				  // Overwrite value with lastKnown setting, in order to keep the old value
				  timeout = Integer.toString(lastKnownTimeout);
			  }
			  IDataUtil.put(cleanCursor, "setupTimeout", timeout);
		  }
		  catch(Throwable t){
			  throw new DetailedException(114,
					  709,
					  new String[]{timeout, this.getNSName().getFullName(), Integer.toString(MIN_CLUSTER_SETUP_TIMEOUT), Integer.toString(MAX_CLUSTER_SETUP_TIMEOUT)},
					  "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
		  }
	  }
	  finally {
		  if(cursor != null){
			  cursor.destroy();
		  }
		  if(cleanCursor != null){
			  cleanCursor.destroy();
		  }
	  }
	  return cleanData;
  }
  
  /**
  * Stores the UUID into the node as new attribute.
  *
  * @param s the UUID string
  */
  public synchronized void setUUID(String s) throws DetailedException{
    IData data = getData();
    IDataCursor cursor = data.getCursor();
    IDataUtil.put(cursor, UUID_KEY, s);
    cursor.destroy();
    // save the node so it contains the new properties
    ARTNSNodeUtil.saveNode (this);

 }

 /**
  * Returns the UUID for the notification
  * @return String
  */
 public synchronized String getUUID(){
    IDataCursor cursor = getData().getCursor();
    String s=IDataUtil.getString(cursor,UUID_KEY);
    cursor.destroy();
   return s;
 }

 /**
* Defines if the notification is a polling one.
*
* @param b
*/
 public synchronized void setPollingNotification(boolean b) throws DetailedException{
   IData data = getData();
   IDataCursor cursor = data.getCursor();
   IDataUtil.put(cursor, IS_POLLING_NOTIFICATION_KEY, new Boolean(b));
   cursor.destroy();
   ARTNSNodeUtil.saveNode(this);
 }

 /**
   * Returns the value of this notification's 'polling' property
   *
   * @return boolean
   */
public synchronized boolean isPollingNotification(){
     IDataCursor cursor = getData().getCursor();
     boolean b = IDataUtil.getBoolean(cursor, IS_POLLING_NOTIFICATION_KEY);
     cursor.destroy();
     return b;
 }

 /**
  * Stores the notification properties into the node.
  *
  * @param d the notification properties
  */
  public synchronized void setNotificationProperties(IData d) throws DetailedException {
   IData data = getData();
   IDataCursor cursor = data.getCursor();
   IDataUtil.put(cursor, PROPERTIES_KEY, d);
   cursor.destroy();
   // save the node so it contains the new properties
   ARTNSNodeUtil.saveNode (this);
  }

  /**
  * get the notification properties.
  */
 public synchronized IData getNotificationProperties(){
  IDataCursor cursor = getData().getCursor();
  IData d = (IData)IDataUtil.get(cursor, PROPERTIES_KEY);
  cursor.destroy();
  return d;
 }


 /**
  * Sets the name of service
  */

synchronized public void setServiceName(String newName) throws DetailedException
{
	 IDataCursor cursor = getData().getCursor();
	 IDataUtil.put(cursor, SERVICE_NAME_KEY, newName);
	 cursor.destroy();
	 ARTNSNodeUtil.saveNode(this);
 }

/**
* Returns the name of the  'service' in this notification node.
*/
 public synchronized String getServiceName(){
 IDataCursor cursor = getData().getCursor();
 String name = IDataUtil.getString(cursor, SERVICE_NAME_KEY);
 cursor.destroy();
 return name;
}
 /**
  * Begins the statistics for a notification.
  * 
  * @return the statistics object for the notification.
  */
 public Object getNotificationStatisticsObject() {
     // The returned object must be passed back to notificationSucceed or notificationFail, which
     // cast it to NotificationStatistics.
     return this.statistics.beginNotification( null );
 }
 
 public void notificationSucceed( Object stats ) {
	 this.statistics.endNotification( (NotificationStatistics)stats, null, null );
 }
 
 public void notificationFail( Object stats, Throwable exception ) {
	 this.statistics.endNotification( (NotificationStatistics)stats, null, exception );
 }
 
 /**
   * modify the fields that contain the segmented records using the template object
   * and the given NSRecords.
   *
   * @param replyRec null or the NSRecord of the reply record.
   * @param requestRec null or the NSRecord of the request record.
   * @param nodeProperties the parameter-valued property names properties defined by the template object.
   * @throws DetailedException
   */
  public void adjustDocumentProperties (NSRecord replyRec, NSRecord requestRec,  IData nodeProperties)
  throws DetailedException
  {
	// Works on a template instance, not on this node's cached notification. The supplied
	// properties are applied after init, so they take precedence.
	WmNotification instance = (WmNotification) TemplateDataManager.getManager().getTemplate(getAdapterTypeName(),getNotificationClassName());
	instance.initNotificationNodeProperties(this);
	      // set the notification node properties into the notification instance
	 ClassHelper.setDataNodeProperties(instance, nodeProperties);
     IOSpec tempSpec = IOSpec.createIOSpec(getAdapterTypeName(),
             								instance.getClass().getName(), 
             								instance.inputRecordName(), 
             								instance.outputRecordName(), 
             								replyRec, 
             								requestRec,
             								getMetadataVersion()
             								 );

     	// apply node-specific constraints
     	tempSpec.applyNodeSpecificConstraints(instance);
  }
  
  /**
   * Returns the username for this notification, or an empty string if none is set.
   * 
   * @return String
   */
  public String getUserName() {
     IDataCursor $cursor = getData().getCursor();
      String name = IDataUtil.getString($cursor, USER_NAME_KEY);
     $cursor.destroy();
     // An absent user name is reported as an empty string, never null.
     return (name == null)?"":name;
  }
  
  /**
   * Method setUserName
   * 
   *
   * @param userName
   * 
   * @throws DetailedException
   */
  public void setUserName(String userName) throws DetailedException {
	  IDataCursor $cursor = getData().getCursor();
	  IDataUtil.put($cursor, USER_NAME_KEY, userName);
	  $cursor.destroy();
      ARTNSNodeUtil.saveNode(this);
  }


  public boolean isInitialized() {
          return initialized;
      }
  public void setInitialized(boolean initialized) {
          this.initialized = initialized;
      }

  /**
   * Runs the notification's initialization under the InvokeState captured by setInvokeState, then
   * restores the caller's state. The finally block always releases the latch, even when unload was
   * triggered or initialization throws, so threads in awaitInitialization are not left waiting on
   * this node.
   */
  public void initialize() {
			ARTJLog.logDebugPlus(1500, 114, new String[] {"Initialize Notification : " + this.getNSName().getFullName()});
			InvokeState currentState = InvokeState.getCurrentState();
			try {
				if(!isUnloadTriggered()) {
					InvokeState.setCurrentState(nodeRegisterInvokeState);
					// Only the manager call holds the node lock. The InvokeState swap and the
					// latch release happen outside it.
					synchronized (this) {
				        NotificationManager nm = NotificationManager.getInstance();

				        nm.initializeNotification(this);
					}
				}
			} finally {
				//Release the possible waiting threads once initialization of this node is done.
				latch.countDown();
				InvokeState.setCurrentState( currentState );
				// The captured InvokeState is used once. A second initialize call would run with a
				// null state unless setInvokeState is called again.
				nodeRegisterInvokeState = null;
			}

			ARTJLog.logDebugPlus(1501, 114, new String[] {"Initialize Notification : " + this.getNSName().getFullName()});
        }

        /**
  * Checks whether the ConnectionData Asset this notification depends on is initialized
  * @return true if there is no such asset or it is initialized,
  * else returns false
  */
        public boolean isDependentInitialized() {
        // No connection means there is nothing to wait for. A connection that cannot be looked up
        // counts as not initialized.
        String connName = this.getConnectionDataNodeName();
        if (connName == null || connName.isEmpty()) return true;
        try {
        ConnectionDataNode connectionDataNode = ConnectionDataNodeManager.getConnectionDataNode(connName);
        if (connectionDataNode.isInitialized())
        return true;
          } catch (DetailedException e) {
          return false;
        }
        return false;
      }
  
  /**
   * Is notification is dependent on the ConnectionData Asset
   * @return true if notification is dependent on ConnectionData Asset
   * else returns false
   */
  public boolean isDependent(){
  	String connName = this.getConnectionDataNodeName();
  	if (connName == null || connName.isEmpty())
  		return false;
  	return true;
  }

  /**
   * Retrieves the Depedent Asset name.
   * @return dependent Asset name.
   */
  public String getDepedentAssetName(){
  	String connName = this.getConnectionDataNodeName();
  	if (connName == null || connName.isEmpty())
  		return "";
  	return connName;
  }
  /**
   * Sets the InvokeState used for initialization.
   * @param currentInvokeState
   */
  public synchronized void setInvokeState( InvokeState currentInvokeState ){
  	nodeRegisterInvokeState = currentInvokeState;
  }
  /**
   * Waits until this node is initialized, if the adapter type supports
   * parallel asset initialization.
   * @throws InterruptedException
   */
  public void awaitInitialization() throws InterruptedException{
    // Blocks only when the adapter type supports parallel asset initialization. Without that
    // support, or with no resolvable adapter type, it returns immediately.
    AdapterType adapter = getAdapterType();
  	if (adapter != null && adapter.supportsParallelAssetInitialization()) {
  		latch.await();
  	}
  }
}
