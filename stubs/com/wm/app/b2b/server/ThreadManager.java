/*
 * Stand-in for Integration Server's ThreadManager: the server's thread pool; a target runs on a pooled daemon
 * thread as the submitting thread's caller.
 */
package com.wm.app.b2b.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    private static final AtomicInteger count = new AtomicInteger();
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadManager-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    public static void runTarget(Runnable target) {
        pool.execute(InvokeState.carry(target));
    }
}
