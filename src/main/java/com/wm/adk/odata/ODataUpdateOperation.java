/*
 * Concrete ODataOperation subclass whose execute ignores both the managed connection and the input
 * record and returns a null record.
 */
package com.wm.adk.odata;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;

import javax.resource.ResourceException;

public class ODataUpdateOperation extends ODataOperation{
	private static final long serialVersionUID = 8039576731383039034L;

	@Override
	public WmRecord execute(WmManagedConnection managedConnection, WmRecord record) throws ResourceException {
		return null;
	}

}
