/*
 * Stand-in for Integration Server's ScheduleManager: keeps tasks by id and runs them on a scheduled executor (daemon threads).
 */
package com.wm.app.b2b.server.scheduler;

import java.sql.SQLException;
import java.util.Map;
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

	/** Schedules action under id, first run after delay ms, then every interval ms (interval 0: runs once); replaces a task of the same id. */
	public static ScheduledTask addTask(String id, Runnable action, long delay, long interval) {
		ScheduledTask task = new ScheduledTask(action, interval);
		cancelTask(id);
		tasks.put(id, task);
		task.future = interval > 0
				? executor.scheduleWithFixedDelay(task::run, delay, interval, TimeUnit.MILLISECONDS)
				: executor.schedule(task::run, delay, TimeUnit.MILLISECONDS);
		return task;
	}

	public static void cancelTask(String id) {
		ScheduledTask task = tasks.remove(id);
		if (task != null)
			task.cancel();
	}

	public static ScheduledTask getTask(String id) throws SQLException {
		ScheduledTask task = tasks.get(id);
		if (task == null)
			throw new SQLException("No scheduled task " + id, null, NO_SUCH_TASK);
		return task;
	}
}
