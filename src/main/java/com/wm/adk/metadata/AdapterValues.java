package com.wm.adk.metadata;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is an extension of the java.util.Properties class that provides the
 * loadFromIData and setProperties methods.
 */
public class AdapterValues extends Properties {

	private static final long serialVersionUID = -5520166227832010591L;
 
    /**
     * Tests whether a property is set.
     */
    @SuppressWarnings("javadoc")
	public boolean isProperty(String name) {
        return containsKey(name);
    }

    /**
     * Tests whether a property is true.
     */
    @SuppressWarnings("javadoc")
	public static boolean isTrue(String value) {
        // Accepts "true" in any case, "1", "y" or "Y"; null, "yes", "0" and everything else are
        // false.
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("Y"));
    }

    /**
     * Creates a property set from an IData.
     */
    @SuppressWarnings("javadoc")
	public void loadFromIData(IData pipeline) {
        // Merges into existing entries; a later duplicate key overwrites an earlier one. Non-null
        // values of any type are stored with put, so getProperty returns null for non-String
        // values.
        IDataCursor cursor = pipeline.getCursor();
        if (cursor.first()) {
            do {
                String key = cursor.getKey();
                Object value = cursor.getValue();
                if (value != null) {
                    put(key, value);
                }
                else {
                    // Hashtable rejects null values, so a null entry is kept as "" and the key
                    // still counts in isProperty.
                    setProperty(key, "");
                }
            } while (cursor.next());
        }
        cursor.destroy();
    }

    /* support for setting via accessor methods */
    
    /**
     * Process each property in the receiver and use reflection to set
     * parameter variables on <code>theObject</code>
     * variable of any class &lt;theClass&gt;.
     * 
     * For each property, if the class &lt;theClass&gt; has a set method
     * with a signature that takes the same type as the property value, then
     * the argument value is applied.
     * 
     * Simple parameter types and arrays of primitives are handled.
     * Complex paramter group types should have their properties nested using
     * dot separated names (ex: myGroup.myProperty.)
     * 
     *  @param theObject the object on which to invoke the setter methods
     *  @param wasSet map (Hashtable) of property names to boolean, indicating which properties were actually set.
     *  @param ignoreError boolean, if true ignore errors in setting properties and continue
     */
    public void setProperties(Object theObject, Hashtable<String,Boolean> wasSet, boolean ignoreError) throws AdapterException {
        // Hashtable keys come in no defined order, so one setter must not depend on another having
        // run first.
        Class     theClass = theObject.getClass();
        Enumeration<?> e   = keys();
        while (e.hasMoreElements()) {
        	// get property name/value
            String key     = (String)e.nextElement();
            String subKey  = key;
            Object value   = get(key);

            // apply property to Object
            Class     subClass  = theClass;
            Object    subObject = theObject; // will be evaluated on the inner object
            try {
	            try {
	                // For a simple property this block is skipped and subKey
	                // equals key. If the property name is dot-separated (ie: a
	                // complex parameter group type), then this loop walks the
	                // getters of the levels in between
	                if (key.indexOf('.') != -1) {
		                // Walks getters for every segment but the last, which names the setter.
		                // For "conn.pool.size" this calls getConn() on theObject, then getPool()
		                // on the result, then setSize(...). A null intermediate object makes
		                // subObject.getClass() throw, which is reported as 114.542.
		                // StringTokenizer skips empty segments, so "a..b" behaves like "a.b".
		                StringTokenizer t = new StringTokenizer(key, ".");
		                try {
			                for (;;) {
			                    subKey = t.nextToken();
			                    if (!t.hasMoreTokens()) break;
	
					            PropertyDescriptor prop = new PropertyDescriptor(subKey, subClass, getMethodName("get", subKey), null);
					            Method readMethod = prop.getReadMethod();	
					            subObject = readMethod.invoke(subObject, new Object[0]);
					            subClass = subObject.getClass();
			                }
		                } catch (NoSuchElementException nse) { /* done */ }
	                }
	                
	                // For simple property types, check if the method name is ([verb][propertyName]) for write method
		            String methodName = getMethodName("set", subKey);		
		            		            
		            // get Property Descriptor
		            PropertyDescriptor prop = new PropertyDescriptor(subKey, subClass, null, methodName);
	                
		            // invoke set method
		            Method writeMethod = prop.getWriteMethod();	
		            
		            // no setter method found
		            if (writeMethod == null) {
		            	throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.541",
		            			new String[]{subClass.getName(), prop.getName()}, null, null);
	                }

	                // marshal the argument based on the property type
		            String  type = prop.getPropertyType().getName();
		            // Only primitive type names are converted. Wrapper types such as
		            // java.lang.Integer fall to the last branch and must receive a value of the
		            // exact type.
		            if (type.equals("char")) {
		                // A null value, an empty String or any other type leaves the setter
		                // uncalled, yet the key is still tagged as set below. "abc" sets 'a'.
		                if (value != null) {
		                	Class<? extends Object> c = value.getClass();
							if (c == java.lang.Character.class) {
								writeMethod.invoke(subObject, new Object[]{value});
							} else if (c == java.lang.String.class && (((String)value).length() > 0)) {
								writeMethod.invoke(subObject, new Object[]{new Character(((String)value).charAt(0))});
							} 
		                }
		            }
		            else if (type.equals("byte")) {
		                if (value == null) {
		                	writeMethod.invoke(subObject, new Object[]{new Byte(null)});
		                } else {
		                	Class<? extends Object> c = value.getClass();
						if (c == java.lang.Byte.class) {
							writeMethod.invoke(subObject, new Object[]{value});
						} else if (c == java.lang.String.class) {
							// A String is parsed as a decimal number. Text out of range ("300" for
							// a byte) or not a plain number (" 12", "1.5") throws
							// NumberFormatException, which is reported below as 114.542.
							writeMethod.invoke(subObject, new Object[]{new Byte((String)value)});
						} else {
							writeMethod.invoke(subObject, new Object[]{new Byte(null)});
		                }
	                }
		            }
		            else if (type.equals("short")) {
			            if (value == null) {
			            	writeMethod.invoke(subObject, new Object[]{new Short(null)});
			            } else {
			            	Class<? extends Object> c = value.getClass();
							if (c == java.lang.Short.class) {
								writeMethod.invoke(subObject, new Object[]{value});
							} else if (c == java.lang.String.class) {
								writeMethod.invoke(subObject, new Object[]{new Short((String)value)});
							} else {
								writeMethod.invoke(subObject, new Object[]{new Short(null)});
			            }
		            }
		            }
		            else if (type.equals("int")) {
		                if (value == null) {
		                	writeMethod.invoke(subObject, new Object[]{new Integer(null)});
		                } else {
		                	Class<? extends Object> c = value.getClass();
							if (c == java.lang.Integer.class) {
								writeMethod.invoke(subObject, new Object[]{value});
							} else if (c == java.lang.String.class) {
								writeMethod.invoke(subObject, new Object[]{new Integer((String)value)});
							} else {
								writeMethod.invoke(subObject, new Object[]{new Integer(null)});
			            }
		            }
		            }
		            else if (type.equals("long")) {
		                if (value == null) {
		                	writeMethod.invoke(subObject, new Object[]{new Long(null)});
		                } else {
		                	Class<? extends Object> c = value.getClass();
							if (c == java.lang.Long.class) {
								writeMethod.invoke(subObject, new Object[]{value});
							} else if (c == java.lang.String.class) {
								writeMethod.invoke(subObject, new Object[]{new Long((String)value)});
							} else {
								writeMethod.invoke(subObject, new Object[]{new Long(null)});
			            }
		            }
		            }
		            else if (type.equals("float")) {
		            	 if (value == null) {
		            		 writeMethod.invoke(subObject, new Object[]{new Float(null)});
		            	 } else {
		                	Class<? extends Object> c = value.getClass();
							if (c == java.lang.Float.class) {
								writeMethod.invoke(subObject, new Object[]{value});
							} else if (c == java.lang.String.class) {
								writeMethod.invoke(subObject, new Object[]{new Float((String)value)});
							} else {
								writeMethod.invoke(subObject, new Object[]{new Byte(null)});
			            }
			        }
		            }
		            else if (type.equals("double")) {
		            	if (value == null) {
		            		writeMethod.invoke(subObject, new Object[]{new Double(null)});
		            	} else {
		                	Class<? extends Object> c = value.getClass();
							if (c == java.lang.Double.class) {
								writeMethod.invoke(subObject, new Object[]{value});
							} else if (c == java.lang.String.class) {
								writeMethod.invoke(subObject, new Object[]{new Double((String)value)});
							} else {
								writeMethod.invoke(subObject, new Object[]{new Double(null)});
			            }
		            }
		            }
					else if (type.equals("boolean")) {
						if (value == null) {
							writeMethod.invoke(subObject, new Object[] { new Boolean(isTrue(null)) });
						} else {
							Class<? extends Object> c = value.getClass();
							if (c == java.lang.Boolean.class) {
								writeMethod.invoke(subObject, new Object[] { value });
							} else if (c == java.lang.String.class) {
								// Strings go through isTrue, so "yes" or "false" both set false
								// rather than failing.
								writeMethod.invoke(subObject, new Object[] { new Boolean(isTrue((String) value)) });
							} else {
								writeMethod.invoke(subObject, new Object[] { new Boolean(isTrue(null)) });
					}
				}
					} else if (type.indexOf("[") != -1) {
						// These are JVM array type names from Class.getName. The value must
						// already be an array of exactly that type: a String from loadFromIData
						// fails the cast and is reported as 114.542. A null value passes through
						// as a null argument.
						if (type.equals("[I")) {
							int[] ints = (int[]) value;
							writeMethod.invoke(subObject, new Object[] { ints });
						} else if (type.equals("[Z")) {
							boolean[] booleans = (boolean[]) value;
							writeMethod.invoke(subObject, new Object[] { booleans });
						} else if (type.equals("[C")) {
							char[] chars = (char[]) value;
							writeMethod.invoke(subObject, new Object[] { chars });
						} else if (type.equals("[F")) {
							float[] floats = (float[]) value;
							writeMethod.invoke(subObject, new Object[] { floats });
						} else if (type.equals("[D")) {
							double[] doubles = (double[]) value;
							writeMethod.invoke(subObject, new Object[] { doubles });
						} else if (type.equals("[S")) {
							short[] shorts = (short[]) value;
							writeMethod.invoke(subObject, new Object[] { shorts });
						} else if (type.equals("[B")) {
							byte[] bytes = (byte[]) value;
							writeMethod.invoke(subObject, new Object[] { bytes });
						} else if (type.equals("[J")) {
							long[] longs = (long[]) value;
							writeMethod.invoke(subObject, new Object[] { longs });
						} else {
		                	// Object arrays such as "[Ljava.lang.String;" are passed as-is; a
		                	// mismatched value makes invoke throw IllegalArgumentException
		                	// (114.542).
		                	writeMethod.invoke(subObject, new Object[]{value});
		            }
 					} else {
	                	writeMethod.invoke(subObject, new Object[]{value});
		            }
		            
		            // tag the property as set
		            if (wasSet != null)
		                wasSet.put(key, Boolean.TRUE);
	            }
				// Handle the setter exception 
	            catch (InvocationTargetException ite) {
	            	throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.542",
	            			new String[]{subClass.getName(), subKey}, null, ite);
	            }
				// Handle the PropertyDescriptor Exception
	            catch (IntrospectionException ie) {
					// The specified property does not have setter. So check if it has getter.
					try 
					{
						// IntrospectionException also arises from the getter walk over a dotted
						// key. This probe looks for a getter on the current subKey. If one exists,
						// nothing is thrown: a read-only property is skipped and is not tagged in
						// wasSet.
						String methodName = getMethodName("get", subKey);
						PropertyDescriptor prop = new PropertyDescriptor(subKey, subClass, methodName, null);
						Method readMethod = prop.getReadMethod();
						
						// If getter method is also not found, throw an exception
			            if (readMethod == null) {
			            	// Any failure in this try, including this 114.563, is caught just
			            	// below and rethrown as 114.542 with it as the cause.
			            	throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.563",
			            			new String[]{subClass.getName(), prop.getName()}, null, null);
		                }
					}
	            	catch(Throwable tt)
	            	{
	            		// The property does not have the getter and setter methods.
	            		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.542",
	            				new String[]{subClass.getName(), subKey}, null, tt);
	            	}
	            }
            				// Tried for some System/Exception errors
	            catch (Exception ex) {
	            	// Remaining reflection and conversion errors (illegal access, wrong argument
	            	// type, number format, class cast, null pointer) are all reported as 114.542.
	            	throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.542",
	            			new String[]{subClass.getName(), subKey}, null, ex);
	            }
	            
	            // Throw this error if ignoreError is false and the property is not tagged as set in wasSet
            } catch (AdapterException ae) {
            	// Failures are swallowed when ignoreError is true, or when wasSet already holds
            	// this key. Entries the caller put in wasSet beforehand therefore also silence
            	// errors for those keys.
            	if(!ignoreError && (wasSet == null || wasSet.get(key) == null)) {
            		if (wasSet != null) {
            			throw ae;
            		} 
            		throw ae;
            	}
            }
       }
    }

    /**
     * Splits a newline-separated string into unescaped values.
     * Returns null if text is null.
     */
    @SuppressWarnings("javadoc")
	public static String[] toArray(String text) {
    	// "" gives an empty array. "a\nb\n" gives ["a","b"] because the trailing newline adds no
    	// element, while "a\n\nb" keeps an empty middle element.
    	if (text == null)
    		return null;
        String[] arr = splitSequenceString(text);
        for (int i=0; i<arr.length; i++)
            arr[i] = unescape(arr[i]);
        return arr;
    }
	
   /**
    * Escapes the elements in place, so the caller's array is changed; null elements become "".
    * Every element is followed by '\n': ["a","b"] gives "a\nb\n", which toArray turns back into
    * ["a","b"].
    */
   public static String fromArray(String[] arr)
    {
        for(int i = 0;i<arr.length;i++)
            arr[i] = escape(arr[i]);

        return newlineJoin(arr);
    }

    private static String[] splitSequenceString(String s)
    {
        if(s.length() > 0)
            return newlineSplit(s);
        else
            return new String[0];
    }
	
	
    /**
     * Each '\n' closes one element. Text after the last newline is added only if non-empty, so
     * "x\n" gives ["x"] and "\n" gives [""].
     */
    private static String[] newlineSplit(String s)
    {
        Vector<String> v = new Vector<String>();
        int index = 0;
        int fromIndex = 0;
        do {
            if(index == -1)
                break;
            index = s.indexOf('\n',fromIndex);
            if(index != -1) {
                v.addElement(s.substring(fromIndex,index));
                fromIndex = index + 1;
            } else
            if(fromIndex < s.length())
                v.addElement(s.substring(fromIndex));
        } while(true);
        String[] arr = new String[v.size()];
        v.copyInto(arr);
        return arr;
    }
	
    private static String newlineJoin(String arr[])
    {
        StringBuffer buf = new StringBuffer();
        for(int i = 0;i<arr.length;i++)
        {
            buf.append(arr[i]);
            buf.append('\n');
        }

        return buf.toString();
    }

    /**
     * A backslash becomes two backslashes and a newline becomes backslash + 'n', so "a\nb" becomes
     * the four characters a \ n b. The buffer is created only at the first such character;
     * otherwise s itself is returned.
     */
    private static String escape(String s)
    {
        StringBuffer buf = null;
        if(s == null)
            return "";
        int index = 0;
        for(int len = s.length();index<len;index++) {
            char c = s.charAt(index);
            switch(c) {
            case 10: // '\n'
            case 92: // '\\'
                if(buf == null)
                    buf = new StringBuffer(s.substring(0,index));
                buf.append('\\');
                switch(c) {
                case 10: // '\n'
                    buf.append('n');
                    break;

                case 92: // '\\'
                    buf.append(c);
                    break;
                }
                break;

            default:
                if(buf != null)
                    buf.append(c);
                break;
            }
        }

        if(buf != null)
            return buf.toString();
        else
            return s;
    }
	
    /**
     * Reverses escape: backslash + 'n' gives a newline and two backslashes give one. A backslash
     * before any other character yields that character alone.
     */
    private static String unescape(String s)
    {
        StringBuffer buf = null;
        int len = s.length();
        boolean escape = false;
        for(int index = 0;index<len;index++) {
            char c = s.charAt(index);
            if(escape) {
                escape = false;
                switch(c) {
                case 110: // 'n'
                case 92: // '\\'
                    if(buf == null)
                        buf = new StringBuffer(s.substring(0,index - 1));
                    switch(c) {
                    case 110: // 'n'
                        buf.append('\n');
                        break;

                    case 92: // '\\'
                        buf.append(c);
                        break;
                    }
                    break;

                default:
                    if(buf == null)
                        buf = new StringBuffer(s.substring(0,index - 1));
                    buf.append(c);
                    break;
                }
            } else
            if(c == '\\')
                escape = true;
            else
            if(buf != null)
                buf.append(c);
        }
        if(buf != null)
            return buf.toString();
        else
            return s;
    
    }
    
    /**
     * "userName" gives "setUserName". An empty key throws StringIndexOutOfBoundsException, which
     * setProperties reports as 114.542.
     */
    private String getMethodName(String prefix, String key) {
        return prefix + Character.toUpperCase(key.charAt(0)) + key.substring(1);        
    }
      
}
