/*
 * Stand-in for Integration Server's WmLocalXAResource: an XAResource over a resource adapter's LocalTransaction,
 * so a local-transaction connection can be enlisted (start begins, commit commits, rollback rolls back; it
 * cannot really prepare and votes OK).
 */
package com.wm.app.b2b.server.jca.transactions;

import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class WmLocalXAResource implements XAResource {

    private final LocalTransaction lt;
    private Xid current;
    private int timeout;

    public WmLocalXAResource(LocalTransaction lt) {
        this.lt = lt;
    }

    public synchronized void start(Xid xid, int flags) throws XAException {
        if (flags == TMJOIN || flags == TMRESUME) {
            check(xid);
            return;
        }
        if (current != null) {
            throw new XAException(XAException.XAER_PROTO);
        }
        try {
            lt.begin();
        } catch (ResourceException e) {
            throw xa(XAException.XAER_RMERR, e);
        }
        current = xid;
    }

    public synchronized void end(Xid xid, int flags) throws XAException {
        check(xid);
    }

    public synchronized int prepare(Xid xid) throws XAException {
        check(xid);
        return XA_OK;
    }

    public synchronized void commit(Xid xid, boolean onePhase) throws XAException {
        check(xid);
        try {
            lt.commit();
        } catch (ResourceException e) {
            throw xa(XAException.XA_RBROLLBACK, e);
        } finally {
            current = null;
        }
    }

    public synchronized void rollback(Xid xid) throws XAException {
        check(xid);
        try {
            lt.rollback();
        } catch (ResourceException e) {
            throw xa(XAException.XAER_RMERR, e);
        } finally {
            current = null;
        }
    }

    public synchronized void forget(Xid xid) {
        if (current != null && current.equals(xid)) {
            current = null;
        }
    }

    public Xid[] recover(int flag) {
        return new Xid[0]; // a local transaction leaves nothing to recover
    }

    public boolean isSameRM(XAResource other) {
        return other == this;
    }

    public int getTransactionTimeout() {
        return timeout;
    }

    public boolean setTransactionTimeout(int seconds) {
        timeout = seconds;
        return true;
    }

    private void check(Xid xid) throws XAException {
        if (current == null || !current.equals(xid)) {
            throw new XAException(XAException.XAER_NOTA);
        }
    }

    private static XAException xa(int code, Throwable cause) {
        XAException e = new XAException(code);
        e.initCause(cause);
        return e;
    }
}
