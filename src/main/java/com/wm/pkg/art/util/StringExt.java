package com.wm.pkg.art.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * When StringTokenizer isn't good enough.
 */

public class	StringExt {

	/**
	 * Append a delimiter to a string.
	 *
	 * @param	vector	List of strings that are to be delimited.
	 * @param	delim	Delimiter.
	 * @return Concatenated string.
	 */
	public static String append(Vector<String> vector, String delim)	{
		StringBuffer	stringbuffer	= new StringBuffer();
		if (vector != null)	{	
			Enumeration<String> enumeration;
			// The delimiter follows every element, including the last. A null vector gives "".
			for (enumeration = vector.elements(); enumeration.hasMoreElements(); )
				stringbuffer.append(enumeration.nextElement()+delim);
		}
		return stringbuffer.toString();
	}

	/**
	 * Join an array of strings with an optional delimiter.
	 *
	 * @param	list	List of strings that are to be delimited.
	 * @param	delim	Optional delimiter that will separate the strings (may be null).
	 * @return Concatenated string.
	 */
	public static String join(String list[], String delim) {
		// Returns null, not "", for a null or empty array. The first element must not be null.
		if (list == null || list.length == 0)
			return null;

		StringBuffer joined = new StringBuffer(list[0]);
		for (int i = 1; i < list.length; i++) {
			if(delim != null)
				joined.append(delim);
			joined.append(list[i]);
		}

		return joined.toString();
	}

	/**
	 * Checks whether the string has exactly four dashes at GUID positions.
	 *
	 * @param	s	String to test.
	 * @return boolean
	 */
	public static boolean isGUID(String s) {
		if(s == null)
			return false;
		int p[] = find(s, '-');
		// The dashes must sit at indices 9, 14, 19 and 24. No other character and no length are
		// checked.
		return (p.length == 4) && (p[0] == 9) && (p[1] == p[0] + 5) && (p[2] == p[1] + 5) && (p[3] == p[2] + 5);
	}

	/**
	 * Find all instances of a character in a string.
	 *
	 * @param	s	string to look in
	 * @param	c	character to look for
	 * @return integer array of locations
	 */
	public static int[] find(String s, char c) {
		Vector<Integer> instances	= new Vector<Integer>();
		int		_l			= s.length();
		for (int i=0; i<_l; ++i)
			if (c == s.charAt(i)) 
				instances.addElement (new Integer(i)); 

		int		p[]			= new int[instances.size()];
		int		j = 0;
		Integer		in;
		Enumeration<Integer>	e;
		for (e = instances.elements(); e.hasMoreElements();++j) {
				in = e.nextElement();
				p[j] = in.intValue();
		}

		return p;
	}

	public static String[] split(String s, char c, int limit) {
		return split(s, "" + c, limit);
	}

	/**
	 * Split a string into pieces based upon a delimiter.
	 * @param str the string to be split into fields.
	 * @param delimiter the field separater
	 * @param limit the maximum number of fields to split into or
         * < 0 if no limit desired.
	 * @returns an array of strings. The last one will contain the
         * trailer portion of the string.
	 */
	public static String[] split(String str, String delimiter,
				     int limit) {
		Vector<String> result = new Vector<String>();

		// With limit 1 the whole string is the only element, even when it is empty.
		if (limit == 1) {
			result.add(str);
			return(getStringArray(result));
		}
		int endIndex = str.length();
		int start = 0;
		int end = 0;
		int nMatches = 1;
		boolean space;
		int delimLength = delimiter.length();

		// A single-space delimiter means any run of whitespace: leading and repeated whitespace
		// never yields empty fields, so "  ab  c" gives "ab" and "c".
		if (delimiter.equals(" ")) {
		space =true;
		for(int index = 0; index < endIndex; index++) {
			if(space) {
			    if (Character.isWhitespace(str.charAt(index))) {
					start++;
			    } else {
					end = start + 1;
					space = false;
			    }
		    } else {
			if (Character.isWhitespace(str.charAt(index))) {
					String s = str.substring(start, end);
				result.add(s);
				space = true;
					// Only one whitespace character is skipped here, so when the limit stops the
					// loop the trailer may still start with whitespace: "a  b c" with limit 2
					// gives "a" and " b c".
					start = end + 1;
					// nMatches counts fields, so once limit - 1 fields are taken the rest of the
					// string becomes the last field. A limit of 0 stops after the first field,
					// just as 2 does.
					if (limit >= 0 && ++nMatches >= limit) {
					break;
				}
			    }
			    else {
					end++;
			}
		    }
		}
	} else {
			// Other delimiters keep empty fields between adjacent delimiters but drop an empty
			// trailing one: "a,,b" gives "a", "", "b", while "a," gives only "a". An empty input
			// gives an empty array.
			int index = 0;
			while (index < endIndex) {
				if (index + delimLength <= endIndex && str.substring(index, index + delimLength).equals(delimiter)) {
					String s = str.substring(start, end);
					result.add(s);
					end += delimLength;
					start = end;
					index += delimLength;
					if (limit >= 0 && ++nMatches >= limit) {
						break;
					}
					continue;
				}
				++index;
				++end;
			}
		}

		/* Add trailer portion to the result. */
		if (start < str.length()) {
			String s = (str.length() == start) ? "" :
			    str.substring(start);
			result.add(s);
		}
		return(getStringArray(result));
	}

	/**
	 * Split a string into an array of string elements.
	 *
	 * @param	s	String to split.
	 * @param	delim	Character used as delimiter.
	 * @return String array.
	 */
	public static String[] split(String s, char delim)	{
		return split(s, "" + delim, -1);
	}

	/**
	 * Split a string into an array of string elements.
	 * @param	s	String to split.
	 * @param	delim	String used as delimiter.
	 * @return String array.
	 */
	public static String[] split(String s, String delim)	{
		return split(s, delim, -1);
	}

	/**
	 * Opposite of empty(). Handles preceding or trailing spaces.
	 *
	 * @param	value	String to parse.
	 * @return boolean
	 * @see java.lang.String#length()
	 */
	public static boolean exists(String value) {
		return !empty(value);
	}

	/**
	 * True for null or blank strings. Handles preceding or trailing spaces.
	 *
	 * @param	s	String to parse.
	 * @return boolean
	 * @see java.lang.String#length()
	 */
	public static boolean empty(String s) {
		// trim() also removes control characters, so a string of those counts as blank.
		return s == null || s.trim().length() == 0; 
	}

	/**
	 * Returns an XML friendly version.
	 */
	public static String asXML(char ch) {
		switch (ch) {
			case '"':
				return "&quot;";
			case '&':
				return "&amp;";
			case '\'':
				return "&apos;";
			case '<':
				return "&lt;";
			case '>':
				return "&gt;";
		}
		return "" + ch; 
	}
	
	/**
	 * Returns an XML friendly version.
	 */
	public static String asXML(String str) {
		StringBuffer xml = new StringBuffer();
		for (int i=0; i < str.length(); i++) {
		    xml.append(asXML(str.charAt(i)));
		}
		return xml.toString();
	}
	
   	/** Remove quotes from a string. If the string
     * is not quoted, we just return the string.
     */
    public static String dequote(String str) {
    	if (str == null)
    		return null;
    	int len = str.length();
        // Each end loses one quote on its own, so "\"abc" becomes "abc".
        return str.substring(str.startsWith("\"") ? 1 : 0,
                             str.endsWith("\"") ? len - 1 : len);
    }

    static public String[] getStringArray(Vector<String> v) {
    	int nStrings = v.size();
    	String[] result = new String[nStrings];
    	for(int i=0; i < nStrings; i++)
    		result[i] = v.elementAt(i);
    	return result;
    }

}
