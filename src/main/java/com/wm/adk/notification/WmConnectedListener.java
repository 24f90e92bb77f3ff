package com.wm.adk.notification;

import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.AdapterParameters;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;

import javax.resource.ResourceException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Adapter Runtime:<br>
 * A notification listener that requires and uses an adapter session (a connection to the
 * back-end).  Subclasses can retrieve the connection just before processing each notification.
 */
public abstract class WmConnectedListener extends WmNotificationListener implements WmRequiresConnection {

	/* The runtime connection used by this listener. */
	private ARTListenerConnection _runtimeConnection;

	/** The name of the connection data node */
	private String _connDataNodeName;

	/**
	 * Initialize any components needed by the Adapter Runtime for this listener
	 * and create the runtime connection.
	 * 
	 * @throws ResourceException
	 * @see com.wm.adk.notification.WmNotificationListener#setup()
	 */
	public void setup() throws ResourceException {
		super.setup();
		setRuntimeConnection(new ARTListenerConnection(_listenerNodeName));
	} // setup

	/**
	 * Initialize the listener.
	 */
	public void initialize() {
		super.initialize();
	} // initialize

	ARTListenerConnection getRuntimeConnection() {
		return _runtimeConnection;
	} // getRuntimeConnection

	private void setRuntimeConnection(ARTListenerConnection conn) {
		_runtimeConnection = conn;
	} // setRuntimeConnection

	/**
	 * @return the name of the connection data node
	 */
	public String getConnDataNodeName() {
		return _connDataNodeName;
	}

	/**
	 * Set the name of the connection data node.
	 * 
	 * @param val the name of the connection data node
	 */
	public void setConnDataNodeName(String val) {
		_connDataNodeName = val;
	}

	/*
	 * @see com.wm.adk.notification.WmRequiresConnection#useConnection(com.wm.adk.connection.WmManagedConnection)
	 * 
	 * This listener does not accept a connection this way; calling this method only logs a warning.
	 */
	final public void useConnection(WmManagedConnection connection) {
		ARTJLog.logWarning(3715, 115,
				new String[] { this.getClass().toString() });
	} // useConnection

	/**
	 * Retrieve the connection that should be used by this listener.
	 * @return the connection used for processing a notification.
	 */
	public WmManagedConnection retrieveConnection() {
		WmManagedConnection managedConnection = null;
		ARTListenerConnection rtc = getRuntimeConnection();
		if (rtc != null) {
			managedConnection = rtc.retrieveManagedConnection();
		}
		ARTJLog.logDebugPlus(1, 3708, 115,
				new String[] { (managedConnection == null ? "null" : managedConnection.toString()),
							   (_listenerNodeName == null ? "???" : _listenerNodeName.getFullName()) });
		return managedConnection;
	} // retrieveConnection

	/**
	 * Reset the connection for the ARTListenerConnection wrapper, 
	 * but don't throw any exceptions (just record them).
	 * 
	 * @param alc the wrapper for a physical connection
	 * @param t the error or exeception code that resulted in needing to reset the connection.
	 */
	private void resetConnectionNoErrors(ARTListenerConnection alc, Throwable t) {

		try {
			if (alc != null) {
				alc.resetConnection(t);
			}
		} catch (Throwable t2) {
			DetailedException dex = makeDetailedException(3202, _listenerNodeName
					.getFullName(), t2.getMessage(), t2);
			ErrorManager.put(dex);
		}

	} // resetConnectionNoErrors

	/**
	 * Get a new wrapper for the physical connection to the back-end system, with a
	 * transaction already begun.
	 * 
	 * @param dexCode the internal error code for a failure to get the connection or begin the transaction
	 * 
	 * @return a new ARTListenerConnection with a transaction begun
	 * 
	 * @throws DetailedException if it is not possible to get or create a connection
	 */
	private ARTListenerConnection getListenerConnection(int dexCode) throws DetailedException {

		try {
			ARTListenerConnection alc = new ARTListenerConnection(_listenerNodeName);
			alc.beginTransaction();
			return alc;
		} catch (Throwable t) {
			throw makeDetailedException(dexCode, _listenerNodeName.getFullName(), t);
		}
	} // getListenerConnection

	/**
	 * Release the physical connection.
	 * 
	 * @param alc the listener connection wrapper
	 * 
	 * @throws DetailedException if a release error occurs
	 */
	private void closeListenerConnection(ARTListenerConnection alc) throws DetailedException {

		try {
			if (alc != null) {
				alc.releaseConnection();
			}
		} catch (Throwable t) {
			throw makeDetailedException(3202, _listenerNodeName
					.getFullName(), t.getMessage(), t);
		}
	} // closeListenerConnection

	/**
	 * Perform ADK metadata discovery of parameters for this class of objects.
	 * 
	 * @param ap the AdapterParameters object to perform the discovery
	 * 
	 * @throws AdapterException for usage or configuration errors discovered
	 */
	public void discoverParameters(AdapterParameters ap) throws AdapterException {
		ap.discoverParameters(this, WmConnectedListener.class);
	} // discoverParameters

	/**
	 * Register the resource domains through a listener connection.
	 * 
	 * @param access the access storage mechanism for adapter metadata properties
	 * 
	 * @throws AdapterException if an error occurs while registering the resource domain
	 */
	public void registerResourceDomain(WmAdapterAccess access) throws AdapterException {
		ARTListenerConnection alc = getListenerConnection(3263);
		WmManagedConnection wmc = alc.retrieveManagedConnection();
		try {
			wmc.registerResourceDomain(access);
		} catch (AdapterConnectionException ace) {

			resetConnectionNoErrors(alc, ace);
			throw ace;

		} finally {
			closeListenerConnection(alc);
		}

	} // registerResourceDomain

	/**
	 * Look up the values of a resource domain through a listener connection.
	 * 
	 * @param serviceName the name of the service
	 * @param resourceDomainName the logical name of the domain
	 * @param values the filtering parameters
	 * 
	 * @return the resource domain values returned for the lookup
	 * 
	 * @throws AdapterException if an error occurs while locating the resource domain
	 */
	public ResourceDomainValues[] adapterResourceDomainLookup(String serviceName, String resourceDomainName,
			String[][] values) throws AdapterException {
		ARTListenerConnection alc = getListenerConnection(3263);
		WmManagedConnection wmc = alc.retrieveManagedConnection();
		try {
			return wmc.adapterResourceDomainLookup(serviceName, resourceDomainName, values);
		} catch (AdapterConnectionException ace) {

			resetConnectionNoErrors(alc, ace);
			throw ace;

		} finally {
			closeListenerConnection(alc);
		}
	} // adapterResourceDomainLookup

	/**
	 * Check a value against a resource domain through a listener connection.
	 * 
	 * @param serviceName the name of the service
	 * @param resourceDomainName the logical name of the domain
	 * @param values the filtering parameters
	 * @param testValue the value for which to test
	 * 
	 * @return the result of the check
	 * 
	 * @throws AdapterException if an error occurs while locating the resource domain
	 */
	public Boolean adapterCheckValue(String serviceName, String resourceDomainName, String[][] values, String testValue)
			throws AdapterException {
		ARTListenerConnection alc = getListenerConnection(3263);
		WmManagedConnection wmc = alc.retrieveManagedConnection();
		try {
			return wmc.adapterCheckValue(serviceName, resourceDomainName, values, testValue);
		} catch (AdapterConnectionException ace) {

			resetConnectionNoErrors(alc, ace);
			throw ace;

		} finally {
			closeListenerConnection(alc);
		}
	} // adapterCheckValue

	/**
	 * Reset the runtime connection, then pass the error on to the superclass handler.
	 * 
	 * @param t an error or exception that may be recoverable by reset processes
	 */
	public void handleRecoverableException(Throwable t) throws DetailedException {

		resetConnectionNoErrors(getRuntimeConnection(), t);
		super.handleRecoverableException(t);

	} // handleRecoverableException

	/*
	 * @see com.wm.adk.notification.WmNotificationListener#cleanup()
	 */
	protected void cleanup() {
		// Release the runtime connection
		ARTListenerConnection runtimeConnection = getRuntimeConnection();
		if (runtimeConnection != null) {
			try {
				runtimeConnection.releaseConnection();
			} catch (DetailedException de) { // if we know it, save it for later
				ErrorManager.put(de, _listenerNodeName.getFullName());
			} catch (Throwable t) {
				DetailedException dex = new DetailedException(115,
						3202,
						new String[] { _listenerNodeName.getFullName(),
									   t.getMessage() },
										"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
				ErrorManager.put(dex, _listenerNodeName.getFullName());

				if (t instanceof Error) {	// always rethrow Errors 
					throw (Error)t;
				}
			}
		}
		super.cleanup();
	} // cleanup

	/**
	 * Call the notification, giving it the connection of this listener first
	 * if it requires one.
	 * 
	 * @param notif The notification to process
	 * @param data The data for the notification
	 * 
	 * @return the results of the notification
	 * 
	 * @throws ResourceException if any errors or exceptions occur 
	 * 
	 * @see com.wm.adk.notification.WmNotificationListener#processNotification(com.wm.adk.notification.WmListenerNotification, java.lang.Object)
	 */
	protected NotificationResults processNotification(WmListenerNotification notif, Object data)
			throws ResourceException {
		if (notif instanceof WmRequiresConnection) {
			((WmRequiresConnection) notif).useConnection(this.retrieveConnection());
		}
		return super.processNotification(notif, data);
	} // processNotification

	/**
	 * Handle listener events.  Only the shutdown event is processed: a connection is
	 * obtained with a transaction begun, the shutdown callback is called, and the
	 * connection is released afterwards.  All other events are ignored.
	 * Subclasses cannot override this method.
	 * 
	 * @param eventType The type of event
	 * 
	 * @throws DetailedException for any errors that occur.
	 * 
	 * @see com.wm.adk.notification.WmNotificationListener#notifyEvent(int)
	 */
	public final void notifyEvent(int eventType) throws DetailedException {

		ARTJLog.logDebugPlus(1, 3703, 115,
				new String[] { (_listenerNodeName == null ? "???" : _listenerNodeName.toString()),
							   Integer.toString(eventType) });

		ARTListenerConnection alc = null;
		String callbackName = null;
		WmManagedConnection wmc = null;

		switch (eventType) {

			case 6:
				try {
					// check for existing transaction
					checkTransaction();
					alc = new ARTListenerConnection(_listenerNodeName);
					alc.beginTransaction();
					wmc = alc.retrieveManagedConnection();

				} catch (Throwable t) {
					ARTJLog.logWarning(3716, 115,
							new String[] { _listenerNodeName.getFullName(),
										   t.toString() });
					alc = null;
					// don't rethrow the exception
				}
				break;

			default :
				// only the shutdown event is handled
				return;

		} // switch

		try {

			switch (eventType) {

				case 0 :
					callbackName = "updateCallback";
					logCallback(callbackName);
					break;
	
				case 4:
					callbackName = "enableCallback";
					logCallback(callbackName);
					break;
	
				case 2:
					callbackName = "initCallback";
					logCallback(callbackName);
					break;
	
				case 3 :
					callbackName = "startupCallback";
					logCallback(callbackName);
					break;
	
				case 1 :
					callbackName = "deleteCallback";
					logCallback(callbackName);
					break;
	
				case 5:
					callbackName = "disableCallback";
					logCallback(callbackName);
					break;
	
				case 6:
					callbackName = "shutdownCallback";
					logCallback(callbackName);
					shutdownCallBack(wmc);
					break;
	
				default :
					throw makeDetailedException(3207, "" + eventType);

			} // switch

		} catch (Throwable t) {

			if (t instanceof DetailedException) {
				throw (DetailedException) t;
			} else if (t instanceof AdapterConnectionException) {

				// reset the connection, in case it's a critical error
				resetConnectionNoErrors(alc, t);

				// make sure we don't do a release on a connection that was reset
				alc = null;
			}

			// Convert exception
			throw makeDetailedException(3238, callbackName, _listenerNodeName
					.getFullName(), t);

		} finally {
			if (alc != null) {
				try {
					alc.releaseConnection();
				} catch (Throwable t) {
					throw makeDetailedException(3202, _listenerNodeName
							.getFullName(), t.toString(), t);
				}
			}
		}
	} // notifyEvent

	/**
	 * The shutdown callback, invoked when the listener shuts down.
	 * The default action only logs a debug message.
	 * 
	 * @param wmc (WmManagedConnection) connection which can be retrieved but is released in notifyEvent
	 **/
	public void shutdownCallBack(WmManagedConnection wmc) throws ResourceException {
		this.logDebugPlusNamed(3701, "shutdownCallback");

	} // shutdownCallBack
	
	/**
	 * Begin a transaction on the runtime connection.
	 */
	protected void beginTransaction() throws ResourceException {
		try {
			getRuntimeConnection().beginTransaction();
		} catch (ResourceException re) {
			throw (re);
		} catch (ISRuntimeException ire) {
			throw (ire);
		} catch (Throwable t) {
			throw makeDetailedException(3262, _listenerNodeName
					.getFullName(), t);
		}
	} // beginTransaction

	/**
	 * Check the current thread to see if there is a transaction active and, if so, roll it back
	 * and record an error.
	 * Override for specific functionality.
	 */
	protected void checkTransaction() throws ResourceException {

		TransactionManager tm = AdapterRuntimeGlobals.getTransactionManager();
		if (tm != null) {

			Transaction tran = null;

			try {
				tran = tm.getTransaction();
			} catch (SystemException ex) {
				throw makeDetailedException(3213, _listenerNodeName
						.getFullName(), ex.getMessage(), ex);
			}

			if (tran != null) {

				// rollback the transaction
				try {
					tm.rollback();
					DetailedException dex = makeDetailedException(
							3211, _listenerNodeName.getFullName());
					ErrorManager.put(dex, _listenerNodeName.getFullName());
				} catch (Throwable t) {
					throw makeDetailedException(3212,
							_listenerNodeName.getFullName(), t.getMessage(), t);
				}
			}
		}
	} // checkTransaction

	/**
	 * Immediately commit the work for this object.
	 */
	protected void commit() throws ResourceException {
		try {
			getRuntimeConnection().commit();
		} catch (ISRuntimeException ire) {
			throw (ire);
		} catch (Throwable t) {
			throw makeDetailedException(3260, _listenerNodeName
					.getFullName(), t);
		}
	} // commit

	/**
	 * Immediately roll back the work for this object.
	 */
	protected void rollback() throws ResourceException {
		try {
			ARTListenerConnection rtc = getRuntimeConnection();
			rtc.rollback();
		} catch (SystemException se) {
			throw makeDetailedException(3252, _listenerNodeName
					.getFullName(), se.getMessage(), se);
		}
	} // rollback

} // WmConnectedListener
