package com.wm.adk.cci.record;

import com.wm.data.IData;

/**
 * Iterates over the values of an IData, IData values given as records.
 */
public class IDataValueIterator extends IDataKeyIterator {

	public IDataValueIterator(IData d) {
		super(d);
	}

	protected Object element() {
		return RecordUtils.valueToRecord(cursor.getValue());
	}
}
