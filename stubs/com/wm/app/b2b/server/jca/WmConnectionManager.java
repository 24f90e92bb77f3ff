/*
 * Stand-in for Integration Server's WmConnectionManager: a pool of managed connections over one
 * ManagedConnectionFactory, honouring the node's pool settings (min/max size, increment, block and expire
 * timeouts, heart beat); closed connections go back to the pool, failed ones are destroyed.
 */
package com.wm.app.b2b.server.jca;

import com.wm.data.IData;
import com.wm.data.IDataFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

public class WmConnectionManager implements ConnectionManager {

    static final int NOT_STARTED = 0, RUNNING = 1, STOPPING = 2, STOPPED = 3, RUNNING_WITH_ERROR = 4;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WmConnectionManager pool maintenance");
        t.setDaemon(true);
        return t;
    });

    /** A pooled connection: its listener, since when it is idle, when it was last checked. */
    private static final class Pooled {
        final ManagedConnection mc;
        final WmConnectionEventListener listener;
        long idleSince, checkedAt;

        Pooled(ManagedConnection mc, WmConnectionEventListener listener) {
            this.mc = mc;
            this.listener = listener;
            idleSince = checkedAt = System.currentTimeMillis();
        }
    }

    private transient ConnectionManagerProperties config = new ConnectionManagerProperties(null);
    private transient ManagedConnectionFactory mcf;
    private transient Subject subject;
    private transient ConnectionRequestInfo cxri;
    private transient ConnectionHeartBeatManager heartBeat;
    private transient ScheduledFuture<?> maintenance;

    private final transient Map<ManagedConnection, Pooled> all = new IdentityHashMap<>();
    private final transient Deque<Pooled> free = new ArrayDeque<>(); // most recently returned first
    private final transient Set<ManagedConnection> busy = new HashSet<>();
    private final transient Set<ManagedConnection> stale = new HashSet<>(); // destroyed when returned
    private final transient List<IData> interrupted = new ArrayList<>();
    private int pending; // being created outside the lock
    private int state = NOT_STARTED;
    private boolean healthy = true;
    private long hits, misses, waits, timeouts, created, destroyed;
    private long lastReturned, lastError;

    /** A new connection manager for one connection node; transactional ones enlist their connections. */
    public static WmConnectionManager getInstance(boolean useTransactions) {
        return useTransactions ? new WmXAConnectionManager() : new WmConnectionManager();
    }

    /** (Re)starts the pool with the given settings and fills it to its initial size. */
    public void setConfiguration(ConnectionManagerProperties props, ManagedConnectionFactory factory, Subject defaultSubject,
                                 ConnectionRequestInfo info, ConnectionHeartBeatManager hbm) throws ResourceException {
        List<ManagedConnection> discard;
        synchronized (this) {
            discard = takeFree();
            stale.addAll(busy);
            config = props;
            mcf = factory;
            subject = defaultSubject;
            cxri = info;
            heartBeat = hbm;
            state = RUNNING;
            healthy = true;
            if (maintenance != null) {
                maintenance.cancel(false);
                maintenance = null;
            }
        }
        destroyAll(discard);
        try {
            fill(props.getInitialPoolSize());
        } catch (ResourceException | RuntimeException e) {
            shutdown(true);
            throw e;
        }
        if (props.isPoolable()) {
            long period = 60000;
            if (props.getExpireTimeout() > 0) {
                period = Math.min(period, props.getExpireTimeout());
            }
            if (hbm != null && props.getHeartBeatInterval() > 0) {
                period = Math.min(period, props.getHeartBeatInterval() * 1000L);
            }
            period = Math.max(100, period / 2);
            synchronized (this) {
                maintenance = TIMER.scheduleWithFixedDelay(this::maintain, period, period, TimeUnit.MILLISECONDS);
            }
        }
    }

    public ConnectionManagerProperties getConfiguration() {
        return config;
    }

    public Object allocateConnection(ManagedConnectionFactory factory, ConnectionRequestInfo info) throws ResourceException {
        ManagedConnectionFactory f = factory != null ? factory : mcf;
        Pooled p = acquire(f, info);
        try {
            p.mc.addConnectionEventListener(p.listener);
            Object handle = p.mc.getConnection(subject, info);
            connectionAllocated(p.mc);
            return handle;
        } catch (ResourceException | RuntimeException e) {
            connectionErrorOccurred(p.mc);
            throw e;
        }
    }

    /** Hook for the transactional manager, called once a connection handle was handed out. */
    void connectionAllocated(ManagedConnection mc) throws ResourceException {
    }

    private Pooled acquire(ManagedConnectionFactory f, ConnectionRequestInfo info) throws ResourceException {
        long start = System.currentTimeMillis();
        ManagedConnection victim = null;
        int toCreate;
        synchronized (this) {
            while (true) {
                if (state != RUNNING) {
                    throw new ResourceException("Connection pool is not running (state " + state + ")");
                }
                if (config.isPoolable() && !free.isEmpty()) {
                    Set<ManagedConnection> candidates = new HashSet<>();
                    for (Pooled p : free) {
                        candidates.add(p.mc);
                    }
                    Object match = f.matchManagedConnections(candidates, subject, info);
                    Pooled p = match == null ? null : all.get(match);
                    if (p != null && free.remove(p)) {
                        busy.add(p.mc);
                        hits++;
                        return p;
                    }
                }
                int room = config.getMaximumPoolSize() - all.size() - pending;
                if (!config.isPoolable() || room > 0) {
                    toCreate = config.isPoolable() ? Math.min(room, config.getPoolIncrementSize()) : 1;
                    break;
                }
                if (!free.isEmpty()) { // pool full of connections that don't match: replace the oldest
                    Pooled old = free.removeLast();
                    all.remove(old.mc);
                    victim = old.mc;
                    toCreate = 1;
                    break;
                }
                long block = config.getBlockingTimeout();
                long left = block < 0 ? Long.MAX_VALUE : start + block - System.currentTimeMillis();
                if (left <= 0) {
                    timeouts++;
                    throw new ResourceException("No connection available in the pool within " + block + " ms (maximum pool size "
                            + config.getMaximumPoolSize() + ")");
                }
                waits++;
                try {
                    wait(Math.min(left, 60000));
                } catch (InterruptedException ie) {
                    Thread t = Thread.currentThread();
                    if (interrupted.size() >= 50) {
                        interrupted.remove(0);
                    }
                    interrupted.add(IDataFactory.create(new Object[][] {
                            {"threadName", t.getName()}, {"threadId", Long.toString(t.getId())},
                            {"interruptedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())},
                            {"waitedMillis", Long.toString(System.currentTimeMillis() - start)}}));
                    t.interrupt();
                    throw new ResourceException("Interrupted while waiting for a pooled connection");
                }
            }
            misses++;
            pending += toCreate;
        }
        if (victim != null) {
            destroyQuietly(victim);
        }
        Pooled mine;
        try {
            mine = create(f, info, true);
        } catch (ResourceException | RuntimeException e) {
            synchronized (this) {
                pending -= toCreate - 1;
                notifyAll();
            }
            throw e;
        }
        for (int i = 1; i < toCreate; i++) { // the pool grows by its increment size
            try {
                create(f, info, false);
            } catch (ResourceException | RuntimeException e) {
                synchronized (this) {
                    pending -= toCreate - i - 1;
                }
                break;
            }
        }
        return mine;
    }

    /** Creates a connection (one pending slot reserved by the caller), as busy or as free. */
    private Pooled create(ManagedConnectionFactory f, ConnectionRequestInfo info, boolean asBusy) throws ResourceException {
        ManagedConnection mc;
        try {
            mc = f.createManagedConnection(subject, info);
            if (mc == null) {
                throw new ResourceException("The managed connection factory returned no connection");
            }
        } catch (ResourceException | RuntimeException e) {
            synchronized (this) {
                pending--;
                healthy = false;
                lastError = System.currentTimeMillis();
                notifyAll();
            }
            throw e;
        }
        Pooled p = new Pooled(mc, new WmConnectionEventListener(this, mc));
        boolean keep;
        synchronized (this) {
            pending--;
            created++;
            healthy = true;
            keep = state == RUNNING;
            if (keep) {
                all.put(mc, p);
                if (asBusy) {
                    busy.add(mc);
                } else {
                    free.addFirst(p);
                    notifyAll();
                }
            }
        }
        if (!keep) {
            destroyQuietly(mc);
            throw new ResourceException("Connection pool was shut down");
        }
        return p;
    }

    /** Creates free connections until the pool holds at least n. */
    private void fill(int n) throws ResourceException {
        while (true) {
            synchronized (this) {
                if (state != RUNNING || !config.isPoolable() || all.size() + pending >= n) {
                    return;
                }
                pending++;
            }
            create(mcf, cxri, false);
        }
    }

    /** Returns a closed connection to the pool, or destroys it if it can't be pooled any more. */
    void connectionClosed(ManagedConnection mc) {
        boolean keep;
        synchronized (this) {
            lastReturned = System.currentTimeMillis();
            if (!busy.contains(mc)) {
                return;
            }
            keep = state == RUNNING && config.isPoolable() && !stale.contains(mc);
        }
        if (keep) {
            try {
                mc.cleanup();
            } catch (Throwable t) {
                keep = false;
            }
        }
        synchronized (this) {
            Pooled p = all.get(mc);
            if (!busy.remove(mc) || p == null) {
                return;
            }
            stale.remove(mc);
            keep = keep && state == RUNNING;
            if (keep) {
                p.idleSince = System.currentTimeMillis();
                free.addFirst(p);
                notifyAll();
            } else {
                forget(mc);
            }
        }
        if (!keep) {
            destroyQuietly(mc);
        }
    }

    /** A connection reported an error: it leaves the pool and is destroyed. */
    void connectionErrorOccurred(ManagedConnection mc) {
        boolean known;
        synchronized (this) {
            known = forget(mc);
            healthy = false;
            lastError = System.currentTimeMillis();
        }
        if (known) {
            destroyQuietly(mc);
        }
    }

    /** A connection was destroyed by someone else: it leaves the pool. */
    void connectionDestroyed(ManagedConnection mc) {
        synchronized (this) {
            forget(mc);
        }
    }

    private boolean forget(ManagedConnection mc) {
        Pooled p = all.remove(mc);
        if (p != null) {
            free.remove(p);
        }
        busy.remove(mc);
        stale.remove(mc);
        if (state == STOPPING && all.isEmpty()) {
            state = STOPPED;
        }
        notifyAll();
        return p != null;
    }

    private List<ManagedConnection> takeFree() {
        List<ManagedConnection> list = new ArrayList<>();
        for (Pooled p : free) {
            all.remove(p.mc);
            list.add(p.mc);
        }
        free.clear();
        return list;
    }

    private void destroyAll(List<ManagedConnection> list) {
        for (ManagedConnection mc : list) {
            destroyQuietly(mc);
        }
    }

    private void destroyQuietly(ManagedConnection mc) {
        synchronized (this) {
            destroyed++;
        }
        try {
            mc.destroy();
        } catch (Throwable ignored) {
            // the connection is gone either way
        }
    }

    /** Periodic work: destroys connections idle past the expire timeout, checks idle ones, refills to the minimum. */
    private void maintain() {
        List<ManagedConnection> expired = new ArrayList<>();
        List<Pooled> check = new ArrayList<>();
        ConnectionHeartBeatManager hbm;
        synchronized (this) {
            if (state != RUNNING) {
                return;
            }
            long now = System.currentTimeMillis();
            long expire = config.getExpireTimeout();
            Iterator<Pooled> oldest = free.descendingIterator();
            while (expire > 0 && oldest.hasNext() && all.size() > config.getMinimumPoolSize()) {
                Pooled p = oldest.next();
                if (now - p.idleSince < expire) {
                    break;
                }
                oldest.remove();
                all.remove(p.mc);
                expired.add(p.mc);
            }
            hbm = heartBeat;
            long interval = config.getHeartBeatInterval() * 1000L;
            if (hbm != null && interval > 0) {
                for (Iterator<Pooled> i = free.iterator(); i.hasNext(); ) {
                    Pooled p = i.next();
                    if (now - Math.max(p.idleSince, p.checkedAt) >= interval) {
                        i.remove();
                        busy.add(p.mc);
                        check.add(p);
                    }
                }
            }
        }
        destroyAll(expired);
        for (Pooled p : check) {
            try {
                hbm.checkConnectivity(p.mc);
            } catch (Throwable t) {
                connectionErrorOccurred(p.mc);
                continue;
            }
            synchronized (this) {
                p.checkedAt = System.currentTimeMillis();
                if (!busy.remove(p.mc)) {
                    continue; // already dropped from the pool meanwhile
                }
                if (state == RUNNING && !stale.contains(p.mc)) {
                    free.addLast(p);
                    notifyAll();
                    continue;
                }
                forget(p.mc);
            }
            destroyQuietly(p.mc);
        }
        try {
            fill(config.getMinimumPoolSize());
        } catch (Throwable ignored) {
            // recorded as the last error; retried on the next run
        }
    }

    /** Stops the pool: free connections are destroyed; busy ones now (immediate) or when they are returned. */
    public void shutdown(boolean immediate) {
        List<ManagedConnection> discard;
        synchronized (this) {
            if (maintenance != null) {
                maintenance.cancel(false);
                maintenance = null;
            }
            discard = takeFree();
            if (immediate) {
                discard.addAll(all.keySet());
                all.clear();
                busy.clear();
                stale.clear();
            }
            state = all.isEmpty() ? STOPPED : STOPPING;
            notifyAll();
        }
        destroyAll(discard);
    }

    /** Discards the pooled connections (stale after a connection failure); busy ones when they are returned. */
    public void reset(ManagedConnectionFactory factory) throws ResourceException {
        List<ManagedConnection> discard;
        synchronized (this) {
            discard = takeFree();
            stale.addAll(busy);
            notifyAll();
        }
        destroyAll(discard);
    }

    public synchronized int getState() {
        return state;
    }

    /** The state, after making sure a connection can be had: RUNNING_WITH_ERROR if none can be created. */
    public int queryConnectionState() {
        synchronized (this) {
            if (state != RUNNING) {
                return state;
            }
            if (!free.isEmpty() || (!busy.isEmpty() && healthy)) {
                return RUNNING;
            }
            if (config.isPoolable() && all.size() + pending >= config.getMaximumPoolSize()) {
                return healthy ? RUNNING : RUNNING_WITH_ERROR;
            }
            pending++;
        }
        try {
            Pooled p = create(mcf, cxri, false);
            if (!config.isPoolable()) {
                synchronized (this) {
                    forget(p.mc);
                }
                destroyQuietly(p.mc);
            }
            return RUNNING;
        } catch (Throwable t) {
            synchronized (this) {
                return state == RUNNING ? RUNNING_WITH_ERROR : state;
            }
        }
    }

    public synchronized String getPoolStatus() {
        return state == RUNNING && healthy ? "UP" : "DOWN";
    }

    public synchronized IData getPoolProperties() {
        return state == NOT_STARTED ? null : config.getAsData();
    }

    public synchronized IData getAllStatistics() {
        IData stats = IDataFactory.create(new Object[][] {
                {"State", Integer.toString(state)},
                {"TotalConnections", Integer.toString(all.size())},
                {"BusyConnections", Integer.toString(busy.size())},
                {"FreeConnections", Integer.toString(free.size())},
                {"Hits", Long.toString(hits)},
                {"Misses", Long.toString(misses)},
                {"Waits", Long.toString(waits)},
                {"Timeouts", Long.toString(timeouts)},
                {"Created", Long.toString(created)},
                {"Destroyed", Long.toString(destroyed)},
                {"LastConnectionReturnedTime", Long.toString(lastReturned)},
                {"LastErrorTime", Long.toString(lastError)}});
        return IDataFactory.create(new Object[][] {{"PoolStatistics", stats}, {"PoolProperties", config.getAsData()}});
    }

    public synchronized IData[] getInterruptedThreadStatus() {
        return interrupted.toArray(new IData[0]);
    }

    public synchronized long getHits() {
        return hits;
    }

    public synchronized long getMisses() {
        return misses;
    }

    public synchronized int getBusyConnections() {
        return busy.size();
    }

    public synchronized int getFreeConnections() {
        return free.size();
    }

    public synchronized int getTotalConnections() {
        return all.size();
    }

    public synchronized long getLastConnectionReturnedTime() {
        return lastReturned;
    }

    public synchronized long getLastErrorTime() {
        return lastError;
    }
}
