package com.wm.adk.cci.connection;

import com.wm.adk.cci.interaction.WmAdapterService;
import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.IllegalStateException;

/**
 * The connection handle an application (the runtime) uses: it stands for a WmManagedConnection
 * while it is in use. Its interactions run adapter services (WmAdapterService) on the managed connection;
 * closing it gives the managed connection back to the pool.
 */
public class WmConnection implements Connection {

	private volatile WmManagedConnection _managedConnection;
	private ConnectionFactory _factory;
	private volatile boolean _closed = false;
	private volatile boolean _invalid = false;

	public WmConnection() {
	}

	public WmManagedConnection getManagedConnection() {
		return _managedConnection;
	}

	public void setManagedConnection(WmManagedConnection mc) {
		_managedConnection = mc;
		_closed = false;
	}

	/**
	 * @return the connection factory that gave this handle
	 */
	public ConnectionFactory getFactory() {
		return _factory;
	}

	void setFactory(ConnectionFactory factory) {
		_factory = factory;
	}

	/**
	 * Closes the handle: the managed connection is told, which returns it to its pool.
	 */
	public void close() throws ResourceException {
		WmManagedConnection mc;
		synchronized (this) {
			if (_closed) {
				return;
			}
			_closed = true;
			mc = _managedConnection;
		}
		if (mc != null && mc.retrieveAssociatedConn() == this) {
			mc.processConnectionHandleCloseEvent(this);
		}
	}

	/** Marks the handle closed without telling the managed connection (it is the one closing it). */
	public void setClosed() {
		_closed = true;
	}

	public boolean isClosed() {
		return _closed;
	}

	/** Marks the handle invalid: an error made its connection unusable. */
	public void setInvalidate() {
		_invalid = true;
	}

	public boolean isInvalid() {
		return _invalid;
	}

	/**
	 * @return true while the handle is the active handle of its managed connection
	 */
	public boolean isActive() {
		WmManagedConnection mc = _managedConnection;
		return !_closed && mc != null && mc.retrieveAssociatedConn() == this;
	}

	private WmManagedConnection requireManagedConnection() throws ResourceException {
		WmManagedConnection mc = _managedConnection;
		if (_closed || mc == null) {
			throw new IllegalStateException("The connection handle is closed.");
		}
		return mc;
	}

	public Interaction createInteraction() throws ResourceException {
		requireManagedConnection();
		return new Interaction() {
			public void close() {
			}

			public Connection getConnection() {
				return WmConnection.this;
			}

			public Record execute(InteractionSpec spec, Record input) throws ResourceException {
				return service(spec).execute(requireManagedConnection(), (WmRecord) input);
			}

			public boolean execute(InteractionSpec spec, Record input, Record output) throws ResourceException {
				return service(spec).execute(requireManagedConnection(), (WmRecord) input, (WmRecord) output);
			}

			public ResourceWarning getWarnings() {
				return null;
			}

			public void clearWarnings() {
			}
		};
	}

	private static WmAdapterService service(InteractionSpec spec) throws ResourceException {
		if (!(spec instanceof WmAdapterService)) {
			throw new NotSupportedException("Not an adapter service: " + (spec == null ? null : spec.getClass().getName()));
		}
		return (WmAdapterService) spec;
	}

	public LocalTransaction getLocalTransaction() throws ResourceException {
		throw new NotSupportedException(getClass().getName() + ".getLocalTransaction()");
	}

	public ConnectionMetaData getMetaData() throws ResourceException {
		return requireManagedConnection().getConnectionMetaData();
	}

	public ResultSetInfo getResultSetInfo() throws ResourceException {
		throw new NotSupportedException(getClass().getName() + ".getResultSetInfo()");
	}
}
