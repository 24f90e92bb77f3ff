/*
 * Stand-in for Integration Server's ValuesEmulator: Values-style get/put/remove by key directly on an IData.
 */
package com.wm.data;

public class ValuesEmulator {

    public static Object get(IData data, String key) {
        IDataCursor c = data.getCursor();
        Object v = IDataUtil.get(c, key);
        c.destroy();
        return v;
    }

    public static String getString(IData data, String key) {
        IDataCursor c = data.getCursor();
        String v = IDataUtil.getString(c, key);
        c.destroy();
        return v;
    }

    /** The value as an int; 0 if missing or not a number. */
    public static int getInt(IData data, String key) {
        IDataCursor c = data.getCursor();
        int v = IDataUtil.getInt(c, key, 0);
        c.destroy();
        return v;
    }

    public static void put(IData data, String key, Object value) {
        IDataCursor c = data.getCursor();
        IDataUtil.put(c, key, value);
        c.destroy();
    }

    public static void remove(IData data, String key) {
        IDataCursor c = data.getCursor();
        IDataUtil.remove(c, key);
        c.destroy();
    }
}
