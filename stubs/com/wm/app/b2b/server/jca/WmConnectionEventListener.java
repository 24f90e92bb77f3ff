/*
 * Stand-in for Integration Server's WmConnectionEventListener: the pool's listener on one managed connection,
 * passing its close, error and destroy events back to the WmConnectionManager that owns it.
 */
package com.wm.app.b2b.server.jca;

import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ManagedConnection;

public class WmConnectionEventListener implements ConnectionEventListener {

    private final WmConnectionManager manager;
    private final ManagedConnection mc;

    WmConnectionEventListener(WmConnectionManager manager, ManagedConnection mc) {
        this.manager = manager;
        this.mc = mc;
    }

    public void connectionClosed(ConnectionEvent event) {
        manager.connectionClosed(mc);
    }

    public void connectionErrorOccurred(ConnectionEvent event) {
        manager.connectionErrorOccurred(mc);
    }

    /** Called by the managed connection after it was destroyed, by whoever destroyed it. */
    public void connectionDestroyed() {
        manager.connectionDestroyed(mc);
    }

    public void localTransactionStarted(ConnectionEvent event) {
    }

    public void localTransactionCommitted(ConnectionEvent event) {
    }

    public void localTransactionRolledback(ConnectionEvent event) {
    }
}
