package com.wm.adk.notification;

import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.adk.metadata.WmTemplateDescriptor;
import com.wm.adk.util.AdapterUtil;
import com.wm.app.audit.AuditException;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.jca.transactions.WmTransactionManager;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.callback.CallbackDispatcher;
import com.wm.pkg.art.cluster.CoordinationLog;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.isproxy.EventInteractor;
import com.wm.pkg.art.isproxy.Server;
import com.wm.pkg.art.isproxy.ServiceInvocationUtil;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.metadata.ComplexTemplate;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.ConnectionResource;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.pkg.art.scheduler.NotificationData;
import com.wm.pkg.art.util.InvokeStateAuditRuntime;

import java.util.Locale;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * This is the class that should be extended to implement
 * notification for an adapter implementation.  If the notification
 * requires a connection to a back end
 * implement the {@link com.wm.adk.notification.WmRequiresConnection} interface.
 * @see WmUnconnectedNotification
 * @see WmPollingNotification
 */

public abstract class WmNotification implements CallbackDispatcher, ComplexTemplate
{
  /**
   * The full package-qualified name of the notification for this instance
   * of WmNotification.
   */
  protected NSName _notificationNodeName = null;

  /**
   * The package-qualified name of the publishable document for the notification
   * for this instance of WmNotification.
   */
  protected NSName _pubRecNodeName = null;

  /**
   * The package-qualified name of the request record for the RPC service
   * for this instance of WmNotification.
   */
  protected NSName _reqRecNodeName;

  /**
   * The package-qualified name of the reply record for the RPC service
   * for this instance of WmNotification.
   */
  protected NSName _repRecNodeName;

  /**
   * The package-qualified name of the RPC service for this instance of
   * WmNotification.
   */
  protected NSName _serviceName;

  /**
   * UUID for the notfication for this instance of WmNotification.
   */
  protected String _UUID = null;

  /**
   * Whether this notification publishes locally.
   */
  protected boolean _localPublish = false;

  private Locale _designTimeLocale = null;

  /**
   * adapter type name for the adapter
   */
  String _adapterTypeName = null;
  private NotificationData notificationData;

  /*
   * The signature is wrapped and the connection name is not shown.
   */
  @Override
  public void populateMetadata(ComplexMetadata md, Locale l)
          throws ResourceException
  {
    // The descriptor is filled first so that these two settings override anything the subclass set
    // on it.
    fillWmTemplateDescriptor(md, l);
    md.setSignatureWrapped(true);
    md.setShowConnectionName(false);
  }

  @Override
  public abstract void configureIOProperties(
          PipelineRecordProperties inputProperties,
          PipelineRecordProperties outputProperties)
          throws ResourceException;

  @Override
  public abstract String inputRecordName();

  @Override
  public abstract String outputRecordName();

  public abstract void fillWmTemplateDescriptor(
          WmTemplateDescriptor descriptor, Locale l)
          throws ResourceException;

  /**
   * This method is invoked to start the realization of the notification.
   * The default implementation does nothing; subclasses override it.
   */
  public void runNotification()
          throws ResourceException
  {
  }

  /**
   * Runs the notification for the given event.
   * The default implementation returns <code>null</code>.
   */
  public NotificationResults runNotification(NotificationEvent ne)
          throws ResourceException
  {
    // execute returns this value as is, so a subclass that does not override it yields null
    // results.
    return null;
  }

  /**
   * ADK callback method for update callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void updateCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "updateCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * ADK callback method for initialization callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void initCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "initCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * ADK callback method for deletion callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void deleteCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "deleteCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * ADK callback method for startup callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void startupCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "startupCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * ADK callback method for shutdown callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void shutdownCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "shutdownCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * ADK callback method for disable callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void disableCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "disableCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * ADK callback method for enable callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void enableCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "enableCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * ADK callback method for suspend callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void suspendCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "suspendCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * ADK callback method for resume callback. The default implementation
   * only logs; subclasses may override it.
   */
  public void resumeCallBack()
          throws ResourceException
  {
    logDebugPlus(3501, "resumeCallback", nodeNameOrUnknown(), _UUID);
  }

  /**
   * Initializes the node names and UUID of this notification from its node.
   * @param nodeObj notification node
   * @exception DetailedException if the node or one of its required values is missing
   */
  public final void initNotificationNodeProperties(NotificationNode nodeObj)
          throws DetailedException
  {
    if (nodeObj == null) {
      throw makeDetailedException(3003);
    }
    _notificationNodeName = nodeObj.getNSName();
    _adapterTypeName = nodeObj.getAdapterTypeName();
    if (nodeObj.isAsynchronous()) {
      // The publishable document is resolved in the same interface as the notification node
      // itself.
      _pubRecNodeName =
              NSName.create(_notificationNodeName.getInterfaceNSName().getFullName(),
                            nodeObj.getPublishableDocumentName());
      if (_pubRecNodeName == null) {
        throw makeDetailedException(3005, nodeName());
      }
      updateServiceName(nodeObj);
    } else {
      // Synchronous notifications need the request, reply and service names instead of a
      // publishable document.
      _reqRecNodeName = NSName.create(nodeObj.getFullReqDocumentName());
      _repRecNodeName = NSName.create(nodeObj.getFullReplyDocumentName());
      _serviceName = NSName.create(nodeObj.getServiceName());
    }
    _UUID = nodeObj.getUUID();
    if (_notificationNodeName == null) {
      throw makeDetailedException(3004);
    }
    if (_UUID == null) {
      throw makeDetailedException(3006, nodeName());
    }
  }

  /**
   * update the service name
   */
  public final void updateServiceName(NotificationNode nodeObj) {
    // The service name is replaced only on an iLive server, and only by a non-null name.
    if (Server.inILive()) {
      if (nodeObj.getServiceName() != null) {
        _serviceName = NSName.create(nodeObj.getServiceName());
      }
    }
  }

  /**
   * Execute the notification thread logic.
   * @exception ResourceException if the notification fails to execute successfully.
   */
  public final NotificationResults execute(NotificationEvent notificationEvent)
          throws ResourceException
  {
    logDebugPlus(3502, nodeNameOrUnknown(), _UUID);
    NotificationResults nr = null;
    InvokeStateAuditRuntime isar = null;
    try {
      // NOTE: isar.close() will be called in the finally block
      isar = new InvokeStateAuditRuntime();
      nr = runNotification(notificationEvent);
      logDebugPlus(3504, nodeNameOrUnknown(), _UUID);
    } catch (AuditException ae) {
      // Only audit failures are wrapped as 3001; ResourceExceptions from runNotification pass
      // through unchanged.
      throw makeDetailedException(3001, nodeName(), ae.getMessage(), ae);
    } finally {
      // debug only - report a transaction still associated with this thread
      debuglog(" Checking for transaction in WmNotification. Notification : " + nodeName() + ".");
      // This check only logs. Any failure in it is logged as 4018 and never replaces the result or
      // the exception of runNotification.
      try {
        WmTransactionManager mgr =
                (WmTransactionManager)AdapterRuntimeGlobals.getTransactionManager();
        Transaction tran = mgr.getTransaction();
        if (tran != null) {
          debuglog(" Errror. Transaction : " + tran + " is still associated with Thread in WmNotification. Notification : " + nodeName() + ". check the cleanup logic ");
        } else {
          debuglog(" No Transaction is associated with Thread in WmNotification. Notification : " + nodeName() + ". ");
        }
      } catch (Throwable t) {
        DetailedException dex3 = makeDetailedException(4018, nodeName(), t.getLocalizedMessage(), t);
        errorLog(dex3);
      }

      if (isar != null) isar.close();
    }
    return nr;
  }

  protected static void debuglog(String s) {
    CoordinationLog.logForTransaction(s);
  }

  /**
   * Enforce barrier between non-transactional flows, ensure
   * that we did not inherit an existing transaction at
   * the beginning of the flow.
   */
  protected void checkTransaction()
          throws DetailedException
  {
    TransactionManager tm = AdapterRuntimeGlobals.getTransactionManager();
    if (tm != null) {
      Transaction tran = null;
      try {
        tran = tm.getTransaction();
      } catch (SystemException ex) {
        throw makeDetailedException(3013, nodeName(), ex.getMessage(), ex);
      }

      // A transaction found here was inherited from earlier work on this thread. It is rolled back
      // and reported as 3011, and then the flow continues. A failed rollback raises 3012, and a
      // failed lookup raises 3013.
      if (tran != null) {
        // we have an unexpected transaction, roll it back
        debuglog(" Found transaction : " + tran + ", lets rollback ... ");
        try {
          tm.rollback();
          DetailedException dex = makeDetailedException(3011, nodeName());
          errorLog(dex);

        } catch (Throwable t) {
          throw makeDetailedException(3012, nodeName(), t.getMessage(), t);
        }
      }
    }
  }

  protected void rollbackTransaction()
          throws DetailedException
  {
    TransactionManager tm = AdapterRuntimeGlobals.getTransactionManager();
    debuglog(" In rollbackTransaction. Notification : " + nodeName() + ".");
    if (tm != null) {
      Transaction tran = null;
      try {
        tran = tm.getTransaction();
      } catch (SystemException ex) {
        throw makeDetailedException(3013, nodeName(), ex.getMessage(), ex);
      }

      if (tran != null) {
        debuglog(" Found transaction in rollbackTransaction : " + tran + " . Notification : " + nodeName() + "., lets cleanup ... ");
        try {
          // This only marks the transaction; ending it is left to whoever owns it.
          tm.setRollbackOnly();
        } catch (Throwable t) {
          throw makeDetailedException(3012, nodeName(), t.getMessage(), t);
        }
      }
      else {
        debuglog(" Transaction is not associated. Notification : " + nodeName() + ".");
      }
    }
  }

  /**
   * Hook for subclasses; does nothing.
   */
  protected void commitTransaction()
          throws DetailedException
  {
  }

  /**
   * This is a synchronous call.  First this method determines which of
   * the ADK defined callbacks was requested and then it invokes the
   * associated callback method.
   */
  @Override
  public final void notifyEvent(int event)
          throws DetailedException
  {
    logDebugPlus(3503, nodeNameOrUnknown(), Integer.toString(event), _UUID);
    WmManagedConnection wmc = null;
    WmConnection conn = null;
    DetailedException callbackFailure = null;
    try {
      try {

        // This runs before any connection is opened, so an inherited transaction is rolled back
        // before the callback can join it.
        checkTransaction();

        if (this instanceof WmRequiresConnection) {
          try {
            // save reference to the connection if supplied
            wmc = ((WmRequiresConnection)this).retrieveConnection();
            // if no connection associated, create a new one and use it
            if (wmc == null) {
              // on init, only connect if the connection resource is enabled
              if (event == 2) {
                // cannot use enabled() since it checks the Notification Node.
                // we need to use the ADAPTER RESOURCE Node
                ConnectionDataNode cdn = getConnectionDataNode();
                boolean state = false;
                // With no connection node, as for an unconnected listener, state stays false and
                // init runs without a connection.
                if (cdn != null) {
                  ConnectionResource cr = cdn.getConnectionResource();
                  state = cr.isEnabledState();
                }

                if (state) {
                  conn = getConnection();
                }

              } else {
                conn = getConnection();
              }
              // get the inner connection if we have one
              if (conn != null) {
                wmc = conn.getManagedConnection();
                ((WmRequiresConnection)this).useConnection(wmc);
              } else {
                // set connection to null
                ((WmRequiresConnection)this).useConnection(null);
              }
            }
          } catch (Throwable t) {
            ((WmRequiresConnection)this).useConnection(null);
            DetailedException dex = null;
            if (t instanceof DetailedException) {
              dex = (DetailedException)t;
            } else {
              dex = makeDetailedException(3008, nodeName(), t.getMessage(), t);
            }
            errorLog(dex);
            dispatchConnectionError(wmc, conn, t);
            // if we failed on startup or enable, lets not do the callback ...
            if (event == 3 ||
                event == 4) {
              // Only startup and enable abort when the connection cannot be obtained. For every
              // other event the callback still runs, with the connection set to null.
              callbackFailure = dex;
              throw dex;
            }
          }
        }
        String callbackName = null;
        try {
          // Event codes are 0 update, 1 delete, 2 init, 3 startup, 4 enable, 5 disable, 6
          // shutdown, 7 suspend and 8 resume. Any other value is rejected with 3007.
          switch (event) {
            case 0:
              callbackName = "updateCallback";
              logCallback(callbackName);
              updateCallBack();
              break;
            case 1:
              callbackName = "deleteCallback";
              logCallback(callbackName);
              deleteCallBack();
              break;
            case 2:
              callbackName = "initCallback";
              logCallback(callbackName);
              initCallBack();
              break;
            case 3:
              callbackName = "startupCallback";
              logCallback(callbackName);
              startupCallBack();
              break;
            case 4:
              callbackName = "enableCallback";
              logCallback(callbackName);
              enableCallBack();
              break;
            case 5:
              callbackName = "disableCallback";
              logCallback(callbackName);
              disableCallBack();
              break;
            case 6:
              callbackName = "shutdownCallback";
              logCallback(callbackName);
              shutdownCallBack();
              break;
            case 7:
              callbackName = "suspendCallback";
              logCallback(callbackName);
              suspendCallBack();
              break;
            case 8:
              callbackName = "resumeCallback";
              logCallback(callbackName);
              resumeCallBack();
              break;
            default:
              // callbackName is still null here, so any wrapping at 519 would name no callback.
              throw makeDetailedException(3007, "" + event);
          } // switch
        } catch (Throwable re) {
          // makeDetailedException returns a DetailedException unchanged, so code 3038 wraps only
          // other throwables. The unknown-event exception from 516 therefore reaches the caller
          // still carrying code 3007.
          callbackFailure = makeDetailedException(3038, callbackName,
                                                  nodeName(), re);
          dispatchConnectionError(wmc, conn, re);
          throw callbackFailure;
        }
      } catch (Throwable t) {
        // This catch receives everything from the block above, including the startup or enable
        // connection failure rethrown at 463. Only a set callbackFailure is rethrown. Any other
        // failure, such as one from checkTransaction, is logged and dispatched, and the event then
        // returns normally.
        AdapterException dex = null;
        if (t instanceof AdapterException) {
          dex = (AdapterException)t;
        } else {
          dex = makeDetailedException(3008, nodeName(), t.getMessage(), t);
        }
        errorLog(dex);
        dispatchConnectionError(wmc, conn, t);
        if (callbackFailure != null) {
          throw callbackFailure;
        }
      }
    } finally {
      // if we are init, lets mark them done
      if (2 == event) {
        // Init is marked complete even when the connection or the callback failed.
        // markInitComplete never throws, so it cannot hide the exception leaving this finally.
        markInitComplete();
      }

      if (this instanceof WmRequiresConnection) {
        // release and close the connection if it exists
        ((WmRequiresConnection)this).useConnection(null);
        // A connection supplied through retrieveConnection leaves conn null. Its associated
        // connection is looked up here so that it is closed as well.
        if (conn == null) {
          if (wmc != null) {
            conn = wmc.retrieveAssociatedConn();
          }
        }

        if (conn != null) {
          try {
            // A close failure is only logged as 3002, so it never replaces the callback's own
            // exception.
            conn.close();
          } catch (Throwable t2) {
            DetailedException dex2 = makeDetailedException(3002, nodeName(), t2.getMessage(), t2);
            errorLog(dex2);
          }
        }
      }
    }
  }

  private void markInitComplete() {
    String fullName = nodeName();
    NotificationManager mgr = NotificationManager.getManager();
    try {
      NotificationNode nn = mgr.getNotificationNode(fullName);
      // A failed lookup or update goes to ErrorManager and is never thrown, because this runs
      // inside the finally of notifyEvent.
      nn.setInitialized(true);
    } catch (Exception e) {
      ErrorManager.put(e);
    }
  }

  public String getDesignTimeLocale() {
    String localeString = null;
    if (_designTimeLocale != null)
      localeString = _designTimeLocale.toString();
    return localeString;
  }

  public void setDesignTimeLocale(String val) {
    _designTimeLocale = AdapterUtil.parseLocaleString(val);
  }

  /**
   * Returns the fully qualified node name of this notification.
   */
  public String nodeName() {
    // This throws NullPointerException until initNotificationNodeProperties has set the node name;
    // use nodeNameOrUnknown where that can happen.
    return _notificationNodeName.getFullName();
  }

  /**
   * NPE Safe.
   */
  protected String nodeNameOrUnknown() {
    // This is for logging before initialization, when the node name is still unset.
    return (_notificationNodeName==null) ? "???" : _notificationNodeName.toString();
  }

  /**
   * Returns the actual wM dotted package name of this notification.
   * Returns <code>null</code> if the notification can't be found.
   * @return wM package name
   */
  public String queryPackage() {
    try {
      NotificationManager notifMgr = NotificationManager.getManager();
      NotificationNode notifNode = notifMgr.getNotificationNode(nodeName());
      // A DetailedException from the lookup gives null. Any other exception is not caught.
      return notifNode.getPackage().getName();
    } catch (DetailedException de) {
      return null;
    }
  }

  /**
   * Returns enabled state for this notification.
   */
  public boolean enabled() {
    String fullName = nodeName();
    NotificationManager mgr = NotificationManager.getManager();
    try {
      NotificationNode nn = mgr.getNotificationNode(fullName);
      // A notification whose node cannot be looked up counts as disabled.
      return nn.getEnabledStatus();
    } catch (DetailedException de) {
      return false;
    }
  }

  /**
   * @return - the Connection node bound to this notification
   * null if the listener is unconnected
   */
  protected ConnectionDataNode getConnectionDataNode()
          throws DetailedException
  {
    // get the notification node ....
    NotificationManager notifMgr = NotificationManager.getManager();
    NotificationNode notifNode = notifMgr.getNotificationNode(nodeName());
    String connName;
    // get the connection name ...
    if (notifNode.isPollingNotification()) {
      connName = notifNode.getConnectionDataNodeName();
    } else {
      // otherwise the connection comes from the listener
      ListenerNode ln =
              ListenerManager.getManager().getListenerNode(notifNode.getListenerNodeName());
      WmNotificationListener l = ln.getListener();
      if (l instanceof WmUnconnectedListener) {
        return null;
      } else {
        connName = ln.getConnectionDataNodeName();
      }
    }
    // get the connection node via the manager
    return ConnectionDataNodeManager.getConnectionDataNode(connName);
  }

  protected void logDebugPlusNamed(int minorCode) {
    logDebugPlus(minorCode, nodeNameOrUnknown());
  }

  protected void logDebugPlus(int minorCode, String param1) {
    final int plus = 1;
    final int facility = 116;
    ARTJLog.logDebugPlus(plus, minorCode, facility, param1);
  }

  protected void logDebugPlus(int minorCode, String param1, String param2) {
    final int plus = 1;
    final int facility = 116;
    ARTJLog.logDebugPlus(plus, minorCode, facility, param1, param2);
  }

  protected void logDebugPlus(int minorCode, String param1, String param2,
                              String param3) {
    final int plus = 1;
    final int facility = 116;
    ARTJLog.logDebugPlus(plus, minorCode, facility, new String[] {param1, param2, param3});
  }

  /**
   * Logs the invocation of the named callback.
   * @param callbackName
   */
  protected void logCallback(String callbackName) {
    logDebugPlus(3500, callbackName, nodeNameOrUnknown(), _UUID);
  }

  /**
   * Utility method to create a DetailedException containing two parameters.
   * If <code>t</code> already is a DetailedException it is returned as is.
   * @param minorCode - Adapter error ID
   * @param param1 - Parameter for the error message
   * @param param2 - Parameter for the error message
   * @param t - Throwable that is the root cause of this exception
   * @return A DetailedException
   */
  protected DetailedException makeDetailedException(int minorCode,
                                                    String param1, String param2,
                                                    Throwable t) {
    // An existing DetailedException keeps its own minor code and parameters, and minorCode is
    // ignored.
    if (t instanceof DetailedException) {
      return (DetailedException)t;
    } else {
      // Facility 116 is the same one the logDebugPlus methods use.
      return new DetailedException(116, minorCode,
                                   new String[] {param1, param2},
                                   "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                   t);
    }
  }

  /**
   * Utility method to create a DetailedException containing one parameter.
   * If <code>t</code> already is a DetailedException it is returned as is.
   * @param minorCode - Adapter error ID
   * @param param1 - Parameter for the error message
   * @param t - Throwable that is the root cause of this exception
   * @return A DetailedException
   */
  protected DetailedException makeDetailedException(int minorCode,
                                                    String param1, Throwable t) {
    if (t instanceof DetailedException) {
      return (DetailedException)t;
    } else {
      return new DetailedException(116, minorCode,
                                   new String[] {param1},
                                   "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                   t);
    }
  }

  /**
   * Utility method to create a DetailedException containing one parameter.
   * @param minorCode - Adapter error ID
   * @param param1 - Parameter for the error message
   * @return A DetailedException
   */
  protected DetailedException makeDetailedException(int minorCode,
                                                    String param1) {
    return new DetailedException(116, minorCode,
                                 new String[] {param1},
                                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
  }

  /**
   * Utility method to create a DetailedException without parameters.
   * @param minorCode - Adapter error ID
   * @return A DetailedException
   */
  protected DetailedException makeDetailedException(int minorCode) {
    return new DetailedException(116, minorCode,
                                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
  }

  /**
   * Marks the current transaction for rollback and passes connection
   * errors on to the connection resource.
   */
  protected void dispatchConnectionError(WmManagedConnection wmc,
                                         WmConnection conn,
                                         Throwable exception) {
    debuglog(" ****** Error occurred: " + exception.getMessage() + ". Notification : " + nodeName() + ".");
    if (this instanceof WmRequiresConnection) {
      // Errors are passed on only when this call opened the connection itself and a cause exists.
      // A connection supplied through retrieveConnection leaves conn null, so its errors are not
      // dispatched.
      if (conn != null && wmc != null && exception != null) {
        try {
          ConnectionDataNode node = getConnectionDataNode();
          if (node != null) {
            // The rollback runs in a try with the handling in the finally. This way the connection
            // resource is told about the error even if the rollback throws. The rollback's
            // exception then goes to ErrorManager below.
            try {
              rollbackTransaction();
            } finally {
              debuglog(" Checking for AdapterConnectionException. Notification : " + nodeName() + ".");
              ConnectionResource resource = node.getConnectionResource();
              if (exception instanceof AdapterConnectionException) {
                debuglog(" Error occurred: " + exception.getMessage() + " is instanceof AdapterConnectionException. Notification : " + nodeName() + ".");
                resource.handleAdapterConnectionException((AdapterConnectionException)exception, conn);
              } else if (exception instanceof ISRuntimeException) {
                debuglog(" Error occurred: " + exception.getMessage() + " is instanceof ISRuntimeException. Notification : " + nodeName() + ".");
                resource.handleAdapterConnectionException((ISRuntimeException)exception, true, conn);
              } else {
                debuglog(" Error occurred: " + exception.getMessage() + " belongs to Class : " + exception.getClass().getName() + ". Will not call handleAdapterConnectionException. Notification : " + nodeName() + ".");
              }
            }
          }
        } catch (Throwable t) {
          ErrorManager.put(t, nodeName());
        }
      }
    }
  }

  protected void errorLog(AdapterException ae) {
    ErrorManager.put(ae, nodeName());
  }

  protected WmConnection getConnection()
          throws DetailedException {
    ConnectionDataNode cdn = getConnectionDataNode();
    // Returning null here makes callers run without a connection rather than fail.
    if (cdn == null) {
      // no connection ...
      return null;
    }
    ConnectionResource cr = cdn.getConnectionResource();
    // polling notifications check that the connection may be used for polling
    if (this instanceof WmPollingNotification) {
      cr.validForPollingNotification(nodeName(), _adapterTypeName);
    }
    Connection conn = cr.createConnection();
    return (WmConnection)conn;
  }

  public NotificationData returnNotificationData() {
    return notificationData;
  }

  public void changeNotificationData(NotificationData notificationData) {
    this.notificationData = notificationData;
  }

  /**
   * Internal use only.
   * Sends an Event to the event bus if the NotificationNode publishes to it,
   * retrying on failure. When all retries fail, publishing to the event bus
   * is switched off for this notification.
   * @param event
   */
  protected void sendEventToEventBus(IData event) {
    try {
      NotificationNode notificationNode = NotificationManager.getManager().getNotificationNode(nodeName());
      if (notificationNode.isPublishToEventbus()) {
        String packageName = notificationNode.getPackage().getName();
        String eventPath = EventInteractor.getEventPath(packageName, notificationNode.getNSName());
        String notificationFullName = _notificationNodeName.getFullName();
        CoordinationLog.debugMsg(116, 3130, new String[]{nodeName()});
        int count = Config.getIntProperty("watt.art.notification.eventBus.retries");
        long interval = Config.getLongProperty("watt.art.notification.eventBus.retryInterval");
        // A retries property of zero or less falls back to 5 attempts. A negative interval falls
        // back to 30000 ms, while 0 retries with no wait.
        int retries = count > 0 ? count : 5;
        long retryInterval = interval >= 0 ? interval : 30000L;
	// Each failure decrements retries and waits before checking the count, so the last failure
	// also waits. With the defaults that is 5 attempts and 5 waits of 30 s, 150 s in all, before
	// publishing is switched off.
	while(true) {
          try {
            ServiceInvocationUtil.sendEvent("Event", eventPath, event);
	  } catch (Exception e) {
            CoordinationLog.debugMsg(116, 3129, new String[]{nodeName(), e.getMessage()});
//Wait and retry logic
            -- retries;
            try {
              ARTJLog.logDebugPlus(3141, 116, new String[]{String.valueOf(retryInterval)});
	      // An interrupt only ends the current wait early; the remaining attempts still run.
	      Thread.sleep(retryInterval);
            } catch (InterruptedException interruptedException) {
              //Do nothing
            }
            ARTJLog.logDebugPlus(3137, 116, new String[] { String.valueOf(retries) });
            if (retries > 0)
              continue;
          }
          // This point is reached only after a successful send, which returns, or once retries
          // reaches 0.
          if (retries <= 0) {
            ARTJLog.logInfo(3138, 116, new String[] {notificationFullName});
            // Publishing stays off for this notification after this, so later events skip the
            // event bus entirely.
            NotificationManager.getInstance().setPublishToEventBus(notificationFullName, false);
          }
          return;
	}
      }
    } catch (Exception e) {
      // Any failure outside the retry loop, such as the node lookup, is only logged, and the event
      // is dropped.
      CoordinationLog.debugMsg(116, 3129, new String[]{nodeName(), e.getMessage()});
    }
  }
  /**
   * get user version defined for this template
   * @return user version
   */
  @Override
  public int metadataVersion() {
    return 0;
  }

  @Override
  public String[] fieldsToIgnoreInMetadataDefinition(int templateVersion)
  {
    return null;
  }
}
