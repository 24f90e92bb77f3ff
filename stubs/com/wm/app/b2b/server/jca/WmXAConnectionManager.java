/*
 * Stand-in for Integration Server's WmXAConnectionManager: the connection pool for transactional adapters; a
 * connection handed out while the thread has a transaction is enlisted in it (its XAResource, or its
 * LocalTransaction as a WmLocalXAResource); when the last enlisted connection closes the transaction completes,
 * and the connections go back to the pool when it has completed.
 */
package com.wm.app.b2b.server.jca;

import com.wm.app.b2b.server.jca.transactions.TransactionImpl;
import com.wm.app.b2b.server.jca.transactions.WmLocalXAResource;

import java.util.HashMap;
import java.util.Map;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

public class WmXAConnectionManager extends WmConnectionManager {

    /** A connection's part in a transaction. */
    private static final class Branch {
        final Transaction tx;
        final XAResource xar;
        boolean closed;

        Branch(Transaction tx, XAResource xar) {
            this.tx = tx;
            this.xar = xar;
        }
    }

    private transient TransactionManager transactionManager;
    private final transient Map<ManagedConnection, Branch> enlisted = new HashMap<>();

    public void setTransactionManager(TransactionManager tm) {
        transactionManager = tm;
    }

    @Override
    void connectionAllocated(ManagedConnection mc) throws ResourceException {
        TransactionManager tm = transactionManager;
        if (tm == null) {
            return;
        }
        try {
            Transaction tx = tm.getTransaction();
            if (tx == null || (tx.getStatus() != Status.STATUS_ACTIVE && tx.getStatus() != Status.STATUS_MARKED_ROLLBACK)) {
                return;
            }
            XAResource xar;
            try {
                xar = mc.getXAResource();
            } catch (NotSupportedException e) {
                xar = null;
            }
            if (xar == null) {
                LocalTransaction lt;
                try {
                    lt = mc.getLocalTransaction();
                } catch (NotSupportedException e) {
                    lt = null;
                }
                if (lt == null) {
                    return; // not transactional: works outside the transaction
                }
                xar = new WmLocalXAResource(lt);
            }
            if (!tx.enlistResource(xar)) {
                throw new ResourceException("Connection could not be enlisted in transaction " + tx);
            }
            synchronized (enlisted) {
                enlisted.put(mc, new Branch(tx, xar));
            }
            tx.registerSynchronization(new Synchronization() {
                public void beforeCompletion() {
                }

                public void afterCompletion(int status) {
                    completed(mc);
                }
            });
        } catch (ResourceException e) {
            throw e;
        } catch (Exception e) {
            ResourceException re = new ResourceException("Connection could not join the transaction: " + e);
            re.initCause(e);
            throw re;
        }
    }

    /** The transaction of this connection completed: it goes back to the pool if closed (or if pool-on-commit). */
    private void completed(ManagedConnection mc) {
        Branch b;
        synchronized (enlisted) {
            b = enlisted.remove(mc);
        }
        if (b != null && (b.closed || getConfiguration().getPoolOnCommit())) {
            super.connectionClosed(mc); // pool-on-commit: its cleanup closes the handle still held
        }
    }

    @Override
    void connectionClosed(ManagedConnection mc) {
        Branch b;
        synchronized (enlisted) {
            b = enlisted.get(mc);
            if (b != null) {
                b.closed = true;
            }
        }
        if (b == null) {
            super.connectionClosed(mc);
            return;
        }
        try {
            int status = b.tx.getStatus();
            if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
                return; // completing: the synchronization returns it
            }
            b.tx.delistResource(b.xar, XAResource.TMSUCCESS);
            if (b.tx instanceof TransactionImpl && !((TransactionImpl) b.tx).hasActiveResources()) {
                // the last connection of the transaction closed: complete it
                TransactionManager tm = transactionManager;
                boolean current = tm != null && tm.getTransaction() == b.tx;
                boolean rollback = b.tx.getStatus() == Status.STATUS_MARKED_ROLLBACK;
                if (current && rollback) {
                    tm.rollback();
                } else if (current) {
                    tm.commit();
                } else if (rollback) {
                    b.tx.rollback();
                } else {
                    b.tx.commit();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Completing transaction " + b.tx + " failed: " + e, e);
        }
    }

    @Override
    void connectionErrorOccurred(ManagedConnection mc) {
        Branch b;
        synchronized (enlisted) {
            b = enlisted.remove(mc);
        }
        if (b != null) {
            try {
                b.tx.delistResource(b.xar, XAResource.TMFAIL);
            } catch (Exception ignored) {
                // marks the transaction rollback-only when it can
            }
        }
        super.connectionErrorOccurred(mc);
    }
}
