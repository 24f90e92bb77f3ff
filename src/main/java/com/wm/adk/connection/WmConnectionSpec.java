package com.wm.adk.connection;

import javax.resource.cci.ConnectionSpec;

/**
 * Names, for one adapter service invocation, the connection node to use instead of the service's own.
 * An adapter service returns one from <code>getConnectionSpec(pipeline)</code>; adapters may extend it
 * with properties that their connection factory turns into a <code>ConnectionRequestInfo</code>.
 */
public class WmConnectionSpec implements ConnectionSpec {

	private String _connectionNodeName;

	public WmConnectionSpec(String connectionNodeName) {
		_connectionNodeName = connectionNodeName;
	}

	/**
	 * @return the full name of the connection node to use
	 */
	public String getConnectionNodeName() {
		return _connectionNodeName;
	}
}
