package com.wm.adk.notification;

import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.scheduler.NotificationData;

import javax.resource.ResourceException;

/**
 * The base class of polling notifications: on each scheduled run the runtime gives the notification a
 * connection of its connection node and calls {@link #runNotification()}, in which the adapter looks at
 * the back end and publishes what it found with <code>doNotify</code>.
 */
public abstract class WmPollingNotification extends WmAsynchronousNotification implements WmRequiresConnection {

	private final ThreadLocal<WmManagedConnection> _connection = new ThreadLocal<WmManagedConnection>();

	/**
	 * Polls the back end once, through the connection given by {@link #retrieveConnection()}.
	 */
	@Override
	public abstract void runNotification() throws ResourceException;

	public void useConnection(WmManagedConnection connection) {
		if (connection == null) {
			_connection.remove();
		} else {
			_connection.set(connection);
		}
		logDebugPlus(3507, connection == null ? "null" : connection.toString(), nodeNameOrUnknown(), _UUID);
	}

	public WmManagedConnection retrieveConnection() {
		WmManagedConnection mc = _connection.get();
		logDebugPlus(3508, mc == null ? "null" : mc.toString(), nodeNameOrUnknown(), _UUID);
		return mc;
	}

	/**
	 * One scheduled run: takes a connection, polls, and records the outcome in the statistics of the
	 * notification node. Errors are logged; a connection error is passed to the connection resource.
	 *
	 * @param data the schedule entry of this notification
	 */
	public final void execute(NotificationData data) {
		changeNotificationData(data);
		logDebugPlus(3502, nodeNameOrUnknown(), _UUID);
		WmConnection conn = null;
		WmManagedConnection wmc = null;
		data.begin();
		try {
			checkTransaction();
			conn = getConnection();
			wmc = conn == null ? null : conn.getManagedConnection();
			useConnection(wmc);
			runNotification();
			commitTransaction();
			data.succeed();
			logDebugPlus(3504, nodeNameOrUnknown(), _UUID);
		} catch (Throwable t) {
			data.fail(t);
			errorLog(makeDetailedException(3001, nodeNameOrUnknown(), t.getMessage(), t));
			dispatchConnectionError(wmc, conn, t);
		} finally {
			useConnection(null);
			if (conn != null) {
				try {
					conn.close();
				} catch (Throwable t) {
					DetailedException dex = makeDetailedException(3002, nodeNameOrUnknown(), t.getMessage(), t);
					errorLog(dex);
				}
			}
		}
	}
}
