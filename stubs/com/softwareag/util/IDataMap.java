/*
 * Stand-in for Integration Server's IDataMap: a map-like view by key over an IData (the admin API's request and
 * reply); an IDataMap put into another is kept as its IData.
 */
package com.softwareag.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;

import java.util.Map;

public class IDataMap {

    private final IData data;

    public IDataMap() {
        this(IDataFactory.create());
    }

    public IDataMap(IData data) {
        this.data = data == null ? IDataFactory.create() : data;
    }

    public IDataMap(Map<String, ?> map) {
        this();
        map.forEach(this::put);
    }

    public IData getIData() {
        return data;
    }

    public Object get(String key) {
        return ValuesEmulator.get(data, key);
    }

    public void put(String key, Object value) {
        ValuesEmulator.put(data, key, value instanceof IDataMap ? ((IDataMap) value).getIData() : value);
    }

    /** Puts every entry of the other map into this one. */
    public void putAll(IDataMap other) {
        if (other != null) {
            IDataUtil.merge(other.data, data);
        }
    }

    public boolean containsKey(String key) {
        IDataCursor c = data.getCursor();
        boolean found = c.first(key);
        c.destroy();
        return found;
    }

    public String getAsString(String key) {
        return ValuesEmulator.getString(data, key);
    }

    /** The value as an IData (an IDataMap's own); null if missing or not one. */
    public IData getAsIData(String key) {
        Object value = get(key);
        return value instanceof IDataMap ? ((IDataMap) value).getIData() : value instanceof IData ? (IData) value : null;
    }

    /** True if the value is Boolean.TRUE or the text "true" (any case). */
    public boolean getAsBoolean(String key) {
        IDataCursor c = data.getCursor();
        boolean value = IDataUtil.getBoolean(c, key);
        c.destroy();
        return value;
    }

    public String toString() {
        return String.valueOf(data);
    }
}
