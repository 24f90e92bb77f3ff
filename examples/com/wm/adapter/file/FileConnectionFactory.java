package com.wm.adapter.file;

import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.connection.WmManagedConnectionFactory;
import com.wm.adk.error.AdapterException;
import com.wm.adk.info.ResourceAdapterMetadataInfo;
import com.wm.adk.metadata.WmDescriptor;

import java.io.File;
import java.util.Locale;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.security.auth.Subject;

/**
 * The connection type of the file adapter: its connection properties are the directory the
 * connections open and, optional, the aliases of the server's keystore and truststore their SSL
 * client context is made from.
 */
public class FileConnectionFactory extends WmManagedConnectionFactory {

	private static final long serialVersionUID = 1L;

	private String _directory = null;
	private String _keyStoreAlias = null;
	private String _trustStoreAlias = null;

	public String getDirectory() {
		return _directory;
	}

	public void setDirectory(String directory) {
		_directory = directory;
	}

	public String getKeyStoreAlias() {
		return _keyStoreAlias;
	}

	public void setKeyStoreAlias(String keyStoreAlias) {
		_keyStoreAlias = keyStoreAlias;
	}

	public String getTrustStoreAlias() {
		return _trustStoreAlias;
	}

	public void setTrustStoreAlias(String trustStoreAlias) {
		_trustStoreAlias = trustStoreAlias;
	}

	public WmManagedConnection createManagedConnectionObject(Subject subject, ConnectionRequestInfo cxRequestInfo)
			throws ResourceException {
		return new FileConnection(new File(_directory == null ? "" : _directory), _keyStoreAlias, _trustStoreAlias);
	}

	/** Idle connections can be checked (the heartBeatInterval setting): the directory may go away. */
	public boolean idleConnectionVerificationRequired() {
		return true;
	}

	/** No transactions: a file is written at once. */
	public int queryTransactionSupportLevel() {
		return 0;
	}

	public void fillResourceAdapterMetadataInfo(ResourceAdapterMetadataInfo info, Locale locale) throws AdapterException {
		info.addServiceTemplate(WriteFile.class.getName());
	}

	public void fillWmDescriptor(WmDescriptor descriptor, Locale locale) throws AdapterException {
		descriptor.createGroup("Directory", new String[] { "directory" });
		descriptor.setRequired("directory");
		descriptor.createGroup("SSL", new String[] { "keyStoreAlias", "trustStoreAlias" });
		descriptor.setDescriptions(FileAdapter.registered().getAdapterResourceBundleManager(), locale);
	}
}
