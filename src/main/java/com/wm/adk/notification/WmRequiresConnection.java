package com.wm.adk.notification;

import com.wm.adk.connection.WmManagedConnection;

/**
 * Implemented by notifications and listeners that work on a connection to the back end:
 * the runtime gives them the managed connection to use, and they give it back on request.
 */
public interface WmRequiresConnection {

	/**
	 * Sets the connection to use (null when there is none any more).
	 */
	public void useConnection(WmManagedConnection connection);

	/**
	 * @return the connection in use, or null
	 */
	public WmManagedConnection retrieveConnection();
}
