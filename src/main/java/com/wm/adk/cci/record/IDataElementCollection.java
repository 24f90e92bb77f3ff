package com.wm.adk.cci.record;

import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is a transient, utility class for manipulating IData structures as Vectors or
 * Collections. This provides support for iterating over Map structures in an object-oriented
 * fashion. 
 *
 */
public abstract class IDataElementCollection implements Collection<Object> {
	protected IData iData = null;
	protected IDataCursor elementCursor = null;
	
	/**
	 * iData must not be null, since a cursor is taken from it at once.
	 */
	public IDataElementCollection(IData iData) {
		this.iData = iData;
		elementCursor = iData.getCursor();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		if(elementCursor != null) {
			elementCursor.destroy();
			elementCursor = null;
		}
		iData = null;
	}
	
 	/**
	 * Tests the collection to see if it is empty.
	 * @return true if the collection is indeed empty.
	 */      
    public boolean isEmpty() {
    	// first() moves the cursor, so it is unpositioned afterwards. Later cursor-based calls
    	// then do not start from a leftover position.
    	boolean isEmpty = !elementCursor.first();
	    IDataHelper.unPositionCursor(elementCursor);
	    return isEmpty;
    }
    
    public abstract boolean contains(Object o);
   
    public abstract boolean containsAll(Collection<?> collection );
    
    public abstract Iterator<Object> iterator();

    /**
     * Computes the number of elements in the collection
     * @return Number of elements in the collection
     */
    public int size() {
    	// Subclass iterators must be IDataElementIterator, or this cast throws. Each call walks
    	// every element, so the cost grows with the collection.
    	IDataElementIterator i = (IDataElementIterator) iterator();
    	int counter = 0;
    	
    	while(i.hasNext()) {
    		i.next();
    		counter++;
    	}
    	
    	// Destroys the iterator once counting is done.
    	i.destroy();
    	return counter;
    }

    /**
     * Converts the collection to a Vector.
     * @return Vector of elements from the collection
     */
    public Vector<Object> toVector() {
    	IDataElementIterator i = (IDataElementIterator) iterator();
    	Vector<Object> v = new Vector<Object>();
    	
    	while(i.hasNext()) {
    		v.addElement(i.next());
    	}
    	
    	i.destroy();
    	i = null;
    	return v;
    }
    
	/* (non-Javadoc)
	 * @see java.util.Collection#toArray()
	 */
	public abstract Object[] toArray();
	
	/* (non-Javadoc)
	 * @see java.util.Collection#toArray(T[])
	 */
	public <T> T[] toArray(T[] a) {
		// Follows the Collection.toArray contract. A smaller array gets a new array of its runtime
		// type. A larger one gets null after the last element; for example, with length 5 and 3
		// elements, a[3] is set to null.
		Object[] elements = toArray();
		if(a.length < elements.length) {
			return (T[]) Arrays.copyOf(elements, elements.length, a.getClass());
		}
		System.arraycopy(elements, 0, a, 0, elements.length);
		if(a.length > elements.length) {
			a[elements.length] = null;
		}
		return a;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#add(E)
	 */
	public boolean add(Object o) {
		throw new UnsupportedOperationException();
	}
	
	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Clears element from the collection. After the function is finished, the collection will be empty.
	 */
    public void clear() {
		IDataHelper.clear(elementCursor);
		IDataHelper.unPositionCursor(elementCursor);
    }
    
    /**
     * Removes an element from the collection. Return true if the element is part of the collection
     * @param o Element to be removed
     * @return True if the value was found and the iterator position was valid
     */
    public abstract boolean remove(Object o);
    
	/* (non-Javadoc)
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection<?> c) {
		Iterator<?> i = null;
        
		// A null collection, or one with no iterator, removes nothing and returns false.
		if(c == null || (i = c.iterator()) == null) {
        	return false;
        }
        
	    boolean anEntryRemoved = false;

        while(i.hasNext()) {
	        // Every element of c is tried. The loop does not stop at the first successful removal.
	        if(remove(i.next())) {
	        	if(!anEntryRemoved) {
	        		anEntryRemoved = true;
	        	}
	        }
        }
         
        return anEntryRemoved;
	}

    /**
     * Retain all of the elements in the collection that match the specified value
     * @param c Collection containing elements to be retained in this collection
     * @return True if the collection was updated
     */
	public abstract boolean retainAll(Collection<?> c);
}
