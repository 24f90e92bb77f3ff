package com.wm.adk.cci.record;

import com.wm.data.IData;

import java.util.NoSuchElementException;

/**
 * Iterates over the keys of an IData.
 */
public class IDataKeyIterator extends IDataElementIterator {

	public IDataKeyIterator(IData d) {
		super(d);
	}

	public Object next() {
		if (!hasMoreElements) {
			throw new NoSuchElementException();
		}
		cursor.next();
		Object key = cursor.getKey();
		hasMoreElements = cursor.hasMoreData();
		if (!hasMoreElements) {
			destroy();
		}
		return key;
	}
}
