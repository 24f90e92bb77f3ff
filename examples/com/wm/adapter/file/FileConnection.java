package com.wm.adapter.file;

import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;

import java.io.File;

import javax.resource.ResourceException;

/**
 * A connection of the file adapter: an open directory. It fails to open when the directory does not
 * exist, and stops being alive when the directory goes away.
 */
public class FileConnection extends WmManagedConnection {

	private final File _directory;

	public FileConnection(File directory) throws AdapterConnectionException {
		_directory = directory.getAbsoluteFile();
		verifyConnection();
	}

	/**
	 * @return the directory of this connection
	 */
	public File getDirectory() {
		return _directory;
	}

	protected void verifyConnection() throws AdapterConnectionException {
		if (!_directory.isDirectory()) {
			throw FileAdapter.registered().createAdapterConnectionException(FileAdapter.ERR_NO_DIRECTORY,
					new String[] { _directory.getPath() });
		}
	}

	protected void destroyConnection() throws ResourceException {
	}

	// The file adapter has no resource domains.

	public void registerResourceDomain(WmAdapterAccess access) throws AdapterException {
	}

	public ResourceDomainValues[] adapterResourceDomainLookup(String serviceName, String resourceDomainName, String[][] values)
			throws AdapterException {
		return null;
	}

	public Boolean adapterCheckValue(String serviceName, String resourceDomainName, String[][] values, String value)
			throws AdapterException {
		return Boolean.FALSE;
	}
}
