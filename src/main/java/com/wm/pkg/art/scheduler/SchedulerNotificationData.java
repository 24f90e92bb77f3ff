/*
 * Tracks the schedule of one notification node and drives its repeating job through the server's
 * pub.scheduler services. Interval, immediate and overlap settings live in fields and are written
 * back to the node's extended status. The enabled and suspended flags are cached in fields, but
 * are refreshed from the task data that ARTAdmin looks up by node name whenever the state string
 * is built. Lifecycle calls fire numbered notification events on the node's notification and then
 * store the new status on the node: startup schedules the job, and shutdown cancels or suspends
 * it. run sends the initialization event once if needed, then executes the polling notification
 * with this object.
 */
package com.wm.pkg.art.scheduler;

import com.wm.adk.notification.WmPollingNotification;
import com.wm.app.b2b.server.AccessException;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.admin.ARTAdmin;
import com.wm.pkg.art.cluster.CoordinationLog;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ism.ISMNodeManager;
import com.wm.pkg.art.isproxy.ClusterManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/** @exclude */
public class SchedulerNotificationData extends NotificationData
{
	private boolean _enabled;
	private boolean _isSuspended;
	private boolean _initialized;
	private boolean _immediate;
	private boolean _overlap;
	private int _interval;
	private boolean _suspendedStarted;
	private String  taskID;
	
    /**
     * Registers this object as the node's notification data; a DetailedException from fetching the
     * notification is rethrown unchecked.
     */
    public SchedulerNotificationData(NotificationNode node)
    {
    	super(node);
    	try
    	{
    		node.getNotification().changeNotificationData(this);
    	}
    	catch(DetailedException de)
    	{
    		throw new RuntimeException(de);
    	}
    }
	
    @Override
    protected void register()
    {
		// Restores the settings through the IData overload of setScheduleInfo; clearing
		// _initialized makes the next startup or run send event 3 again.
		setScheduleInfo(this.getNode().getExtendedStatus());
		_isSuspended = getNode().getSuspendStatus();
		_initialized = false;
		_enabled = getNode().getEnabledStatus();
		_runAsUser = initRunAsUser();
    }
    
    @Override
    protected String initRunAsUser()
    {
        String user = getNode().getUserName();
        // An empty user name falls back to "Administrator"; a failure to store it on the node is
        // ignored, and the fallback is still returned.
        if (user.isEmpty())
        {
        	user = "Administrator";
        	try
        	{
        		getNode().setUserName(user);
        	}
        	catch (DetailedException e){}
        }
        return user;
    }
    
    @Override
    public int getInterval()
    {
    	return _interval;
    }
    
    private SchedulerData getSchedulerData()
    {
    	return ARTAdmin.getTaskData(this.getName());
    }
    
    @Override
    public boolean isEnabled()
    {
    	return _enabled;
    }
    
    @Override
    public boolean isSuspended()
    {
    	return _isSuspended;
    }
    
    @Override
    public boolean isStarted()
    {
    	// Asks ARTAdmin through getTaskID, which also overwrites the taskID field.
    	return this.getTaskID()!=null;
    }
    
    @Override
    boolean allowsOverlap()
    {
    	return _overlap;
    }
    
    @Override
    boolean isImmediate()
    {
    	return _immediate;
    }
    
    @Override
    void setScheduleInfo(int timerinterval, boolean immed, boolean overlapping)
    {
    	_interval = timerinterval;
    	_immediate = immed;
    	_overlap = overlapping;
		// Settings are stored as strings, e.g. interval 60 with immediate false gives "60" and
		// "false"; a storage failure is swallowed, so the fields may hold values the node never
		// got.
		IData id = IDataFactory.create(new Object[][] {
				{"notificationInterval",String.valueOf(_interval)},
				{"notificationImmediate",String.valueOf(isImmediate())},
				{"notificationOverlap",String.valueOf(_overlap)}
		});
		
		try
		{
			this.getNode().setExtendedStatus(id);	
		}
		catch (DetailedException de)
		{
		}
    }
    
    @Override
    public int getScheduleState()
    {
    	// Checks run in this order; isNodeSuspended also refreshes _enabled and _isSuspended.
    	// Example: no task data and _interval 0 means not enabled and state string "unsched",
    	// which is not suspended, so UNSCHEDULED.
    	if(isPendingInitialization())
    	{
    			return PENDING_INITIALIZATION;
    	}
    	else if(isNodeEnabled())
    	{
    		return ENABLED;
    	}
    	if(isNodeSuspended()){
    		return SUSPENDED;
    	}
		if (_interval == 0)
		{
			return UNSCHEDULED;
		}
		return DISABLED;
    }
    
    @Override
    protected void startupforAdd(boolean local, boolean suspended) throws DetailedException
    {
    	// If the task is already enabled, only event 3 is sent; a new job is scheduled only when
    	// no task ID exists and the node is flagged enabled.
    	if (isNodeEnabled())
    	{
    		getNode().getNotification().notifyEvent(3);
    		_initialized = true;
    	} else if (getTaskID() == null &&  _enabled )
    	{
    		if(this.isNodeClustered()) //cluster mode
			{
				Values values = ClusterManager.getClusterMembers(true);
				Values[] hosts = (Values[]) values.get("hosts");
				// With more than one cluster host, returns without scheduling or a status change.
				if(hosts.length > 1 ) //check to see if more than one host is available.
				{
					return;
				}
			}
    		// suspended is passed as scheduleCronJob's local flag: true adds a new task, false
    		// resumes an existing one.
    		this.scheduleCronJob(suspended);
    		ISMNodeManager.statusChange(this.getName(),1,2);
			if (_isSuspended)
			{
				// shutdown(true, false) reaches cancelCronJob(false), which suspends the task and
				// sets _suspendedStarted, letting the following suspend skip its state check.
				this.shutdown(true, false);	
				this.suspend(true);
			}
    	}
    	else
    	{
    		JournalLogger.logDebugPlus(3, 3527, 116, getName());
    	}
    }
    
    @Override
    synchronized void startup(boolean local,boolean suspended) throws DetailedException
	{
		// Returns without scheduling if the task is already enabled; event 3 is sent only once per
		// initialization.
		if (isNodeEnabled())
		{
			JournalLogger.logDebugPlus(3, 3527, 116, getName());
			return;
		}
		
		if(!_initialized){
			getNode().getNotification().notifyEvent(3);
			_initialized = true;
		}
		this.scheduleCronJob(suspended);
		ISMNodeManager.statusChange(this.getName(),1,2);
	}
	
    @Override
    public boolean isNodeEnabled() 
    {
    	return ARTAdmin.getTaskEnabled(this.getName());
    }

    
    public boolean isPendingInitialization()
    {
    	AdapterType aType = getNode().getAdapterType();
    	// isInitialized decides the pending state only for adapter types that support parallel
    	// asset initialization.
    	if(aType!=null && aType.supportsParallelAssetInitialization() && !isInitialized())
    	{
    		return true;
    	}
    	return false;
    }
    
    @Override
    synchronized void shutdown(boolean local, boolean isServerShutdown) throws DetailedException
    {
		// Skipped when the task is neither enabled nor suspended. Event 6 failures are recorded in
		// ErrorManager, not thrown, so cancellation and the status change still run; _initialized
		// is cleared only if the event succeeds.
		if ((!isNodeEnabled())&&(!isNodeSuspended()))
		{
			JournalLogger.logDebugPlus(3, 3528, 116, getName());
			return;
		}
		try
		{
			getNode().getNotification().notifyEvent(6);
			_initialized = false;		
		}
		catch (Throwable ee)
    	{
    		DetailedException de = new DetailedException(116, 3119, getName(), ee);
    		ErrorManager.put(de, getName());
    	}
		if (local)
		{
			// isServerShutdown becomes cancelCronJob's local flag: true cancels the task and
			// clears taskID, false suspends it.
			this.cancelCronJob(isServerShutdown);
		}
		ISMNodeManager.statusChange(this.getNode().getNSName().getFullName(),1,3);
    }
    
    @Override
    void enable(boolean local) throws DetailedException
    {
    	// Event 4 is sent only when not yet enabled, but the enabled flag is stored either way.
    	if (isNodeEnabled())
    	{
    		JournalLogger.logDebugPlus(3, 3529, 116, getName());
    	}
    	else
    	{
			getNode().getNotification().notifyEvent(4);
		}
		_enabled = true;
		getNode().setEnabledStatus(_enabled);
    }
    
    @Override
    void disable(boolean local) throws DetailedException
    {
    	// Any task data for this name makes disable a logged no-op; only without it are event 5
    	// sent and both flags cleared.
    	if (this.getSchedulerData() != null)
    	{
			JournalLogger.logDebugPlus(3, 3530, 116, getName());
			return;
    	}
    	else
    	{
    		try
    		{
    			getNode().getNotification().notifyEvent(5);
        	}
        	catch (Throwable ee)
        	{
        		DetailedException de = new DetailedException(116, 3117, getName(), ee);
        		ErrorManager.put(de, getName());
			}
    	}
		_enabled = false;
		getNode().setEnabledStatus(_enabled);
		_isSuspended = false;
		getNode().setSuspendStatus(_isSuspended);
    }
    
    @Override
	void suspend(boolean local) throws DetailedException
	{
    	// _suspendedStarted is set by cancelCronJob's suspend path; consuming it lets suspend
    	// proceed even though the task now reports suspended.
    	if(_suspendedStarted)
			_suspendedStarted = false;
    	else if ((!isNodeEnabled()) || (isNodeSuspended()))
		{
			JournalLogger.logDebugPlus(3, 3531, 116, getName());
			return;
		}
		try{
			getNode().getNotification().notifyEvent(7);
		}
		catch (Throwable ee)
		{
			DetailedException de = new DetailedException(116, 3118, getName(), ee);
    		ErrorManager.put(de, getName());
		}
		_isSuspended = true;
		getNode().setSuspendStatus(_isSuspended);
	}
    
    public boolean isNodeSuspended()
    {
    	// Building the state string refreshes _enabled and _isSuspended; _isSuspended is then
    	// reset from its result.
    	String status = this.getSceduleStateString();
    	_isSuspended = "suspended".equals(status);
    	return _isSuspended;
    }
    
    @Override
    synchronized void resume(boolean local) throws DetailedException
    {
		if (!isNodeSuspended())
		{
			JournalLogger.logDebugPlus(3, 3532, 116, getName());
			return;
		}
		// Only the event and the stored flag change here; no scheduler service is invoked.
		getNode().getNotification().notifyEvent(8);
		_isSuspended = false;
		getNode().setSuspendStatus(_isSuspended);
    }
    
    @Override
    protected void scheduleCronJob(boolean local) throws DetailedException
    {
    	boolean clustered = this.isNodeClustered();
    	try
    	{
    		if (clustered)
    		{
    			// In cluster mode an existing task ID is read first; with local true and a task
    			// present, nothing is added.
    			this.taskID = ARTAdmin.getScheduledTaskID(this.getName());
    			if((this.taskID != null) &&(local) )
    			{
    				return;
    			}
    		}
			IDataCursor repeatingTaskServiceInputCursor = null;
			IData repeatTaskServiceInput = IDataFactory.create();
			repeatingTaskServiceInputCursor = repeatTaskServiceInput.getCursor();
			
			// The task runs executeNotification on any target with doNotOverlap always "true",
			// whatever _overlap holds.
			IDataUtil.put(repeatingTaskServiceInputCursor, "service", "wm.art.ns:executeNotification");
			IDataUtil.put(repeatingTaskServiceInputCursor, "target", "$any");
			String runAsUser = this.getRunAsUser();
			JournalLogger.logDebug(3534, 116, new String[]{runAsUser});
			IDataUtil.put(repeatingTaskServiceInputCursor, "runAsUser",runAsUser);

			IDataUtil.put(repeatingTaskServiceInputCursor, "doNotOverlap", "true");
			IDataUtil.put(repeatingTaskServiceInputCursor, "interval", String.valueOf(_interval));
			// Local adds use customTaskID, so the ID is SCHEDULER_TASK_ID_PREFIX plus the node
			// name; resumes look the task up by taskID.
			String taskIDName =  (local) ? "customTaskID" : "taskID"; 
			IDataUtil.put(repeatingTaskServiceInputCursor, taskIDName, NotificationScheduler.SCHEDULER_TASK_ID_PREFIX + this.getName());
			//System property watt.pkg.art.scheduler.notificationtask.display controls the display behavior.
			//When value is false, the task is marked as internal; otherwise it is not.
			boolean internalTask = false;
			String taskDisplayProperty = Config.getProperty("watt.pkg.art.scheduler.notificationtask.display");
			// internalTask is true only when the property equals "false" ignoring case; absent or
			// other values leave the task visible.
			if(taskDisplayProperty!=null &&
				taskDisplayProperty.equalsIgnoreCase(Boolean.toString(false)))
			{
				internalTask = true;
			}
			IDataUtil.put(repeatingTaskServiceInputCursor, "$internalTask", internalTask);

			IDataCursor serviceInputCursor = null;
			IData serviceInput = IDataFactory.create();
			serviceInputCursor = serviceInput.getCursor();
			// The executed service receives the node name as its input.
			IDataUtil.put(serviceInputCursor, "nodeName", this.getName());
			IDataUtil.put(repeatingTaskServiceInputCursor, "inputs", serviceInput);
			// Without an invoke state on this thread, returns without calling any scheduler
			// service.
			if (InvokeState.getCurrentState() == null)
			{
				return;
			}
			IData taskProp;
			String taskAdded;
			if (local)
			{
				taskProp = Service.doInvoke("pub.scheduler", "addRepeatingTask", repeatTaskServiceInput);	
				
				// A null or non-"true" taskAdded counts as failure; on success the new task ID is
				// stored.
				taskAdded = (String)IDataExt.get(taskProp, "taskAdded");
				if (!Boolean.valueOf(taskAdded))
				{
					throw new DetailedException(116, 3001, this.getNode().getNSName().getFullName());
				}
				this.taskID = (String)IDataExt.get(taskProp, "taskID");
			}
			else
			{
					// Resumes the existing task with the same input; taskID is not updated on this
					// path.
					taskProp = Service.doInvoke("pub.scheduler", "resumeTask", repeatTaskServiceInput);
					taskAdded = (String)IDataExt.get(taskProp, "taskResumed");
					if (!Boolean.valueOf(taskAdded))
					{
						throw new DetailedException(116, 3001, this.getNode().getNSName().getFullName());
					}
			}
    	}
    	catch (AccessException ae)
    	{
    		// AccessException is only traced, not rethrown.
    		CoordinationLog.traceMsg("com.wm.app.b2b.server.AccessException " + ae.getMessage());
    	}
    	catch (Exception e)
    	{
    	   // Every other exception, including the DetailedExceptions thrown above, is wrapped in a
    	   // new one with code 3001.
    	   throw new DetailedException(116, 3001, this.getNode().getNSName().getFullName(), e);
    	}
    }
    
    public boolean isNodeClustered()
    {
    	return NotificationScheduler.isNodeClustered(this.getNode());
    }
    
    protected void cancelCronJob(boolean local) throws DetailedException
    {
    	// No-op when ARTAdmin reports no task; getTaskID also refreshes the taskID sent below.
    	if (getTaskID() != null)
    	{
    		try
    		{
    			IDataCursor serviceInputCursor = null;
    			IData serviceInput = IDataFactory.create();
    			serviceInputCursor = serviceInput.getCursor();
    			IDataUtil.put(serviceInputCursor, "taskID", this.taskID);
    			IData taskProp;
    			String taskAdded;
    			if (local)
    			{
    				taskProp = Service.doInvoke("pub.scheduler", "cancelTask", serviceInput);
				
    				taskAdded = (String)IDataExt.get(taskProp, "taskCancelled");
    				// Cancelling forgets the task ID so isStarted no longer sees a local copy.
    				this.taskID = null;
    			}
    			else
    			{
    				taskProp = Service.doInvoke("pub.scheduler", "suspendTask", serviceInput);
					
    				taskAdded = (String)IDataExt.get(taskProp, "taskID");
    				// _suspendedStarted is set before the check, so it stays set even when the
    				// missing taskID raises an exception.
    				this._suspendedStarted = true;
    				if (taskAdded == null)
    				{
    					throw new DetailedException(116, 3001, this.getNode().getNSName().getFullName());
    				}
    			}
			}
    		catch (Exception e)
    		{
    			throw new DetailedException(116, 3001, this.getNode().getNSName().getFullName(), e);
    		}
		}
    }
    
    @Override
	public void run()
	{
		CoordinationLog.traceMsg("Into run method of "+ this.getName());
		
		WmPollingNotification poll = null;
		try
		{
			// Without the node's notification, run only traces and returns.
			poll = (WmPollingNotification)getNode().getNotification();
		}
		catch (DetailedException de)
		{
			CoordinationLog.traceMsg("DetailedException " + this.getName());
			return;
		}
		// A server shutdown stops the whole NotificationScheduler, not just this node.
		if (Server.isShuttingDown())
		{
			CoordinationLog.log(" Server.isShuttingDown()" +this.getName());
			NotificationScheduler.getScheduler().shutDown();
			return; 
	    }
	    
		CoordinationLog.traceMsg("Executing " + this.getName());
		
	    try
	    {
	    	// Initialization happens lazily before execution; if event 3 throws, _initialized
	    	// stays false and the next run retries. Failures go to ErrorManager and the completion
	    	// trace still logs.
	    	if(!_initialized){
	    		getNode().getNotification().notifyEvent(3);
	    		_initialized = true;
	    	}
		    poll.execute(this);
	    }
	    catch (Throwable ee)
	    {
	    	DetailedException de = new DetailedException(116, 3119, this.getName(), ee);
    		ErrorManager.put(de, this.getName());
	    }
	    CoordinationLog.traceMsg("Execution Complete" + this.getName());
	}
    
    public String getTaskID()
    {
    	// Always re-read from ARTAdmin, replacing any ID set by scheduleCronJob.
    	this.taskID = ARTAdmin.getScheduledTaskID(this.getName());
		return this.taskID; 
    }
    
    
    @Override
    public String getSceduleStateString()
	{
    	// Task states other than 0, 1 or 2 return null and clear both flags; for example state 3
    	// gives null.
    	if(isPendingInitialization()) return "pendingInitialization";
		String enab = null;
		
		SchedulerData data = null;
		data = this.getSchedulerData();
			
		if (data == null)
		{
			if (_interval == 0)
			{
				enab = "unsched";
			}
			else
			{
				enab = "no";
			}
		}
		else
		{
			// task states 0 and 1 count as enabled, state 2 as suspended
			int currentState = data.getCurrentState();
			if (0 == currentState || 1 == currentState)
			{
				_enabled = true;
				enab = "yes";
			}
			else
			{
				_enabled = false; 
			}
		
			if (2 == currentState)
			{
				_isSuspended = true;
				enab = "suspended";
			}
			else
			{
				_isSuspended = false;
			}
		}
		return enab;
	}
}
