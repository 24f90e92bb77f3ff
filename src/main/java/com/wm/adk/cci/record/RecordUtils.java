package com.wm.adk.cci.record;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Arrays;

/**
 * Helpers of the record classes: IData values are shown as records, and records and IData holding the
 * same data count as the same value.
 */
public class RecordUtils {

	/**
	 * Returns a value read from an IData as a record value: an IData becomes a WmRecord over it,
	 * an IData[] a WmRecord[]; other values are returned as they are.
	 */
	public static Object valueToRecord(Object value) {
		if (value instanceof WmRecord || !(value instanceof IData || value instanceof IData[])) {
			return value;
		}
		if (value instanceof IData) {
			return new WmRecord(null, null, (IData) value);
		}
		IData[] array = (IData[]) value;
		WmRecord[] records = new WmRecord[array.length];
		for (int i = 0; i < array.length; i++) {
			records[i] = array[i] == null ? null : (array[i] instanceof WmRecord ? (WmRecord) array[i] : new WmRecord(null, null, array[i]));
		}
		return records;
	}

	private static Object unwrap(Object value) {
		return value instanceof WmRecord ? ((WmRecord) value).getIData() : value;
	}

	/**
	 * @return true if both values are equal, a record being the same value as the IData it wraps
	 */
	public static boolean areEquivalentRecordValues(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a instanceof Object[] && b instanceof Object[]) {
			Object[] x = (Object[]) a, y = (Object[]) b;
			if (x.length != y.length) {
				return false;
			}
			for (int i = 0; i < x.length; i++) {
				if (!areEquivalentRecordValues(x[i], y[i])) {
					return false;
				}
			}
			return true;
		}
		if (a.getClass().isArray() && b.getClass().isArray()) {
			return Arrays.deepEquals(new Object[] { a }, new Object[] { b });
		}
		return a.equals(b);
	}

	/**
	 * @return true if an entry the cursor moves over has the value (the cursor is left moved)
	 */
	public static boolean recordContainsValue(IDataCursor cursor, Object value) {
		if (cursor == null || !cursor.first()) {
			return false;
		}
		do {
			if (areEquivalentRecordValues(cursor.getValue(), value)) {
				return true;
			}
		} while (cursor.next());
		return false;
	}
}
