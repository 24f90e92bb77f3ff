/*
 * Stand-in for Integration Server's ScheduleManager: keeps tasks by id and runs them on a scheduled executor (daemon
 * threads). Offers the services pub.scheduler:addRepeatingTask, suspendTask, resumeTask and cancelTask: a repeating
 * task invokes its "service" with its "inputs" every "interval" seconds, as "runAsUser" (else the adding caller).
 */
package com.wm.app.b2b.server.scheduler;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.User;
import com.wm.app.b2b.server.UserManager;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduleManager {
	/** Error code of the SQLException for an unknown task id. */
	static final int NO_SUCH_TASK = 2147483510;

	private static final Map<String, ScheduledTask> tasks = new ConcurrentHashMap<>();
	private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
		Thread t = new Thread(r, "ScheduleManager");
		t.setDaemon(true);
		return t;
	});

	static {
		try {
			for (String svc : new String[] {"addRepeatingTask", "suspendTask", "resumeTask", "cancelTask"})
				Service.register("pub.scheduler:" + svc, ScheduleManager.class, svc);
		} catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Schedules action under id, first run after delay ms, then every interval ms (interval 0: runs once); replaces a task of the same id. */
	static ScheduledTask addTask(String id, Runnable action, long delay, long interval) {
		ScheduledTask task = new ScheduledTask(id, action, interval);
		cancelTask(id);
		tasks.put(id, task);
		task.future = interval > 0
				? executor.scheduleWithFixedDelay(task::run, delay, interval, TimeUnit.MILLISECONDS)
				: executor.schedule(task::run, delay, TimeUnit.MILLISECONDS);
		return task;
	}

	static boolean cancelTask(String id) {
		ScheduledTask task = id == null ? null : tasks.remove(id);
		if (task != null)
			task.cancel();
		return task != null;
	}

	public static ScheduledTask getTask(String id) throws SQLException {
		ScheduledTask task = id == null ? null : tasks.get(id);
		if (task == null)
			throw new SQLException("No scheduled task " + id, null, NO_SUCH_TASK);
		return task;
	}

	/** pub.scheduler:addRepeatingTask: "service", "inputs", "interval" (s), "runAsUser", "customTaskID" or "taskID" -> "taskAdded", "taskID". Runs never overlap. */
	static void addRepeatingTask(IData pipeline) throws ServiceException {
		IDataCursor c = pipeline.getCursor();
		try {
			String service = IDataUtil.getString(c, "service");
			String runAs = IDataUtil.getString(c, "runAsUser");
			IData inputs = IDataUtil.getIData(c, "inputs");
			String id = IDataUtil.getString(c, "customTaskID");
			id = id != null ? id : IDataUtil.getString(c, "taskID");
			id = id != null ? id : UUID.randomUUID().toString();
			long interval;
			try {
				interval = Long.parseLong(IDataUtil.getString(c, "interval").trim()) * 1000;
			} catch (RuntimeException e) {
				throw new ServiceException("addRepeatingTask needs an interval in seconds");
			}
			if (service == null)
				throw new ServiceException("addRepeatingTask needs a service");
			User user = runAs != null ? UserManager.getUser(runAs) : InvokeState.getCurrentUser();
			String taskID = id;
			addTask(id, () -> {
				InvokeState.setCurrentUser(user);
				InvokeState.setCurrentSession(new Session("scheduled task " + taskID));
				try {
					Service.doInvoke(NSName.create(service), inputs == null ? IDataFactory.create() : IDataUtil.deepClone(inputs));
				} catch (Exception e) {
					System.err.println("[ScheduleManager] task " + taskID + ": " + service + " failed: " + e);
				} finally {
					InvokeState.setCurrentState(null);
				}
			}, 0, interval);
			IDataUtil.put(c, "taskAdded", "true");
			IDataUtil.put(c, "taskID", id);
		} finally {
			c.destroy();
		}
	}

	/** pub.scheduler:suspendTask: "taskID" -> "taskID" of the suspended task. */
	static void suspendTask(IData pipeline) throws ServiceException {
		IDataCursor c = pipeline.getCursor();
		String id = IDataUtil.getString(c, "taskID");
		c.destroy();
		if (!task(id).setSuspended(true))
			throw new ServiceException("Scheduled task " + id + " has ended");
	}

	/** pub.scheduler:resumeTask: "taskID" -> "taskResumed". */
	static void resumeTask(IData pipeline) throws ServiceException {
		IDataCursor c = pipeline.getCursor();
		IDataUtil.put(c, "taskResumed", String.valueOf(task(IDataUtil.getString(c, "taskID")).setSuspended(false)));
		c.destroy();
	}

	/** pub.scheduler:cancelTask: "taskID" -> "taskCancelled". */
	static void cancelTask(IData pipeline) {
		IDataCursor c = pipeline.getCursor();
		IDataUtil.put(c, "taskCancelled", String.valueOf(cancelTask(IDataUtil.getString(c, "taskID"))));
		c.destroy();
	}

	private static ScheduledTask task(String id) throws ServiceException {
		try {
			return getTask(id);
		} catch (SQLException e) {
			throw new ServiceException(e.getMessage());
		}
	}
}
