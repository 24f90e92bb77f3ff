package com.wm.adk.cci.record;

import com.wm.data.IData;

import java.util.NoSuchElementException;

/**
 * Iterates over the entries of an IData as RecordEntry objects; each entry reads and writes its own
 * place in the IData.
 */
public class RecordEntrySetIterator extends IDataElementIterator {

	public RecordEntrySetIterator(IData d) {
		super(d);
	}

	public Object next() {
		if (!hasMoreElements) {
			throw new NoSuchElementException();
		}
		cursor.next();
		RecordEntry entry = new RecordEntry(cursor.getCursorClone(), true);
		hasMoreElements = cursor.hasMoreData();
		if (!hasMoreElements) {
			destroy();
		}
		return entry;
	}
}
