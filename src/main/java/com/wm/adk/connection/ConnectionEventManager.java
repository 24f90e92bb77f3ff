package com.wm.adk.connection;

import javax.resource.spi.ConnectionEvent;

/**
 * Creates the connection events a managed connection fires to its connection event listeners
 * (the connection pool): a closed connection handle, or an error on the connection.
 */
public class ConnectionEventManager {

	/**
	 * Creates an event without an exception, e.g. CONNECTION_CLOSED for the handle that was closed.
	 *
	 * @param mc the managed connection the event is about
	 * @param eventId one of the ConnectionEvent ids
	 * @param handle the connection handle concerned
	 * @return the event
	 */
	public static ConnectionEvent createEvent(WmManagedConnection mc, int eventId, Object handle) {
		ConnectionEvent event = new ConnectionEvent(mc, eventId);
		event.setConnectionHandle(handle);
		return event;
	}

	/**
	 * Creates an event for an error on the connection. Only a fatal error gives an event, since
	 * CONNECTION_ERROR_OCCURRED tells the pool that the managed connection is unusable; a recoverable
	 * error leaves the connection in service and gives no event (null, which fireConnectionEvent ignores).
	 *
	 * @param mc the managed connection the event is about
	 * @param eventId the ConnectionEvent id (CONNECTION_ERROR_OCCURRED)
	 * @param e the error
	 * @param handle the connection handle concerned
	 * @param isFatal whether the connection can no longer be used
	 * @return the event, or null for a recoverable error
	 */
	public static ConnectionEvent createEvent(WmManagedConnection mc, int eventId, Exception e, Object handle, boolean isFatal) {
		if (eventId == ConnectionEvent.CONNECTION_ERROR_OCCURRED && !isFatal) {
			return null;
		}
		ConnectionEvent event = new ConnectionEvent(mc, eventId, e);
		event.setConnectionHandle(handle);
		return event;
	}
}
