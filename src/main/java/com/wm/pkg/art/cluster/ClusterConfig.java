package com.wm.pkg.art.cluster;

import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.isproxy.ClusterManager;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.isproxy.ServerAPI;
import com.wm.pkg.art.isproxy.SharedCacheConfig;
import com.wm.pkg.art.isproxy.util.XMLUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class wraps access to the server configuration settings for the WMART
 * cluster related features.
 * 
 */

public class ClusterConfig {

	// Prefix to dynamic Config parameters
	private static final String ADAPTER_POLLING_CONFIG_PREFIX = "watt.art.clusteredPollingNotification.";

	private static final String ADAPTER_LISTENER_CONFIG_PREFIX = "watt.art.clusteredListener.";

	// postfixes to fully qualify a given parameter
	private static final String KEEP_ALIVE_INTERVAL_POSTFIX = "keepAliveInterval";

	private static final String KEEP_ALIVE_EXPIRE_POSTFIX = "keepAliveExpireTimeout";

	private static final String REPO_FAILURE_RETRY_COUNT_POSTFIX = "repoFailureRetryCount";

	private static final String REPO_FAILURE_RETRY_INTERVAL_POSTFIX = "repoFailureRetryInterval";

	// Callback coordination scheme values.
	private static final String CB_COORD_NONE = "0";

	private static final String CB_COORD_UP_DOWN = "2";

	private static final String CB_COORD_ENABLE_DISABLE = "1";

	private static final String CB_COORD_ENABLE_DISABLE_UP_DOWN = "3";

	private static final String CB_COORD_SUSPEND_RESUME = "4";

	private static final String CB_COORD_SUSPEND_RESUME_UP_DOWN = "5";

	private static final String CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE = "6";

	private static final String CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE_UP_DOWN = "7";

	/**
	 * Polling accepts all codes from 0 to 7. Listeners accept only 0 to 3, with no suspend/resume
	 * part.
	 */
	static final String [] VALID_POLLING_CALLBACK_SCHEMES = { CB_COORD_NONE, CB_COORD_UP_DOWN, CB_COORD_ENABLE_DISABLE,
			CB_COORD_ENABLE_DISABLE_UP_DOWN, CB_COORD_SUSPEND_RESUME, CB_COORD_SUSPEND_RESUME_UP_DOWN, CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE,
			CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE_UP_DOWN };

	static final String [] VALID_LISTENER_CALLBACK_SCHEMES = { CB_COORD_NONE, CB_COORD_UP_DOWN, CB_COORD_ENABLE_DISABLE, CB_COORD_ENABLE_DISABLE_UP_DOWN };

	// Valid runtime mode values
	static final String [] VALID_POLLING_RUN_MODES = { "disable", "standby", "distribute" };

	static final String [] VALID_LISTENER_RUN_MODES = { "disable", "standby" };

	// Fallback shared cache lock timeout, set when the shared cache
	// configuration cannot be read
	private static String _SCLockTimeout = null;

	// hash map of adapter settings that has been requested
	private static HashMap<String,AdapterSettings> _adapterSettingsTable = new HashMap<String,AdapterSettings>();

	/**
	 * Only used as the enclosing instance for AdapterSettings, which is a non-static inner class
	 * and cannot be created from a static method without one.
	 */
	private static final ClusterConfig _instance = new ClusterConfig();

	public static boolean isServerClustered() {
		return "true".equalsIgnoreCase(ClusterManager.getClusterEnabled());
	}

	/**
	 * Get the name of this server
	 */
	public static String getMyServerName() {
		return ClusterManager.getNodeName();
	}

	/*
	 * Helper methods for accessing server config entries
	 */

	public static int getPollingNotKeepAliveInterval() {
		String settingName = ADAPTER_POLLING_CONFIG_PREFIX + KEEP_ALIVE_INTERVAL_POSTFIX;
		// Defaults to the shared cache lock timeout. A non-numeric setting throws
		// NumberFormatException to the caller, because this getter has no clamping.
		String setting = getServerConfigValue(getSharedCacheLockTimeout(), settingName);
		return Integer.parseInt(setting);
	}

	public static int getPollingNotKeepAliveExpireTimeout() {
		String settingName = ADAPTER_POLLING_CONFIG_PREFIX + KEEP_ALIVE_EXPIRE_POSTFIX;
		// Defaults to the keep-alive interval. With neither key set, both equal the lock timeout,
		// for example 180000 when the shared cache config cannot be read.
		String setting = getServerConfigValue(String.valueOf(getPollingNotKeepAliveInterval()), settingName);
		return Integer.parseInt(setting);
	}

	public static ArrayList<String> getSupportedPollingModes(String adapterName, String templateName) {
		ArrayList<String> modes = new ArrayList<String>();
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		String maxMode = adapterSetting.getPollingModeLimit(templateName);
		modes.add("disable"); // disable mode is always supported
		// Any limit other than disable or standby, compared ignoring case, yields all three modes.
		if (!maxMode.equalsIgnoreCase("disable")) {
			modes.add("standby"); // standby mode is supported if the disable
									// mode is not the maximum mode
			if (!maxMode.equalsIgnoreCase("standby")) // standby is not the maximum mode
				modes.add("distribute"); // so distribute mode must be supported
		}
		return modes;
	}

	public static int getPollingEnableCallbackSetting(String adapterName, String templateName) {
		int setting = 0;
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		String cfgVal = adapterSetting.getPollingCallbackScheme(templateName);
		// The enable/disable callback is on for schemes 1, 3, 6 and 7.
		if (cfgVal.equalsIgnoreCase(CB_COORD_ENABLE_DISABLE) || cfgVal.equalsIgnoreCase(CB_COORD_ENABLE_DISABLE_UP_DOWN)
				|| cfgVal.equalsIgnoreCase(CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE) || cfgVal.equalsIgnoreCase(CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE_UP_DOWN))
			setting = 1;
		return setting;
	}

	public static int getPollingDisableCallbackSetting(String adapterName, String templateName) {
		// identical to enable for adapter callbacks
		return getPollingEnableCallbackSetting(adapterName, templateName);
	}

	public static int getRepoFailureRetryCount() {
		String settingName = ADAPTER_POLLING_CONFIG_PREFIX + REPO_FAILURE_RETRY_COUNT_POSTFIX;
		// Defaults to 5. Negative or non-numeric values become 0, so "-3" gives 0 and "x" gives 0.
		String setting = getServerConfigValue("5", settingName);
		int result = 0;
		try {
			result = Integer.parseInt(setting);
			if (result < 0)
				result = 0;
		} catch (NumberFormatException e) {
			result = 0;
		}
		return result;
	}

	public static int getRepoFailureRetryInterval() {
		// values below 10000 are raised to 10000
		String settingName = ADAPTER_POLLING_CONFIG_PREFIX + REPO_FAILURE_RETRY_INTERVAL_POSTFIX;
		String setting = getServerConfigValue("180000", settingName);
		int result = 0;
		try {
			// Non-numeric values also give 10000, for example "abc" gives 10000 and "5000" gives
			// 10000.
			result = Integer.parseInt(setting);
			if (result < 10000)
				result = 10000;
		} catch (NumberFormatException e) {
			result = 10000;
		}
		return result;
	}

	/*
	 * The startup and shutdown settings share the up/down part of the
	 * callback scheme; suspend and resume share the suspend/resume part.
	 */

	public static int getPollingStartupCallbackSetting(String adapterName, String templateName) {
		int setting = 0;
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		String cfgVal = adapterSetting.getPollingCallbackScheme(templateName);
		// The startup/shutdown callback is on for schemes 2, 3, 5 and 7.
		if (cfgVal.equalsIgnoreCase(CB_COORD_UP_DOWN) || cfgVal.equalsIgnoreCase(CB_COORD_ENABLE_DISABLE_UP_DOWN) || cfgVal.equalsIgnoreCase(CB_COORD_SUSPEND_RESUME_UP_DOWN)
				|| cfgVal.equalsIgnoreCase(CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE_UP_DOWN))
			setting = 1;
		return setting;
	}

	public static int getPollingSuspendCallbackSetting(String adapterName, String templateName) {
		int setting = 0;
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		String cfgVal = adapterSetting.getPollingCallbackScheme(templateName);
		// The suspend/resume callback is on for schemes 4, 5, 6 and 7.
		if (cfgVal.equalsIgnoreCase(CB_COORD_SUSPEND_RESUME) || cfgVal.equalsIgnoreCase(CB_COORD_SUSPEND_RESUME_UP_DOWN)
				|| cfgVal.equalsIgnoreCase(CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE) || cfgVal.equalsIgnoreCase(CB_COORD_SUSPEND_RESUME_ENABLE_DISABLE_UP_DOWN))
			setting = 1;
		return setting;
	}

	public static int getPollingResumeCallbackSetting(String adapterName, String templateName) {
		// identical to suspend for adapter callbacks
		return getPollingSuspendCallbackSetting(adapterName, templateName);
	}

	public static HashMap<String, String> getPollingSharedSettings(String adapterName, String templateName) {
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		return adapterSetting.getPollingSharedSettings(templateName);
	}

	public static void checkPollingSharedSettings(String adapterName, String templateName, HashMap<String, String> settings) throws DetailedException {
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		adapterSetting.checkPollingSharedSettings(templateName, settings);
	}

	public static int getPollingShutdownCallbackSetting(String adapterName, String templateName) {
		// identical to startup for adapter callbacks
		return getPollingStartupCallbackSetting(adapterName, templateName);
	}

	/*
	 * Listener notification callback settings
	 */

	public static int getListenerNotEnableCallbackSetting(String adapterName, String templateName) {
		int setting = 0;
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		String cfgVal = adapterSetting.getListenerNotCallbackScheme(templateName);
		// Listener schemes stop at 3, so only 1 and 3 turn the enable/disable callback on here.
		if (cfgVal.equalsIgnoreCase(CB_COORD_ENABLE_DISABLE) || cfgVal.equalsIgnoreCase(CB_COORD_ENABLE_DISABLE_UP_DOWN))
			setting = 1;
		return setting;
	}

	public static int getListenerNotDisableCallbackSetting(String adapterName, String templateName) {
		// identical to enable for adapter callbacks
		return getListenerNotEnableCallbackSetting(adapterName, templateName);
	}

	public static int getListenerNotStartupCallbackSetting(String adapterName, String templateName) {
		int setting = 0;
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		String cfgVal = adapterSetting.getListenerNotCallbackScheme(templateName);
		// Only schemes 2 and 3 turn the listener startup/shutdown callback on.
		if (cfgVal.equalsIgnoreCase(CB_COORD_UP_DOWN) || cfgVal.equalsIgnoreCase(CB_COORD_ENABLE_DISABLE_UP_DOWN))
			setting = 1;
		return setting;
	}

	public static int getListenerNotShutdownCallbackSetting(String adapterName, String templateName) {
		// identical to startup for adapter callbacks
		return getListenerNotStartupCallbackSetting(adapterName, templateName);
	}

	public static int getListenerKeepAliveInterval() {
		// defaults to the shared cache lock timeout
		String settingName = ADAPTER_LISTENER_CONFIG_PREFIX + KEEP_ALIVE_INTERVAL_POSTFIX;
		String setting = getServerConfigValue(getSharedCacheLockTimeout(), settingName);
		return Integer.parseInt(setting);
	}

	public static int getListenerKeepAliveExpireTimeout() {
		// defaults to the listener keep alive interval
		String settingName = ADAPTER_LISTENER_CONFIG_PREFIX + KEEP_ALIVE_EXPIRE_POSTFIX;
		String setting = getServerConfigValue(String.valueOf(getListenerKeepAliveInterval()), settingName);
		return Integer.parseInt(setting);
	}

	public static ArrayList<String> getSupportedListenerModes(String adapterName, String templateName) {
		ArrayList<String> modes = new ArrayList<String>();
		AdapterSettings adapterSetting = getAdapterProps(adapterName);
		String maxMode = adapterSetting.getListenerModeLimit(templateName);
		modes.add("disable"); // disable mode is always supported
		// Listeners have no distribute mode, so standby is the highest they can reach.
		if (!maxMode.equalsIgnoreCase("disable")) {
			modes.add("standby"); // standby mode is supported if the disable
									// mode is not the maximum mode
		}
		return modes;
	}

	/**
	 * Returns the Config value for the given key. If it is not set, the
	 * default value is stored in the Config and returned.
	 * 
	 * @param defaultValue
	 * @param key
	 * @return
	 */
	private static String getServerConfigValue(String defaultValue, String key) {
		// A missing key gets its default written into Config, so the trace is logged only on the
		// first read of that key. An empty string is not null and is returned as is; the int
		// getters then fail in parseInt.
		String value = Config.getProperty(key);
		if (value == null) {
			CoordinationLog.thinTraceMsg("Using default value for " + key);

			value = defaultValue;
			Config.setProperty(key, defaultValue);
		}
		return value;
	}

	/**
	 * Helper method to dynamically check the SharedCache lock timeout with a
	 * backup default value.
	 * 
	 * @return the lock timeout in String
	 */
	private static String getSharedCacheLockTimeout() {
		// The cache is filled only on failure. A successful read is not kept, so SharedCacheConfig
		// is asked again on every call. After one failure the value stays "180000" for the life of
		// the class.
		if (_SCLockTimeout == null || "".equals(_SCLockTimeout.trim())) {
			try {
				// get the value from the Shared cache
				return SharedCacheConfig.getMaxLockDuration();
			} catch (Throwable t) {
				// the Shared Cache Configuration settings are not available
				// so use a reasonable default constant which is 3 minutes
				_SCLockTimeout = "180000";
				return _SCLockTimeout;
			}
		}
		return _SCLockTimeout;
	}

	/**
	 * This method provides cached access to the cluster properties settings
	 * of each adapter.
	 * 
	 * @param adapterName
	 *           identifier of the Adapter
	 * @return
	 */
	private static AdapterSettings getAdapterProps(String adapterName) {
		// ensure no duplicate entries are created by synching the insertions
		AdapterSettings props;
		// The constructor runs inside this lock, so the first lookup of an adapter reads and
		// possibly writes its file while every other adapter lookup waits. Later lookups only hit
		// the map.
		synchronized (_adapterSettingsTable) {
			props = _adapterSettingsTable.get(adapterName);
			if (props == null) {
				// Construction loads clusterProperties.cnf, falls back to defaults per branch, and
				// writes the file back when anything was missing.
				props = _instance.new AdapterSettings(adapterName);
				_adapterSettingsTable.put(adapterName, props);
			}
		}
		return props;
	}

	/**
	 * This class manages accessing the cluster properties files within adapter
	 * packages so that settings persist across restarts.
	 */
	class AdapterSettings {

		private static final String SETTINGS_TAG = "clusterProps";

		private static final String POLLING_NOTIFICATION_SETTINGS_TAG = "pollingNotifications";

		private static final String LISTENER_NOTIFICATION_SETTINGS_TAG = "listenerNotifications";

		private static final String LISTENER_SETTINGS_TAG = "listeners";

		private static final String TEMPLATE_TAG = "template";

		private static final String CLASS_NAME_TAG = "@className";

		private static final String MODE_LIMIT_TAG = "runtimeModeLimit";

		private static final String CALLBACK_SCHEME_TAG = "callbackScheme";

		private static final String FILE_NAME = "clusterProperties.cnf";

		/**
		 * This key shares the map with template names, so a template named "default" would
		 * overwrite the adapter-wide entry on decode.
		 */
		private static final String DEFAULT_MAP_ENTRY = "default";

		private final String _adapterName;

		private File _configFileLocation = null;

		// polling properties are a hash of maps (per template)
		// defaults are at key "default".
		private HashMap<String,HashMap<String,String>> _pollingProperties = null;

		private HashMap<String,HashMap<String,String>> _listenerProperties = null;

		private HashMap<String,HashMap<String,String>> _listenerNotProperties = null;

		private boolean _isPersisted = false;

		// Set up maps of defaults for polling and listener properties.
		// this will be used when an file is missing or the template
		// being queried for a setting is missing.
		// polling settings are different than listener settings so they
		// are processed separately.

		private HashMap<String,String> _defaultPollingTemplate = new HashMap<String,String>();

		private HashMap<String,String> _defaultListenerNotTemplate;

		private HashMap<String,String> _defaultListenerTemplate;

		/**
		 * Initialize the AdapterSettings by reading the backing .cnf file, or
		 * if none is found establishing a basic set of temporary settings to
		 * use as defaults.
		 * 
		 * @param adapterName
		 *           internal unique id of the Adapter
		 */
		public AdapterSettings(String adapterName) {
			// initialize the defaults that are adapter-wide
			_defaultPollingTemplate.put(CALLBACK_SCHEME_TAG, CB_COORD_ENABLE_DISABLE); //$NON-NLS-1$
			// Until a file says otherwise, polling uses callback scheme "1" with a mode limit of
			// standby. Listeners use scheme "1" and a limit of standby.
			_defaultPollingTemplate.put(MODE_LIMIT_TAG, "standby"); //$NON-NLS-1$

			_defaultListenerNotTemplate = new HashMap<String,String>();
			_defaultListenerNotTemplate.put(CALLBACK_SCHEME_TAG, CB_COORD_ENABLE_DISABLE); //$NON-NLS-1$

			_defaultListenerTemplate = new HashMap<String,String>();
			_defaultListenerTemplate.put(MODE_LIMIT_TAG, "standby"); //$NON-NLS-1$

			_adapterName = adapterName;

			// Parse the adapter's backed cluster config file
			HashMap<String,Object> clusterProps = loadConfigFileData();

			if (clusterProps != null) {

				// get a map of adapter default and per template settings from
				// the file's data
				_pollingProperties = decodePollingSettings(clusterProps);
				_listenerProperties = decodeListenerSettings(clusterProps);
				_listenerNotProperties = decodeListenerNotSettings(clusterProps);

				// This is set after the three decodes, so it overrides any false that decodeBranch
				// set for missing fields. Only a branch that decoded to null clears it again
				// below.
				_isPersisted = true;
			}

			// if no backup data available, fill in the defaults
			// and make sure this configuration is flushed out
			// to disk.
			if (_pollingProperties == null) {
				_pollingProperties = new HashMap<String,HashMap<String,String>>();
				_pollingProperties.put(DEFAULT_MAP_ENTRY, _defaultPollingTemplate);
				_isPersisted = false;
			}

			if (_listenerProperties == null) {
				_listenerProperties = new HashMap<String,HashMap<String,String>>();
				_listenerProperties.put(DEFAULT_MAP_ENTRY, _defaultListenerTemplate);
				_isPersisted = false;
			}

			if (_listenerNotProperties == null) {
				_listenerNotProperties = new HashMap<String,HashMap<String,String>>();
				_listenerNotProperties.put(DEFAULT_MAP_ENTRY, _defaultListenerNotTemplate);
				_isPersisted = false;
			}

			// persist the settings if they are not yet on disk
			if (!_isPersisted) {
				saveFileData(encodeClusterSettings());
			}

		}

		/*
		 * Accessor methods to check the properties for the fields in the
		 * settings requested.
		 */

		public synchronized String getPollingCallbackScheme(String templateName) {
			// Synchronized because getProp may add or reset map entries and write the file.
			return getProp(_pollingProperties, templateName, CALLBACK_SCHEME_TAG, ClusterConfig.VALID_POLLING_CALLBACK_SCHEMES, _defaultPollingTemplate);
		}

		public synchronized String getListenerNotCallbackScheme(String templateName) {
			return getProp(_listenerNotProperties, templateName, CALLBACK_SCHEME_TAG, ClusterConfig.VALID_LISTENER_CALLBACK_SCHEMES, _defaultListenerNotTemplate);
		}

		public synchronized String getPollingModeLimit(String templateName) {
			return getProp(_pollingProperties, templateName, MODE_LIMIT_TAG, ClusterConfig.VALID_POLLING_RUN_MODES, _defaultPollingTemplate);
		}

		/**
		 * Not synchronized. This returns the stored map itself, so changes by the caller alter the
		 * live settings. It gives null for a template that has not been queried or loaded.
		 */
		public HashMap<String,String> getPollingSharedSettings(String templateName) {
			return _pollingProperties.get(templateName);
		}

		public void checkPollingSharedSettings(String templateName, HashMap<String,String> settings) throws DetailedException {
			HashMap<String,String> localSettings = getPollingSharedSettings(templateName);
			// Only the callback scheme is compared. A mismatch throws DetailedException. A missing
			// local entry for the template, or a missing scheme in settings, raises
			// NullPointerException instead.
			if (!settings.get(CALLBACK_SCHEME_TAG).equals(localSettings.get(CALLBACK_SCHEME_TAG)))
				throw new DetailedException(114, 710, new String[0], "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null);
		}

		public synchronized String getListenerModeLimit(String templateName) {
			return getProp(_listenerProperties, templateName, MODE_LIMIT_TAG, ClusterConfig.VALID_LISTENER_RUN_MODES, _defaultListenerTemplate);
		}

		private String getProp(HashMap<String,HashMap<String,String>> propsTbl, String templateName, String settingName, String [] possibleVals, HashMap<String,String> defaultTemplate) {
			// An unknown template gets a shallow copy of the adapter default, so later changes to
			// either map do not affect the other.
			if (!propsTbl.containsKey(templateName)) {
				// Template has no settings; easiest to just use defaults.
				propsTbl.put(templateName, (HashMap<String,String>) defaultTemplate.clone());

				_isPersisted = false;

				CoordinationLog.debugMsg(1408, new String[] { templateName, _adapterName });
			}

			HashMap<String,String> entry = propsTbl.get(templateName);
			String res = entry.get(settingName);

			// if this setting is missing for this template or its value
			// is an invalid setting use it from the default setting for
			// the adapter.
			if (res == null || !Arrays.asList(possibleVals).contains(res)) {
				// reset the template entry's setting to adapter's default
				// value for that setting. This may still be null.
				res = defaultTemplate.get(settingName);
				// This may store null when the default template lacks this setting, for example a
				// callback scheme asked of the listener default.
				entry.put(settingName, res);

				_isPersisted = false;

				CoordinationLog.debugMsg(1409, new String[] { settingName, templateName, _adapterName });
			}

			// persist if anything had to be added or reset
			if (!_isPersisted) {
				// Also saves changes made earlier that were not yet written, not only those made
				// in this call.
				saveFileData(encodeClusterSettings());
			}

			return res;
		}

		/**
		 * Read the config file from the adapter package's config directory.
		 * 
		 * @return valid reference to a parsed hash map of data representing
		 *         properties for an adapter form the backing clusterProperties
		 *         file, or null on failure.
		 **/
		private HashMap<String,Object> loadConfigFileData() {

			_configFileLocation = locateAdapterConfigFile(_adapterName);
			if (_configFileLocation == null) {
				// Already logged locateAdapterConfig failure.
				return null; // failure case
			}

			// attempt to open the config file... if available proceed to read
			// otherwise return null in the event of any condition preventing
			// reception of data.

			BufferedInputStream stream;
			try {
				// A missing file is expected on first use and only traced. An unreadable one is
				// logged as an error.
				if (!_configFileLocation.exists()) {
					CoordinationLog.thinTraceMsg(1410, new String[] { FILE_NAME, _adapterName });
					return null; // failure case
				}
				if (!_configFileLocation.canRead()) {
					CoordinationLog.errorMsg(1411, new String[] { FILE_NAME, _adapterName });
					return null; // failure case
				}
				stream = new BufferedInputStream(new FileInputStream(_configFileLocation));
			} catch (Throwable t) {
				CoordinationLog.errorMsg(1411, new String[] { FILE_NAME, _adapterName }, t);
				return null; // failure case
			}

			try {
				// decodeBranch expects the template entries under TEMPLATE_TAG as an array of
				// maps.
				HashMap<String,Object> dataWrapper = XMLUtilities.xmlStreamToHashMap(stream, new String[] { TEMPLATE_TAG });

				// missing data is not good, return null for failure case
				if (dataWrapper == null) {
					CoordinationLog.errorMsg(1412, new String[] { FILE_NAME, _adapterName });
					return null; // failure case
				}

				// extract what is really being represented...
				return (HashMap<String,Object>) dataWrapper.get(SETTINGS_TAG); // normal case

			} catch (Throwable t) {
				// any conversion failure result in null for failure case
				CoordinationLog.errorMsg(1412, new String[] { FILE_NAME, _adapterName }, t);
				return null; // failure case
			}

		}

		/**
		 * Access the File handle for the backing clusterProperties.cnf file for
		 * the given adapter.
		 * 
		 * @param adapterName
		 *           fully qualified adapter identifier
		 * @return a valid File reference or null if none could be found.
		 */
		private File locateAdapterConfigFile(String adapterName) {
			File configDir;
			File configFile = null;

			try {
				// Any failure here, including an unknown adapter type, gives a null location. The
				// settings then live only in memory.
				String packageName = AdapterTypeManager.getAdapterType(adapterName).getAdapterPackageName();
				if (packageName == null)
					throw new Exception(); // leads to log

				// Getting the config directory for the package...
				configDir = ServerAPI.getPackageConfigDir(packageName);
				configFile = new File(configDir, FILE_NAME);

			} catch (Throwable t) {
				CoordinationLog.debugMsg(1413, new String[] { FILE_NAME, adapterName });
				configFile = null;
			}
			return configFile;
		}

		/**
		 * Unpack the hash map of data read out of the xml file's form for the
		 * polling notification settings.
		 */
		private HashMap<String,HashMap<String,String>> decodePollingSettings(HashMap<String,Object> codedData) {
			return decodeBranch(codedData, POLLING_NOTIFICATION_SETTINGS_TAG, _defaultPollingTemplate, true, true);
		}

		// Unpack the hash map of data read out of the xml file's form for the
		// listener notification settings.
		private HashMap<String,HashMap<String,String>> decodeListenerNotSettings(HashMap<String,Object> codedData) {
			return decodeBranch(codedData, LISTENER_NOTIFICATION_SETTINGS_TAG, _defaultListenerNotTemplate, true, false);
		}

		// Unpack the hash map of data read out of the xml file's form for the
		// listener settings.
		private HashMap<String,HashMap<String,String>> decodeListenerSettings(HashMap<String,Object> codedData) {
			return decodeBranch(codedData, LISTENER_SETTINGS_TAG, _defaultListenerTemplate, false, true);
		}

		/**
		 * Unpack the actual typed data from an xml shaped object model of the
		 * adapter's entry in the cluster properties file based on the specfic
		 * setting specifying notifications/listeners for either callbacks or
		 * runtime mode limit.
		 * 
		 * @param codedData
		 *           object model of the entire thing
		 * @param branchName
		 *           one of the three tags within the document [poll, listener,
		 *           listenerNot]
		 * @param defaultTemplate
		 *           the appropriate default template to place in the default
		 *           map element to use the data from the code format if valid,
		 *           or to use the default found here.
		 * @param includeCb
		 *           should code data callback scheme value be used
		 * @param includeMode
		 *           should code data runtime mode limit be used
		 * @return a hash if hash maps representing the requested branch
		 *         contents.
		 */
		private HashMap<String,HashMap<String,String>> decodeBranch(HashMap<String,Object> codedData, String branchName, HashMap<String,String> defaultTemplate, boolean includeCb,
				boolean includeMode) {
			String cbScheme = null;
			String rtmLimit = null;

			HashMap<String,HashMap<String,String>> decodedData = new HashMap<String,HashMap<String,String>>();

			try {

				// A missing branch makes codedData null, and the next get throws. The catch below
				// turns that into a null result, and the constructor then substitutes defaults for
				// this branch only.
				codedData = (HashMap<String,Object>) codedData.get(branchName); // might NPE
				if (includeCb)
					cbScheme = (String) codedData.get(CALLBACK_SCHEME_TAG); // might ClassCastException

				if (includeMode)
					rtmLimit = (String) codedData.get(MODE_LIMIT_TAG); // might ClassCastException

				// check fields found
				if (includeCb && (cbScheme == null) || includeMode && (rtmLimit == null)) {
					// field values missing, so assume defaults
					_isPersisted = false;
				} else {
					// all field values found for requested document elements
					// so use those values in the default template
					if (includeCb)
						defaultTemplate.put(CALLBACK_SCHEME_TAG, cbScheme);
					if (includeMode)
						defaultTemplate.put(MODE_LIMIT_TAG, rtmLimit);
				}

				// 'default' holds the adapter-wide settings template
				decodedData.put(DEFAULT_MAP_ENTRY, defaultTemplate);

				// A value that is not an array of maps throws ClassCastException, and the catch
				// discards the whole branch.
				HashMap<String,String> [] templates = (HashMap<String,String> []) codedData.get(TEMPLATE_TAG);
				if (templates == null) {
					return decodedData;
				}

				// transfer each entry into the decodedData container
				for (int i = 0; i < templates.length; i++) {
					String templateName = templates[i].get(CLASS_NAME_TAG);
					if (templateName == null) {
						// A template without @className ends the loop. Templates already added are
						// kept; this one and any after it are dropped.
						CoordinationLog.debugMsg(1414, new String[] { _configFileLocation.getAbsolutePath() });
						return decodedData;
					}
					decodedData.put(templateName, templates[i]);
				}
			} catch (Throwable t) {
				// if anything is invalid, consider this the same as no
				// properties and so return null.
				decodedData = null;
			}

			return decodedData;

		}

		/*
		 * Helper methods for saving the code formatted settings contained
		 * within the managed internal hash maps to the disk file.
		 */

		// put all cluster settings into a hash of hashes keyed by the
		// branch tags.
		private HashMap<String,HashMap<String,Object>> encodeClusterSettings() {

			HashMap<String,HashMap<String,Object>> settings = new HashMap<String,HashMap<String,Object>>();

			settings.put(POLLING_NOTIFICATION_SETTINGS_TAG, encodeClusterSettings(_pollingProperties, true, true));

			settings.put(LISTENER_NOTIFICATION_SETTINGS_TAG, encodeClusterSettings(_listenerNotProperties, true, false));

			settings.put(LISTENER_SETTINGS_TAG, encodeClusterSettings(_listenerProperties, false, true));

			return settings;
		}

		/**
		 * Must be called for each branch within the adapter's clusterProperties
		 * entry.
		 * 
		 * @param props
		 *           then contents of the internal map of maps managed for a
		 *           given branch in the runtime in-memory settings
		 * @param includeCbSettings
		 *           are the contents for the branch relevant to callback
		 *           scheme
		 * @param includeMdSettings
		 *           are the contents for the branch relevant to runtime mode
		 *           limit
		 * @return a hash based XML representation of the entire branch's
		 *         settings.
		 */
		private HashMap<String,Object> encodeClusterSettings(HashMap<String,HashMap<String,String>> props, boolean includeCbSettings, boolean includeMdSettings) {
			// default settings go to the top level, templates into an array

			Iterator<String> keyList = props.keySet().iterator();
			HashMap<String,Object> codedData = new HashMap<String,Object>();
			Vector<HashMap<String,String>> templates = new Vector<HashMap<String,String>>();

			while (keyList.hasNext()) {
				String key = keyList.next();
				HashMap<String,String> data = props.get(key);

				if (key.equals(DEFAULT_MAP_ENTRY)) {
					if (includeCbSettings)
						codedData.put(CALLBACK_SCHEME_TAG, data.get(CALLBACK_SCHEME_TAG));
					if (includeMdSettings)
						codedData.put(MODE_LIMIT_TAG, data.get(MODE_LIMIT_TAG));
				} else {
					// put template name into @className field of
					// entry so as to be in sync with what the xml
					// serializer expects to see.
					data.put(CLASS_NAME_TAG, key);
					templates.add(data);
				}
			}

			int templateCount = templates.size();
			if (templateCount > 0) {
				// The array is presized so toArray fills and returns it. Templates go into an
				// array, while the default entry's fields sit at the top level of the branch.
				HashMap<String,String> [] array = new HashMap[templates.size()];
				array = templates.toArray(array);
				codedData.put(TEMPLATE_TAG, array);
			}

			return codedData;
		}

		/**
		 * This method writes the configuration back to disk so that it can be
		 * restored in the event of subsequent adapter restarts.
		 * 
		 * @param xmlData
		 *           representation of the object graph to persist, placed
		 *           under the entry SETTINGS_TAG.
		 */
		private void saveFileData(HashMap<String,HashMap<String,Object>> xmlData) {

			FileOutputStream stream = null;

			// Saving is skipped once the state is persisted, so callers must clear _isPersisted
			// before asking for a write.
			if (_configFileLocation == null || _isPersisted)
				return;

			HashMap<String,Object> wrapperData = new HashMap<String,Object>();
			wrapperData.put(SETTINGS_TAG, xmlData);

			try {
				try {
					// Opening the stream truncates the existing file before any XML is produced. A
					// failed serialization can therefore leave it empty or partial.
					stream = new FileOutputStream(_configFileLocation);
					int size = XMLUtilities.hashMapToXMLStream(wrapperData, stream);

					// A size of zero counts as failure and leaves _isPersisted false, so the next
					// getProp call that needs a save attempts the write again.
					if (size > 0) {
						stream.flush();
						_isPersisted = true;
					} else {
						// failed to generate xml content
						CoordinationLog.errorMsg(1415, new String[] { _adapterName });
					}
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			} catch (Throwable t) {
				// log and hide any errors.
				CoordinationLog.errorMsg(1416, new String[] { _adapterName, t.toString() }, t);
			}
		}

	}

}
