package com.wm.adapter.file;

import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;
import com.wm.pkg.art.error.ServerException;
import com.wm.pkg.art.ssl.ARTSSLContextFactory;

import java.io.File;
import java.util.Arrays;

import javax.resource.ResourceException;

/**
 * A connection of the file adapter: an open directory. It fails to open when the directory does not
 * exist, and stops being alive when the directory goes away. With a keystore or truststore alias, it
 * makes its SSL client context when it opens, and fails to open when the context cannot be made.
 */
public class FileConnection extends WmManagedConnection {

	/** The resource domain of the directory's files, for WriteFile's <code>fileName</code>. */
	static final String FILES = "files";

	private final File _directory;

	public FileConnection(File directory, String keyStoreAlias, String trustStoreAlias) throws AdapterConnectionException {
		_directory = directory.getAbsoluteFile();
		verifyConnection();
		if (isSet(keyStoreAlias) || isSet(trustStoreAlias)) {
			String[] args = { _directory.getPath(), keyStoreAlias, trustStoreAlias };
			try {
				ARTSSLContextFactory.createSSLClientContext(keyStoreAlias, trustStoreAlias);
			} catch (ServerException e) {
				throw FileAdapter.registered().createAdapterConnectionException(FileAdapter.ERR_SSL, args, e);
			}
			if (FileAdapter.log != null) // opened by the package's startup service
				FileAdapter.log.logInfo(FileAdapter.LOG_SSL, args);
		}
	}

	/** An optional setting left empty is not set. */
	private static boolean isSet(String setting) {
		return setting != null && !setting.isEmpty();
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

	// One resource domain, FILES: the files of the directory; a value is valid when it names a file of the directory.

	public void registerResourceDomain(WmAdapterAccess access) throws AdapterException {
		access.addResourceDomainLookup(FILES, this);
		access.addCheckValue(FILES, this);
	}

	public ResourceDomainValues[] adapterResourceDomainLookup(String serviceName, String resourceDomainName, String[][] values)
			throws AdapterException {
		String[] names = _directory.list((dir, name) -> new File(dir, name).isFile());
		if (names == null) { // the directory went away
			verifyConnection();
			names = new String[0];
		}
		Arrays.sort(names);
		ResourceDomainValues files = new ResourceDomainValues(FILES, names);
		files.setCanValidate(true);
		return new ResourceDomainValues[] { files };
	}

	public Boolean adapterCheckValue(String serviceName, String resourceDomainName, String[][] values, String value)
			throws AdapterException {
		return Boolean.valueOf(value != null && _directory.equals(new File(_directory, value).getParentFile()));
	}
}
