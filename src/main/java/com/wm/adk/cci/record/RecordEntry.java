/*
 * Map entry that either reads and writes through an IData cursor positioned on one element, or
 * holds a detached key and value. Which mode applies is decided by isValidCursor.
 */
package com.wm.adk.cci.record;

import com.wm.data.IDataCursor;

import java.util.Map;

/**
 * This class represents an entry in the IData structure.
 *
 */
public class RecordEntry implements Map.Entry<Object, Object> {
	protected IDataCursor iDataCurrentCursorPosition = null;
	protected boolean isValidCursor = false;
	/**
	 * Only an owning entry destroys the cursor; otherwise its creator keeps it.
	 */
	protected boolean isCursorOwner = false;
	protected Object key = null;
	protected Object value = null;

	public void destroy() {
		// Once invalid, getKey and getValue fall back to the key and value fields, which stay null
		// for an entry built from a cursor.
		isValidCursor = false;
		
		if (isCursorOwner && iDataCurrentCursorPosition != null) {
			iDataCurrentCursorPosition.destroy();
			iDataCurrentCursorPosition = null;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		destroy();
	}
	
	public RecordEntry(String key, Object value) {
		this.key = key;
		this.value = value;
	}
	
	public RecordEntry(IDataCursor currentCursorPosition, boolean isCursorOwner) {
		this.isCursorOwner = isCursorOwner;
		iDataCurrentCursorPosition = currentCursorPosition;
		
		if (iDataCurrentCursorPosition != null) {
			isValidCursor = true;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.util.Map.Entry#getKey()
	 */
	public Object getKey() {
		Object currentKey = null;
		
		if (isValidCursor) {
			currentKey = iDataCurrentCursorPosition.getKey();
		} else {
			currentKey = key;
		}
		return currentKey;
	}

	/* (non-Javadoc)
	 * @see java.util.Map.Entry#getValue()
	 */
	public Object getValue() {
		Object val = null;
		
		if (isValidCursor) {
			val = RecordUtils.valueToRecord(iDataCurrentCursorPosition .getValue());
		} else {
			val = value;
		}
		return val;
	}

	/* (non-Javadoc)
	 * @see java.util.Map.Entry#setValue(java.lang.Object)
	 */
	public Object setValue(Object value) {
		Object oldValue = null;
		
		if (isValidCursor) {
			oldValue = RecordUtils.valueToRecord(iDataCurrentCursorPosition .getValue());
			// The new value is stored as given, while the returned old value is converted by
			// RecordUtils.valueToRecord, as getValue does.
			iDataCurrentCursorPosition.setValue(value);
		} else {
			oldValue = this.value;
			this.value = value;
		}
		return oldValue;
	}
}
