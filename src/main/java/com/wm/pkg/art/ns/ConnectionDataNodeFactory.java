/*
 * Builds, converts, updates and deletes connection data nodes for a namespace plugin type.
 * createFromNodeDef rebuilds a node from a stored definition and upgrades its password storage
 * format when its version differs from the server default. createNode and createINode share
 * createConnNode: the first persists the result, and the second keeps it only in the static
 * inMemoryNodes map. updateNode and deleteNode change a node while holding its ConnectionResource
 * monitor. Non-persisting updates also go into inMemoryNodes, which getInMemoryNode reads and
 * removeINode clears.
 */
package com.wm.pkg.art.ns;

import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ism.ISMNodeManager;
import com.wm.pkg.art.util.ServerUtils;
import com.wm.pkg.art.util.StringUtil;
import com.wm.util.JournalLogger;
import com.wm.util.Values;
import lombok.SneakyThrows;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionDataNodeFactory implements NSPluginNodeFactory {

  /**
   * Resource keys looked up through the UI resource manager to give locale-specific display text
   * for this node type.
   */
  private static final String displayNameKey = "ConnectionData.displayName";
  private static final String displayInfoKey = "ConnectionData.displayInfo";

  // start method implementations from NSPlugin
  public String getNSType() {
    // Type string this factory reports for the namespace nodes it produces.
    return "ConnectionData";
  }

  public String getDisplayName(Locale l) {
    return AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(displayNameKey, l);
  }

  public String getDisplayInfo(Locale l) {
    return AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(displayInfoKey, l);
  }
  
  // in-memory (not persisted) connection nodes, keyed by node name
  private static ConcurrentHashMap<String, ConnectionDataNode> inMemoryNodes = new ConcurrentHashMap<String, ConnectionDataNode>();
  
  /**
   * Builds a node from a stored definition. A version conversion that throws DetailedException is
   * logged and, when online, recorded with ErrorManager, but the node is still returned. Every
   * returned node has its error cleared, its resource cleared and put in the unknown state, and
   * its action source set to server.
   */
  public NSNode createFromNodeDef(Package pkg, NSName name, Values nodeDef) {
    ConnectionDataNode n =
      new ConnectionDataNode(Namespace.current(), pkg, name);
    // A null definition leaves the node with only the values its constructor set.
    if (nodeDef != null) n.setValues(nodeDef);
    // The name is applied after setValues, so the passed name is the last one set on the node.
    n.setNSName(name);

    try {
      int toVersion = ServerUtils.getDefaultConnectionNodeVersion();
      // Conversion runs only when the stored version differs from the server default and the
      // package manager is not offline.
      if ((n.get_nodeVersion() != toVersion) && !PackageManager.isOffline()) transformConnection(n, n.get_nodeVersion(), toVersion);
    } catch (DetailedException e) {
      JournalLogger.logError(5080, 118, name.getFullName());
      if (!PackageManager.isOffline()) ErrorManager.put(e);
    }


    ConnectionResource resource = n.getConnectionResource();

    // Same monitor that updateNode and deleteNode hold while changing this resource.
    synchronized (resource) {
      n.setError(null);
      resource.clearResource();
      resource.setState(ConnectionResource.STATE_UNKNOWN);
    }
    n.setActionSource(ConnectionDataNode.ACTION_FROM_SERVER);
    return n;
  }

  /**
   * Only the one-to-two and two-to-one directions do anything; any other pair leaves the node
   * unchanged and unsaved. Each direction rewrites every field named by get_xformFields, sets the
   * new version and saves the node.
   */
  public static void transformConnection(ConnectionDataNode cdn, int fromVersion, int toVersion)  throws DetailedException {

    IData idata = cdn.getConnectionProperties();
    String[] passwordFields = cdn.get_xformFields();

    // Version one keeps encoded passwords in the properties. Version two keeps a passman handle
    // "<field>.<nodeName>" instead, e.g. field "password" on node "conn1" becomes handle
    // "password.conn1" in the package's passman scope.
    if ((fromVersion == ConnectionDataNode.VERSION_ONE_VALUE) && (toVersion == ConnectionDataNode.VERSION_TWO_VALUE)) {
      for (int i = 0; i < passwordFields.length; i++) {
        String encodedPassword = IDataUtil.getString(idata.getCursor(), passwordFields[i]);
        String decodedPassword = StringUtil.decString(encodedPassword);
        String packageName = cdn.getPackage().getName();
        // The handle is scoped by package name, and deleteNode rebuilds the same handle to remove
        // it.
        StringUtil.putInPassman(packageName, passwordFields[i] + "." + cdn.getNodeName(), decodedPassword);
        IDataUtil.put(idata.getCursor(), passwordFields[i], passwordFields[i] + "." + cdn.getNodeName());
      }

      cdn.set_NodeVersion(toVersion);
      JournalLogger.logDebugPlus(1, 5081, 118, new String[] {cdn.getNodeName(), fromVersion + "", toVersion + ""});
      ARTNSNodeUtil.saveNode(cdn);
      JournalLogger.logDebugPlus(1, 5082, 118, new String[] {cdn.getNodeName(), fromVersion + "", toVersion + ""});
    } else if ((fromVersion == ConnectionDataNode.VERSION_TWO_VALUE) && (toVersion == ConnectionDataNode.VERSION_ONE_VALUE)) {

      // Handles are collected first so they can be removed from passman only after the node is
      // saved in version one form.
      String packageName = cdn.getPackage().getName();
      String[] passwordHandles = new String[passwordFields.length];
      for (int i = 0; i < passwordFields.length; i++) {
        String passwordHandle = IDataUtil.getString(idata.getCursor(), passwordFields[i]);
        passwordHandles[i] = passwordHandle;

        //take handle and get password as plain text
        String passwordAsPlainText = StringUtil.getFromPassman(packageName, passwordHandle);
        //take password as plain text and put as an encoded string in cdn manually
        String encodedPassword = StringUtil.encString(passwordAsPlainText);

        IDataUtil.put(idata.getCursor(), passwordFields[i], encodedPassword);
      }

      cdn.set_NodeVersion(toVersion);
      JournalLogger.logDebugPlus(1, 5081, 118, new String[] {cdn.getNodeName(), fromVersion + "", toVersion + ""});
      // If the save throws, the removal loop below is not reached, so the stored node keeps
      // handles that still resolve.
      ARTNSNodeUtil.saveNode(cdn);
      JournalLogger.logDebugPlus(1, 5082, 118, new String[] {cdn.getNodeName(), fromVersion + "", toVersion + ""});

      //remove handles from passman
      for (int i = 0; i < passwordHandles.length; i++) {
        StringUtil.removeFromPassman(packageName, passwordHandles[i]);
      }
    }

  }

  // This method creates a data connection node and saves it in the node store
  public static void createNode(String name, String packageName, String adapterTypeName,
    String connectionFactoryTypeName, IData connectionProperties, String[] tsfmFields,
    IData connectionManagerProperties) throws DetailedException {
    // The node comes back from createConnNode disabled, and createNewNode stores it.
    ConnectionDataNode n = createConnNode(name, packageName, adapterTypeName,
                                          connectionFactoryTypeName, connectionProperties,
                                          tsfmFields, connectionManagerProperties);
    ARTNSNodeUtil.createNewNode(n);
  }

  /**
   * Same build as createNode, but the node is never saved. It is only put in inMemoryNodes,
   * replacing any earlier in-memory node with the same name.
   */
  public static ConnectionDataNode createINode(String name, String packageName, String adapterTypeName,
    String connectionFactoryTypeName, IData connectionProperties, String[] tsfmFields,
    IData connectionManagerProperties) throws DetailedException {
    ConnectionDataNode n = createConnNode(name, packageName, adapterTypeName,
                                          connectionFactoryTypeName, connectionProperties,
                                          tsfmFields, connectionManagerProperties);
    
    inMemoryNodes.put(name, n);
    
    return n;
  }
  
  /**
   * Returns null when no in-memory node has that name.
   */
  public static ConnectionDataNode getInMemoryNode(String name) {
    return inMemoryNodes.get(name);
  }
  
  /**
   * Checks run in order: name, then package, then manager settings. Name and package failures
   * carry the node name, and a null value appears as "<???>" in the message arguments. The node
   * gets the server default version, so it needs no later conversion, and it starts disabled with
   * action source IRT.
   */
  private static ConnectionDataNode createConnNode(String name, String packageName, String adapterTypeName,
    String connectionFactoryTypeName, IData connectionProperties, String[] tsfmFields,
    IData connectionManagerProperties) throws DetailedException {

    // validateName returns a non-null message only when the name is invalid.
    String error = NSName.validateName(name);

    if (error != null) {
      DetailedException de = new DetailedException(118, 5013, new String[] {
          (name == null ? "<???>" : name)},
          "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
      de.setNodeName(name);
      throw de;
    }

    Package pkg = PackageManager.getPackage(packageName);

    if (pkg == null) {
      DetailedException de = new DetailedException(118, 5030, new String[] {
          name, (packageName == null ? "<???>" : packageName)},
          "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);

      de.setNodeName(name);
      throw de;
    }

    // create node in AR name space
    validateConnectionManagerSettings(connectionManagerProperties);

    NSName nodeNSName = NSName.create(name);
    ConnectionDataNode n = new ConnectionDataNode(com.wm.app.b2b.server.ns.Namespace.current(), pkg, nodeNSName );

    int toVersion = ServerUtils.getDefaultConnectionNodeVersion();

    n.set_NodeVersion(toVersion);
    n.setAdapterTypeName(adapterTypeName);
    n.setConnectionFactoryTypeName(connectionFactoryTypeName);

    n.setConnectionProperties(connectionProperties, tsfmFields);
    n.setConnectionManagerProperties(connectionManagerProperties);
    // don't enable the node for now.
    n.setEnabled(false);

    ConnectionResource resource = n.getConnectionResource();
    n.setError(null);
    resource.clearResource();
    // Disabled is one of the two states in which updateNode accepts changes, so a new node can be
    // reconfigured before it is enabled.
    resource.setState(ConnectionResource.STATE_DISABLED);
    n.setActionSource(ConnectionDataNode.ACTION_FROM_IRT); // not saved at this point
    return n;
  }
  
  //
  // This method updates an existing data connection node
  //
  
  public static void updateNode(String name, IData connectionProperties, String[] tsfmFields, IData connectionManagerProperties) throws DetailedException {
    // Defaults to persisting the update.
    updateNode(name, connectionProperties, tsfmFields, connectionManagerProperties, true);
  }
  
  /**
   * Reconfigures the managed connection factory, notifies listeners with event 0, then sets the
   * properties. The node is then saved or stored in memory. On a DetailedException the factory is
   * reconfigured with the old properties if it had been changed, and the error is set on the node
   * and rethrown. SneakyThrows lets checked exceptions from the body escape undeclared.
   */
  @SneakyThrows
  public static void updateNode(String name, IData connectionProperties, String[] tsfmFields, IData connectionManagerProperties, boolean persists) throws DetailedException {
    
    boolean setConnFactory = false;
    IData oldProps = null;

    ConnectionDataNode cdn = ConnectionDataNodeManager.getConnectionDataNode(name);
    
    if (!persists) {
      // Non-persisting updates work on a clone, and the clone is what later goes into
      // inMemoryNodes under this name.
      cdn = (ConnectionDataNode) cdn.clone();
    }
    
    ConnectionResource resource = cdn.getConnectionResource();

    // Runs before the lock is taken, so bad settings fail before any node or factory state
    // changes.
    validateConnectionManagerSettings(connectionManagerProperties);

    synchronized (resource) {
      try {
        // can only update if suspended
        if (!resource.isSuspendedState() && !resource.isDisabledState()) {
          DetailedException de = new DetailedException(118, 5027,
              new String[] {name},
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
              IDataFactory.create(new Object[][] {
                {"connectionProperties", connectionProperties},
                {"connectionManagerProperties", connectionManagerProperties}}),
              null);
          de.setNodeName(name);
          throw de;
        }

        // Kept so the factory can be restored if a later step fails.
        oldProps = cdn.getConnectionProperties();
        ConnectionDataNodeManager.configureManagedConnectionFactoryInstance(
          name, connectionProperties, resource.getManagedConnectionFactory());
        // Marks that the factory was changed, so the rollback below runs only in that case.
        setConnFactory = true;

        ConnectionDataNodeManager.getManager().notifyEvent(cdn, 0);

        cdn.setConnectionProperties(connectionProperties, tsfmFields);
        cdn.setConnectionManagerProperties(connectionManagerProperties);

        if (persists) {
          // The node is written with its persisted enabled state, not the current runtime one,
          // then the runtime flag is restored. For example, a node saved as disabled but enabled
          // at runtime is written as disabled and stays enabled in memory.
          boolean isEnabled = cdn.isEnabled();
          cdn.setEnabled(cdn.isPersistedState());
          ARTNSNodeUtil.saveNode(cdn);
          cdn.setEnabled(isEnabled);
        } else {
          inMemoryNodes.put(name, cdn);
        }
      } catch (DetailedException de) {
        // Only a DetailedException reaches this rollback.
        if (setConnFactory) {
          ConnectionDataNodeManager.configureManagedConnectionFactoryInstance(name, oldProps, resource.getManagedConnectionFactory());
        }
        de.setNodeName(name);
        cdn.setError(de);
        throw de;
      }
    }
  }

  // This method deletes a data connection node from node store and removes it
  // from the cache
  public static void deleteNode(String name) throws DetailedException {
    // Under the resource lock, this runs the server's deleteNode service, removes version two
    // passman handles and deletes the stored description. The event-1 notification and the UI
    // status change happen after the lock is released. Any Throwable in the try is wrapped as
    // error 5031, keeping the cause.
    ConnectionDataNode cdn = ConnectionDataNodeManager.getConnectionDataNode(name);

    try {
      ConnectionResource resource = cdn.getConnectionResource();
      NSName nodeNameNS;

      synchronized (resource) {
        nodeNameNS = cdn.getNSName();

        cdn.setActionSource(ConnectionDataNode.ACTION_FROM_IRT);
        Package pkg = (Package) cdn.getPackage();

        IData iData = IDataFactory.create();
        ValuesEmulator.put(iData, "node_nsName", name);
        ValuesEmulator.put(iData, "node_pkg", pkg.getName());
        Service.doInvoke(NSName.create("wm.server.ns:deleteNode"), iData);

        // remove the stored passwords of version 2 nodes from passman
        String[] xformFields = cdn.get_xformFields();
        // Version one nodes keep encoded values in their properties and have no passman entries to
        // remove.
        if (cdn.get_nodeVersion() == ConnectionDataNode.VERSION_TWO_VALUE) {
          for (int i = 0; i < xformFields.length; i++) {
            StringUtil.removeFromPassman(pkg.getName(), xformFields[i] + "." + name);
          }
        }

        // remove the description records from the node store
        pkg.getStore().deleteDescription(nodeNameNS);
      }

      // handle notification outside of synch block
      ConnectionDataNodeManager.getManager().notifyEvent(cdn, 1);

      // clean up the UI status
      ISMNodeManager.statusChange(nodeNameNS.getFullName(), 0, 1);
    } catch (Throwable e) {

      DetailedException de = new DetailedException(118, 5031,
          new String[] {name.toString()},
          "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, e);
      de.setNodeName(name);
      cdn.setError(de);
      throw de;
    }
  }

  // validate data connection manager settings
  public static void validateConnectionManagerSettings(IData mgrSettings) throws DetailedException {

    // mgrSettings must be non-null. The cursor is destroyed in the finally block on every path.
    IDataCursor c = mgrSettings.getCursor();

    try {
      String val;
      String key = "poolable";
      
      val = IDataUtil.getString(c, key);

      // Case is ignored, so "TRUE" and "False" are both accepted.
      if (!(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false"))) {
        throw new DetailedException(114, 84, new String[] {val, key},
            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
      }

      // When poolable is false, none of the pool keys below are checked.
      if (val.equalsIgnoreCase("true")) {
        key = "minimumPoolSize";
        val = IDataUtil.getString(c, key);

        int minPoolSize = -1;
        // One error variable is shared by all parse checks, but each failure throws at once, so a
        // value never fails because of an earlier key.
        Throwable error = null;

        try {
          minPoolSize = Integer.parseInt(val);
        } catch (Throwable t) {
          error = t;
        }

        // A parse failure (for example "abc") or a negative value is reported with the raw value
        // and the key name.
        if ((error != null) || (minPoolSize < 0)) { // negative values are not allowed
          throw new DetailedException(114, 84, new String[] {val, key},
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        key = "maximumPoolSize";
        val = IDataUtil.getString(c, key);

        int maxPoolSize = -1;

        try {
          maxPoolSize = Integer.parseInt(val);
        } catch (Throwable t) {
          error = t;
        }

        if ((error != null) || (maxPoolSize < 1)) { // 0 is not allowed here

          throw new DetailedException(114, 84, new String[] {val, key},
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        // Equal sizes pass. For example, minimum 5 and maximum 5 is valid, but minimum 6 and
        // maximum 5 gives error 5078.
        if (maxPoolSize < minPoolSize) {
          throw new DetailedException(118, 5078, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        key = "poolIncrementSize";
        val = IDataUtil.getString(c, key);

        int poolIncrementSize = -1;

        try {
          poolIncrementSize = Integer.parseInt(val);
        } catch (Throwable t) {
          error = t;
        }

        if ((error != null) || (poolIncrementSize < 1)) { // 0 is not allowed
          throw new DetailedException(114, 84, new String[] {val, key},
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        // For example, with maximum 10, an increment of 10 passes and 11 gives error 5085.
        if (poolIncrementSize > maxPoolSize) {
          throw new DetailedException(118, 5085, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        key = "blockingTimeout";

        val = IDataUtil.getString(c, key);

        int blockingTimeout = -1;

        try {
          blockingTimeout = Integer.parseInt(val);
        } catch (Throwable t) {
          error = t;
        }

        if ((error != null) || (blockingTimeout < 0)) { // 0 is allowed
          throw new DetailedException(114, 84, new String[] {val, key},
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        key = "expireTimeout";

        val = IDataUtil.getString(c, key);

        try {
          // Only parseability is checked, so zero and negative expire timeouts are accepted.
          Integer.parseInt(val);
        } catch (Throwable t) {
          error = t;
        }

        if (error != null) {
          throw new DetailedException(114, 84, new String[] {val, key},
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        key = "startupRetryCount";

        val = IDataUtil.getString(c, key);

        int startupRetryCount = -1;

        try {
          startupRetryCount = Integer.parseInt(val);
        } catch (Throwable t) {
          error = t;
        }

        if ((error != null) || (startupRetryCount < 0)) { // 0 is a valid value
          throw new DetailedException(114, 84, new String[] {val, key},
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        key = "startupBackoffSecs";

        val = IDataUtil.getString(c, key);

        int startupBackoffSec = -1;

        try {
          startupBackoffSec = Integer.parseInt(val);
        } catch (Throwable t) {
          error = t;
        }

        if ((error != null) || (startupBackoffSec < 0)) { // 0 is a valid value
          throw new DetailedException(114, 84, new String[] {val, key},
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }

        // HeartBeat Interval
        key = "heartBeatInterval";
        String displayName = "HeartBeat Interval";
        
        // The heartbeat interval is optional: a missing key or a null value skips every check
        // below. The value goes through toString, so any object whose text parses as an int is
        // accepted.
        if ( c.first(key) ) {

          Object value = c.getValue();
          if ( value != null ) {
      
            val = value.toString();
      
            int hbi = 0;
            
            try {
              
              hbi = Integer.parseInt(val);
              // The multiplication is done in long so the seconds-to-milliseconds value cannot
              // overflow before the comparison. 2147483 seconds gives 2147483000, which passes;
              // 2147484 gives 2147484000, which exceeds Integer.MAX_VALUE and raises 5091.
              long hbi_msec = (hbi * 1000L);
              if ( hbi_msec > Integer.MAX_VALUE ) {
                throw new DetailedException(118, 5091, new String[] {val}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
              }
            } catch (DetailedException de) {
              // Rethrown as is, so the range error is not turned into the generic invalid-value
              // error below.
              throw de;
            } catch (Exception t) {
              error = t;
            }
      
            if ( ( error != null ) || ( hbi < 0 ) ) {
              throw new DetailedException(114, 84, new String[] {val, displayName}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
            }
            
            // Only a positive interval needs a minimum pool size of at least 1; an interval of 0
            // skips this check.
            if ( hbi > 0) {

              if ( ( minPoolSize < 1 ) ) {
                throw new DetailedException(118, 5090, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
              }
            }
          }
        }
      }
    } finally {
      c.destroy();
    }
  }

  /**
   * Removing an alias with no in-memory node has no effect.
   */
  public static void removeINode(String alias) {
    inMemoryNodes.remove(alias);
  }
}
