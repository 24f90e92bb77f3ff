/*
 * Keeps one process-wide registry of NotificationData entries keyed by node name, plus a
 * NotificationCron that runs their jobs. Public static methods delegate to synchronized instance
 * methods, so state changes made through them hold the scheduler's lock one at a time. Each
 * operation looks up the entry by name, does nothing when the name is unknown, and calls the
 * entry's transition methods in the order they require, such as shutdown before disable or
 * suspend, and resume before startup. Once shutDown has run the cron is gone, and later schedule
 * and cancel calls do nothing.
 */
package com.wm.pkg.art.scheduler;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.User;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.cluster.ClusterConfig;
import com.wm.pkg.art.cluster.ClusterCoordinationSettings;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.isproxy.ClusterManager;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.util.Cron;
import com.wm.util.CronJob;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NotificationScheduler
{
  private static NotificationScheduler _scheduler = new NotificationScheduler();
  public static final String SCHEDULER_TASK_DISPLAY_PROPERTY = "watt.pkg.art.scheduler.notificationtask.display";
  public static String SCHEDULER_TASK_ID_PREFIX = "Notification-";
  /**
   * Length of the prefix, computed once in the static block; 13 for the value shown.
   */
  public static int SCHEDULER_TASK_ID_PREFIX_COUNT;
  

  /**
   * Null after shutDown; schedule and cancel check for that, while getCron then returns null.
   */
  NotificationCron _cron;
  

  /**
   * Keyed by the node's full namespace name.
   */
  HashMap<String, NotificationData> notificationCache;
  
  static
  {
    SCHEDULER_TASK_ID_PREFIX_COUNT = SCHEDULER_TASK_ID_PREFIX.length();
  }
  

  private NotificationScheduler()
  {
    this._cron = new NotificationCron();
    this.notificationCache = new HashMap<>();
  }
  

  static NotificationScheduler getScheduler()
  {
    return _scheduler;
  }
  
  Cron getCron() {
    return this._cron;
  }
  
  /**
   * Cancels every task and drops the cron. run calls this when the server is shutting down, and
   * repeated calls return at once.
   */
  synchronized void shutDown() {
    if (this._cron == null) {
      return;
    }
    this._cron.cancelAll();
    this._cron = null;
  }
  
  
  /**
   * An existing entry is reused, so its flags and schedule are kept; otherwise a new one is built
   * from the node. add then tries startup, which acts only from DOWN.
   */
  public static void register(NotificationNode node) throws DetailedException
  {
    synchronized (_scheduler) {
      if (NotificationScheduler._scheduler.notificationCache.get(node.getNSName().getFullName()) == null)
        cache(node);
      _scheduler.add(node);
    }
  }
  
  public static void unregister(NotificationNode node)
  {
    _scheduler.remove(node);
  }
  
  /**
   * The subclass depends on whether the server runs in ILive mode; an existing entry with the same
   * name is replaced.
   */
  public static void cache(NotificationNode node) {
    NotificationData data = null;
    
    if (Server.inILive()) {
      data = new ILiveNotificationData(node);
    }
    else {
      data = new SchedulerNotificationData(node);
    }
    synchronized (_scheduler) {
      NotificationScheduler._scheduler.notificationCache.put(node.getNSName().getFullName(), data);
    }
  }
  
  /**
   * Expects an entry cached under the node's name, which register guarantees.
   */
  synchronized void add(NotificationNode node) throws DetailedException {
	  
    NotificationData data = this.notificationCache.get(node.getNSName().getFullName());

    data.startupforAdd(true, true);
  }
  
  synchronized void remove(NotificationNode node) {
	  
    NotificationScheduler._scheduler.removeFromCache(node);
  }
  
  /**
   * The entry is removed even when it was never started or when shutdown or unregister fails. Each
   * failure is recorded separately, so unregister is still attempted after a failed shutdown, and
   * during server shutdown only the shutdown call is skipped.
   */
  private void removeFromCache(NotificationNode node) {
    String notificationName = node.getNSName().toString();
    NotificationData found = this.notificationCache.get(notificationName);
    if (found != null) {
      if (found.isStarted()) {
        boolean cancel = true;
        if (isNodeClustered(found.getNode())) {
	      // In a cluster, only notify the adapter when this is the sole member
          Values values = ClusterManager.getClusterMembers(true);
          Values[] hosts = (Values[])values.get("hosts");
          cancel = hosts.length == 1;
        }
        
        try
        {
          // cancel is passed as doCallback, so in a multi-member cluster the job stops locally
          // without notifying the adapter.
          if (!Server.isShuttingDown())
            found.shutdown(cancel, true);
        }
        catch (Throwable t) {
          ErrorManager.put(t, notificationName);
        }
        try {
          found.unregister();
        }
        catch (Throwable t) {
          ErrorManager.put(t, notificationName);
        }
      }
      this.notificationCache.remove(notificationName);
    }
  }
  
  public static void setEnable(String name, boolean enableFlag) throws DetailedServiceException
  {
    _scheduler.setEnableStatus(name, enableFlag);
  }
  
  /**
   * To enable, enable moves a DISABLED entry to enabled and startup then schedules the job; if
   * startup throws, notifyDisable undoes the enable before the error is rethrown.
   */
  synchronized void setEnableStatus(String name, boolean enableFlag) throws DetailedServiceException {
    NotificationData item = find(name);
    if (item == null) {
      return;
    }
    verifyNotificationState(name, item);
    try {
      if (enableFlag)
      {
        item.enable(true);
        
        try {
          item.startup(true, true);
        }
        catch (DetailedException dex) {
          item.notifyDisable(true);
          
          throw dex;
        }
      } else {
        // Logs the acting user, or records an error when none is set; disabling goes ahead either
        // way.
        User currentUser = InvokeState.getCurrentUser();
        if (currentUser != null) {
          ARTJLog.logInfo(3135, 116, currentUser.getName());
        }
        else {
          try {
            throw new DetailedException(116, 3136, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
          }
          catch (DetailedException e) {
            ErrorManager.put(e);
          }
        }
        
        // Shutdown must come first because disable acts only from DOWN or SUSPENDED. Example:
        // ENABLED becomes DOWN after shutdown, then DISABLED, or PENDING_DISABLE while runs are
        // still active.
        item.shutdown(true, true);
        
        item.disable(true);
      }
    }
    catch (DetailedException ex) {
      throw DetailedServiceException.create(ex);
    }
  }

  private void verifyNotificationState(String name, NotificationData item) throws DetailedServiceException {
    if ("pendingInitialization".equals(item.getSceduleStateString()))
      throw DetailedServiceException.create(116, 3121, new String[] { name });
  }
  
  public static void setSuspend(String name, boolean suspendFlag) throws DetailedServiceException
  {
    _scheduler.setSuspendStatus(name, suspendFlag);
  }
  
  synchronized void setSuspendStatus(String name, boolean suspendFlag) throws DetailedServiceException {
    NotificationData item = find(name);
    if (item == null) {
      return;
    }
    
    verifyNotificationState(name, item);
    try
    {
      if (!suspendFlag) {
        // resume needs SUSPENDED and leaves the node DOWN, which is the state startup needs.
        item.resume(true);
        
        item.startup(true, false);
      } else {
        int schedState = item.getScheduleState();
        // Outside ILive, a disabled, pending-disable or unscheduled node cannot be suspended; in
        // ILive this check is skipped.
        if ((!Server.inILive()) && ((schedState == NotificationData.DISABLED) || (schedState == NotificationData.PENDING_DISABLE) || (schedState == NotificationData.UNSCHEDULED)))
        {

          throw new DetailedException(116, 3121, new String[] { item.getName() }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }
        

        
        // suspend acts only from DOWN, so a started node is shut down first.
        item.shutdown(true, false);
        
        item.suspend(true);
      }
    }
    catch (DetailedException ex) {
      throw DetailedServiceException.create(ex);
    }
  }
  


  /**
   * Both force methods call forceFromPending, which clears either pending state, so each works for
   * both.
   */
  public static void forceSuspend(String name)
  {
    _scheduler.forceSuspendStatus(name);
  }
  
  synchronized void forceSuspendStatus(String name) {
    NotificationData item = find(name);
    if (item == null) {
      return;
    }
    item.forceFromPending();
  }
  
  public static void forceDisable(String name)
  {
    _scheduler.forceDisableStatus(name);
  }
  
  synchronized void forceDisableStatus(String name) {
    NotificationData item = find(name);
    if (item == null) {
      return;
    }
    item.forceFromPending();
  }
  
  public static int getScheduleState(String name)
  {
    return _scheduler.getScheduleStateInfo(name);
  }
  
  /**
   * Returns NOTFOUND (-1) for a null or unknown name.
   */
  synchronized int getScheduleStateInfo(String name) {
    if (name == null) {
      return NotificationData.NOTFOUND;
    }
    NotificationData item = find(name);
    if (item == null) {
      return NotificationData.NOTFOUND;
    }
    return item.getScheduleState();
  }
  
  public static void setSchedule(String name, IData parms) throws DetailedServiceException
  {
    _scheduler.setDataSchedule(name, parms);
  }
  
  synchronized void setDataSchedule(String name, IData parms) throws DetailedServiceException {
    NotificationData item = find(name);
    if (item == null) {
      return;
    }
    // a running (enabled or suspended) task keeps its interval: the notification must be disabled first
    if (item.isStarted())
      throw DetailedServiceException.create(116, 3022, new String[] { name });
    item.setScheduleInfo(parms);
  }
  
  private NotificationData find(String name) {
    return this.notificationCache.get(name);
  }
  
  public static IData[] getAllNotificationData(String type)
  {
    return _scheduler.getAllNotificationsAsData(type);
  }
  
  /**
   * The type must match exactly; a null type matches nothing and yields an empty array.
   */
  synchronized IData[] getAllNotificationsAsData(String type) { ArrayList<IData> out = new ArrayList<>();
    Iterator<NotificationData> iterator = this.notificationCache.values().iterator();
    while (iterator.hasNext()) {
      NotificationData item = iterator.next();
      if (item.getType().equals(type)) {
        out.add(item.getAsData());
      }
    }
    return out.toArray(new IData[out.size()]);
  }

  public static ArrayList<String> getAllNotificationNamesByStatus(String adapterType, int status) {
    return _scheduler.getNotificationNamesByStatus(adapterType, status);
  }
  
  /**
   * A null adapterType matches every type; status is compared with getScheduleState, for example
   * ENABLED (3).
   */
  synchronized ArrayList<String> getNotificationNamesByStatus(String adapterType, int status) {
    ArrayList<String> names = new ArrayList<>();
    Iterator<NotificationData> iterator = this.notificationCache.values().iterator();
    while (iterator.hasNext())
    {
      NotificationData item = iterator.next();
        
      if (((adapterType != null) && (!item.getType().equals(adapterType))) || 
        (item.getScheduleState() != status)) {
        continue;
      }
      names.add(item.getName());
    }
    return names;
  }
  
  public static NotificationData getDataObject(String name)
  {
    return _scheduler.find(name);
  }
  
  public static IData getNotificationData(String name)
  {
    return _scheduler.getNotificationAsData(name);
  }
  
  /**
   * Returns null for an unknown name; otherwise adds displayOverlap set to "false" to the record.
   */
  synchronized IData getNotificationAsData(String name) {
    NotificationData item = find(name);
    if (item == null) {
      return null;
    }
    
    IData iData = item.getAsData();
    
    IDataCursor cursor = iData.getCursor();
    IDataUtil.put(cursor, "displayOverlap", "false");
    cursor.destroy();
    return iData;
  }
  
  /**
   * Does nothing once shutDown has cleared the cron.
   */
  synchronized void schedule(CronJob job) {
	  
    if (this._cron == null) {
      return;
    }
    this._cron.scheduleTask(job);
  }
  
  synchronized void cancel(CronJob job) {
	  
    if (this._cron == null) {
      return;
    }
    this._cron.cancelTask(job);
  }
  

  /**
   * Disables without an adapter callback, in ILive or whenever the entry is not ENABLED. disable
   * itself still acts only from DOWN or SUSPENDED, so other states are left as they are.
   */
  public static void disableAfterUpdate(String nodeName) throws DetailedServiceException
  {
    NotificationData item = _scheduler.find(nodeName);
    if (item == null)
      return;
    try {
      if ((Server.inILive()) || (item.getScheduleState() != NotificationData.ENABLED))
      {
        item.disable(false);
      }
    }
    catch (DetailedException ex) {
      throw DetailedServiceException.create(ex);
    }
  }
  

  /**
   * True only when the server is clustered and the node's coordination mode maps to a non-zero
   * value.
   */
  public static boolean isNodeClustered(NotificationNode node)
  {
    boolean isServerClustered = ClusterConfig.isServerClustered();
    int nodeCoordMode = ClusterCoordinationSettings.getModeValForName(node.getClusterCoordMode());
    return (isServerClustered) && (nodeCoordMode != 0);
  }
}
