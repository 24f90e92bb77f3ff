/*
 * Connects a notification node to the scheduler by turning each lifecycle call into a numbered
 * event on the node's notification object. A shared initialized flag makes sure event 3 is sent
 * only once between register or shutdown and the next start, whether startup or run comes first.
 * The run method then hands this object to the polling notification's execute. Failures from
 * disable, suspend, shutdown and execution are reported to ErrorManager rather than thrown, while
 * enable and resume let exceptions propagate.
 */
package com.wm.pkg.art.scheduler;

import com.wm.adk.notification.WmPollingNotification;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.pkg.art.cluster.CoordinationLog;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ns.NotificationNode;

public class ILiveNotificationData extends NotificationData
{
    private boolean initialized;

    /**
     * Registers this instance as the notification's data object during construction, so a checked
     * DetailedException is rethrown unchecked and no half-linked instance is returned.
     */
    public ILiveNotificationData(NotificationNode node)
    {
        super(node);
        try {
            node.getNotification().changeNotificationData(this);
        }
        catch (DetailedException ex){
            throw new RuntimeException(ex);
        }
    }
    
    void enable(boolean doCallback) throws DetailedException {
      getNode().getNotification().notifyEvent(4);
    }
    
    /**
     * Any Throwable is recorded under error 3117 with this node's name, so callers never see a
     * failure here.
     */
    void disable(boolean doCallback) throws DetailedException {
      try {
        getNode().getNotification().notifyEvent(5);
      }
      catch (Throwable t) {
        DetailedException de = new DetailedException(116, 3117, getName(), t);
        ErrorManager.put(de, getName());
      }
    }
    
    void suspend(boolean doCallback) throws DetailedException {
      try {
        getNode().getNotification().notifyEvent(7);
      }
      catch (Throwable t) {
        DetailedException de = new DetailedException(116, 3118, getName(), t);
        ErrorManager.put(de, getName());
      }
    }
    
    synchronized void resume(boolean doCallback) throws DetailedException {
      getNode().getNotification().notifyEvent(8);
    }
    
    /**
     * If the notification cannot be fetched, only a trace is written and the poll is skipped. The
     * first run after registration sends event 3 before executing, matching what startup would
     * have done.
     */
    public void run()
    {
      CoordinationLog.traceMsg("Into run method of " + getName());
      
      WmPollingNotification poll = null;
      try {
        poll = (WmPollingNotification)getNode().getNotification();
      }
      catch (DetailedException de) {
          CoordinationLog.traceMsg("DetailedException " + getName());
          return;
      }
      
      try {
        if (!this.initialized) {
          getNode().getNotification().notifyEvent(3);
          this.initialized = true;
        }
        poll.execute(this);
      }
      catch (Throwable t) {
        DetailedException de = new DetailedException(116, 3119, getName(), t);
        ErrorManager.put(de, getName());
      }
      
      CoordinationLog.traceMsg("Execution Complete" + getName());
    }
    
    /**
     * An empty user name is replaced by "Administrator" and saved on the node; if saving fails,
     * the default is still returned for this run.
     */
    protected String initRunAsUser()
    {
        String user = getNode().getUserName();
        if (user.isEmpty()) {
            user = "Administrator";
            try {
                getNode().setUserName(user);
            } catch (DetailedException ex) {
            }
        }
        return user;
    }
    
    protected void startupforAdd(boolean doCallback, boolean schedule) throws DetailedException {
        startup(doCallback, schedule);
    }
    
    synchronized void startup(boolean doCallback, boolean schedule) throws DetailedException {
        if (!this.initialized) {
            getNode().getNotification().notifyEvent(3);
            this.initialized = true;
        }
    }

    /**
     * The flag is cleared only if event 6 succeeds, so a failed shutdown leaves the next startup
     * without a repeat event 3.
     */
    synchronized void shutdown(boolean doCallback, boolean schedule) throws DetailedException {
      try {
        getNode().getNotification().notifyEvent(6);
        this.initialized = false;
      }
      catch (Throwable t) {
        DetailedException de = new DetailedException(116, 3119, getName(), t);
        ErrorManager.put(de, getName());
      }
    }
    
    protected void unregister() throws DetailedException {
    }
    
    void setScheduleInfo(int interval, boolean isImmediate, boolean allowsOverlap)
    {
        try {
            getNode().setExtendedStatus(getScheduleInfo(interval, isImmediate, allowsOverlap));
        } catch (DetailedException ex) {
        }
    }
    
    /**
     * Values are stored as strings, for example interval 30, immediate true and overlap false give
     * "30", "true" and "false".
     */
    IData getScheduleInfo(int interval, boolean isImmediate, boolean allowsOverlap)
    {
        IData id = IDataFactory.create(new Object[][]{{"notificationInterval", String.valueOf(interval)}, {"notificationImmediate", String.valueOf(isImmediate)}, {"notificationOverlap", String.valueOf(allowsOverlap)}});
        return id;
    }
    
    int getScheduleState() {
        return 0;
    }
    
    /**
     * Clearing the flag makes the next startup or run send event 3 again.
     */
    protected void register()
    {
        this.initialized = false;
        this._runAsUser = initRunAsUser();
    }
    
    /**
     * A disable request without a callback does nothing here.
     */
    @Override
    void notifyDisable(boolean doCallback) throws DetailedException {
        if (doCallback)
            disable(doCallback);
    }
}
