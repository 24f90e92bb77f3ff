/*
 * Stand-in for Integration Server's ScheduledTask: a one-time or repeating task run by ScheduleManager's executor;
 * a suspended task skips its runs until resumed, and no task runs while the server is not running (starting, stopping).
 */
package com.wm.app.b2b.server.scheduler;

import com.wm.app.b2b.server.Server;

import java.util.concurrent.ScheduledFuture;

public class ScheduledTask {
	static final int WAITING = 0, RUNNING = 1, SUSPENDED = 2, DONE = 3;

	private final String uuid;
	private final long interval;
	private final Runnable action;
	private volatile int state = WAITING;
	ScheduledFuture<?> future;

	ScheduledTask(String uuid, Runnable action, long interval) {
		this.uuid = uuid;
		this.action = action;
		this.interval = interval;
	}

	void run() {
		synchronized (this) {
			if (state != WAITING || !Server.isRunning()) // no task runs while the server starts or shuts down
				return;
			state = RUNNING;
		}
		try {
			action.run();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			synchronized (this) {
				if (state == RUNNING)
					state = interval > 0 ? WAITING : DONE;
			}
		}
	}

	/** Suspends or resumes the task; false if it has ended. */
	synchronized boolean setSuspended(boolean suspended) {
		if (state == DONE)
			return false;
		if (suspended || state == SUSPENDED)
			state = suspended ? SUSPENDED : WAITING;
		return true;
	}

	void cancel() {
		synchronized (this) {
			state = DONE;
		}
		if (future != null)
			future.cancel(false);
	}

	/** The task's id, as given when it was added. */
	public String getUUID() {
		return uuid;
	}

	/** Milliseconds between runs; 0 for a one-time task. */
	public long getInterval() {
		return interval;
	}

	/** 0 waiting for its next run, 1 running, 2 suspended, 3 done (cancelled, or a one-time task that has run). */
	public int getState() {
		return state;
	}
}
