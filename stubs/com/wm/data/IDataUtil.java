/*
 * Stand-in for Integration Server's IDataUtil: static helpers that read, put, copy, clone and sort IData entries
 * by key through cursors.
 */
package com.wm.data;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;

public class IDataUtil {

    /** The value of the first entry with the key (the cursor moves there), or null. */
    public static Object get(IDataCursor cursor, String key) {
        return cursor.first(key) ? cursor.getValue() : null;
    }

    /** Replaces the value of the first entry with the key, or appends a new entry. */
    public static void put(IDataCursor cursor, String key, Object value) {
        if (cursor.first(key)) {
            cursor.setValue(value);
        } else {
            cursor.last();
            cursor.insertAfter(key, value);
        }
    }

    public static void putInt(IDataCursor cursor, String key, int value) {
        put(cursor, key, Integer.valueOf(value));
    }

    public static boolean remove(IDataCursor cursor, String key) {
        return cursor.first(key) && cursor.delete();
    }

    public static boolean contains(IDataCursor cursor, String key) {
        return cursor.first(key);
    }

    /** Number of entries of the cursor's IData; the cursor does not move. */
    public static int size(IDataCursor cursor) {
        IDataCursor c = cursor.getCursorClone();
        int n = 0;
        for (boolean more = c.first(); more; more = c.next()) {
            n++;
        }
        c.destroy();
        return n;
    }

    public static String getString(IDataCursor cursor, String key) {
        return cursor.first(key) ? getString(cursor) : null;
    }

    /** The current value as a String: a String as is, a scalar (number, boolean...) as text, else null. */
    public static String getString(IDataCursor cursor) {
        Object v = cursor.getValue();
        return v == null || v instanceof String ? (String) v
                : v instanceof IData || v.getClass().isArray() ? null : v.toString();
    }

    public static String[] getStringArray(IDataCursor cursor, String key) {
        return cursor.first(key) ? getStringArray(cursor) : null;
    }

    public static String[] getStringArray(IDataCursor cursor) {
        return typedArray(cursor.getValue(), String.class);
    }

    public static IData getIData(IDataCursor cursor, String key) {
        return cursor.first(key) ? getIData(cursor) : null;
    }

    public static IData getIData(IDataCursor cursor) {
        Object v = cursor.getValue();
        return v instanceof IData ? (IData) v : null;
    }

    public static IData[] getIDataArray(IDataCursor cursor, String key) {
        return cursor.first(key) ? typedArray(cursor.getValue(), IData.class) : null;
    }

    /** The value as a T[]: as is, or copied from an Object[] (e.g. decoded JSON) whose elements are all T; else null. */
    @SuppressWarnings("unchecked")
    private static <T> T[] typedArray(Object v, Class<T> type) {
        if (!(v instanceof Object[]) || type.isAssignableFrom(v.getClass().getComponentType())) {
            return v instanceof Object[] ? (T[]) v : null;
        }
        Object[] src = (Object[]) v;
        T[] out = (T[]) Array.newInstance(type, src.length);
        for (int i = 0; i < src.length; i++) {
            if (src[i] != null && !type.isInstance(src[i])) {
                return null;
            }
            out[i] = (T) src[i];
        }
        return out;
    }

    public static boolean getBoolean(IDataCursor cursor, String key) {
        return getBoolean(cursor, key, false);
    }

    public static boolean getBoolean(IDataCursor cursor, String key, boolean defValue) {
        return cursor.first(key) && cursor.getValue() != null ? getBoolean(cursor) : defValue;
    }

    /** The current value as a boolean: a Boolean, or a String equal to "true" ignoring case. */
    public static boolean getBoolean(IDataCursor cursor) {
        Object v = cursor.getValue();
        return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString().trim());
    }

    public static int getInt(IDataCursor cursor, String key, int defValue) {
        return (int) getLong(cursor, key, defValue);
    }

    /** The value as a number (a Number, or a String holding one); defValue if missing or not a number. */
    public static long getLong(IDataCursor cursor, String key, long defValue) {
        Object v = get(cursor, key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? defValue : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** Puts every entry of src into dst (replacing dst's value of the same key). */
    public static void copy(IData src, IData dst) {
        merge(src, dst);
    }

    /** Puts every entry of src into dst (replacing dst's value of the same key). */
    public static void merge(IData src, IData dst) {
        if (src == null || dst == null) {
            return;
        }
        IDataCursor s = src.getCursor();
        IDataCursor d = dst.getCursor();
        for (boolean more = s.first(); more; more = s.next()) {
            put(d, s.getKey(), s.getValue());
        }
        s.destroy();
        d.destroy();
    }

    /** Adds every entry of src at the end of dst. */
    public static void append(IData src, IData dst) {
        if (src == null || dst == null) {
            return;
        }
        IDataCursor s = src.getCursor();
        IDataCursor d = dst.getCursor();
        for (boolean more = s.first(); more; more = s.next()) {
            d.last();
            d.insertAfter(s.getKey(), s.getValue());
        }
        s.destroy();
        d.destroy();
    }

    /** A new IData with the same entries (values shared). */
    public static IData clone(IData data) {
        if (data == null) {
            return null;
        }
        IData copy = IDataFactory.create();
        append(data, copy);
        return copy;
    }

    /** A new IData with the same entries, nested IData and arrays copied too (other values shared). */
    public static IData deepClone(IData data) {
        return (IData) deepCopy(data);
    }

    private static Object deepCopy(Object v) {
        if (v instanceof IData) {
            IData copy = IDataFactory.create();
            IDataCursor s = ((IData) v).getCursor();
            IDataCursor d = copy.getCursor();
            for (boolean more = s.first(); more; more = s.next()) {
                d.insertAfter(s.getKey(), deepCopy(s.getValue()));
            }
            s.destroy();
            d.destroy();
            return copy;
        }
        if (v instanceof Object[]) {
            Object[] src = (Object[]) v;
            Class<?> type = src.getClass().getComponentType();
            Object[] out = (Object[]) Array.newInstance(IData.class.isAssignableFrom(type) ? IData.class : type, src.length);
            for (int i = 0; i < src.length; i++) {
                out[i] = deepCopy(src[i]);
            }
            return out;
        }
        return v;
    }

    /**
     * A copy of the array sorted by the text of each element's key value (missing values first), descending if
     * asked. compareType and pattern select other comparisons in the server; here text order is the only one.
     */
    public static IData[] sortIDataArrayByKey(IData[] array, String key, int compareType, String pattern, boolean descending) {
        if (array == null) {
            return null;
        }
        Comparator<IData> order = Comparator.comparing(d -> {
            IDataCursor c = d.getCursor();
            Object v = get(c, key);
            c.destroy();
            return v == null ? null : v.toString();
        }, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
        IData[] sorted = array.clone();
        Arrays.sort(sorted, descending ? order.reversed() : order);
        return sorted;
    }
}
