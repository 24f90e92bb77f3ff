/*
 * Singleton factory that hands out data type mappers keyed by OData version. The constructor
 * registers one mapper, for V2, and getDataTypeMapper looks it up by version alone, ignoring the
 * connection argument.
 */
package com.wm.adk.odata.util;

import com.softwareag.is.odata.factory.ODataVersion;
import com.softwareag.is.odata.factory.ODataVersionHelper;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.odata.util.v2.DataTypeMapperImpl;

import java.util.HashMap;
import java.util.Map;

public class DefaultDataTypeMapperFactory extends DataTypeMapperFactory {

	private static final DefaultDataTypeMapperFactory instance = new DefaultDataTypeMapperFactory();
	/**
	 * Values are stored as Object, hence the cast on lookup.
	 */
	private Map<ODataVersion, Object> dataTypeMappers = new HashMap<ODataVersion, Object>();

	/**
	 * Private constructor.
	 */
	private DefaultDataTypeMapperFactory() {
		dataTypeMappers.put(ODataVersionHelper.V2, new DataTypeMapperImpl());
	}

	/**
	 * Static method to get the instance
	 * 
	 * @return Singleton Factory for required data types
	 */
	public static final DefaultDataTypeMapperFactory getInstance() {
		return instance;
	}

	@Override
	public DataTypeMapper getDataTypeMapper( ODataVersion version, WmManagedConnection con ) {

		// Any version other than V2 has no entry and yields null.
		return (DataTypeMapper) this.dataTypeMappers.get( version );
	}

}
