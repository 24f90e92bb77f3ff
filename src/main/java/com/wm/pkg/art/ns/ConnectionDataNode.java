package com.wm.pkg.art.ns;

import com.wm.adk.error.AdapterConnectionException;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.Namespace;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.admin.ARTAdmin;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ism.ISMNodeManager;
import com.wm.pkg.art.j2eecaBridge.ConnectionManagerPropertiesBridge;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.util.PackagesMonitor;
import com.wm.pkg.art.util.StringUtil;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

import java.lang.ref.SoftReference;
import java.util.concurrent.CountDownLatch;

import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
* The Adapter Runtime ConnectionDataNode class represents a
* Adapter Runtime connection data namespace node.
*
* When the connection resource is successfully initialized, the underlying
* connection factory is held by the node's ConnectionResource.
*/
public class ConnectionDataNode extends ARTNSNode {


/**********************************************************************
// Static variables
***********************************************************************/

    // Action source values
    /** (0) Action performed from UNKNOWN source */
    public static final int ACTION_FROM_UNKNOWN = 0;

    /** (1) Action performed from SERVER source (package load/unload) */
    public static final int ACTION_FROM_SERVER = 1;

    /** (2) Action performed from from IRT source */
    public static final int ACTION_FROM_IRT = 2;


    //
    // Startup Retry (DEFAULT)
    //

    /** Default number of connection startup retry attempts */
    public static final int DEFAULT_STARTUP_RETRY_COUNT = 0;

    /** Default connection startup retry backoff in seconds between retries */
    public static final int DEFAULT_STARTUP_BACKOFF_SECS = 10;


    //
    // ConnectionData Node properties
    //

    /** Startup retry count key */
    public static final String KEY_STARTUP_RETRY_COUNT         = "startupRetryCount";

    /** Startup retry backoff key */
    public static final String KEY_STARTUP_BACKOFF_SECS        = "startupBackoffSecs";

    /** Heart beat interval key */
    public static final String KEY_HEART_BEAT_INTERVAL_SECS        = "heartBeatInterval";

    /** Adapter type name property key */
    public static final String KEY_ADAPTER_TYPE_NAME           = "adapterTypeName";

    /** Connection Properties property key */
    public static final String KEY_CONNECTION_PROPERTIES       = "connectionProperties";

    /** Connection Manager Properties property key */
    public static final String KEY_CONNECTION_MANAGER_PROPERTIES       = "connectionManagerProperties";

    /** ConnectionFactory type name property key */
    public static final String KEY_CONNECTION_FACTORY_TYPE_NAME       = "connectionFactoryTypeName";

    // persisted adapter state  
    public static final String KEY_ENABLED = "connectionEnabled";


    // Node property keys
    /** Encryption fields property key */
    public static final String KEY_XFORMFIELDS             = "xflds";

    /** Version key identifying Connection version number */
    public static final String VERSION_KEY                  = "connectionNodeVersion";
  
    /** Namespace node type value */
    public static final String NSTYPENAME = "ConnectionData";
 
    /** Namespace node type value */
    public static final NSType NODE_STYPE_CONNECTION_DATA = NSType.create(NSTYPENAME);
    
	/** JVM property allows connection validation to be disabled on connection enablement **/
    public static final String WATT_BYPASS_CONN_VALIDATION = "watt.art.connection.byPassConnValidation";
    
    /** JVM property tracking the connection node version */
    public static final String WATT_CONN_NODE_VERSION = "watt.art.connection.nodeVersion";
    
    /** Version Two Value **/
    public static final int VERSION_TWO_VALUE = 2;
    
    /** Version One Value **/
    public static final int VERSION_ONE_VALUE = 1;

/**********************************************************************
// Member variables
***********************************************************************/

    /** This connection data node's adapter type name */
    private String            _adapterTypeName               = null;

    /** This connection data node's connection factory type name */
    private String            _connectionFactoryTypeName   = null;

    /** Soft reference to this connection data node's clear (memory) connection properties */
    private SoftReference<IData>          _connectionPropertiesRef    = null;

    /** This connection data node's transformed (disk) connection properties */
    private IData            _xconnectionProperties = null;

    /** This connection data node's array of password field names, may be null */
    private String[]              _xformFields               = null;

    /** This connection data node's connection manager properties */
    private IData            _connectionManagerProperties = null;

    /** Current enabled state of the connection */
    private boolean           resourceEnabled           = false;

    /** Persisted connection enabled state  */
    private boolean           persistedState           = false;

    /** The controlling source of this connection enable/disable action */
    private int               actionSource = ACTION_FROM_UNKNOWN;

    /** The shared ConnectionResource managed by this node. */
    private ConnectionResource resource = null;

	/** Cached NS node name */
    private String _nodeName;

    /** Released once connection initialization has completed */
    private CountDownLatch latch = new CountDownLatch(1);
    
    /**
     * Volatile, because isInitialized is read without holding the resource lock.
     */
    private volatile boolean initialized = false;
    
    /** Adapter Type associated with this connection */
    protected AdapterType adapterType = null;
    
    
/**********************************************************************
// Public methods
***********************************************************************/

    /**
     * Constructor for an uninitialized ConnectionData node used within the runtime
     *
     * @param ns The namespace
     * @param pkg The owning package
     * @param nsName The node's namespace name
     */
    public ConnectionDataNode(Namespace ns, NSPackage pkg, NSName nsName) {
        super(ns, pkg, nsName);

        // cache node name
        _nodeName = getNSName().toString();

        // create embedded resource
        resource = new ConnectionResource(this);
        setDefaultState();
    }


    /**
     * Constructor for an initialized ConnectionData node
     *
     * @param ns The namespace
     * @param v The ConnectionData node's values
     */
    public ConnectionDataNode(Namespace ns, Values v) {
        super(ns, v);

        // cache node name
        _nodeName = getNSName().toString();

        // create embedded resource
        resource = new ConnectionResource(this);
        setDefaultState();
    }
    
    /**
     * The ConnectionDataNode type.
     * @return ConnectionDataNode type constant.
     */
    @Override
    public NSType getIRTNodeType() {
        return NODE_STYPE_CONNECTION_DATA;
    }


    /**
     * Get the node name for a connection data node.
     *
     * @return the node name
     */
    public String getNodeName() {
        return _nodeName;
    }


    /**
    * Get the adapter type name for a connection data node.
    *
    * @return The adapter type name or null
    */
    public String getAdapterTypeName(){
      return _adapterTypeName;
    }


    /**
    * Set the adapter type name for a connection data node.
    *
    * @param adapterTypeName The adapter type name, or null
    */
    void setAdapterTypeName(String adapterTypeName){
      _adapterTypeName = adapterTypeName;
    }


    /**
    * Get the connection factory type name for a connection data node.
    *
    * @return The connection factory type name or null
    */
    public String getConnectionFactoryTypeName(){
      return _connectionFactoryTypeName;
    }


    /**
    * Set the connection factory type name for a connection data node.
    *
    * @param connectionFactoryTypeName The connection factory type name, or null
    */
    void setConnectionFactoryTypeName(String connectionFactoryTypeName){
      _connectionFactoryTypeName = connectionFactoryTypeName;
    }


    /**
     * Set the connection properties for a connection data node.
     *
     * @param connectionProperties The connection properties, or null.
     * @param xFormFields The transform fields, or null
     *
     * @throws DetailedException Unable to set connection properties for a given node
     */
    void setConnectionProperties(IData connectionProperties, String[] xFormFields) throws DetailedException {
      // A null argument clears the transformed copy, the field list and the clear cache together.
      if (connectionProperties == null){
        _xconnectionProperties          = null;
        _xformFields                  = null;
        setConnectionPropertiesRef(null);
      } else {
        // The transform runs before any field is assigned. If it throws, the previous transformed
        // properties and field names stay in place.
        this._xconnectionProperties = xform(connectionProperties, xFormFields);
        this._xformFields             = xFormFields;
        setConnectionPropertiesRef(connectionProperties);
      }
    }


    /**
     * Set the connection properties IData reference.
     *
     * @param connectionProperties IData reference to store
     */
    private void setConnectionPropertiesRef(IData connectionProperties){
      if (connectionProperties == null){
          _connectionPropertiesRef = null;
      } else {
          // The clear copy is held softly so the collector may drop it under memory pressure. The
          // transformed copy stays the lasting source and is decoded again on demand.
          _connectionPropertiesRef = new SoftReference<IData>(connectionProperties);
      }
    }


    /**
    * Get the transformed connection properties for a connection data node.
    *
    * @return The connection data node's transformed properties, or null
    */
    public IData getConnectionProperties(){
      return this._xconnectionProperties;
    }
        
    /**
     * Internal interface to ARTAdmin Administrator to return the memory cache of the connection properties.
     * 
     * @param requestor - If ARTAdmin, the true connection properties are returned
     * @return the clear connection properties for ARTAdmin, otherwise the transformed ones
     */
    public IData _getConnectionProperties(Object requestor) throws DetailedException{
      
      // This is an exact class match, so subclasses of ARTAdmin and a null requestor get the
      // transformed properties.
      if(requestor != null && requestor.getClass() == ARTAdmin.class){
            return _getConnectionProperties();
      }
      else {
        return getConnectionProperties();
      }
      
    }
    

    /**
    * Determine whether this field is one of those on an array of encrypted field names.
    * If the xFormFields array is null, or the size is zero, then false is returned.
    *
    * @param fieldName The name of the field to check for encrypted
    * @return true if the field is encrypted, false otherwise
    */
    public boolean isEncryptedField(String fieldName){
        // The field is read once into a local, so a concurrent setConnectionProperties cannot swap
        // the array during the loop. A null fieldName never matches.
        String [] xFormFields = this._xformFields;
        if (xFormFields != null){
            int count = xFormFields.length;
            if (count > 0){
                for (String field : xFormFields) {
					// if xformField equals fieldName, return Boolean.TRUE
					if (field.equals(fieldName)) return Boolean.TRUE;
				}
            }
        }
        return Boolean.FALSE;
    }
    
    /**
     * Returns connection startup retry count from connection mgr properties.
     * @return the retry count or the default value
     */
    int getStartupRetryCount() {
    	
    	int rval = ConnectionDataNode.DEFAULT_STARTUP_RETRY_COUNT;
    	
    	try{
          // Any failure gives the default, including null connection manager properties or a value
          // that is not an int.
          rval = IDataUtil.getInt(getConnectionManagerProperties().getCursor(), KEY_STARTUP_RETRY_COUNT, rval);
        } catch (Throwable t){
          // catch throwable and return default value
        }
    	
    	return rval;
    	
    }
    
    /**
     * Returns the connection startup backoff seconds property or the default value.
     * @return the backoff in seconds
     */
    int getStartupRetryBackoffSecs() {
    	
    	int rval = ConnectionDataNode.DEFAULT_STARTUP_BACKOFF_SECS;
    	
    	try{
       
          rval = IDataUtil.getInt(getConnectionManagerProperties().getCursor(), KEY_STARTUP_BACKOFF_SECS, rval);
        } catch (Throwable t){
          // catch throwable and return default value
        }
    	
    	return rval; 	
    	
    }


    /**
     * Get the clear (memory) connection properties for a connection data node.
     *
     * @return The connection data node's clear properties, or null
     */
    private IData _getConnectionProperties() throws DetailedException{

      // No clear cache is held yet, so decode the transformed copy and cache the result.
      if( (this._connectionPropertiesRef == null) && (this._xconnectionProperties != null) ){
        IData _connectionProperties = this.xforminv(this._xconnectionProperties, this._xformFields);
        setConnectionPropertiesRef(_connectionProperties);
        return _connectionProperties;
      } else if (this._connectionPropertiesRef != null){
        IData _connectionProperties = this._connectionPropertiesRef.get();
        // The soft reference was cleared by the collector, so rebuild it from the transformed
        // copy.
        if (_connectionProperties == null){
          _connectionProperties = this.xforminv(_xconnectionProperties, _xformFields);
          setConnectionPropertiesRef(_connectionProperties);
        }
        return _connectionProperties;
      } else {
        // With no transformed copy and no cache, there are no properties to return.
        return null;
      }
    }


    /**
     * Transform a clear IData into a new IData using the transform fields.
     *
     * @param connectionProperties The connection properties to transform.
     * @param xFormFields The transform fields, or null
     *
     * @throws DetailedException Unable to transform connection data
     */
    private IData xform(IData connectionProperties, String[] xFormFields) throws DetailedException{

      // The transform is applied to the clone's entries through its own cursor. The clear IData
      // passed in is what setConnectionProperties then keeps behind the soft reference.
      IData xconnectionProperties = IDataUtil.clone(connectionProperties);

      // get the config properties as a cursor...
      if ( (xFormFields != null) && (xFormFields.length > 0) ) {
        IDataCursor c = xconnectionProperties.getCursor();
        for (int i=0; i<xFormFields.length; ++i){
          // The cause values tell the failures apart: 0 is a null field name, 1 is a field missing
          // from the properties, and 2 is a transform that threw. Index is the position in
          // xFormFields.
          if (xFormFields[i] == null) {
            DetailedException de = new DetailedException(
                                 118,
                                 5020,
                                 null,
                                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                 IDataFactory.create( new Object[][] {
                                     {"cause", String.valueOf(0)},
                                     {"index", String.valueOf(i)} } ),
                                 null);
            de.setNodeName(this._nodeName);
            throw de;
          }
          if (!c.first(xFormFields[i])){
            DetailedException de = new DetailedException(
                                 118,
                                 5020,
                                 null,
                                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                 IDataFactory.create( new Object[][] {
                                     {"cause", String.valueOf(1)},
                                     {"index", String.valueOf(i)} } ),
                                 null);
            de.setNodeName(this._nodeName);
            throw de;
          }
          Object o = c.getValue();
          // Fields whose value is null are left as null.
          if (o != null){
            // got a value, now transform the value
            try {
            	// The node version picks the transform. Version 1 encodes the value in place.
            	// Version 2 hands the clear value to putInPassman and stores what that returns.
            	// For any other version the value is left untouched.
            	if(get_nodeVersion() == ConnectionDataNode.VERSION_ONE_VALUE){
                c.setValue(StringUtil.encString(o.toString()));
            	}else if(get_nodeVersion() == ConnectionDataNode.VERSION_TWO_VALUE){
            		String packageName = getPackage().getName();
            		// For field "password" on node "pkg.conns:db", the key is
            		// "password.pkg.conns:db".
            		c.setValue(StringUtil.putInPassman(packageName, xFormFields[i] + "." + this._nodeName, o.toString()));
            	}
            } catch (Throwable t){
              DetailedException de = new DetailedException(
                                     118,
                                     5020,
                                     null,
                                     "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                     IDataFactory.create( new Object[][] {
                                       {"cause", String.valueOf(2)},
                                       {"index", String.valueOf(i)} } ),
                                     null);
              de.setNodeName(this._nodeName);
              throw de;
            }
          }
        }
        c.destroy();
      }
      return xconnectionProperties;
    }


    /**
     * Transform an IData into a clear IData using the transform fields.
     *
     * @param xconnectionProperties The encrypted connection properties to transform, not to be null
     * @param xFormFields The transform fields, or null
     */
    private IData xforminv(IData xconnectionProperties, String[] xFormFields) throws DetailedException{

      IData connectionProperties = IDataUtil.clone(xconnectionProperties);

      // get the config properties as a cursor...
      if ( (xFormFields != null) && (xFormFields.length > 0) ) {
        IDataCursor c = connectionProperties.getCursor();
        for (int i=0; i<xFormFields.length; ++i){
          if (xFormFields[i] == null) {
            DetailedException de = new DetailedException(
                                 118,
                                 5021,
                                 null,
                                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                IDataFactory.create(new Object[][] {
                                  {"cause", String.valueOf(0)},
                                  {"index", String.valueOf(i)} } ),
                                null);
            de.setNodeName(this._nodeName);
            throw de;
          }
          if (!c.first(xFormFields[i])){
            DetailedException de = new DetailedException(
                                 118,
                                 5021,
                                 null,
                                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                IDataFactory.create(new Object[][] {
                                    {"cause", String.valueOf(1)},
                                    {"index", String.valueOf(i)} } ),
                                null);
            de.setNodeName(this._nodeName);
            throw de;
          }
          Object o = c.getValue();
          if (o != null){
            // got a value, now transform the value
            try {
            
              //Version One Formatter
              if(get_nodeVersion() == ConnectionDataNode.VERSION_ONE_VALUE){
                   c.setValue(StringUtil.decString(o.toString()));
	        //Version Two Password Manager
              }else if (get_nodeVersion() == ConnectionDataNode.VERSION_TWO_VALUE){
                String packageName = getPackage().getName();
                // The password manager is keyed by package name plus "<field>.<node name>", the
                // same key that xform uses.
                String passmanHandle = StringUtil.getFromPassman(packageName, xFormFields[i] + "." + this._nodeName);
                // When the password manager has no entry for the key, it is seeded from the value
                // on disk before the clear value is read back below.
                if(passmanHandle == null){
                
                  // A stored value equal to the key itself, ignoring case, is seeded as an empty
                  // string. Any other value is decoded with decString and stored.
                  if ((xFormFields[i] + "." + this._nodeName).equalsIgnoreCase(o.toString())){
                    StringUtil.putInPassman(packageName, xFormFields[i] + "." + this._nodeName, "");
                  }else{
                    StringUtil.putInPassman(packageName, xFormFields[i] + "." + this._nodeName, StringUtil.decString(o.toString()));
                  } 
                }
                    
                // read the clear value back from the password manager
                c.setValue(StringUtil.getFromPassman(packageName,xFormFields[i] + "." + this._nodeName));
              }
            } catch (Throwable t){
              DetailedException de = new DetailedException(
                                     118,
                                     5021,
                                     null,
                                     "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                    IDataFactory.create(new Object[][]{
                                            {"cause", String.valueOf(2)},
                                            {"index", String.valueOf(i)}}),
                                    null);
              de.setNodeName(this._nodeName);
              throw de;
            }
          }
        }
        c.destroy();
      }

      return connectionProperties;
    }

    /**
     * Get a connection Manager properties map
     *
     * @return The connection manager properties
     */
    public IData getConnectionManagerProperties() {
      return this._connectionManagerProperties;
    }
    
    
    /**
     * Set a connection Manager properties map
     *
     * @param properties The connection manager properties
     */
    void setConnectionManagerProperties(IData properties){
      this._connectionManagerProperties = properties;
    }


    /**
     * Set the connection data node's properties from the given IData (disk) node properties.
     *
     * @param data The IData node properties
     */
    @Override
    protected void setNodePropertiesFromIData(IData data) {

      if (data == null){
        this._adapterTypeName            = null;
        this._connectionFactoryTypeName   = null;
        this._xconnectionProperties   = null;
        setConnectionPropertiesRef(null);
      } else {
        // get the node properties as a cursor...
        IDataCursor c = data.getCursor();
        String key;

        // Unknown keys are ignored. A key absent from data leaves the current value of its field
        // unchanged.
        if (c.first()) {
          do {
            key = c.getKey();
            if (key.equals(KEY_ADAPTER_TYPE_NAME)){
              this._adapterTypeName = (String)c.getValue();
            } else if (key.equals(KEY_CONNECTION_FACTORY_TYPE_NAME)){
              this._connectionFactoryTypeName = (String)c.getValue();
            } else if (key.equals(KEY_CONNECTION_PROPERTIES)){
              this._xconnectionProperties = (IData)c.getValue();
            } else if (key.equals(KEY_CONNECTION_MANAGER_PROPERTIES)) {
              this._connectionManagerProperties = (IData)c.getValue();
            } else if (key.equals(KEY_ENABLED)) {
              try{
            	// Only "true", in any case, reads as enabled. A non-String value makes the cast
            	// fail, and both flags are then left as they were.
            	Boolean b = Boolean.valueOf((String)c.getValue());
                resourceEnabled = b;
                // The loaded value seeds both the running flag and the persisted flag.
                persistedState = b;
              } catch (Throwable t){
                // ignore...
              }
            } else if (key.equals(KEY_XFORMFIELDS)) {
              this._xformFields = (String[]) c.getValue();
            }
          } while (c.next());
        }
        c.destroy();

        try{
          // If decoding fails, the clear cache is left empty. _getConnectionProperties decodes
          // again on first use.
          setConnectionPropertiesRef(this.xforminv(this._xconnectionProperties, this._xformFields));
        } catch (Throwable t){
          setConnectionPropertiesRef(null);
        }
      }
    }


    /**
     * Get the connection data node's properties as an IData (disk) node properties.
     *
     * @return the connection data node's transformed properties
     */
    @Override
    protected IData nodePropertiesToIData() {
      // Only the transformed properties are written out; the clear copy is never persisted. The
      // enabled flag is written as a string, to match the parse on load.
      return IDataFactory.create(new Object[][] {
      {VERSION_KEY, Integer.valueOf(get_nodeVersion())},
      {KEY_ADAPTER_TYPE_NAME, this._adapterTypeName},
      {KEY_CONNECTION_FACTORY_TYPE_NAME, this._connectionFactoryTypeName},
      {KEY_CONNECTION_PROPERTIES, this._xconnectionProperties},
      {KEY_CONNECTION_MANAGER_PROPERTIES, this._connectionManagerProperties},
      {KEY_ENABLED, String.valueOf(this.resourceEnabled)},
      {KEY_XFORMFIELDS, this._xformFields} });
    }
    
    /**
     * Called when the connection is added to namespace by the IS
     * or by the startup hook
     * <p>
     *
     * @return false if the connection failed to initialize, true otherwise
     */
    public boolean register(){

      JournalLogger.logDebugPlus(1, 5502, 118, (_nodeName == null)?"<???>":_nodeName);

      // return value
      boolean error = false;

      // save off the action source and set to unknown
      int currentActionSource = this.actionSource;
      // The source applies to one registration only. It is reset here so a later register call
      // does not inherit it.
      this.actionSource = ACTION_FROM_UNKNOWN;

      // get connection data node manager
      ConnectionDataNodeManager cdm = ConnectionDataNodeManager.getManager();

      // cache the node
      cdm.cacheNode(this);

      String adapterTypeName = getAdapterTypeName();
      AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);

      // During a server-driven load, a connection whose adapter type is not yet known is cached
      // but not initialized, and this still counts as success.
      if(currentActionSource == ACTION_FROM_SERVER && adapterType == null){      
          JournalLogger.logDebugPlus(1, 5506, 118, (_nodeName == null)?"<???>":_nodeName);
          return true;
      }

      // asset has been added/reloaded, if parallel initialization is supported & the
      // asset is NOT part of the package initialization then submit to AssetInitializationManager
      if(!PackagesMonitor.getInstance().isLoaded(getPackage().getName()) &&
            adapterType != null && adapterType.supportsParallelAssetInitialization()) {
          JournalLogger.logDebugPlus(3, 5527, 118, (_nodeName == null)?"<???>":_nodeName);
          synchronized(this.resource){
              this.resource.setState(ConnectionResource.STATE_PENDING_INITIALIZATION);
          }
          AssetInitializationManager.getInstance().submit(this);
       } else {
            try {
                // If the synchronous initialization fails, register returns false.
                // initializeConnection has already recorded the error.
                initializeConnection();
            } catch(Exception e) {
                error = true;
            }
	   }	
       
       return !error;
    }


    /**
     * Unregister a connection data namespace node
     * Uncache the connection
     * in the ConnectionNodeManager and disable
     *
     * @return Always true
     */
    public boolean unregister(){

      JournalLogger.logDebugPlus(1, 5503, 118, (_nodeName == null)?"<???>":_nodeName);

      // initialize...
      this.actionSource = ACTION_FROM_UNKNOWN;

      try {

        // get connection data node manager
        ConnectionDataNodeManager cdm = ConnectionDataNodeManager.getManager();
        try {
            // notify panel listeners.
            if(isEnabled()){
                // A listener failure is only logged and is not set as the node error, so uncaching
                // and disabling still proceed.
                cdm.notifyEvent(this, 6);
            }
        } catch(Throwable t) {
            // Do not set the node error.
            ARTJLog.logWarning(5071, 118, new String[] {getNodeName()});
        }
        
        // uncache the node
        cdm.uncacheNode(this);

        synchronized(this.resource){

          // Suspended, disabled and pending nodes have nothing running and are not disabled.
          // disable(false) leaves the persisted enabled flag, so the connection can start again on
          // the next load.
          if ((!resource.isSuspendedState()) && (!resource.isDisabledState()) && !resource.isPendingInitialization()){
  		      disable(false);
          }
        }

      } catch (DetailedException de) {
        ErrorManager.put(de, this._nodeName);
        this.setError(de);
      } catch (Throwable t){
        DetailedException de = new DetailedException(
             118,
             5026,
             new String[] {this._nodeName},
             "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
             null,
                     t);
        ErrorManager.put(de, this._nodeName);
        this.setError(de);
      }
      // Failures are recorded on the node and in ErrorManager, never returned.
      return true;
    }


    /**
     * Set the user enabled state
     *
     * @param enabled the resource enabled state
     */
    public void setEnabled(boolean enabled) {
        this.resourceEnabled = enabled;
    }
    
    
    /**
     * Get the user enabled state
     * @return boolean resourceEnabled
     */
    public boolean isEnabled() {
        return this.resourceEnabled;
    }


    /**
     * Set the connection action source
     *
     * @param source ConnectionDataNode.ACTION constant
     */
    public void setActionSource(int source){
        this.actionSource = source;
    }
    
    
    /** 
     * Gets the ConnectionResource used to manage this node.
     *
     * @return The ConnectionResource used to manage this node
     */
    public ConnectionResource getConnectionResource(){
      return resource;
    }


/**********************************************************************
// Methods accessed by ConnectionNodeManager & Administrator
***********************************************************************/

    /**
     * Enable the connection resource using the current connection properties.
     *
     */
    protected void enable(boolean save) throws DetailedException {

      // get the connection alias
      String connectionAlias = getNSName().toString();

      // method variables
      DetailedException error = null;

      JournalLogger.logDebugPlus(1, 5505, 118, (connectionAlias == null)?"<???>":connectionAlias);
      
      // This call is a no-op when the connection is already enabled.
      if(isEnabled()){
        // connection resouce is already enabled
        return;
      }

      // check for valid state
      synchronized(this.resource){

        if (!this.resource.isDisabledState() && isEnabled()){
          // connection resouce is already enabled
          return;
        }

        // Fail if state is not suspended or disabled
        if (this.resource.isSuspendedState() || this.resource.isDisabledState()){

          // Enable the connection
          try {

            // Set the resource (shared) managed
            // connection factory & connection manager
            synchronized(this.resource){
                this.createAndStartConnectionResource(true);
            }

            // persist state
            ARTNSNodeUtil.saveNode(this);

            // mark as running
            this.setPersistedState(true);

          } catch (DetailedException de) {
            // The save flag matters only on this failure path. On success the node is always saved
            // as enabled.
            this.setAsDisabled(save);
            de.setNodeName(this._nodeName);
            this.setError(de);
            error = de;
          } catch (Throwable t) {
            this.setAsDisabled(save);
            DetailedException de = new DetailedException(
                 118,
                 5025,
                 new String[] {this._nodeName},
                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                 null,
                         t);
            ErrorManager.put(de, this._nodeName);
            this.setError(de);
            error = de;
          }
          // throw the error that was thrown from inside the synchronized block
          if (error != null){
            throw error;
          }
        } else {
          error = new DetailedException(
               118,
               5027,
               new String[] {connectionAlias},
               "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
               null,
                       null);
          this.setError(error);
          error.setNodeName(this._nodeName);
          throw error;
        }
      }
    }


    /**
     * Set the resource as disabled.  The order of the steps are
     * important to prevent (cache) inconsistency should an error
     * occur, or multiple calls to enable/disable are made.
     *
     * @param save persist the disabled state if it was persisted as enabled
     */
    private void setAsDisabled(boolean save) throws DetailedException {

      //First make sure we update the disabled state of the embedded node.
      if (persistedState && save) {
        this.setEnabled(false);
        ARTNSNodeUtil.saveNode(this);
      }

      // update internal state
      resource.setState(ConnectionResource.STATE_DISABLED);
    }

  
    /**
     * Shutdown the connection resource (without restart). Save connection enabled applied as false.
     *
     */
    protected void shutdown() throws DetailedException {
    	
      // get the connection alias
      String connectionAlias = getNSName().toString();
        
      JournalLogger.logDebugPlus(1, 5516, 118, (connectionAlias == null)?"<???>":connectionAlias);

      DetailedException error = null;

      // check for valid state
      if (!resource.isEnabledState()){
        // Fail if state is not enabled
        error = new DetailedException(
             118,
             5028,
             new String[] {connectionAlias},
             "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
             null,
                     null);
        this.setError(error);
        error.setNodeName(this._nodeName);
        throw error;
      }

      synchronized(this.resource){
        // persist the state as disabled; the actual change of state will occur subsequently
        this.setEnabled(false);
        ARTNSNodeUtil.saveNode(this);

        IData connectionManagerProperties = this.getConnectionManagerProperties();
        try {
          ConnectionManager connectionManager = resource.getConnectionManager();
          ConnectionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge();
          bridge.setConnectionState(1, 
                                  connectionManager, connectionManagerProperties, 
                                  resource.getManagedConnectionFactory(), null, null);
        } catch (DetailedException de) {
          de.setNodeName(this._nodeName);
          this.setError(de);
          error = de;
        }

        // update internal state
        resource.setState(ConnectionResource.STATE_SHUTDOWN);

        if (error != null){
          throw error;
        }
      }
    }


    /**
     * Set the resource factory
     * The Adapter Type is first accessed from the Adapter Type Manager.
     * <p>
     *
     * @throws DetailedException Unable to access Adapter Type
     */
    void setResourceFactory() throws ResourceException {

      // initialize
      String connectionAlias = getNSName().toString();
      String adapterTypeName = this.getAdapterTypeName();
      String connectionFactoryTypeName = this.getConnectionFactoryTypeName();
      IData connectionProperties = this._getConnectionProperties();
      ManagedConnectionFactory mcf = null;
      AdapterType adapterType = null;

      // get the Adapter Type
      adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
      // A missing adapter type is an error here, not a reason to wait.
      if (adapterType == null){
        DetailedException de = new DetailedException(
             118,
             5069,
             new String[]{connectionAlias, adapterTypeName},
             "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
             null,
                     null);
        de.setNodeName(this._nodeName);
        throw de;
      }

      // get the shared managed connections factory for all pools
      mcf = resource.getManagedConnectionFactory();

      // Create the ManagedConnectionFactory.
      if (mcf == null){
        // Now, create the ManagedConnectionFactory.
        try {
          mcf = ConnectionDataNodeManager.createManagedConnectionFactoryInstance(
                  connectionAlias, adapterTypeName, adapterType, connectionFactoryTypeName, connectionProperties);
          // set the managed factory only
          resource.setManagedConnectionFactory(mcf);
        } catch (Throwable t){
          DetailedException de = new DetailedException(
               118,
               5070,
               new String[]{connectionAlias},
               "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
               null,
                       t);
          de.setNodeName(this._nodeName);
          throw de;
        }
      }
    }


    /**
     * Create and start an as yet initialized ConnectionConfiguration resource using
     * the current connection properties. Connection validation is performed unless
     * bypassed by the WATT_BYPASS_CONN_VALIDATION property.
     */
    void createAndStartConnectionResource() throws ResourceException {
    	   
	    // check if there is a value pre-set in the JVM to override our connection validation
	    String connValidation  = Config.getProperty(ConnectionDataNode.WATT_BYPASS_CONN_VALIDATION);
	
	    // Only the value "true", in any case, bypasses validation. An absent value or any other
	    // value keeps validation on.
	    if(connValidation != null && Boolean.TRUE.toString().equalsIgnoreCase(connValidation)){   	    
		    // in place to allow pre-set  that there will be no connection validation on initialization of connection
		    this.createAndStartConnectionResource(false); 
	    }
	    else{
	    	// default behavior will be attempt to validate a connection
	        this.createAndStartConnectionResource(true);
	    }
    }

    
    /**   
     * Create and start an as yet initialized ConnectionConfiguration resource using
     * the current connection properties.
     * <p>
     *
     * @param validate If true, a connection is used to obtain
     *        the Managed Connection, which is destroyed.
     *        This is used to perform ResourceAdapter installation level
     *        tests and validation.
     *
     * @throws ResourceException Unable to create resource
     */
    void createAndStartConnectionResource(boolean validate) throws ResourceException {

      // initialize
      String connectionAlias = getNSName().toString();
      String adapterTypeName = this.getAdapterTypeName();
      String connectionFactoryTypeName = this.getConnectionFactoryTypeName();
      IData connectionProperties = this._getConnectionProperties();
      IData connectionManagerProperties = this.getConnectionManagerProperties();
      ManagedConnectionFactory mcf = null;
      ConnectionManager connectionManager = null;
      ConnectionFactory cciConnectionFactory = null;
      AdapterType adapterType = null;
      ConnectionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge();
      int attempt = 0;

      // First create a resource for the connection factory
      // -----------------------------------------------------------------------------
      this.setEnabled(false);
      resource.setState(ConnectionResource.STATE_PENDING_ENABLED);

      // This loop is left only through the break on success or by an exception. Each retry repeats
      // every step, including the adapter type lookup.
      for (;;) {
        JournalLogger.logDebugPlus(1, 5505, 118, (connectionAlias == null)?"<???>":connectionAlias);

        try {
          // get the Adapter Type
          adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
          if (adapterType == null){
            DetailedException de = new DetailedException(
                 118,
                 5022,
                 new String[] {connectionAlias, adapterTypeName},
                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                 null,
                 null);
            de.setNodeName(this._nodeName);
            throw de;
          }

          // get the shared managed connections factory for all pools
          mcf = resource.getManagedConnectionFactory();

          // Create the ManagedConnectionFactory.
          if (mcf == null){
                // Now, create the ManagedConnectionFactory.
            mcf = ConnectionDataNodeManager.createManagedConnectionFactoryInstance(
                connectionAlias, adapterTypeName, adapterType, connectionFactoryTypeName, connectionProperties);
          } else {
            // An existing factory is reused but reconfigured with the current clear properties, so
            // edits made since it was created take effect.
            ConnectionDataNodeManager.configureManagedConnectionFactoryInstance(
                this._nodeName, connectionProperties, mcf);
          }

          // Create a Connection Manager
          connectionManager = ConnectionDataNodeManager.createConnectionManager(
                this._nodeName, adapterType, connectionManagerProperties, mcf);

          // Create the CCI ConnectionFactory
          cciConnectionFactory = ConnectionDataNodeManager.createCCIConnectionFactory(
                      this._nodeName, connectionManager, mcf, adapterType);

          // Test the connection factory
          if (validate){
              // The test connection is made only when the pool holds no connections. It is
              // destroyed straight away; it just proves that a managed connection can be created.
              if (bridge.getTotalConnections(connectionManager) == 0){
                  // no pooled connections, check if managed connection creation is possible
                  ManagedConnection test_conn = mcf.createManagedConnection(null, null);
                  // get connection success, close & stop
                  test_conn.destroy();
              }
          }
        } catch (DetailedException de) {
          // record the error & rethrow
          this.setError(de);
          // DetailedException is never retried. This includes the missing adapter type above. The
          // error is recorded on the node before it is rethrown.
          throw de;
        } catch (Throwable t) {
          // only ISRuntimeException and AdapterConnectionException are retried,
          // up to the configured startup retry count
          ++attempt;
          // Only ISRuntimeException and AdapterConnectionException are retried. Because attempt is
          // counted before the comparison, a retry count of N allows N+1 tries in all. For
          // example, a count of 2 gives up to three tries. The default of 0 gives a single try
          // with no retry.
          if ( ((t instanceof ISRuntimeException) || (t instanceof AdapterConnectionException))
            && (attempt <= this.getStartupRetryCount()) ){
            // retry-retriable
            try {
              // shutdown the connection manager connection pool(s)
              try {
                if (connectionManager != null) {
                  // Before the next try, tell the bridge about the manager the failed try created
                  // (state 0). A bridge failure here is only logged, and the retry still goes
                  // ahead.
                  bridge.setConnectionState(0, 
                                            connectionManager, connectionManagerProperties,
                                            resource.getManagedConnectionFactory(), null, null);
                }
              } catch (DetailedException e) {
                ErrorManager.put(e);
              }
              JournalLogger.logDebugPlus(1, 5522, 118, connectionAlias);
              // The backoff is configured in seconds and Thread.sleep takes milliseconds. With the
              // default of 10 the thread pauses 10000 ms; with a retry count of 2 that is up to 20
              // seconds of waiting in total. A backoff of 0 retries at once.
              Thread.sleep(this.getStartupRetryBackoffSecs() * 1000);
            } catch (InterruptedException ie) {
              // Re-assert the interrupt flag before giving up, so callers further up the stack can
              // still see that the thread was interrupted.
              Thread.currentThread().interrupt();
              throw new DetailedException(
                 118,
                 5092,
                 new String[]{connectionAlias, Integer.toString(attempt)},
                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                 null,
                         ie);
            }
            // An interrupt can arrive after the sleep has returned. Here the flag is cleared with
            // Thread.interrupted() before the failure is thrown, unlike the InterruptedException
            // path above.
            if (Thread.currentThread().isInterrupted()) {
              Thread.interrupted();
              throw new DetailedException(
                 118,
                 5092,
                 new String[]{connectionAlias, Integer.toString(attempt)},
                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
            }
            // Stop retrying once the package is being unloaded or the server is shutting down, so
            // the loop does not hold up either of them.
            if (isUnloadTriggered() || Server.isShuttingDown()) {
              // package unload requested
              throw new DetailedException(
                 118,
                 5092,
                 new String[]{connectionAlias, Integer.toString(attempt)},
                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
            }
          } else {
            throw new DetailedException(
               118,
               5063,
               new String[]{connectionAlias, Integer.toString(attempt)},
               "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
               null,
                       t);
          }
          // we're in retry, otherwise an Exception will be thrown
          continue;
        }

        // made it to here, success ... exit the loop
        break;
      }


      // if reached here resource created, but not registered. set the resources
      resource.setResource(cciConnectionFactory, mcf, connectionManager);

      // Notify ConnectionDataNodeListeners
      ConnectionDataNodeManager.getManager().notifyEvent(this, 3);

      // The state becomes enabled only after setResource has stored the factory, managed factory
      // and manager and listeners have been notified.
      resource.setState(ConnectionResource.STATE_ENABLED);
      this.setEnabled(true);

      //Update the ISMNodeManager with the status change.
      ISMNodeManager.statusChange(this.getNSName().getFullName(), 0, 2);

    }


    /**
     * Disable the connection factory
     * <ul>
     * <li>Mark the connection status as disabled (in-memory)</li>
     * <li>Persist the enhanced connection properties to disk</li>
     * <li>Shutdown the connection factory</li>
     * <li>Set the in-memory state to disabled</li>
     * </ul>
     *
     * @param saveDisabledState Set the enable state to false on disk as well
     */
    protected void disable(boolean saveDisabledState) throws DetailedException {

      // get the node name
      String connectionAlias = getNSName().toString();

      JournalLogger.logDebugPlus(1, 5510, 118, (connectionAlias == null)?"<???>":connectionAlias);

      synchronized(this.resource){

        // method variables
        DetailedException error = null;

        // check for valid state
        if (this.resource.isDisabledState()){
          // Fail if already disabled
          error = new DetailedException(
               118,
               5029,
               new String[] {connectionAlias},
               "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
               null,
                       null);
          this.setError(error);
          error.setNodeName(this._nodeName);
          throw error;
        }

        // The flag is cleared before the save, so the saved node carries false. Without
        // saveDisabledState the disk keeps its previous value.
        this.setEnabled(false);

        if (saveDisabledState){
          // save the node
          ARTNSNodeUtil.saveNode(this);
          
          // update our cached booleans
          this.setPersistedState(false);
        }

        IData connectionManagerProperties = this.getConnectionManagerProperties();
        try {
          ConnectionManager connectionManager = resource.getConnectionManager();
          // A connection that never started has no manager, so the bridge call is skipped.
          if (connectionManager != null) {
            ConnectionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge();
            bridge.setConnectionState(0, 
                                         connectionManager, connectionManagerProperties,
                                         resource.getManagedConnectionFactory(), null, null);
          }
        } catch (DetailedException de) {
          de.setNodeName(this._nodeName);
          this.setError(de);
          error = de;
        }

        // connection factory variables cleared.
        this.resource.setState(ConnectionResource.STATE_DISABLED);

        //Update the ISMNodeManager with the status change.
        ISMNodeManager.statusChange(this.getNSName().getFullName(),
                                    0,
                                    3);

        // if exception thrown from disable, propagate
        if (error != null){
          throw error;
        }

      }
    }


    /**
     * Deep clones this connection data node.
     * <ul>
     * <li> 1. Clones the connection data node for return to external callers
     * <li> 2. Creates a new resource for the clone
     * <li> 3. Deep copy cloning: connection manager properties, transform fields
     *         and transformed connection properties
     * <li> 4. Return the fully cloned configuration.
     * </ul>
     *
     * @return a fully cloned connection data node
     */
    public Object deepClone(){

      // get a shallow clone
      ConnectionDataNode newNode = null;
      try {
          newNode = (ConnectionDataNode) super.clone();
      } catch (Throwable e) {
          // Clone failures are rethrown unchanged and unwrapped, since the rethrow helper hides
          // the checked type.
          throw rethrow(e);
      }

      // 1. default the action source
      this.actionSource = ConnectionDataNode.ACTION_FROM_UNKNOWN;

      // 2. clone the resource (component variables)
      newNode.resource = new ConnectionResource(newNode);

      // 3. deep copy cloning:
      //      - connection manager properties
      //      - transform fields
      //      - transformed connection properties
      if (this._connectionManagerProperties != null){
        try {
          newNode._connectionManagerProperties = IDataUtil.deepClone(this._connectionManagerProperties);
        } catch (Throwable t){
          ErrorManager.put(t, this._nodeName);
        }
      }

      if (this._xformFields != null){
        newNode._xformFields = new String[this._xformFields.length];
        if (this._xformFields.length > 0){
          System.arraycopy(this._xformFields, 0, newNode._xformFields, 0, this._xformFields.length);
        }
      }

      if (this._xconnectionProperties != null){
        try {
          newNode._xconnectionProperties = IDataUtil.deepClone(this._xconnectionProperties);
          // The clone's clear cache is decoded from its own copy. On failure the cache stays empty
          // and is rebuilt on first use.
          newNode.setConnectionPropertiesRef(this.xforminv(newNode._xconnectionProperties, newNode._xformFields));
        } catch (Throwable t){
          ErrorManager.put(t, this._nodeName);
          newNode.setConnectionPropertiesRef(null);
        }
      }

      // return the copy
      return newNode;
    }
    
    public String[] get_xformFields() {
        return _xformFields;
    }

    
    /**
     * Setter method for the Internal version of the node.
     * 
     * @param nodeVerion - The version number for reference
     */
    public void set_NodeVersion(int nodeVerion) {
        this._nodeVersion = nodeVerion;
    }
    

    /**
     * Return the current state of the resource persisted as an enabled asset saved to disk or not. 
     * Set during enable/disable.
     *  
     * @return boolean - True indicates the enabled state is persisted to disk, False otherwise.
     */
    public boolean isPersistedState() {
        return persistedState;
    }

    /**
     * Wait on initialization of this connection when its adapter type
     * supports parallel asset initialization.
     * @throws InterruptedException 
     */
	public void awaitConnectionInitialization() throws InterruptedException {
		// Waiting applies only to adapters with parallel initialization. It blocks until
		// initializeConnection has run once; the latch is single-use, so later calls return at
		// once.
		AdapterType adapter = AdapterTypeManager.getAdapterType(this.getAdapterTypeName());
		if (adapter != null && adapter.supportsParallelAssetInitialization()) {
			latch.await();
		}
	}

    public void initializeConnection() throws DetailedException {
        boolean error = false;
        ConnectionDataNodeManager cdm = ConnectionDataNodeManager.getManager();

    	try {
    		// The managed factory is created even for a disabled connection, so it exists before
    		// listeners receive event 2.
    		setResourceFactory();
    		
    		// Notify connection listeners that resource factory was set.
    		cdm.notifyEvent(this, 2);
	 
    		// Do nothing if connection resource is marked as not enabled.
    		if(!isEnabled()) {
    	        resource.setState(ConnectionResource.STATE_DISABLED);
                return;
            } else {
                synchronized(this.resource){
                    this.createAndStartConnectionResource();
                }
            }
    	}	   
    	catch (DetailedException de) {

            error = true;
            ErrorManager.put(de, this._nodeName);
            setError(de);
            throw de;

          } catch (Exception t) {

            error = true;
            DetailedException de = new DetailedException(
                     118,
                     5025,
                     new String[] {this._nodeName},
                     "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                     null,
                             t);
            ErrorManager.put(de, this._nodeName);
            this.setError(de);
            throw de;
        } finally {
            // On failure the connection is disabled in memory only; the persisted enabled flag
            // stays as it was on disk. The state is set to suspended, and listeners get event 6.
            if(error) {
                setEnabled(false);
                resource.setState(ConnectionResource.STATE_SUSPENDED);
                try {
                    cdm.notifyEvent(this, 6);                    
                } catch (DetailedException de) {
                	 ErrorManager.put(de, this._nodeName);
                }
            }
            // free the latch signaling all waiting to proceed...
            latch.countDown();
            setInitialized(true);
        }
    }
    
    /**
     * Set the persisted state
     * @param persistedState
     */
    public void setPersistedState(boolean persistedState) {
        this.persistedState = persistedState;
    }

	@Override
	public void initialize() throws DetailedException {	

		ARTJLog.logDebugPlus(1500, 114, new String[] {"Initialize Connection : " + this.getNSName().getFullName()});
    	
        // Nothing is initialized once an unload has been triggered.
        if(!isUnloadTriggered()) {          
        	try {
        		synchronized(this.resource){
        			initializeConnection();
        		}
            } finally {
            	// only initiate a schedule task downstream if server is not shutting down
            	if (!Server.isShuttingDown()) {
            		AssetInitializationManager.getInstance().initializeDepedents(this.getNSName().getFullName());
            	}
            }
        }     
		ARTJLog.logDebugPlus(1501, 114, new String[] {"Initialize Connection : " + this.getNSName().getFullName()});
	}

	/**
	 * Indicates the initialize method has completed
	 * 
	 * @return - TRUE if initialize has been called for this instance.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Set the initialized state of this instance
	 * @param initialized
	 */
	private void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

    @Override
    public AdapterType getAdapterType() {
        // Only a found adapter type is cached. A null result is looked up again on the next call.
        if(adapterType == null){
            String adapterTypeName = getAdapterTypeName();
            adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
        }
        return adapterType;
    }
    
    public void setAsPendingInitialization() {
        resource.setState(ConnectionResource.STATE_PENDING_INITIALIZATION);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked or not, leaves here unchanged. The
        // return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }

}
