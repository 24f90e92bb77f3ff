/*
 * Static pass-throughs to com.wm.util.Config for reading and writing server properties, plus a
 * long reader that parses the string value itself.
 */
package com.wm.pkg.art.isproxy;

public class Config {
	
	public static String getProperty(String key) {
	   
	  return com.wm.util.Config.getProperty(key);
		
	}
	
	public static void setProperty(String key, Object value) {
		
      com.wm.util.Config.setProperty(key,value);
		
	} 
	
    public static int getIntProperty(String key){
    	
    	// -1 is handed to the two-argument lookup in the fallback position, the same form as the
    	// overload below.
    	int iValue = -1 ;
		iValue = com.wm.util.Config.getIntProperty(iValue, key);
		return iValue;
		
	  }
    
    public static int getIntProperty(int defaultValue, String key){
    	
		return	com.wm.util.Config.getIntProperty(defaultValue, key);
		
	  }
    
    public static boolean getBooleanProperty(boolean defaultValue, String key){
    	
		return	com.wm.util.Config.getBooleanProperty(defaultValue, key);
		
	  }
    
    public static long getLongProperty(String key){
    	
    	// Stays -1 when the property is null, empty or not a long; "12x" throws
    	// NumberFormatException, which is swallowed.
    	long value = -1;
    	String v = null;
    	v = Config.getProperty(key);

    	if (v != null && v.length() >= 1) {
	    	try {
	    		value = Long.parseLong(v);
	    		
	    	} catch (NumberFormatException e) {
	    	}
	    	
    	}
    	return value;
	  }
}
