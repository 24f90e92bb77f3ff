/*
 * Stand-in for Integration Server's ConnectionManagerProperties: the pool settings of a connection node
 * (poolable, pool sizes, block/expire timeouts in ms, heart beat interval in s), read from its IData.
 */
package com.wm.app.b2b.server.jca;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

public class ConnectionManagerProperties {

    private final boolean poolable;
    private final int minimumPoolSize;
    private final int maximumPoolSize;
    private final int poolIncrementSize;
    private final int initialPoolSize;
    private final long blockingTimeout;
    private final long expireTimeout;
    private final int heartBeatInterval;
    private volatile boolean poolOnCommit = true;

    public ConnectionManagerProperties(IData props) {
        IDataCursor c = props == null ? null : props.getCursor();
        poolable = !"false".equalsIgnoreCase(value(c, "poolable", "true"));
        minimumPoolSize = Math.max(0, (int) number(c, "minimumPoolSize", 1));
        maximumPoolSize = Math.max(Math.max(1, minimumPoolSize), (int) number(c, "maximumPoolSize", 10));
        poolIncrementSize = Math.max(1, (int) number(c, "poolIncrementSize", 1));
        initialPoolSize = Math.min(maximumPoolSize, (int) number(c, "initialPoolSize", minimumPoolSize));
        blockingTimeout = number(c, "blockingTimeout", 1000);
        expireTimeout = number(c, "expireTimeout", 1000);
        heartBeatInterval = (int) number(c, "heartBeatInterval", 0);
        if (c != null) {
            c.destroy();
        }
    }

    private static String value(IDataCursor c, String key, String dflt) {
        Object v = c == null ? null : IDataUtil.get(c, key);
        return v == null || v.toString().trim().isEmpty() ? dflt : v.toString().trim();
    }

    private static long number(IDataCursor c, String key, long dflt) {
        try {
            return Long.parseLong(value(c, key, Long.toString(dflt)));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public boolean isPoolable() {
        return poolable;
    }

    public int getMinimumPoolSize() {
        return poolable ? minimumPoolSize : 0;
    }

    public int getMaximumPoolSize() {
        return maximumPoolSize;
    }

    public int getPoolIncrementSize() {
        return poolIncrementSize;
    }

    public int getInitialPoolSize() {
        return poolable ? initialPoolSize : 0;
    }

    public long getBlockingTimeout() {
        return blockingTimeout;
    }

    public long getExpireTimeout() {
        return expireTimeout;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setPoolOnCommit(boolean poolOnCommit) {
        this.poolOnCommit = poolOnCommit;
    }

    public boolean getPoolOnCommit() {
        return poolOnCommit;
    }

    public IData getAsData() {
        return IDataFactory.create(new Object[][] {
                {"poolable", Boolean.toString(poolable)},
                {"minimumPoolSize", Integer.toString(minimumPoolSize)},
                {"maximumPoolSize", Integer.toString(maximumPoolSize)},
                {"poolIncrementSize", Integer.toString(poolIncrementSize)},
                {"initialPoolSize", Integer.toString(initialPoolSize)},
                {"blockingTimeout", Long.toString(blockingTimeout)},
                {"expireTimeout", Long.toString(expireTimeout)},
                {"heartBeatInterval", Integer.toString(heartBeatInterval)},
                {"poolOnCommit", Boolean.toString(poolOnCommit)}});
    }
}
