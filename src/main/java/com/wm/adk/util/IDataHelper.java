package com.wm.adk.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.util.Values;

import java.util.Hashtable;

public class IDataHelper extends IDataUtil {

	/**
	 * Helper method to convert Hashtable into IData.
	 */
	public static IData toIData(Hashtable<String, Object> h) {
		if (h != null) {
			return new Values(h);
		} else {
			return new Values();
		}
	}

	/**
	 * Helper method to convert IData into Hashtable.
	 */
	public static Hashtable<String, Object> toHashtable(IData d) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		if (d != null) {
			IDataCursor cursor = d.getCursor();
			if (cursor.first()) {
				do {
					h.put(cursor.getKey(), cursor.getValue());				
				} while (cursor.next());
			}
		}
		return h;
	}

    
	/**
	 * Helper method converting incoming IData to Values instance.
	 */
	public static Values toValues(IData d) {
		if (d == null) return null;
		// If IData is already Values instance, just cast it to Values.
		if (d instanceof Values) {
			return (Values)d;
		}

		Values v = new Values();
		IDataUtil.copy(d, v);
		return v;
	}

	
	// This method does nothing. It is just a hint to developer so that
	// whenever cursor is not needed any more, unPositionCursor should
	// be called immediately afterwards.
	public static void unPositionCursor(IDataCursor cursor) {
	}
	

	/**
	 * Helper method to check if an IData object is empty. 
	 */
	public static boolean isEmpty(IDataCursor cursor) {
		if (cursor == null) {
			return true;
		}
		boolean isEmpty = !cursor.first();
		unPositionCursor(cursor);
		return isEmpty;
	}

	/**
	 * Helper method to clear an IData object. 
	 */
	public static void clear(IDataCursor cursor) {
		if (cursor != null) {		
			while (cursor.first()) {
				cursor.delete();
			}
			unPositionCursor(cursor);
		}
	}

	/**
	 * Helper method to get an String value from an IData field. The field is usually
	 * a structure itself. The String value is stored in "*body" property of the structure. 
	 */
	public static String getIDataStringBody(IDataCursor cursor, String name) {
		IData field = getIData(cursor, name);
		if (field != null) {
			return ValuesEmulator.getString(field, "*body");
		}
		return null;
	}

	/**
	 * Get the value of the next object matching name. The cursor is
	 * positioned to that object if a match is found. 
	 */
	public static Object getNext(IDataCursor cursor, String name) {
		if (cursor.next(name)) {
			return cursor.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Get the String value from next object with same name. 
	 */
	public static String getNextString(IDataCursor cursor, String name) {
		if (cursor.next(name)) {
			return getString(cursor);
		} else {
			return null;
		}
	}

	/**
	 * Get the String array value from next object with same name. 
	 */
	public static String[] getNextStringArray(IDataCursor cursor, String name) {
		if (cursor.next(name)) {
			return getStringArray(cursor);
		} else {
			return null;
		}
	}

	/**
	 * Get the IData object from next IData with same name. 
	 */
	public static IData getNextIData(IDataCursor cursor, String name) {
		if (cursor.next(name)) {
			return getIData(cursor);
		} else {
			return null;
		}
	}

	/**
	 * Get the IData[] array value from next object with same name. 
	 */
	public static IData[] getNextIDataArray(IDataCursor cursor, String name) {
		if (cursor.next(name)) {
			Object o = cursor.getValue();
			if (o instanceof IData[]) {
				return (IData[])o;
			}
		}
		return null;
	}

	/**
	 * Helper method to compare the String value of a field with an expected value. 
	 */
	public static boolean isFirstEqualTo(IDataCursor cursor, String name, String value) {
		String val = getString(cursor, name);
		return (val == value || (val != null && value != null && val.equals(value)));
	}

	/**
	 * Helper method to compare the String value of next object (with same 
	 * name) with an expected value. 
	 */
	public static boolean isNextEqualTo(IDataCursor cursor, String name, String value) {
		String val = getNextString(cursor, name);
		return (val == value || (val != null && value != null && val.equals(value)));
	}


	public IData iData = null;
	public IDataCursor cursor = null;

	protected boolean cursorAvailable = false;

	public IDataHelper(IData data) {
		iData = data;
		init();
	}

	void init() {
		if (iData != null) {
			cursor = iData.getCursor();		
			cursorAvailable = true;
		} 
	}

	public void destroy() {
		if (cursor != null)	{ 
			cursor.destroy();
			cursor = null;
		}
		cursorAvailable = false;
	}

	/**
	 * Calls destroy method on finalize
	 */
	public void finalize() {
		destroy();
	}
    
	/**
	 * Converts incoming IData into Hashtable
	 */
	public Hashtable<String, Object> toHashtable() {
		return toHashtable(iData);
	}

	/**
	 * Converts incoming IData into Values
	 */
	public Values toValues() {
		return toValues(iData);
	}

	public Object get(String name) {
		if (cursorAvailable) {
			return get(cursor, name);
		}
		return null;
	}

	public Object getNext(String name) {
		if (cursorAvailable) {
			return getNext(cursor, name);
		}
		return null;
	}

	public String getString(String name) {
		if (cursorAvailable) {
			return getString(cursor, name);
		}
		return null;
	}

	public String getNextString(String name) {
		if (cursorAvailable) {		
			return getNextString(cursor, name);
		}
		return null;
	}

	/**
	 * Get int property with name or default value
	 */
	public int getInt(String name, int def) {
		if (cursorAvailable) {		
			return getInt(cursor, name, def);
		}
		return def;
	}

	public String[] getStringArray(String name) {
		if (cursorAvailable) {				
			return getStringArray(cursor, name);
		}
		return null;
	}

	public String[] getNextStringArray(String name) {
		if (cursorAvailable) {		
			return getNextStringArray(cursor, name);
		}
		return null;
	}

	public IData getIData(String name) {
		if (cursorAvailable) {				
			return getIData(cursor, name);
		}
		return null;
	}

	public IData getNextIData(String name) {
		if (cursorAvailable) {		
			return getNextIData(cursor, name);
		}
		return null;
	}

	public IData[] getIDataArray(String name) {
		if (cursorAvailable) {		
			return getIDataArray(cursor, name);
		}
		return null;
	}

	public IData[] getNextIDataArray(String name) {
		if (cursorAvailable) {		
			return getNextIDataArray(cursor, name);
		}
		return null;
	}

	public void put(String name, Object val) {
		if (cursorAvailable) {		
			put(cursor, name, val);
		}
	}

	public boolean isFirstEqualTo(String name, String value) {
		if (cursorAvailable) {		
			return isFirstEqualTo(cursor, name, value);
		}
		return false;
	}

	public boolean isNextEqualTo(String name, String value) {
		if (cursorAvailable) {		
			return isNextEqualTo(cursor, name, value);
		}
		return false;
	}
	
	/**
	 * deep IData cloning routine
	 * 
	 * @param data A IData object to be cloned
	 * @return A cloned IData object
	 * 
	 */
	public static IData cloneIData(IData data) {
			IData tempIData = null;
			try {
				tempIData = IDataUtil.deepClone(data);
			} catch (Exception ex) {
				// Ignore any exceptions. A non cloneable object will end up
				// doing shallow copy.		
				tempIData = IDataUtil.clone(data);
			}
			return tempIData;
	}	


}
