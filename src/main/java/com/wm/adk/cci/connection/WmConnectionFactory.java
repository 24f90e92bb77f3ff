/*
 * Hands out WmConnection handles for one WmManagedConnectionFactory. With a connection manager the
 * request goes through allocateConnection, which can reuse a pooled managed connection; without
 * one, every call creates a fresh managed connection and takes a handle from it. Either path ends
 * by recording this factory on the handle. Records and metadata also come from here: mapped
 * records are new WmRecord objects, and the metadata is computed anew by the managed connection
 * factory on each call.
 */
package com.wm.adk.cci.connection;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.connection.WmManagedConnectionFactory;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;

/**
 * The connection factory of a connection node: it gives connection handles, through the
 * connection manager (the pool) when there is one, else straight from the managed connection factory.
 */
public class WmConnectionFactory implements ConnectionFactory {

	private static final long serialVersionUID = -4930305346003286215L;

	private final WmManagedConnectionFactory _mcf;
	/**
	 * Null means no pooling. Being transient, it is also null after deserialization, which sends
	 * getConnection down the unpooled path.
	 */
	private final transient ConnectionManager _cm;
	private Reference _reference;

	public WmConnectionFactory(WmManagedConnectionFactory mcf, ConnectionManager cm) {
		_mcf = mcf;
		_cm = cm;
	}

	public Connection getConnection() throws ResourceException {
		return getConnection(null);
	}

	public Connection getConnection(ConnectionSpec spec) throws ResourceException {
		// A null spec skips the conversion; the default getConnectionRequestInfo returns null as
		// well, so by default every connection matches.
		ConnectionRequestInfo info = spec == null ? null : _mcf.getConnectionRequestInfo(spec);
		WmConnection conn;
		if (_cm != null) {
			conn = (WmConnection) _cm.allocateConnection(_mcf, info);
		} else {
			WmManagedConnection mc = (WmManagedConnection) _mcf.createManagedConnection(null, info);
			conn = (WmConnection) mc.getConnection(null, info);
		}
		// setFactory is package-private, so this is where a handle's getFactory value comes from.
		conn.setFactory(this);
		return conn;
	}

	public RecordFactory getRecordFactory() throws ResourceException {
		return new RecordFactory() {
			public MappedRecord createMappedRecord(String recordName) {
				// Only the record name is set; the record starts without data. Indexed records are
				// not offered.
				return new WmRecord(recordName, null, null);
			}

			public IndexedRecord createIndexedRecord(String recordName) throws ResourceException {
				throw new NotSupportedException("createIndexedRecord");
			}
		};
	}

	public ResourceAdapterMetaData getMetaData() throws ResourceException {
		return _mcf.getAdapterMetaData();
	}

	public void setReference(Reference reference) {
		_reference = reference;
	}

	public Reference getReference() {
		return _reference;
	}
}
