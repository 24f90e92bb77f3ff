/*
 * Tracks one notification node's polling schedule and lifecycle, and is the Runnable that the
 * scheduler's cron calls on each tick. The interval, immediate and overlap settings are loaded
 * from the node's extended status and written back to it, and the enabled and suspended flags are
 * copied to the node whenever they change. getScheduleState derives one state from those flags,
 * the started flag and the count of runs in progress. Each transition method (startup, shutdown,
 * enable, disable, suspend, resume) acts only from particular states and logs and returns
 * otherwise. Starting schedules a CronJob that calls run and shutting down cancels it, so callers
 * pair them, for example shutdown before disable or suspend.
 */
package com.wm.pkg.art.scheduler;

import com.wm.adk.notification.WmPollingNotification;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ism.ISMNodeManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.util.CronJob;
import com.wm.util.JournalLogger;

public class NotificationData
  implements Runnable
{
  public static final int NOTFOUND = -1;
  public static final int UNSCHEDULED = 0;
  public static final int DISABLED = 1;
  public static final int PENDING_DISABLE = 2;
  public static final int ENABLED = 3;
  public static final int SUSPENDED = 4;
  public static final int DOWN = 5;
  public static final int PENDING_SUSPEND = 6;
  public static final int PENDING_INITIALIZATION = 7;
  private final NotificationNode _node;
  private boolean _enabled;
  private boolean _isSuspended;
  private boolean _started;
  private boolean _immediate;
  private boolean _overlap;
  private int _interval;
  protected String _runAsUser;
  protected CronJob _job;
  /**
   * Number of run calls in progress, guarded by this object's lock; a non-zero count turns a
   * suspended or disabled state into its pending form.
   */
  private int _activeInstanceCount;
  /**
   * Set by begin and handed to the node by succeed and fail; fail records nothing until begin has
   * stored a non-null value.
   */
  private Object statisticsObject;
  
  NotificationData(NotificationNode node) { this._node = node;
    register();
  }
  
  /**
   * Loads state from the node. The schedule goes through setScheduleInfo, which also writes it
   * back to the node's extended status, and passes its started check because _started is still
   * false here.
   */
  protected void register() {
    setScheduleInfo(this._node.getExtendedStatus());
    
    this._isSuspended = this._node.getSuspendStatus();
    this._started = false;
    this._enabled = this._node.getEnabledStatus();
    
    this._runAsUser = initRunAsUser();
  }
  
  protected void unregister() throws DetailedException {}
  
  public String getName()
  {
    return getNode().getNSName().getFullName();
  }
  
  public String getPackage()
  {
    return getNode().getPackage().getName();
  }
  
  public String getType()
  {
    return getNode().getAdapterTypeName();
  }
  
  protected CronJob getCronJob() {
    return this._job;
  }
  
  public int getInterval() {
    return this._interval;
  }
  
  public boolean isEnabled() {
    return this._enabled;
  }
  
  public boolean isSuspended() {
    return this._isSuspended;
  }
  
  public boolean isStarted() {
    return this._started;
  }
  
  public boolean isNodeEnabled() {
    return isEnabled();
  }
  
  boolean allowsOverlap() {
    return this._overlap;
  }
  
  boolean isImmediate() {
    return this._immediate;
  }
  
  public NotificationNode getNode() {
    return this._node;
  }
  

  
  /**
   * Rejected with a logged error while started, so a running job's interval never changes under
   * it. If writing to the node throws, the exception is dropped and the new values stay in memory
   * only.
   */
  void setScheduleInfo(int interval, boolean isImmediate, boolean allowsOverlap)
  {
    if (isStarted()) {
      JournalLogger.logError(3022, 116, getName());
      
      return;
    }
    this._interval = interval;
    this._immediate = isImmediate;
    this._overlap = allowsOverlap;
    try {
      this._node.setExtendedStatus(getScheduleInfo());
    } catch (DetailedException ex) {}
  }

  /**
   * Suspension is checked first, so a suspended node reports a suspend state even when it is also
   * enabled. Example: enabled and not started gives DOWN (5); disabled with interval 0 gives
   * UNSCHEDULED whatever runs are active; disabled with interval 30 and one run still active gives
   * PENDING_DISABLE.
   */
  int getScheduleState()
  {
    if (isSuspended()) {
      return this._activeInstanceCount > 0 ? PENDING_SUSPEND : SUSPENDED;
    }
    
    if (isEnabled()) {
      return isStarted() ? ENABLED : DOWN;
    }
    if (this._interval == 0) {
      return UNSCHEDULED;
    }
    
    return this._activeInstanceCount > 0 ? PENDING_DISABLE : DISABLED;
  }
  
  
  @Override
public String toString()
  {
    return "Notification: " + getName() + "--" + getType();

  }
  
  /**
   * Acts only from DOWN, that is enabled, not suspended and not started. An exception from the
   * callback propagates before the job is scheduled, so _started stays false.
   */
  synchronized void startup(boolean doCallback, boolean schedule) throws DetailedException {
	  
    if (getScheduleState() != DOWN) {
      JournalLogger.logDebugPlus(3, 3527, 116, getName());
      return;
    }
    
    if (doCallback) {
      getNode().getNotification().notifyEvent(3);
    }
    
    scheduleCronJob(schedule);
    
    this._started = true;
    ISMNodeManager.statusChange(getName(), 1, 2);
  }

  /**
   * Unlike startup, callback failures are recorded in ErrorManager instead of thrown, so once the
   * started check passes the cron job is always cancelled and _started cleared.
   */
  synchronized void shutdown(boolean doCallback, boolean schedule) throws DetailedException {
	  
    if (!isStarted()) {
      JournalLogger.logDebugPlus(3, 3528, 116, getName());
      return;
    }
    
    if (doCallback) {
      try {
        getNode().getNotification().notifyEvent(6);
      }
      catch (Throwable t) {
        DetailedException de = new DetailedException(116, 3119, getName(), t);
        ErrorManager.put(de, getName());
      }
    }
    
    cancelCronJob();
    
    this._started = false;
    ISMNodeManager.statusChange(this._node.getNSName().getFullName(), 1, 3);
  }
  
  
  
  /**
   * Acts only from DISABLED. A node with interval 0 is UNSCHEDULED and cannot be enabled, and one
   * with runs still active is PENDING_DISABLE. Enabling schedules nothing; startup must follow.
   */
  void enable(boolean doCallback) throws DetailedException {
	  
    if (getScheduleState() != DISABLED) {
      JournalLogger.logDebugPlus(3, 3529, 116, getName());
      return;
    }
    if (doCallback) {
      getNode().getNotification().notifyEvent(4);
    }
    this._enabled = true;
    getNode().setEnabledStatus(this._enabled);
  }

  /**
   * Acts only from DOWN or SUSPENDED, so a started node must be shut down first.
   */
  void disable(boolean doCallback) throws DetailedException {
	  
    int sState = getScheduleState();
    if ((sState != DOWN) && (sState != SUSPENDED)) {
      JournalLogger.logDebugPlus(3, 3530, 116, getName());
      return;
    }
    notifyDisable(doCallback);
  }
  
  
  /**
   * Skips the state check, which lets the scheduler roll back an enable whose startup failed. It
   * clears both flags, so the node ends neither enabled nor suspended.
   */
  void notifyDisable(boolean doCallback) throws DetailedException {
    if (doCallback) {
      try {
        getNode().getNotification().notifyEvent(5);
      }
      catch (Throwable t) {
        DetailedException de = new DetailedException(116, 3117, getName(), t);
        ErrorManager.put(de, getName());
      }
    }
    
    this._enabled = false;
    getNode().setEnabledStatus(this._enabled);
    
    this._isSuspended = false;
    getNode().setSuspendStatus(this._isSuspended);
  }

  /**
   * Acts only from DOWN, so the scheduler shuts the node down before suspending it; callback
   * failures are recorded, not thrown.
   */
  void suspend(boolean doCallback) throws DetailedException {
	  
    if (getScheduleState() != DOWN) {
      JournalLogger.logDebugPlus(3, 3531, 116, getName());
      return;
    }
    
    if (doCallback) {
      try {
        getNode().getNotification().notifyEvent(7);
      }
      catch (Throwable t) {
        DetailedException de = new DetailedException(116, 3118, getName(), t);
        ErrorManager.put(de, getName());
      }
    }
    
    this._isSuspended = true;
    getNode().setSuspendStatus(this._isSuspended);
  }

  /**
   * Acts only from SUSPENDED and leaves the node unstarted; with the enabled flag still set it
   * becomes DOWN, the state startup needs.
   */
  synchronized void resume(boolean doCallback) throws DetailedException {
	  
    if (getScheduleState() != SUSPENDED) {
      JournalLogger.logDebugPlus(3, 3532, 116, getName());
      return;
    }
    if (doCallback) {
      getNode().getNotification().notifyEvent(8);
    }
    this._isSuspended = false;
    getNode().setSuspendStatus(this._isSuspended);
  }
  
  /**
   * Clears a pending state without waiting for in-flight runs: the job reference and the count are
   * reset, so the state becomes SUSPENDED or DISABLED at once. Each in-flight run then sees a
   * different job in its finally block and skips its decrement, which keeps the count from going
   * negative.
   */
  synchronized void forceFromPending() {
	  
    int sState = getScheduleState();
    
    if ((sState != PENDING_DISABLE) && (sState != PENDING_SUSPEND)) {
      return;
    }
    
    if (this._activeInstanceCount == 0) {
      return;
    }
    
    this._job = null;
    this._activeInstanceCount = 0;
  }
  

  
  /**
   * The interval is in seconds. Example: interval 60, not immediate, gives a first run 60000 ms
   * from now and a 60000 ms period; immediate passes 0 as the start time. The last argument is
   * true when overlap is not allowed.
   */
  protected void scheduleCronJob(boolean schedule) throws DetailedException
  {
    long msecs = getInterval() * 1000L;
    long when = 0L;
    if (!isImmediate()) {
      when = System.currentTimeMillis() + msecs;
    }
    this._job = new CronJob(getName(), this, when, msecs, NotificationScheduler.getScheduler().getCron(), !allowsOverlap());
    

    NotificationScheduler.getScheduler().schedule(this._job);
  }
  
  protected void cancelCronJob() {
    if (this._job != null) {
      NotificationScheduler.getScheduler().cancel(this._job);
    }
    
  }
  
  /**
   * Runs on each cron tick. If the notification cannot be obtained the tick is dropped; if the
   * server is shutting down, the whole scheduler is shut down instead of polling.
   */
  public void run()
  {
    WmPollingNotification poll = null;
    try {
      poll = (WmPollingNotification)this._node.getNotification();
    }
    catch (DetailedException de) {
    
      return;
    }
    
    if (Server.isShuttingDown()) {
      NotificationScheduler.getScheduler().shutDown();
      return;
    }
    
    // Captured before counting, so the finally block can tell whether forceFromPending replaced
    // the job while this run was executing.
    CronJob myJob = getCronJob();
    try
    {
      synchronized (this) {
    	  
        // Counted even when disabled; the early return still passes through the finally block,
        // which undoes the increment.
        this._activeInstanceCount += 1;
        
        if (!this._enabled) {
          return;
        }
      }
      
      // Runs outside the lock, so synchronized state changes such as startup, shutdown and resume
      // do not wait for polling to finish.
      poll.execute(this);
    }
    finally
    {
      // Only count down if the job was not replaced by forceFromPending meanwhile
      synchronized (this) {
    	  
        if (myJob == getCronJob()) {
          this._activeInstanceCount -= 1;
        }
      }
    }
    


  }
  

  public void begin()
  {
    this.statisticsObject = this._node.getNotificationStatisticsObject();
  }
  
  public void succeed()
  {
    this._node.notificationSucceed(this.statisticsObject);
  }
  
  public void fail(Throwable t)
  {
    if (this.statisticsObject != null)
      this._node.notificationFail(this.statisticsObject, t);
  }
  
  /**
   * Only the exact string "true" sets immediate or overlap. A missing or unparsable interval
   * becomes 0, for example "abc" gives 0, which leaves a disabled node UNSCHEDULED. A null record
   * changes nothing.
   */
  void setScheduleInfo(IData data) {
    if (data == null) return;
    IDataCursor idc = data.getCursor();
    boolean immed = false;
    String s = IDataUtil.getString(idc, "notificationImmediate");
    
    if ((s != null) && (s.equals("true"))) {
      immed = true;
    }
    boolean over = false;
    s = IDataUtil.getString(idc, "notificationOverlap");
    
    if ((s != null) && (s.equals("true"))) {
      over = true;
    }
    int interval = 0;
    s = IDataUtil.getString(idc, "notificationInterval");
    
    if (s != null) {
      try {
        interval = Integer.parseInt(s);
      }
      catch (Exception e) {}
    }
    setScheduleInfo(interval, immed, over);
    idc.destroy();
  }
  
  /**
   * Uses the same keys and string forms that setScheduleInfo(IData) parses, so the record
   * round-trips through the node's extended status.
   */
  IData getScheduleInfo()
  {
    IData id = IDataFactory.create(new Object[][]{{"notificationInterval", String.valueOf(getInterval())}, {"notificationImmediate", String.valueOf(isImmediate())}, {"notificationOverlap", String.valueOf(allowsOverlap())}});
    return id;
  }
  
  /**
   * The state is reported in its string form, and the node's cluster settings, or their defaults,
   * are appended to the same record.
   */
  public IData getAsData()
  {
    String enab = getSceduleStateString();
    
    IData id = IDataFactory.create(new Object[][]{{"notificationNodeName", getName()}, {"notificationEnabled", enab}, {"notificationInterval", String.valueOf(getInterval())}, {"notificationImmediate", String.valueOf(isImmediate())}, {"notificationOverlap", String.valueOf(allowsOverlap())}, {"packageName", getPackage()}, {"notificationEvent", getEventConfig()}, {"runASUser", this._runAsUser}});
    IData clusterSettings = this._node.getClusterSettingsOrDefaults();
    IDataUtil.append(clusterSettings, id);
    return id;
  }
  
  protected String initRunAsUser()
  {
    String user = getNode().getUserName();
    return user;
  }
  
  private String getEventConfig() {
    boolean flag = getNode().isPublishToEventbus();
    return Boolean.toString(flag);
  }
  
  /**
   * SUSPENDED and DOWN both map to "suspended"; a state without a case yields the empty string.
   */
  public String getSceduleStateString()
  {
    String enab = "";
    switch (getScheduleState())
    {
    case UNSCHEDULED: 
      enab = "unsched";
      break;
    case DISABLED: 
      enab = "no";
      break;
    case PENDING_DISABLE: 
      enab = "pending";
      break;
    case ENABLED: 
      enab = "yes";
      break;
    case SUSPENDED: 
    case DOWN: 
      enab = "suspended";
      break;
    case PENDING_SUSPEND: 
      enab = "pendingSuspend";
      break;
    }
    
    return enab;
  }
  
  
  
  
  /**
   * Startup path for newly added nodes; the scheduler's add calls this rather than startup
   * directly.
   */
  protected void startupforAdd(boolean doCallback, boolean schedule) throws DetailedException {
    startup(doCallback, schedule);
  }

  public String getRunAsUser() {
    return this._runAsUser;
  }

  public void setRunAsUser(String _runAsUser) {
    this._runAsUser = _runAsUser;
  }
  
  protected boolean isInitialized()
  {
    return this._node.isInitialized();
  }
  

}
