/*
 * Stand-in for Integration Server's IDataFactory: makes empty or pre-filled in-memory IData.
 */
package com.wm.data;

public class IDataFactory {

    public static IData create() {
        return new ListIData();
    }

    /** An IData holding the given {key, value} rows in order. */
    public static IData create(Object[][] rows) {
        ListIData data = new ListIData();
        if (rows != null) {
            for (Object[] row : rows) {
                data.entries.add(new Object[] {(String) row[0], row.length > 1 ? row[1] : null});
            }
        }
        return data;
    }
}
