/*
 * Abstract ODataOperation subclass that redeclares execute as abstract, so every concrete subclass
 * must supply its own execute implementation.
 */
package com.wm.adk.odata;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;

import javax.resource.ResourceException;

public abstract class ODataRetrieveOperation extends ODataOperation{
	
	private static final long serialVersionUID = 1L;

	@Override
	public abstract WmRecord execute(WmManagedConnection managedConnection, WmRecord record) throws ResourceException;

}
