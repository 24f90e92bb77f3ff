/*
 * Stand-in for Integration Server's TransactionImpl: one transaction; enlisted XAResources each get a branch
 * (started at enlist, ended at delist), commit is one-phase for one resource and prepare + commit for more,
 * a timed-out transaction is marked rollback-only, synchronizations run around completion.
 */
package com.wm.app.b2b.server.jca.transactions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class TransactionImpl implements Transaction {

    private static final AtomicLong SEQ = new AtomicLong();

    private static final class XidImpl implements Xid {
        private final byte[] gtrid, bqual;

        XidImpl(byte[] gtrid, int branch) {
            this.gtrid = gtrid;
            this.bqual = Integer.toString(branch).getBytes();
        }

        public int getFormatId() {
            return 0x574D;
        }

        public byte[] getGlobalTransactionId() {
            return gtrid.clone();
        }

        public byte[] getBranchQualifier() {
            return bqual.clone();
        }

        public boolean equals(Object o) {
            return o instanceof Xid && ((Xid) o).getFormatId() == getFormatId()
                    && Arrays.equals(((Xid) o).getGlobalTransactionId(), gtrid) && Arrays.equals(((Xid) o).getBranchQualifier(), bqual);
        }

        public int hashCode() {
            return Arrays.hashCode(gtrid) * 31 + Arrays.hashCode(bqual);
        }
    }

    private static final class Branch {
        final XAResource xar;
        final Xid xid;
        final String xrid; // the connection it came from, for recovery
        boolean ended, suspended;

        Branch(XAResource xar, Xid xid, String xrid) {
            this.xar = xar;
            this.xid = xid;
            this.xrid = xrid;
        }
    }

    private final String name;
    private final byte[] gtrid;
    private final long deadline;
    private int status = Status.STATUS_ACTIVE;
    private final List<Branch> branches = new ArrayList<>();
    private final List<Synchronization> syncs = new ArrayList<>();

    TransactionImpl(int timeoutSeconds) {
        name = "wm-tx-" + SEQ.incrementAndGet() + "-" + System.currentTimeMillis();
        gtrid = name.getBytes();
        deadline = timeoutSeconds > 0 ? System.currentTimeMillis() + timeoutSeconds * 1000L : 0;
    }

    public synchronized XAResource[] getEnlistedResources() {
        XAResource[] r = new XAResource[branches.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = branches.get(i).xar;
        }
        return r;
    }

    /** Whether some enlisted resource has not been delisted yet (suspended ones count). */
    public synchronized boolean hasActiveResources() {
        for (Branch b : branches) {
            if (!b.ended) {
                return true;
            }
        }
        return false;
    }

    private void checkTimeout() {
        if (status == Status.STATUS_ACTIVE && deadline > 0 && System.currentTimeMillis() > deadline) {
            status = Status.STATUS_MARKED_ROLLBACK;
        }
    }

    /** Throws unless the transaction is active or marked rollback-only (not completing or completed). */
    private void checkNotCompleting() {
        if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
            throw new IllegalStateException("Transaction " + this + " is not active");
        }
    }

    private void checkActive() throws RollbackException {
        checkTimeout();
        if (status == Status.STATUS_MARKED_ROLLBACK) {
            throw new RollbackException("Transaction " + this + " is marked for rollback");
        }
        if (status != Status.STATUS_ACTIVE) {
            throw new IllegalStateException("Transaction " + this + " is not active");
        }
    }

    private Branch find(XAResource xar) {
        for (Branch b : branches) {
            if (b.xar == xar) {
                return b;
            }
        }
        return null;
    }

    public synchronized int getStatus() {
        checkTimeout();
        return status;
    }

    public synchronized boolean enlistResource(XAResource xar) throws RollbackException, IllegalStateException, SystemException {
        checkActive();
        Branch b = find(xar);
        try {
            if (b == null) {
                b = new Branch(xar, new XidImpl(gtrid, branches.size() + 1), WmTransactionManager.takeXRID());
                xar.start(b.xid, XAResource.TMNOFLAGS);
                branches.add(b);
            } else if (b.ended || b.suspended) {
                xar.start(b.xid, b.suspended ? XAResource.TMRESUME : XAResource.TMJOIN);
                b.ended = b.suspended = false;
            }
            return true;
        } catch (XAException e) {
            throw systemException("Resource could not start its branch of " + this, e);
        }
    }

    public synchronized boolean delistResource(XAResource xar, int flag) throws IllegalStateException, SystemException {
        checkNotCompleting();
        Branch b = find(xar);
        if (b == null) {
            return false;
        }
        if (b.ended) {
            return true;
        }
        if (flag == XAResource.TMSUSPEND) {
            b.suspended = true;
        } else {
            b.ended = true;
            b.suspended = false;
        }
        if (flag == XAResource.TMFAIL) {
            status = Status.STATUS_MARKED_ROLLBACK;
        }
        try {
            xar.end(b.xid, flag);
        } catch (XAException e) {
            b.ended = true;
            status = Status.STATUS_MARKED_ROLLBACK;
            throw systemException("Resource could not end its branch of " + this, e);
        }
        return true;
    }

    public synchronized void registerSynchronization(Synchronization s) throws RollbackException, IllegalStateException, SystemException {
        checkActive();
        syncs.add(s);
    }

    public synchronized void setRollbackOnly() throws IllegalStateException, SystemException {
        checkNotCompleting();
        status = Status.STATUS_MARKED_ROLLBACK;
    }

    public synchronized void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
            SecurityException, IllegalStateException, SystemException {
        checkTimeout();
        checkNotCompleting();
        for (Synchronization s : new ArrayList<>(syncs)) {
            if (status != Status.STATUS_ACTIVE) {
                break;
            }
            try {
                s.beforeCompletion();
            } catch (RuntimeException e) {
                status = Status.STATUS_MARKED_ROLLBACK;
            }
        }
        for (Branch b : branches) {
            if (!b.ended) {
                b.ended = true;
                try {
                    b.xar.end(b.xid, XAResource.TMSUCCESS);
                } catch (XAException e) {
                    status = Status.STATUS_MARKED_ROLLBACK;
                }
            }
        }
        if (status == Status.STATUS_MARKED_ROLLBACK) {
            rollbackBranches();
            throw new RollbackException("Transaction " + this + " was rolled back (marked rollback-only or timed out)");
        }
        boolean onePhase = branches.size() == 1;
        List<Branch> toCommit = new ArrayList<>();
        status = Status.STATUS_PREPARING;
        for (Branch b : branches) {
            try {
                if (onePhase || b.xar.prepare(b.xid) != XAResource.XA_RDONLY) {
                    toCommit.add(b);
                }
            } catch (XAException e) {
                rollbackBranches();
                throw (RollbackException) new RollbackException("Transaction " + this + " was rolled back: a resource failed to prepare ("
                        + e.errorCode + ")").initCause(e);
            }
        }
        status = Status.STATUS_COMMITTING;
        int committed = 0;
        XAException failure = null;
        for (Branch b : toCommit) {
            try {
                b.xar.commit(b.xid, onePhase);
                committed++;
            } catch (XAException e) {
                if (!onePhase && recoverCommit(b)) {
                    committed++;
                } else {
                    failure = e;
                }
            }
        }
        status = failure != null && committed == 0 ? Status.STATUS_ROLLEDBACK : Status.STATUS_COMMITTED;
        afterCompletion();
        if (failure == null) {
            return;
        }
        String msg = "Transaction " + this + ": a resource failed to commit (" + failure.errorCode + ")";
        if (committed > 0) {
            throw (HeuristicMixedException) new HeuristicMixedException(msg).initCause(failure);
        }
        if (onePhase) {
            throw (RollbackException) new RollbackException(msg).initCause(failure);
        }
        throw (HeuristicRollbackException) new HeuristicRollbackException(msg).initCause(failure);
    }

    /** Commits a prepared branch whose resource failed through a fresh one from the registered resolver. */
    private boolean recoverCommit(Branch b) {
        ResourceResolverIf r = ResourceResolver.resolver;
        if (r == null || b.xrid == null) {
            return false;
        }
        try {
            XAResource fresh = r.resolve(b.xrid);
            if (fresh == null) {
                return false;
            }
            try {
                fresh.commit(b.xid, false);
                return true;
            } finally {
                r.release(fresh);
            }
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void rollback() throws IllegalStateException, SystemException {
        checkNotCompleting();
        XAException failure = rollbackBranches();
        if (failure != null) {
            throw systemException("A resource failed to roll back " + this, failure);
        }
    }

    private XAException rollbackBranches() {
        status = Status.STATUS_ROLLING_BACK;
        XAException failure = null;
        for (Branch b : branches) {
            try {
                if (!b.ended) {
                    b.ended = true;
                    b.xar.end(b.xid, XAResource.TMFAIL);
                }
            } catch (XAException ignored) {
                // rolled back below all the same
            }
            try {
                b.xar.rollback(b.xid);
            } catch (XAException e) {
                failure = e;
            }
        }
        status = Status.STATUS_ROLLEDBACK;
        afterCompletion();
        return failure;
    }

    private void afterCompletion() {
        for (Synchronization s : new ArrayList<>(syncs)) {
            try {
                s.afterCompletion(status);
            } catch (RuntimeException ignored) {
                // the outcome is decided
            }
        }
    }

    private static SystemException systemException(String msg, XAException cause) {
        SystemException e = new SystemException(msg + " (" + cause.errorCode + ")");
        e.initCause(cause);
        return e;
    }

    public String toString() {
        return name;
    }
}
