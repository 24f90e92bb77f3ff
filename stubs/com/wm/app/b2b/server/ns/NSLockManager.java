/*
 * Stand-in for Integration Server's NSLockManager: node locking. The mode is watt.server.ns.lockingMode (default "system",
 * where write ACLs decide); no client locks nodes here, so in the other modes every node reads as unlocked (status 0).
 */
package com.wm.app.b2b.server.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.Config;

public class NSLockManager {
    /** Lock status: not locked; 3 would be "locked by the current user". */
    static final int UNLOCKED = 0;

    public static String getLockingMode() { return Config.getProperty("system", "watt.server.ns.lockingMode"); }

    public static IData getLockDetails(String nodeName) {
        return IDataFactory.create(new Object[][] {{"nodeName", nodeName}, {"lockStatus", String.valueOf(UNLOCKED)}});
    }

    public static int getLockStatus(IData lockInfo) {
        IDataCursor c = lockInfo.getCursor();
        int status = IDataUtil.getInt(c, "lockStatus", UNLOCKED);
        c.destroy();
        return status;
    }
}
