package com.wm.adk.connection;

import com.wm.adk.cci.connection.WmConnectionFactory;
import com.wm.adk.error.AdapterException;
import com.wm.adk.info.ResourceAdapterMetadataInfo;
import com.wm.adk.info.ResourceAdapterMetadataInfoImpl;
import com.wm.adk.metadata.LookUpResult;
import com.wm.adk.metadata.WmAdapterUIResourceDomainLookUp;
import com.wm.adk.metadata.WmDescriptor;
import com.wm.adk.metadata.WmUIDescriptor;
import com.wm.adk.util.AdapterUtil;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.resource.ResourceException;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

/**
 * The base class of an adapter's connection factory (a connection type).
 * <p>
 * The adapter declares its connection properties as JavaBean properties of its subclass; the runtime
 * sets them by name from the values of the connection node. The subclass creates the physical
 * connections in {@link #createManagedConnectionObject(Subject, ConnectionRequestInfo)}, describes its
 * properties in {@link #fillWmDescriptor(WmDescriptor, Locale)} and lists its adapter service templates in
 * {@link #fillResourceAdapterMetadataInfo(ResourceAdapterMetadataInfo, Locale)}.
 */
public abstract class WmManagedConnectionFactory implements ManagedConnectionFactory, WmAdapterUIResourceDomainLookUp {

	private static final long serialVersionUID = 6415186373519521327L;

	private static final AtomicLong CONNECTION_COUNT = new AtomicLong();

	/** The log writer given to the managed connections this factory creates. */
	protected transient PrintWriter _logWriter = null;

	/**
	 * Creates the adapter's managed connection (the physical connection to the back end) for these settings.
	 */
	public abstract WmManagedConnection createManagedConnectionObject(Subject subject, ConnectionRequestInfo cxRequestInfo)
			throws ResourceException;

	/**
	 * @return the transaction support of the connections, as bits the runtime reads: a value with bit 4, 8 or 0x10
	 *         set makes the connections transactional (their connection manager enlists them in the transaction);
	 *         any other value, such as 0 or 1 (the runtime's value for other factories), means none
	 */
	public abstract int queryTransactionSupportLevel();

	/**
	 * Fills the connection-level metadata: the adapter service templates the connections support.
	 */
	public abstract void fillResourceAdapterMetadataInfo(ResourceAdapterMetadataInfo info, Locale locale) throws AdapterException;

	/**
	 * Describes the connection properties (display names, groups, required, passwords...) for the given locale.
	 */
	public abstract void fillWmDescriptor(WmDescriptor descriptor, Locale locale) throws AdapterException;

	/**
	 * Describes the resource domain lookups of the connection properties. Nothing by default.
	 */
	public void fillWmUIDescriptor(WmUIDescriptor descriptor, Locale locale) throws AdapterException {
	}

	/**
	 * Looks up the values of a connection property that depends on another (see fillWmUIDescriptor).
	 * The default finds none.
	 */
	public LookUpResult resourceDomainLookup(String parameterName, String parameterValue, String[][] inputs) throws AdapterException {
		return new LookUpResult();
	}

	/**
	 * @return true if idle connections of this factory must be verified at regular intervals (WmManagedConnection.verifyConnection)
	 */
	public boolean idleConnectionVerificationRequired() {
		return false;
	}

	/**
	 * Turns a connection spec given to an adapter service into request info that selects matching connections.
	 * The default needs none: every connection of the factory is alike.
	 */
	public ConnectionRequestInfo getConnectionRequestInfo(ConnectionSpec spec) {
		return null;
	}

	/**
	 * @return the metadata of the connections (adapter and supported service templates) in the server's locale
	 */
	public ResourceAdapterMetaData getAdapterMetaData() throws AdapterException {
		ResourceAdapterMetadataInfoImpl info = new ResourceAdapterMetadataInfoImpl();
		fillResourceAdapterMetadataInfo(info, AdapterUtil.getServerLocale());
		return info;
	}

	public Object createConnectionFactory(ConnectionManager cm) throws ResourceException {
		return new WmConnectionFactory(this, cm);
	}

	public Object createConnectionFactory() throws ResourceException {
		return new WmConnectionFactory(this, null);
	}

	public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo cxRequestInfo) throws ResourceException {
		WmManagedConnection mc = createManagedConnectionObject(subject, cxRequestInfo);
		if (mc == null) {
			return null;
		}
		mc.setFactory(this);
		mc.setLogWriter(_logWriter);
		mc.setLoggableName(getClass().getName() + "#" + CONNECTION_COUNT.incrementAndGet());
		if (mc.initializationRequired()) {
			try {
				mc.initializeConnection(subject, cxRequestInfo);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				mc.destroy();
				throw new ResourceException(ie.toString(), ie);
			}
		}
		return mc;
	}

	/**
	 * Returns the first of the given connections that this factory created and that matches the request.
	 */
	@SuppressWarnings("rawtypes")
	public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject, ConnectionRequestInfo cxRequestInfo)
			throws ResourceException {
		if (connectionSet == null) {
			return null;
		}
		for (Iterator it = connectionSet.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof WmManagedConnection) {
				WmManagedConnection mc = (WmManagedConnection) o;
				if (mc.getFactory() == this && mc.connectionMatches(subject, cxRequestInfo)) {
					return mc;
				}
			}
		}
		return null;
	}

	public void setLogWriter(PrintWriter out) throws ResourceException {
		_logWriter = out;
	}

	public PrintWriter getLogWriter() throws ResourceException {
		return _logWriter;
	}

	// Callbacks for the events of the connection node; adapters override those they need.

	public void initCallBack() throws ResourceException {
	}

	public void startupCallBack() throws ResourceException {
	}

	public void updateCallBack() throws ResourceException {
	}

	public void enableCallBack() throws ResourceException {
	}

	public void disableCallBack() throws ResourceException {
	}

	public void shutdownCallBack() throws ResourceException {
	}

	public void deleteCallBack() throws ResourceException {
	}
}
