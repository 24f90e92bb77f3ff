/*
 * Concrete ODataOperation subclass whose execute ignores both the managed connection and the input
 * record and returns a null record.
 */
package com.wm.adk.odata;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;

import javax.resource.ResourceException;

public class ODataPostOperation extends ODataOperation{
	private static final long serialVersionUID = 1329880966267944899L;

	@Override
	public WmRecord execute(WmManagedConnection managedConnection, WmRecord record) throws ResourceException {
		return null;
	}

	

}
