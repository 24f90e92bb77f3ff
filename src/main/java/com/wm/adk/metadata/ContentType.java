package com.wm.adk.metadata;

import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;

import java.util.HashMap;

/**
 * A ContentType instance represents a simple type definition from
 * XML Schema Datatypes. As such, terminology in this class closely
 * matches that found in the W3C Recommendation.
 */

public class ContentType {

	/**
	 * The whitespace strings &#x20;, &#x9;, &#xD;, and &#xA; are collapsed as follows:
	 * <ol>
	 *   <li>Each of the whitespace strings is replaced with a single space.</li>
	 *   <li>Two or more spaces are replaced with a single space.</li>
	 *   <li>Leading or trailing spaces are discarded.</li>
	 * </ol>
	 */
	public static final int WS_COLLAPSE = 1;

	/**
	 * All occurrences of &#x20;, &#x9;, &#xD;, and &#xA; are replaced with a single
	 * space (#x20).
	 */
	public static final int WS_REPLACE  = 2;

	/**
	 * No changes are made since whitespaces are preserved.
	 */
	public static final int WS_PRESERVE = 3;

	private Datatype _type;
	private HashMap<Integer, Constraint> _constraintMap = null;


	/**
	 * This is package-private, so instances come only from code in this package.
	 */
	ContentType(Datatype type) { _type = type; }

	/**
	 * Returns the name of this simple type.
	 */
	public String getName() { return _type.getName(); }
	
	/**
	 * Returns the name of the type off of which this type is based.
	 */
	public String getBaseName() { return _type.getSourceName(); }

	/**
	 * Returns an an integer which specifies the exact length, or null if not set. 
	 */	
	public Integer getLength() {
		Integer result = null;
		// The numeric getters parse the first value of their facet. Text that is not a plain
		// integer throws NumberFormatException, and a missing facet gives null.
		String[] vals = getConstraintSetting(0);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns an an integer which specifies the minimum length, or null if not set. 
	 */	
	public Integer getMinLength() {
		Integer result = null;
		String[] vals = getConstraintSetting(1);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns an integer which specifies the maximum length, or null if not set. 
	 */	
	public Integer getMaxLength() {
		Integer result = null;
		String[] vals = getConstraintSetting(2);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns the pattern constraints, or null
	 * if there are no pattern constraints.
	 */	
	public String[] getPattern() {
		// Unlike the numeric getters, this returns every value of the facet, not only the first.
		return getConstraintSetting(3);
	}

	/**
	 * Returns a list of acceptable values for this simple type or
	 * null if none is defined.
	 */	
	public String[] getEnumeration() {
		return getConstraintSetting(4);
	}

	/**
	 * Returns an inclusive lower bound for the values. 
	 */		
	public Integer getMinInclusive() {
		Integer result = null;
		String[] vals = getConstraintSetting(5);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns an inclusive upper bound for the values. 
	 */		
	public Integer getMaxInclusive() {
		Integer result = null;
		String[] vals = getConstraintSetting(7);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns an exclusive lower bound for the values. 
	 */		
	public Integer getMinExclusive() {
		Integer result = null;
		String[] vals = getConstraintSetting(6);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns an exclusive upper bound for the values. 
	 */	
	public Integer getMaxExclusive() {
		Integer result = null;
		String[] vals = getConstraintSetting(8);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns an upper bound for the numbers of digits in a number. 
	 */		
	public Integer getTotalDigits() {
		Integer result = null;
		String[] vals = getConstraintSetting(9);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns an integer describing an upper bound for the fractional parts
	 * or decimal numbers. 
	 */		
	public Integer getFractionDigits() {
		Integer result = null;
		String[] vals = getConstraintSetting(10);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	/**
	 * Returns the whitespace handling (one of the WS_ constants), or null if not set.
	 */		
	public Integer getWhiteSpaceHandling() {
		Integer result = null;
		String[] vals = getConstraintSetting(11);
		if (vals != null) {
			result = new Integer(vals[0]);
		} // if (vals != null)
		return result;
	}

	
	// Constraints are stored lazily as a mapping of Integer(facet type) to Constraint.
	private String[] getConstraintSetting(int type) {
		String[] result = null;
		// The map is built on the first call and reused after that, so later changes to the
		// datatype's constraints are not seen. When two constraints share a facet type, the later
		// one replaces the earlier.
		if (_constraintMap == null) {
			_constraintMap = new HashMap<Integer, Constraint>();
			Constraint[] clist = _type.getConstraints();
			for (int i=0; i<clist.length; i++) {
				_constraintMap.put(new Integer(clist[i].getFacetType()), clist[i]);
			} // for (int i=0; i<clist.length; i++)
		} // if (_constraintMap == null)
		Constraint c = _constraintMap.get(new Integer(type));
		if (c != null) {
			result = c.getValue();
		} // if (c != null)
		return result;
	}
}
