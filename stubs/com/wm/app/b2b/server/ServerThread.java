/*
 * Stand-in for Integration Server's ServerThread: a thread that runs its target as the creating thread's caller
 * (a copy of its InvokeState).
 */
package com.wm.app.b2b.server;

public class ServerThread extends Thread {

    public ServerThread(Runnable target) {
        super(InvokeState.carry(target));
    }
}
