package com.wm.adapter.file;

import com.wm.adk.WmAdapter;
import com.wm.adk.error.AdapterException;
import com.wm.adk.info.AdapterTypeInfo;
import com.wm.adk.log.ARTLogger;
import com.wm.pkg.art.deployment.AdapterTypeManager;

import java.nio.file.FileSystems;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * The file adapter, the ADK's example: it works on a directory of this machine. Its connections open
 * a directory ({@link FileConnectionFactory}), its adapter service writes a file there ({@link WriteFile}),
 * its polling notification reports new files ({@link NewFilesNotification}) and its listener takes the
 * files dropped into an inbox folder ({@link InboxListener}) for its listener notifications
 * ({@link InboxRequestNotification}, synchronous; {@link InboxFileNotification}, asynchronous).
 */
public class FileAdapter extends WmAdapter {

	public static final String ADAPTER_NAME = "WmFileAdapter";

	/** Message codes of the adapter's bundle. */
	static final int ERR_NO_DIRECTORY = 1001;
	static final int ERR_FILE = 1002;
	static final int ERR_NOT_HANDLED = 1003;
	static final int LOG_WROTE = 1004;
	static final int ERR_SSL = 1005;
	static final int LOG_SSL = 1006;

	/** The adapter's facility (its major code) in the server log, open while its package is loaded. */
	static ARTLogger log = null;

	public FileAdapter() throws AdapterException {
		super();
	}

	/**
	 * @return the registered file adapter (registered as an object or from YAML), whose resource
	 *         bundle and exceptions the connections and templates use
	 */
	static WmAdapter registered() {
		return AdapterTypeManager.getAdapterType(ADAPTER_NAME).getAdapter();
	}

	/**
	 * @return whether the file name matches the glob (null or empty matches every name)
	 */
	static boolean matches(String glob, String fileName) {
		return glob == null || glob.isEmpty()
				|| FileSystems.getDefault().getPathMatcher("glob:" + glob).matches(Paths.get(fileName));
	}

	public void initialize() throws AdapterException {
	}

	public String getAdapterName() {
		return ADAPTER_NAME;
	}

	public String getAdapterVersion() {
		return "1.0";
	}

	public String getAdapterJCASpecVersion() {
		return "1.5";
	}

	public String getAdapterResourceBundleName() {
		return FileAdapterResourceBundle.class.getName();
	}

	public int getAdapterMajorCode() {
		return 9100;
	}

	/**
	 * Registers the connection type, the notification templates, the listener type and the OData entity
	 * type "File" ({@link FileEntityProvider}); the adapter
	 * service template is listed by the connection factory.
	 */
	public void fillAdapterTypeInfo(AdapterTypeInfo info, Locale locale) {
		info.addConnectionFactory(FileConnectionFactory.class.getName());
		info.addNotificationType(NewFilesNotification.class.getName());
		info.addNotificationType(InboxRequestNotification.class.getName());
		info.addNotificationType(InboxFileNotification.class.getName());
		info.addListenerType(InboxListener.class.getName());
		info.addODataEntityProviders(FileEntityProvider.class.getName(), FileEntityProvider.ENTITY);
	}
}
