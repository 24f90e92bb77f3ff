/*
 * Stand-in for Integration Server's ScheduledTask: a one-time or repeating task run by ScheduleManager's executor.
 */
package com.wm.app.b2b.server.scheduler;

import java.util.UUID;
import java.util.concurrent.ScheduledFuture;

public class ScheduledTask {
	static final int WAITING = 0, RUNNING = 1, CANCELLED = 2, DONE = 3;

	private final String uuid = UUID.randomUUID().toString();
	private final long interval;
	private final Runnable action;
	private volatile int state = WAITING;
	ScheduledFuture<?> future;

	ScheduledTask(Runnable action, long interval) {
		this.action = action;
		this.interval = interval;
	}

	void run() {
		if (state == CANCELLED)
			return;
		state = RUNNING;
		try {
			action.run();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (state == RUNNING)
				state = interval > 0 ? WAITING : DONE;
		}
	}

	void cancel() {
		state = CANCELLED;
		if (future != null)
			future.cancel(false);
	}

	public String getUUID() {
		return uuid;
	}

	/** Milliseconds between runs; 0 for a one-time task. */
	public long getInterval() {
		return interval;
	}

	/** 0 waiting for its next run, 1 running, 2 cancelled, 3 done (one-time task that has run). */
	public int getState() {
		return state;
	}
}
