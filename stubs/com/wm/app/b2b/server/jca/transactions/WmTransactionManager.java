/*
 * Stand-in for Integration Server's WmTransactionManager: the transaction manager of the Adapter Runtime; each
 * thread has a stack of transactions (begin pushes, commit/rollback/suspend/cleanTopTransaction pop), with a
 * timeout per thread (or the default).
 */
package com.wm.app.b2b.server.jca.transactions;

import com.wm.adk.transactions.XidFactory;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class WmTransactionManager implements TransactionManager {

    private static final WmTransactionManager INSTANCE = new WmTransactionManager();
    private static final ThreadLocal<String> XRID = new ThreadLocal<>();

    private final ThreadLocal<Deque<TransactionImpl>> stack = ThreadLocal.withInitial(ArrayDeque::new);
    private final ThreadLocal<Integer> timeout = new ThreadLocal<>();
    private volatile int defaultTimeout;
    private final Map<Class<?>, XidFactory> xidFactories = new ConcurrentHashMap<>();

    private WmTransactionManager() {
    }

    public static WmTransactionManager getInstance() {
        return INSTANCE;
    }

    /** Timeout in seconds of transactions begun on threads that set none (0: none). */
    public void setDefaultTransactionTimeout(int seconds) {
        defaultTimeout = Math.max(0, seconds);
    }

    /** Names the resource (connection node) whose connection is enlisted next on this thread. */
    public void setXRID(String xrid) {
        XRID.set(xrid);
    }

    static String takeXRID() {
        String x = XRID.get();
        XRID.remove();
        return x;
    }

    /** Registers the XidFactory an adapter supplies for its XAResource class. */
    public void setXidFactory(Class<?> xaResourceClass, XidFactory factory) {
        xidFactories.put(xaResourceClass, factory);
    }

    /** The thread's innermost transaction that has not completed. */
    private TransactionImpl top() {
        Deque<TransactionImpl> d = stack.get();
        while (!d.isEmpty()) {
            int s = d.peek().getStatus();
            if (s != Status.STATUS_COMMITTED && s != Status.STATUS_ROLLEDBACK) {
                return d.peek();
            }
            d.pop();
        }
        return null;
    }

    private TransactionImpl required() {
        TransactionImpl tx = top();
        if (tx == null) {
            throw new IllegalStateException("No transaction is associated with this thread");
        }
        return tx;
    }

    public void begin() throws NotSupportedException, SystemException {
        Integer t = timeout.get();
        stack.get().push(new TransactionImpl(t != null ? t : defaultTimeout));
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException,
            IllegalStateException, SystemException {
        TransactionImpl tx = required();
        try {
            tx.commit();
        } finally {
            stack.get().remove(tx);
        }
    }

    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        TransactionImpl tx = required();
        try {
            tx.rollback();
        } finally {
            stack.get().remove(tx);
        }
    }

    /** Drops the thread's innermost transaction, rolling it back if it has not completed. */
    public void cleanTopTransaction() {
        TransactionImpl tx = top();
        if (tx == null) {
            return;
        }
        stack.get().remove(tx);
        try {
            tx.rollback();
        } catch (Exception ignored) {
            // already completing elsewhere
        }
    }

    public int getStatus() throws SystemException {
        TransactionImpl tx = top();
        return tx == null ? Status.STATUS_NO_TRANSACTION : tx.getStatus();
    }

    public Transaction getTransaction() throws SystemException {
        return top();
    }

    public void setRollbackOnly() throws IllegalStateException, SystemException {
        required().setRollbackOnly();
    }

    public void setTransactionTimeout(int seconds) throws SystemException {
        if (seconds < 0) {
            throw new SystemException("Negative transaction timeout: " + seconds);
        }
        if (seconds == 0) {
            timeout.remove();
        } else {
            timeout.set(seconds);
        }
    }

    public Transaction suspend() throws SystemException {
        TransactionImpl tx = top();
        if (tx != null) {
            stack.get().remove(tx);
        }
        return tx;
    }

    public void resume(Transaction tx) throws InvalidTransactionException, IllegalStateException, SystemException {
        if (!(tx instanceof TransactionImpl)) {
            throw new InvalidTransactionException("Not a transaction of this manager: " + tx);
        }
        int s = tx.getStatus();
        if (s == Status.STATUS_COMMITTED || s == Status.STATUS_ROLLEDBACK) {
            throw new InvalidTransactionException("Transaction " + tx + " has completed");
        }
        stack.get().push((TransactionImpl) tx);
    }
}
