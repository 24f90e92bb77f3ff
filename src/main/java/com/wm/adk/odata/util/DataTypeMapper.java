/*
 * Contract for translating Java type names to EDM type names, singly, per array, or as a table.
 */
package com.wm.adk.odata.util;

import java.util.Map;

public interface DataTypeMapper {
	
	public String getEdmType( String javaType );

	public String[] getEdmTypes( String[] javaTypes );

	public Map<String, String> getJavaToEdmTypeMappings();

}
