/*
 * Runs an adapter listener that needs no connection. runListener performs startup in a
 * transaction, marks startup complete on the listener node, and then loops. Each pass waits for
 * data, matches it to the first enabled registered notification that supports it, processes it,
 * and commits or rolls back that item. The transaction hooks are empty here, so subclasses can
 * supply real ones. Shutdown is detected through the cancelled flag of the lazily cached listener
 * node.
 */
package com.wm.adk.notification;

import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.AdapterParameters;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.ns.ListenerNode;

import java.util.List;

import javax.resource.ResourceException;

public abstract class WmUnconnectedListener
  extends WmNotificationListener
{
  /**
   * Filled on the first getListenerNode call; later calls return this cached node without asking
   * the superclass again.
   */
  private ListenerNode _node = null;
  
  protected WmUnconnectedListener() {}
  
  public final ListenerNode getListenerNode()
    throws DetailedException
  {
    if (this._node == null) {
      this._node = super.getListenerNode();
    }
    return this._node;
  }
  
  public void runListener()
    throws ResourceException, Throwable
  {
    // A startup failure is rethrown before the loop, so notifications are never read unless
    // startup committed.
    runStartup();
    markStartupComplete();
    
    Object data;
    // listen returns null only once shutdown is requested with no data pending, which ends the
    // loop.
    while ((data = listen()) != null)
    {
      NotificationResults results = null;
      this._statistics.executing();
      try
      {
        // Any throwable from matching, processing or result handling becomes an error result, so
        // that item is rolled back instead of ending the loop.
        WmListenerNotification notif = identifyNotificationFor(data);
        results = processNotification(notif, data);
        
        processNotificationResults(results);
      }
      catch (Throwable t)
      {
        results = new NotificationResults(null, false, t);
        results.setHadError(true);
      }
      // Ends the transaction that listen opened for this item.
      markNotificationProcessed(results);
    }
  }
  
  protected void runStartup()
    throws ResourceException
  {
    try
    {
      checkTransaction();
      beginTransaction();
      listenerStartup();
    }
    catch (Throwable t)
    {
      rollback();
      if ((t instanceof ResourceException)) {
        throw ((ResourceException)t);
      }
      throw makeDetailedException(3256, this._listenerNodeName.getFullName(), t.getMessage(), t);
    }
    commit();
  }
  
  protected Object listen()
    throws ResourceException
  {
    try
    {
      Object data = null;
      // Each poll opens a transaction. An empty poll commits it and yields the thread, while a
      // non-null result leaves it open for markNotificationProcessed.
      while ((!isShutdownRequested()) && (data == null))
      {
        beginTransaction();
        data = waitForData();
        if (data == null)
        {
          commit();
          Thread.yield();
        }
      }
      return data;
    }
    catch (Throwable t)
    {
      rollback();
      if ((t instanceof ResourceException)) {
        throw ((ResourceException)t);
      }
      throw makeDetailedException(3258, this._listenerNodeName.getFullName(), t);
    }
  }
  
  protected WmListenerNotification identifyNotificationFor(Object data)
    throws ResourceException
  {
    WmListenerNotification result = null;
    List<WmNotification> registeredNotifications = getRegisteredNotifications();
    // The first match in registration order wins; disabled notifications are skipped even if they
    // support the data.
    for (WmNotification iface : registeredNotifications)
    {
      WmListenerNotification notif = (WmListenerNotification)iface;
      if ((notif.enabled()) && (notif.supports(data)))
      {
        result = notif;
        break;
      }
    }
    // When nothing matches, an error is recorded but no exception is thrown, and null is returned.
    if (result == null)
    {
      String param = this._listenerNodeName == null ? "???" : this._listenerNodeName.toString();
      ErrorManager.put(DetailedServiceException.create(115, 3253, param), this._listenerNodeName.getFullName());
    }
    return result;
  }
  
  protected final void markStartupComplete()
    throws DetailedException
  {
    getListenerNode().enableCompleted();
  }
  
  protected final void markNotificationProcessed(NotificationResults results)
    throws ResourceException
  {
    // A null results object counts as success and is committed.
    boolean isError = results == null ? false : results.hadError();
    if (!isError)
    {
      this._statistics.succeeded();
      commit();
    }
    else
    {
      this._statistics.failed();
      rollback();
      
      Object errInfo = results.getErrorInfo();
      // A connection exception escapes runListener and stops the loop; other throwables are only
      // recorded, and listening continues.
      if ((errInfo instanceof AdapterConnectionException)) {
        throw ((AdapterConnectionException)errInfo);
      }
      if ((errInfo instanceof Throwable)) {
        ErrorManager.put((Throwable)errInfo, this._listenerNodeName.getFullName());
      }
    }
  }
  
  protected final boolean isShutdownRequested()
    throws DetailedException
  {
    return getListenerNode().isCancelled();
  }
  
  public void discoverParameters(AdapterParameters ap)
    throws AdapterException
  {
    ap.discoverParameters(this, WmUnconnectedListener.class);
  }
  
  public final void notifyEvent(int et)
    throws DetailedException
  {
    ARTJLog.logDebugPlus(1, 3703, 115, new String[] { this._listenerNodeName == null ? "???" : this._listenerNodeName.toString(), Integer.toString(et) });
    // Only event type 6 runs the shutdown callback, inside its own transaction; every other event
    // is just logged.
    if (et != 6) {
      return;
    }
    try
    {
      checkTransaction();
      beginTransaction();
      shutdownCallBack();
      commit();
    }
    catch (Throwable t)
    {
      // A failing rollback is swallowed so the original throwable is the one reported.
      try
      {
        rollback();
      }
      catch (Throwable e) {}
      if ((t instanceof DetailedException)) {
        throw ((DetailedException)t);
      }
      throw makeDetailedException(3238, "shutdownCallback", this._listenerNodeName.getFullName(), t);
    }
  }
  
  public void shutdownCallBack()
    throws ResourceException
  {
    logDebugPlusNamed(3701, "shutdownCallback");
  }
  
  /**
   * These four hooks do nothing here; subclasses override them to give the listener real
   * transaction boundaries.
   */
  protected void beginTransaction()
    throws ResourceException
  {}
  
  protected void checkTransaction()
    throws ResourceException
  {}
  
  protected void commit()
    throws ResourceException
  {}
  
  protected void rollback()
    throws ResourceException
  {}
}
