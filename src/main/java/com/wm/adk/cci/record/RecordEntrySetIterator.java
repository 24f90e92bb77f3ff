package com.wm.adk.cci.record;

import com.wm.data.IData;

/**
 * Iterates over the entries of an IData as RecordEntry objects; each entry reads and writes its own
 * place in the IData.
 */
public class RecordEntrySetIterator extends IDataKeyIterator {

	public RecordEntrySetIterator(IData d) {
		super(d);
	}

	protected Object element() {
		return new RecordEntry(cursor.getCursorClone(), true);
	}
}
