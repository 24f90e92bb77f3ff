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

	/** Set by remove(): the cursor then already stands on the next entry. */
	private boolean removed = false;

	public void remove() {
		super.remove();
		removed = true;
	}

	public Object next() {
		if (!hasMoreElements) {
			throw new NoSuchElementException();
		}
		if (!removed) {
			cursor.next();
		}
		removed = false;
		Object element = element();
		hasMoreElements = cursor.hasMoreData();
		if (!hasMoreElements) {
			destroy();
		}
		return element;
	}

	/** What the iterator gives for the entry the cursor stands on: its key. */
	protected Object element() {
		return cursor.getKey();
	}
}
