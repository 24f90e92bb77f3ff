package com.wm.adk.odata;

import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterException;
import com.wm.adk.odata.util.DataTypeMapper;

import java.util.List;

/**
 * A module that provides entity metadata information and required utility methods to perform
 * OData operations.
 */
public interface EntityMetadataProvider {

	/**
	 * Returns a list of external entity metadata as a <code>List<String></code>. May return an empty list if no values available.
	 */
	 public List<String> getEntities(WmManagedConnection connection) throws AdapterException;

	/**
	 * Returns a list of entity properties as a set of <code>EntityProperty</code>. May return an empty list
	 * if no values available.
	 */
	 public List<EntityProperty> getEntityProperties(WmManagedConnection connection, String entityName) throws AdapterException;

	 /**
     * Returns a <code>DataTypeMapper</code> for a given OData version.
     * Returns null if this method is not supported, in which case a default mapper is used.
     */
	 public DataTypeMapper getDataTypeMapper(String version, WmManagedConnection connection);
}
