package com.wm.adk.odata;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;

import javax.resource.ResourceException;

/**
 * Super class to implement relevant OData DELETE operation implementation.
 * This class can be used to override the default behavior of DELETE operation and implement adapter specific
 * logic and data processing for a given template.
 */
public class ODataDeleteOperation extends ODataOperation {

	private static final long serialVersionUID = -7505101514447686288L;

	/**
	 * Executes the operation using the <code>WmRecord</code> as the data and the
	 * connection with which to execute the operation. This default implementation
	 * does nothing and returns null; subclasses provide the actual logic.
	 * @param connection an instance of {@link WmManagedConnection}
	 * @param input an instance of {@link WmRecord}
	 * @return an instance of {@link WmRecord}
	 * @throws ResourceException
	 */
	@Override
	public WmRecord execute(WmManagedConnection connection, WmRecord input) throws ResourceException {
		return null;
	}
}
