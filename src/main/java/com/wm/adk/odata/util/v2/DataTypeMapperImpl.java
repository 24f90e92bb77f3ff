/*
 * Translates Java type names into OData V2 EDM simple type names. Each constructor first seeds a
 * table from every EdmSimpleTypeKind, keyed by the canonical name of its default Java class. The
 * optional extension map is then laid over it, so its entries replace seeded ones. Names not in
 * the table map to "String".
 */
package com.wm.adk.odata.util.v2;

import com.wm.adk.odata.util.DataTypeMapper;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.olingo.odata2.api.edm.EdmSimpleType;
import org.apache.olingo.odata2.api.edm.EdmSimpleTypeKind;

public class DataTypeMapperImpl implements DataTypeMapper {

	protected HashMap<String, String> javaToEdmTypeMapping = new HashMap<String, String>();

	public DataTypeMapperImpl( HashMap<String, String> javaToEdmTypeMappingExt ) {
		initializeEdmMapping();
		if (javaToEdmTypeMappingExt != null) {
			// Runs after seeding, so an extension key equal to a seeded key wins.
			javaToEdmTypeMapping.putAll( javaToEdmTypeMappingExt );
		}

	}

	public DataTypeMapperImpl() {
		initializeEdmMapping();
	}

	public String getEdmType( String javaType ) {
		String edmType = javaToEdmTypeMapping.get( javaType );
		// An unmapped name, such as a custom class, or a null key falls back to the EDM "String"
		// type.
		if( edmType == null ){
			edmType = "String";
		}
		return edmType;
	}

	public String[] getEdmTypes( String[] javaTypes ) {
		ArrayList<String> edmTypes = new ArrayList<String>();
		for (String type : javaTypes) {
			edmTypes.add( getEdmType( type ) );
		}

		// The result has the same length and order as the input.
		return edmTypes.toArray( new String[0] );
	}

	private void initializeEdmMapping() {
		for (EdmSimpleTypeKind edmSimpleTypeKind : EdmSimpleTypeKind.values()) {
			EdmSimpleType edmSimpleType = edmSimpleTypeKind.getEdmSimpleTypeInstance();
			Class<?> defaultType = edmSimpleType.getDefaultType();
			String javaType = null;
			// Kinds without a default Java class are skipped and get no entry.
			if (null != defaultType) {
				javaType = defaultType.getCanonicalName();
				String edmType = null;
				try {
					edmType = edmSimpleType.getName();
				} catch (Exception exp) {
					ARTJLog.logError (816, 114, new String [] {edmSimpleType.getClass().getName()} );
					ErrorManager.put(exp);
				}
				// a Java type shared by several kinds keeps the first (Calendar: DateTime), unless a later one holds its values (Short: Int16)
				String mappedEdmType = javaToEdmTypeMapping.get( javaType );
				if (mappedEdmType == null || edmSimpleType.isCompatible( EdmSimpleTypeKind.valueOf( mappedEdmType ).getEdmSimpleTypeInstance() )) {
					javaToEdmTypeMapping.put( javaType, edmType );
				}
			}

		}

	}

	public Map<String, String> getJavaToEdmTypeMappings() {
		// Returns the live table, not a copy, so changes made by callers alter later getEdmType
		// results.
		return javaToEdmTypeMapping;
	}

}
