/*
 * Set view over the keys of an IData. Lookups and removals go through the shared elementCursor,
 * iteration goes through IDataKeyIterator, and only String arguments can match a key.
 */
package com.wm.adk.cci.record;

import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is an implementation of the set interface for a collection of IData keys. 
 *
 */
public class IDataKeySet extends IDataElementSet {
	public IDataKeySet(IData d) {
		super(d);
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#contains(java.lang.Object)
	 */
	public boolean contains(Object key) {
		// Non-String arguments are never keys, so they are rejected without touching the cursor.
		if(!(key instanceof String)) {
			return false;
		}
		boolean contains = elementCursor.first((String)key);
		// The shared elementCursor is reset through IDataHelper after the lookup, whether or not
		// the key was found.
		IDataHelper.unPositionCursor(elementCursor);
		return contains;
	}
	
	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection<?> collection) {
		Iterator<?> i = null;
		
		if(collection == null || (i = collection.iterator()) == null) {
			return false;
		}
		
		// A private cursor is used here and destroyed on both the early false return and the final
		// true return; an empty collection yields true and a null one yields false.
		IDataCursor cursor = iData.getCursor();
		
		while(i.hasNext()) {
			Object key = i.next();
			
			if (!(key instanceof String) || !cursor.first((String) key)) {
				cursor.destroy();
				cursor = null;
				return false;
			}
		}
		
		cursor.destroy();
		cursor = null;
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#iterator()
	 */
	public Iterator<Object> iterator() {
		return new IDataKeyIterator(iData);
	}
	
	/* (non-Javadoc)
     * @see com.wm.adk.cci.record.IDataElementCollection#toArray()
     */
    public Object[] toArray() {
        Vector<Object> v = toVector();
        // The array is created as String[] although the method is declared to return Object[].
        String [] keys = new String [ v.size() ];
        v.copyInto(keys);
        v.clear();
        return keys;
    }

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#remove(java.lang.Object)
	 */
	public boolean remove(Object key) {
		boolean removed = false;
		
		if(key instanceof String) {
			if(elementCursor.first((String)key)) {
				elementCursor.delete();
				removed = true;
			}
			IDataHelper.unPositionCursor(elementCursor);
		}
		return removed;
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#retainAll(java.util.Collection)
	 */
	@SuppressWarnings("rawtypes")
	public boolean retainAll(Collection c) {
		if(c == null) {
			return false;
        }
        boolean anEntryRemoved = false;
        boolean notDone = elementCursor.first();
        
        while(notDone) {
        	// Keys absent from c are deleted. No next() follows a delete, and the loop goes on
        	// only while delete succeeds and the cursor still has a key.
        	if(!c.contains(elementCursor.getKey())) {
        		if(!anEntryRemoved) {
        			anEntryRemoved = true;
        		}
        		notDone = elementCursor.delete() && elementCursor.getKey() != null;
        	} else {
        		notDone = elementCursor.next();
        	}
        }
        
        IDataHelper.unPositionCursor(elementCursor);
        return anEntryRemoved;
	}
}
