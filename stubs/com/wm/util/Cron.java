/*
 * Stand-in for Integration Server's Cron: runs CronJobs at their due times, on daemon threads.
 */
package com.wm.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Cron {

    private final Set<CronJob> jobs = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "Cron timer"));
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> daemon(r, "Cron job"));

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public void scheduleTask(CronJob job) {
        job.cancelled = false;
        jobs.add(job);
        arm(job);
    }

    public void cancelTask(CronJob job) {
        job.cancelled = true;
        jobs.remove(job);
        synchronized (job) {
            if (job.future != null) {
                job.future.cancel(false);
            }
        }
    }

    public void cancelAll() {
        for (CronJob job : jobs) {
            cancelTask(job);
        }
    }

    private void arm(CronJob job) {
        synchronized (job) {
            job.future = timer.schedule(() -> fire(job), Math.max(0, job.due - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the due run (unless it would overlap a running one it may not), then arms the next. */
    private void fire(CronJob job) {
        if (job.cancelled) {
            return;
        }
        if (!job.noOverlap || job.running.compareAndSet(false, true)) {
            workers.execute(() -> {
                try {
                    job.target.run();
                } catch (RuntimeException e) {
                    JournalLogger.write("CRON", 0, 0, 1, new Object[] {job.name, e});
                } finally {
                    job.running.set(false);
                }
            });
        }
        long next = job.nextRun(System.currentTimeMillis());
        if (next < 0) {
            jobs.remove(job);
        } else {
            job.due = next;
            arm(job);
        }
    }
}
