/*
 * Abstract factory whose subclasses return a DataTypeMapper for a given OData version and managed
 * connection.
 */
package com.wm.adk.odata.util;

import com.softwareag.is.odata.factory.ODataVersion;
import com.wm.adk.connection.WmManagedConnection;

public abstract class DataTypeMapperFactory 
{
	public abstract DataTypeMapper getDataTypeMapper( ODataVersion version, WmManagedConnection wmManagedConnection );

}
