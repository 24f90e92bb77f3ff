package com.wm.adk.notification;

import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.app.b2b.server.jca.transactions.WmLocalXAResource;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedSystemException;
import com.wm.pkg.art.j2eecaBridge.WmConnectionManagerPropertiesBridge;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.ConnectionResource;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.LocalTransaction;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * A helper class to allow for the management of a configured connection by a
 * listener for its lifetime.
 */
final class ARTListenerConnection {

	/**
	 * The connection handle.
	 */
	private WmConnection _connectionHandle = null;

	/**
	 * The connection resource.
	 */
	private ConnectionResource _connectionResource;

	/**
	 * The associated listener node.
	 */
	private final ListenerNode _listenerNode;

	/**
	 * Constructor
	 */
	ARTListenerConnection(NSName listenerNodeName) throws DetailedException {
		// The node is looked up once, here. Every later name lookup, and the listener check in
		// initializeListenerConnection, goes through this node.
		_listenerNode = ListenerManager.getManager().getListenerNode(
				listenerNodeName.getFullName());
	}

	/**
	 * Retrieves the connection handle.
	 */
	public WmConnection getConnectionHandle() {
		return _connectionHandle;
	}

	/**
	 * Retrieves the connection resource.
	 */
	public ConnectionResource getConnectionResource() {
		return _connectionResource;
	}

	/**
	 * Retrieves the configured listener's namespace node name.
	 */
	public String getListenerNodeName() {
		return _listenerNode.getNSName().getFullName();
	}

	/**
	 * Retrieves the for the current connection the name of the connection's
	 * name space node.
	 */
	public String getConnectionNodeName() {
		return getListenerNode().getConnectionDataNodeName();
	}

	/**
	 * Retrieves the connection handle and if present retrieves its underlying
	 * <code>WmManagedConnection</code>.
	 * 
	 * @return <code>WmManagedConnection</code> when there is an associated
	 *         connection handle and <code>null</code> when there is no
	 *         associated connection handle. (That is, the initializeListener
	 *         call failed or was not called).
	 */
	public WmManagedConnection retrieveManagedConnection() {
		// Stays null until initializeListenerConnection has stored a handle, and again after
		// releaseConnection clears it.
		WmManagedConnection wmc = null;
		WmConnection handle = getConnectionHandle();
		if (handle != null) {
			wmc = handle.getManagedConnection();
		}

		return wmc;
	}

	/**
	 * Retrieves the associated listener node.
	 */
	private ListenerNode getListenerNode() {
		return _listenerNode;
	}

	/**
	 * Sets the associated connection handle.
	 * 
	 * @param val
	 *            <code>WmConnection</code> handle.
	 */
	private void setConnectionHandle(WmConnection val) {
		_connectionHandle = val;
	}

	/**
	 * Sets the associated connection resource.
	 * 
	 * @param val
	 *            <code>ConnectionResource</code>.
	 */
	private void setConnectionResource(ConnectionResource val) {
		_connectionResource = val;
	}

	public void beginTransaction() throws ResourceException, SystemException,
			NotSupportedException {
		TransactionManager tm = AdapterRuntimeGlobals.getTransactionManager();

		// Opens the connection lazily. If there is still no managed connection afterwards, no
		// transaction is begun.
		WmManagedConnection wmc = retrieveManagedConnection();
		if (wmc == null) {
			initializeListenerConnection();
			wmc = retrieveManagedConnection();
		}
		if (wmc != null) {
			XAResource xar = null;
			try {
				// XA is preferred. An adapter without XA support falls back to its local
				// transaction, wrapped so the transaction manager can enlist it.
				xar = wmc.getXAResource();
			} catch (javax.resource.NotSupportedException nse) {
				xar = null;
			}
			try {
				if (xar == null) {
					LocalTransaction lt = wmc.getLocalTransaction();
					if (lt != null) {
						xar = new WmLocalXAResource(lt);
					}
				}
			} catch (javax.resource.NotSupportedException nse) {
				xar = null;
			}

			// Enlist resource if possible. If not, continue.
			if (xar != null) {
				// The transaction is begun before enlistment. If enlistment then fails, it stays
				// associated with the thread until commit or rollback ends it.
				tm.begin();
				boolean enlisted = false;
				try {
					enlisted = tm.getTransaction().enlistResource(xar);
				} catch (Throwable t) {
					throw new DetailedException(
							115,
							3259,
							new String[] { getConnectionNodeName() },
							"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
				}
				// A refused enlistment is reported with the same message as a thrown one, but
				// without a cause.
				if (!enlisted) {
					throw new DetailedException(
							115,
							3259,
							new String[] { getConnectionNodeName() },
							"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
				}
			}
		}
	}

	public void commit() throws RollbackException, HeuristicMixedException,
			HeuristicRollbackException, SecurityException,
			IllegalStateException, SystemException {

		// Get the TM
		TransactionManager tm = AdapterRuntimeGlobals.getTransactionManager();
		// if have an active transaction then commit
		if (tm.getTransaction() != null) {
			// Any transaction on the thread is committed, not only one begun by beginTransaction.
			// With none, this does nothing.
			tm.commit();
		}
	}

	public void rollback() throws SystemException {

		// Get the TM
		TransactionManager tm = AdapterRuntimeGlobals.getTransactionManager();
		// if have an active transaction then rollback
		if (tm.getTransaction() != null) {
			// As with commit, this does nothing when the thread has no transaction.
			tm.rollback();
		}
	}

	/**
	 * Reset connection during hand ConnectionException.
	 * 
	 * @param fExc
	 *            exception generated during hand of data.
	 * @exception DetailedException
	 *                For all other errors that the connection is not closed.
	 * @exception ResourceException
	 *                For any error closing the connection.
	 */
	void resetConnection(Throwable fExc) throws DetailedException,
			ResourceException {
		WmConnection handle = getConnectionHandle();

		// Let the connection resource decide if destroy the underlying
		// connection
		if (fExc instanceof AdapterConnectionException) {
			// The connection resource decides whether the underlying connection is destroyed. The
			// handle is then closed and cleared in either case.
			getConnectionResource().handleAdapterConnectionException(
					(AdapterConnectionException) fExc, handle);
			releaseConnection();

		} else if (fExc instanceof DetailedSystemException) {
			getConnectionResource().handleAdapterConnectionException(
					(DetailedSystemException) fExc, true, handle);
			// Any other exception type leaves the current handle open and in place.
			releaseConnection();

		}
		return;
	}

	/**
	 * Releases the associated connection handle.
	 */
	void releaseConnection() throws ResourceException {
		WmConnection conn = getConnectionHandle();
		if (conn != null) {
			conn.close();
		}

		// Only reached when close succeeds, so a failing close leaves the old handle stored.
		setConnectionHandle(null);
	}

	/**
	 * Initializes the connection for the <i>listener</i> node.
	 */
	void initializeListenerConnection() throws ResourceException

	{
		try {
			waitUntilConnectionLoaded();

			// Obtain connection node.
			ConnectionDataNode connDataNode = ConnectionDataNodeManager
					.getConnectionDataNode(getConnectionNodeName());

			// Get the connection resource.
			setConnectionResource(connDataNode.getConnectionResource());

			// See if can be used for this listener test for
			_connectionResource.validForListener(getListenerNodeName(),
					_listenerNode.getAdapterTypeName());

			// Turn off the pool-on-commit property of the connection manager.
			WmConnectionManagerPropertiesBridge bridge = new WmConnectionManagerPropertiesBridge();
			// A missing connection manager is raised as a DetailedException and passes through the
			// catch below unchanged.
			ConnectionManager cm = getConnectionResource()
					.getConnectionManager();
			if (cm == null) {
				throw new DetailedException(
						115,
						3261,
						new String[] { getConnectionNodeName() },
						"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
			}
			// Set before the connection is created, so the setting applies to the handle this
			// listener keeps.
			bridge.setPoolOnCommitProperty(cm, false);

			// Obtain a connection. Will create if necessary.

			Connection conn = getConnectionResource()
					.createConnection();
			// Assumes the resource returns a WmConnection. Any other type fails with
			// ClassCastException.
			setConnectionHandle((WmConnection) conn);
		} catch (DetailedException de) {
			// If exception is an AdapterConnectionException "upgrade" the
			// exception
			// so we recognize it as such in caller and do proper handling.
			Exception ex = de.getLinkedException();
			// Unwrapping lets resetConnection recognise it through its AdapterConnectionException
			// check.
			if (ex != null && ex instanceof AdapterConnectionException) {
				throw (AdapterConnectionException) ex;
			}
			throw de;
		}
	}

	private void waitUntilConnectionLoaded() throws DetailedException {
	}
}
