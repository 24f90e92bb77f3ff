/*
 * Stand-in for Integration Server's Values: the older keyed-table face of an IData (it is one), with
 * get/put by key.
 */
package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ListIData;
import com.wm.data.ValuesEmulator;

import java.util.Map;

public class Values extends ListIData {

    private static final long serialVersionUID = 1L;

    public Values() {
    }

    /** An empty Values; the size is only a hint. */
    public Values(int size) {
    }

    /** A Values holding the given {key, value} rows in order. */
    public Values(Object[][] rows) {
        IDataCursor c = getCursor();
        for (Object[] row : rows) {
            c.insertAfter((String) row[0], row.length > 1 ? row[1] : null);
        }
        c.destroy();
    }

    public Values(Map<String, ?> map) {
        map.forEach(this::put);
    }

    private Values(ListIData shared) {
        super(shared);
    }

    /** The IData as a Values: itself if it is one, else a Values over the same entries (a copy for other IData kinds). */
    public static Values use(IData data) {
        if (data == null || data instanceof Values) {
            return (Values) data;
        }
        if (data instanceof ListIData) {
            return new Values((ListIData) data);
        }
        Values v = new Values();
        IDataUtil.append(data, v);
        return v;
    }

    public IData getIData() {
        return this;
    }

    public Object get(String key) {
        return ValuesEmulator.get(this, key);
    }

    public String getString(String key) {
        return ValuesEmulator.getString(this, key);
    }

    public void put(String key, Object value) {
        ValuesEmulator.put(this, key, value);
    }
}
