package com.wm.adk.cci.record;

import com.wm.data.IData;

import java.util.Set;

/**
 * This class is an implementation of the set interface for a collection of IData elements
 *
 */
public abstract class IDataElementSet extends IDataElementCollection implements Set<Object> {
	public IDataElementSet(IData d) {
		super(d);
	}
}
