/*
 * Stand-in for Integration Server's CronJob: a named task for a Cron: first run at a time (0 = at once), then
 * every interval (0 = once); with noOverlap a run that falls due while the previous one still runs is skipped.
 */
package com.wm.util;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public class CronJob {

    final String name;
    final Runnable target;
    final long interval;
    final boolean noOverlap;
    final AtomicBoolean running = new AtomicBoolean();
    long due;
    volatile boolean cancelled;
    ScheduledFuture<?> future;

    public CronJob(String name, Runnable target, long when, long interval, Cron cron, boolean noOverlap) {
        this.name = name;
        this.target = target;
        this.due = when <= 0 ? System.currentTimeMillis() : when;
        this.interval = interval;
        this.noOverlap = noOverlap;
    }

    /** The next due time after the present one, past ones skipped; -1 when the job runs only once. */
    long nextRun(long now) {
        if (interval <= 0) {
            return -1;
        }
        long next = due + interval;
        if (next <= now) {
            next += ((now - next) / interval + 1) * interval;
        }
        return next;
    }

    @Override
    public String toString() {
        return name;
    }
}
