/*
 * Collection view over the values of an IData, matched with RecordUtils' value comparison rather
 * than by key. Like the key set, it shares elementCursor for lookups and deletion and hands
 * iteration to IDataValueIterator.
 */
package com.wm.adk.cci.record;

import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is a specific IDataElementCollection for collection of IData values. 
 *
 */
public class IDataValueCollection extends IDataElementCollection {
	public IDataValueCollection(IData i) {
		super(i);
	}
	
	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		return RecordUtils.recordContainsValue(elementCursor, o);
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection<?> c) {
		Iterator<?> i = null;
		
		// A null collection gives false; an empty one skips the loop and gives true.
		if(c == null || (i = c.iterator()) == null) {
			return false;
		}
		
		while(i.hasNext()) {
			// Stops at the first value not found in the IData.
			if(!RecordUtils.recordContainsValue(elementCursor, i.next())) {
				return false;
			}
		}
		
	    return true;
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#iterator()
	 */
	public Iterator<Object> iterator() {
		return new IDataValueIterator(iData);
	}

	/* (non-Javadoc)
     * @see com.wm.adk.cci.record.IDataElementCollection#toArray()
     */
    public Object[] toArray() {
        Vector<Object> v = toVector();
        Object [] values = new Object [ v.size() ];
        v.copyInto(values);
        v.clear();
        return values;
    }

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#remove(java.lang.Object)
	 */
	public boolean remove(Object value) {
		// Scans from the first entry and deletes only the first value that
		// RecordUtils.areEquivalentRecordValues reports as equivalent to the argument.
		if(elementCursor.first()) {
			do {
				if(RecordUtils.areEquivalentRecordValues(elementCursor.getValue(), value)) {
					elementCursor.delete();
					IDataHelper.unPositionCursor(elementCursor);
					return true;
				}
			} while(elementCursor.next());
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection<?> c) {
		if(c == null) {
			return false;
        }
        boolean anEntryRemoved = false;
        boolean notDone = elementCursor.first();
        
        while(notDone) {
        	// Uses c.contains on the raw cursor value, unlike remove, which uses
        	// RecordUtils.areEquivalentRecordValues.
        	if(!c.contains(elementCursor.getValue())) {
        		if(!anEntryRemoved) {
        			anEntryRemoved = true;
        		}
        		// No next() follows a delete. The scan continues only while delete succeeds and
        		// the cursor still has a key, and anEntryRemoved records that at least one entry
        		// was dropped.
        		notDone = elementCursor.delete() && elementCursor.getKey() != null;
        	} else {
        		notDone = elementCursor.next();
        	}
        }
        
        IDataHelper.unPositionCursor(elementCursor);
        return anEntryRemoved;
	}
}
