package com.wm.adk.cci.record;

import com.wm.data.IData;

import java.util.NoSuchElementException;

/**
 * Iterates over the values of an IData, IData values given as records.
 */
public class IDataValueIterator extends IDataElementIterator {

	public IDataValueIterator(IData d) {
		super(d);
	}

	public Object next() {
		if (!hasMoreElements) {
			throw new NoSuchElementException();
		}
		cursor.next();
		Object value = RecordUtils.valueToRecord(cursor.getValue());
		hasMoreElements = cursor.hasMoreData();
		if (!hasMoreElements) {
			destroy();
		}
		return value;
	}
}
