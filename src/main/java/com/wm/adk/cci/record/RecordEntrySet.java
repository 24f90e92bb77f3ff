/*
 * Presents the key/value pairs of a wrapped IData as a set of RecordEntry objects, using the
 * cursor inherited from the superclass. Keys are compared by equality and values through
 * RecordUtils.areEquivalentRecordValues. remove and retainAll delete pairs from the wrapped IData
 * itself, while iteration uses a separate RecordEntrySetIterator over the same IData.
 */
package com.wm.adk.cci.record;

import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents a set of RecordEntry objects.
 *
 */
public class RecordEntrySet extends IDataElementSet {
	public RecordEntrySet(IData i) {
		super(i);
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#contains(java.lang.Object)
	 */
	public boolean contains(Object recordEntry) {
		// A non-RecordEntry argument, a missing cursor or an empty IData gives false. The scan
		// goes on past a matching key whose value differs, because the same key can occur more
		// than once.
		if (recordEntry instanceof RecordEntry && elementCursor != null && elementCursor.first()) {
			RecordEntry entry = (RecordEntry) recordEntry;
			Object entryKey = entry.getKey();
			Object entryValue = entry.getValue();
			String key = null;
			Object val = null;
			
			do {
				key = elementCursor.getKey();
				val = elementCursor.getValue();
				
				if (key == entryKey || (key != null && entryKey != null && key.equals(entryKey))) {
					if(RecordUtils.areEquivalentRecordValues(val, entryValue)) {
						return true;
					}
                }
			} while(elementCursor.next()) ;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection<?> collection) {
		Iterator<?> i = null;
		
		// A null collection gives false, but an empty one gives true because the loop never runs.
		if(elementCursor == null || collection == null || (i = collection.iterator()) == null) {
			return false;
        }
		
		while(i.hasNext()) {
			if (!contains(i.next())) {
				return false;
			}
		}
	    return true;
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#iterator()
	 */
	public Iterator<Object> iterator() {
		// Each call builds a new iterator; size and toVector destroy theirs when done.
		return new RecordEntrySetIterator(iData);
	}

	/* (non-Javadoc)
     * @see com.wm.adk.cci.record.IDataElementCollection#toArray()
     */
    public Object[] toArray() {
        Vector<Object> v = toVector();
        // The array's runtime type is RecordEntry[], so storing any other object into it throws
        // ArrayStoreException.
        RecordEntry [] entries = new RecordEntry [ v.size() ];
        v.copyInto(entries);
        v.clear();
        return entries;
    }

	/* (non-Javadoc)
	 * @see com.wm.adk.cci.record.IDataElementCollection#remove(java.lang.Object)
	 */
	public boolean remove(Object recordEntry) {
		if(recordEntry instanceof RecordEntry) {
			RecordEntry entry = (RecordEntry) recordEntry;
			String key = (String) entry.getKey();
			
            // first(key) and next(key) visit only pairs with this key. The first one whose value
            // is equivalent is deleted, so of two identical pairs only one goes.
            if(elementCursor.first(key)) {
            	do {
            		if(RecordUtils.areEquivalentRecordValues(elementCursor.getValue(), entry.getValue())) {
            			elementCursor.delete();
            			IDataHelper.unPositionCursor(elementCursor);
            			return true;
            		}
            	} while(elementCursor.next(key));
            	
            	IDataHelper.unPositionCursor(elementCursor);
            }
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
        	if(!containsEquivalent(c, elementCursor.getKey(), elementCursor.getValue())) {
        		if(!anEntryRemoved) {
        			anEntryRemoved = true;
        		}
        		// The loop goes on only while the delete succeeds and the cursor still rests on a
        		// keyed pair, so no next() follows a deletion. For example, with {a=1, b=2} and c
        		// holding a=1, b is deleted and true is returned.
        		notDone = elementCursor.delete() && elementCursor.getKey() != null;
        	} else {
        		notDone = elementCursor.next();
        	}
        }
        
        IDataHelper.unPositionCursor(elementCursor);
        return anEntryRemoved;
	}

	/**
	 * Objects in c that are not RecordEntry are skipped; keys match when both are null or equal.
	 */
	private static boolean containsEquivalent(Collection<?> c, String key, Object val) {
		for (Object o : c) {
			if (o instanceof RecordEntry) {
				RecordEntry entry = (RecordEntry) o;
				Object entryKey = entry.getKey();
				if ((key == entryKey || (key != null && key.equals(entryKey)))
						&& RecordUtils.areEquivalentRecordValues(val, entry.getValue())) {
					return true;
				}
			}
		}
		return false;
	}
}
