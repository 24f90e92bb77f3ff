/*
 * Base iterator over the entries of an IData. The constructor opens a cursor and records whether
 * any data exists. Subclasses supply next(). remove() deletes through the live cursor, or through
 * a temporary one once the cursor is gone.
 */
package com.wm.adk.cci.record;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Iterator;

/**
 * This class is an iterator for IData structures.
 *
 */
public abstract class IDataElementIterator implements Iterator<Object> {
	protected IDataCursor cursor = null;
	protected IData iData = null;
    protected boolean destroyed = false;
    protected boolean hasMoreElements = false;

	public IDataElementIterator(IData d) {
		if(d != null) {
			iData = d;
            cursor = d.getCursor();
            // An empty IData releases its cursor at once, so hasNext() is false from the start.
            hasMoreElements = cursor.hasMoreData();
            
            if(!hasMoreElements) {
            	destroy();
            }
		}
	}
	
	public void destroy() {
		if(cursor != null) {
            cursor.destroy();
            cursor = null;
		}
        destroyed = true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		destroy();
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		return hasMoreElements;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public abstract Object next();
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		// After destroy the cursor is gone, so the last entry of the IData is deleted through a
		// temporary cursor, which is then released.
		if(!destroyed) {
            cursor.delete();
		} else if(iData != null) {
            IDataCursor tempCursor = iData.getCursor();
            if(tempCursor.last()) {
            	tempCursor.delete();
            }
            tempCursor.destroy();
		}
	}
}
