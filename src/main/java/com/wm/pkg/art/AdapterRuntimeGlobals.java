/*
 * Keeps the Adapter Runtime's shared string and number constants, most of them pipeline key names,
 * in one place with its static startup state. initializeGlobals runs setup in this order: the
 * packages monitor, the error and UI resource bundles, the connection manager bridge, the admin
 * API, the health indicator, the transaction manager, browse ACLs and resolver registration. It
 * gathers failures into a MultiReasonException and throws them at the end. The bundle managers,
 * the bridges and the transaction manager stay in static fields that other code reads through
 * getters. Each getter returns null until its setup step has run.
 */
package com.wm.pkg.art;

import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.i18n.AdapterResourceBundleManagerFactory;
import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.jca.transactions.ISARTTransactionBridge;
import com.wm.data.IData;
import com.wm.pkg.art.adminapi.ARTAdminAPIProvider;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.error.MultiReasonException;
import com.wm.pkg.art.health.CompositeARTHealthIndicator;
import com.wm.pkg.art.j2eecaBridge.ConnectionManagerPropertiesBridge;
import com.wm.pkg.art.j2eecaBridge.TransactionManagerPropertiesBridge;
import com.wm.pkg.art.j2eecaBridge.WmConnectionManagerPropertiesBridge;
import com.wm.pkg.art.j2eecaBridge.WmTransactionManagerPropertiesBridge;
import com.wm.pkg.art.ns.ResourceResolverImpl;
import com.wm.pkg.art.util.PackagesMonitor;
import com.wm.util.Config;
import com.wm.util.JournalLogger;

import javax.transaction.TransactionManager;

/**
 * Class used to initialize fields that are referenced from other parts of the
 * Adapter Runtime.
 */
public class AdapterRuntimeGlobals
{

	// general text
	public static final String PACKAGE_NAME = "WmART";

	/**
	 * TRUE and FALSE are the lowercase text forms of boolean flags, for values kept as strings
	 * rather than Java booleans.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String STATE_PENDING_INITIALIZATION = "pendingInitialization";
	public static final String YES = "yes";
	public static final String NO = "no";

	// service input and output variable names
	public static final String DISPLAYNAME = "displayName";
	public static final String DESCRIPTION = "description";
	public static final String VENDOR_NAME = "vendorName";
	public static final String ADAPTER_VERSION = "adapterVersion";
	public static final String ADAPTER_UPDATES = "installedUpdates";
	public static final String JCA_SPEC_VERSION = "jcaSpecVersion";
	public static final String HAS_ERROR = "hasError";
	public static final String LOGGING_LEVEL = "loggingLevel";
	public static final String PACKAGES = "packages";
	public static final String NAME = "name";
	public static final String ENABLED = "enabled";
	public static final String AVAIL_PACKAGES = "availablePackages";
	public static final String LOCALE = "locale";
	public static final String CLASS_NAME = "className";
	public static final String ADAPTER_TYPE_DISPLAY_NAME = "adapterTypeDisplayName";
	public static final String PASSWORDCHANGE = "passwordChange";
	/**
	 * Fixed mask of six asterisks; it carries neither the length nor the content of the real
	 * password.
	 */
	public static final String DEFAULTPASSWORDDISPLAY = "******";
	public static final String DSPNAME = "dspName";
	public static final String HELPSYS = "helpsys";
	/**
	 * Each LIST constant begins with a dot, so appending one to a name gives a dotted suffix such
	 * as name + ".ABOUT".
	 */
	public static final String LISTRESOURCES = ".LISTRESOURCES";
	public static final String LISTCONNECTIONTYPES = ".LISTCONNECTIONTYPES";
	public static final String LISTPOLLINGNOTIFICATIONS = ".LISTPOLLINGNOTIFICATIONS";
	public static final String LISTPOLLINGNOTIFICATIONDETAILS = ".LISTPOLLINGNOTIFICATIONDETAILS";
	public static final String LISTLISTENERS = ".LISTLISTENERS";
	public static final String LISTADVANCEDLISTENERS = ".LISTADVANCEDLISTENERS";
	public static final String LISTLISTENERDETAILS = ".LISTLISTENERDETAILS";
	public static final String LISTLISTENERNOTIFICATIONS = ".LISTLISTENERNOTIFICATIONS";
	public static final String ABOUT = ".ABOUT";
	public static final String PKG_NAME = "packageName";
	public static final String ADAPTER_PKG_NAME = "adapterPackageName";
	public static final String ADAPTER_TYPE_NAME = "adapterTypeName";
	public static final String ADAPTER_TYPE_ID = "adapterTypeId";
	public static final String IS_POOLABLE_CONNECTION = "isPoolable";
	public static final String CONN_FACTORY_TYPE = "connectionFactoryType";
	public static final String CONNECTION_ALIAS  = "connectionAlias";
	public static final String RESOURCE_FOLDER_NAME = "resourceFolderName";
	public static final String RESOURCE_NAME = "resourceName";
	public static final String CONNECTION_PROPERTIES = "connectionProperties";
	public static final String CONN_MGR_PROPERTIES = "connectionManagerProperties";
	public static final String TRANS_MGR_PROPERTIES = "transactionManagerProperties";
	public static final String CONNECTION_PROPERTIES_VALUES = "connectionPropertiesValues";
	public static final String CONN_MGR_PROPERTIES_VALUES = "connectionManagerPropertiesValues";
	public static final String GET_METADATA = "getMetadata";
	public static final String GET_CONN_PROP_VALUES = "getConnectionPropertiesValue";
	public static final String GET_CONN_MGR_PROP_VALUES = "getConnectionManagerPropertiesValue";
	public static final String GET_CONN_STATE = "getConnectionState";
	public static final String PUB = "pub";
	public static final String COPYRIGHTFILESEP = "/";
	public static final String HIDE_DISPLAY = "hideDisplay";

	// service variables
	public static final String _SVC_NAME = "serviceName";
	public static final String _TMPL_PROPS = "templateProperties";
	public static final String _SVC_SETTINGS = "adapterServiceSettings";
	public static final String _SVC_DATA = "adapterServiceData";
	public static final String _TMPL_NAME = "templateName";
	public static final String IS_CONNECTION_NAME = "isConnectionName";
	public static final String IS_FULL_PIPELINE = "isFullPipeline";
	public static final String IS_SIGNATURE_WRAPPED = "isSignatureWrapped";
	/**
	 * The leading dollar sign sets this key apart from the plain camel-case keys around it; any
	 * lookup must include it.
	 */
	public static final String OVERRIDE_CONN_NAME = "$connectionName";

	public static final String _IN_REC_DEF = "inputRecordDef";
	public static final String _OUT_REC_DEF = "outputRecordDef";
	public static final String VALIDATE_LOCK = "validateLock";

	// Inbound branch constants
	public static final String IC_ADMIN = "icadmin";

	public static final String ADAPTER_TYPE = "adapterType";
	public static final String ADAPTER_NAME = "adapterName";
	public static final String MCF_NAME = "mgdConnFactoryName";
	public static final String MCF_CLASS_NAME = "mcfClassName";
	public static final String ALIAS_NAME = "aliasName";
	public static final String SERVICE_DATA_LIST = "serviceDataList";
	public static final String SERVICE_NODE_NAME = "serviceNodeName";
	public static final String CONNECTION_DATA_LIST = "connectionDataList";
	public static final String MCF_DISPLAY = "mgdConnFactoryDisplay";
	public static final String MCF_DISPLAY_NAME = "mcfDisplayName";
	public static final String MCF_DESCRIPTION = "mgdConnFactoryDesc";
	public static final String MCF_TYPES = "mgdConnTypes";
	public static final String CONNECTION_STATE = "connectionState";
	public static final String CONNECTION_DATA_NODE = "connDataNode";
	public static final String CONNECTION_DATA_NODES = "connDataNodes";
	public static final String NODE_NAME = "nodeName";
	public static final String NODE_TYPE = "nodeType";
	public static final String CONNECTION_TYPE_DISPLAY_NAME = "connectionTypeDisplayName";
	public static final String CONNECTION_TYPE_DESCRIPTION = "connectionTypeDescription";
	public static final String CONNECTIONS_DATA_LIST = "connections";
	public static final String SHOW_CONNECTION_SUSPENDED_STATE = "showConnectionSuspendedState";
	public static final String RETRY_CONNECTION = "retryConnection";
	public static final String KEYSTORE = "KeyStore";
	public static final String TRUSTSTORE = "TrustStore";
	/**
	 * Server property name read by getPageSize on every call; its value is trimmed and parsed as a
	 * decimal integer.
	 */
	public static final String WATT_PAGE_SIZE = "watt.art.page.size";
	public static final String METADATA_VERSION_KEY = "metadataVersion";
	public static final int METADATA_DEFAULT_VERSION = 0;
	public static final String FILTERBY_CONNECTION_NAME = "searchConnectionName";
	public static final String FILTERBY_NOTIFICATION_NAME = "searchNotificationName";
	public static final String FILTERBY_LISTENER_NAME = "searchListenerName";
	public static final String FILTERBY_LISTENER_NOTIFICATION_NAME = "searchListenerNotificationName";
	public static final String DEFAULT_FITER_CRITERIA = "*";
	public static final String PAGE_START_INDEX = "pStart";
	public static final String PAGE_NUMBER = "pageNumber";
	public static final String TOTAL_PAGE_SIZE = "pageSize";
	public static final String PAGE_LABEL = "pageLabel";
	public static final String TOTAL_PAGES_IN_PAGINATION = "totalNosOfPages";
	public static final String FILTERBY_CONNECTION_TYPES = "connectionTypes";
	public static final String NO_RECORD_FOUND = "No Records Found";
	public static final String CONNECTION_ACTION = "action";
	public static final String CONNECTION_SORT_CRITERIA = "sort";
	public static final String CONNECTION_SORT_KEY = "sortKey";
	/**
	 * The sort-order key is spelled "reverse", so pipelines must use that exact text and not the
	 * constant's name.
	 */
	public static final String CONNECTION_SORT_ORDER = "reverse";
	public static final String CONNECTION_KEY_DELIMITER = "_";

	public static final String DELETE_CONNECTION = "deleteConnection";
	public static final String EDIT_CONNECTION = "editConnection";
	public static final String SAVE_CONNECTION = "saveConnection";
	public static final String PREVIOUS_CONNECTION_LIST = "prev";
	/**
	 * Sort codes are compared as literal text; changing one changes the text a caller must supply
	 * to pick that sort.
	 */
	public static final String SORT_BY_CONNECTION_ALIAS = "CA";
	public static final String SORT_BY_PACKAGE_NAME = "PN";
	public static final String SORT_BY_CONNECTION_TYPE = "CT";
	public static final String SORT_BY_CONNECTION_ENABLED = "EN";
	public static final String SORT_BY_RUN_AS_USER = "RunAsUser";
	public static final String SORT_BY_NOTIFICAION_STATE = "State";
	public static final String SORT_BY_DESCENDING_ORDER = "DES";
	public static final String SORT_BY_NOTIFICATION_ALIAS = "NN";
	public static final String LIST_ALL_CONNECTION = "listAllConnection";
	public static final String LAST_ACCESS_PAGE = "lastAccessPage";
	public static final String CONNECTION_POOL_STATE = "PoolState";
	/**
	 * Same text as HAS_ERROR, so both constants name one pipeline key; editing only one of them
	 * would split that key in two.
	 */
	public static final String CONNECTION_POOL_HAS_ERROR = "hasError";
	public static final String CONNECTION_MANAGER_ID = "ConnectionManagerID";
	public static final String CONNECTION_POOL_LAST_ERROR_TIME = "lastErrorTime";
	public static final String CONNECTION_POOL_STATUS = "PoolStatus";

	// listeners

	public static final String LISTENER_NODE_NAME = "listenerNodeName";
	public static final String LISTENER_NODE = "listenerNode";
	/**
	 * Same text as LISTENER_TYPE_NAME further down; the two constants are interchangeable as keys.
	 */
	public static final String LISTENER_TEMPLATE = "listenerTypeName";
	public static final String LISTENER_TEMPLATE_LIST = "listenerTemplateList";
	public static final String REQUIRES_CONNECTION = "requiresConnection";
	public static final String LISTENER_CLASS_NAME = "listenerClassName";
	public static final String NOTIFICATION_TEMPLATE = "notificationTemplate";
	public static final String ENABLE_LISTENER = "enableListener";
	public static final String DISABLE_LISTENER = "disableListener";
	public static final String DELETE_LISTENER = "deleteListener";
	public static final String SUSPEND_LISTENER = "suspendListener";
	public static final String EDIT_LISTENER = "editListener";
	public static final String ENABLE_NOTIFICATION  = "enableNotification";
	public static final String DISABLE_NOTIFICATION = "disableNotification";
	public static final String SUSPEND_NOTIFICATION = "suspendNotification";
	public static final String RESUME_NOTIFICATION = "resumeNotification";
	/**
	 * Unlike its neighbours, this action value is the bare word "edit".
	 */
	public static final String EDIT_NOTIFICATION = "edit";

	public static final String IS_ASYNCHRONOUS = "isAsynchronous";
	public static final String IS_RUNNING = "isRunning";
	public static final String IS_INITIALIZED = "isInitialized";
	public static final String IS_ENABLED = "isEnabled";
	public static final String LISTENER_DATA_LIST = "listenerDataList";
	public static final String NOTIFICATION_NODE_NAME = "notificationNodeName";
	public static final String NOTIFICATION_PUBLISH_EVENT    = "notificationEvent";
	public static final String NOTIFICATION_CLASS_NAME = "notificationClassName";
	public static final String PROPERTY_NAME = "propertyName";
	public static final String SUB_TYPE = "subType";
	/**
	 * The PROPERTY_VALUE constants are values, not keys; note that PROPERTY_VALUE_JMS is the text
	 * "send".
	 */
	public static final String PROPERTY_VALUE_PUBLISH="publish";
	public static final String PROPERTY_VALUE_JMS="send";
	public static final String PROPERTY_VALUE_SERVICE="service";
	public static final String PROPERTY_VALUE_PUBLISH_AND_WAIT = "publishAndWait";
	public static final String REQUEST_DOCUMENT_NAME = "requestDocumentName";
	public static final String PUBLISHABLE_DOCUMENT_NAME = "publishableDocumentName";
	public static final String PROPERTY_VALUE = "propertyValue";
	public static final String LISTENERS_DATA_LIST = "listeners";
	public static final String NOTIFICATION_NAME = "notificationName";
  	/**
  	 * Same text as CONNECTION_ACTION, so both constants name one "action" key.
  	 */
  	public static final String ACTION = "action";
  	/**
  	 * Message text rather than a key; it is plain English and is not looked up in a resource
  	 * bundle here.
  	 */
  	public static final String NOT_POLLING_NOTIFICATION = "Not a polling notification";
  	public static final String POLLING_NOTIFICATION_SCHEDULER_RUNASUSER = "runASUser";
	public static final String POLLING_NOTIFICATION_RUNASUSER_EDITABLE = "runASUserEditable";
	public static final String CONNECTION_ALIAS_NAME = "ConnectionAliasName";
	public static final String DESTINATION_NAME = "DestinationName";
	public static final String DESTINATION_TYPE = "DestinationType";
	public static final String IS_JMS_CONFIG = "isJMSConfigured";
	public static final String PRIORITY = "priority";
    public static final String TIMETOLIVE = "timeToLive";
	public static final String DATATOJMS = "data";
	public static final String UUID = "uuid";
  // constants used by synchronous listener notification
	  public static final int SYNC_NOTIFICATION_EXECUTION_MODE = 1;
	  public static final String SYNC_NOTIFICATION_WAIT_TIME = "waitTime";
	  public static final String SYNC_NOTIFICATION_LOCAL = "local";
	  public static final String NOTIFICATION_ENABLED = "notificationEnabled";
	  public static final String LISTENER_NOTIFICATION_SERVICE_USER = "serviceUser";
	  public static final String SYNCHRONOUS_LISTENER_NOTIFICATION_TYPE = "synchronousNotification";

	public static final String NOTIFICATION_OVERLAP = "notificationOverlap";
	public static final String NOTIFICATION_INTERVAL = "notificationInterval";
	public static final String NOTIFICATION_IMMEDIATE = "notificationImmediate";
	public static final String NOTIFICATION_DATA_LIST = "notificationDataList";
	public static final String NOTIFICATION_DATA = "notificationData";
	public static final String POLLING_NOTIFICATION_DATA_LIST = "pollingNotifications";
	public static final String LISTENER_NOTIFICATION_DATA_LIST = "listenerNotifications";
	public static final String FOLDER_NAME = "folderName";
	public static final String LISTENER_NAME = "listenerName";
	public static final String LISTENER_PROPERTIES = "listenerProperties";
	public static final String LISTENER_DATA = "listenerData";
	public static final String LISTENER_TYPES = "listenerTypes";
	public static final String LISTENER_TYPE_NAME = "listenerTypeName";
	public static final String LISTENER_FACTORY_DESCRIPTION = "listenerDescription";
	public static final String LISTENER_FACTORY_DISPLAY = "listenerDisplay";
	public static final String NOTIFICATION_LISTENER_PROPERTIES = "notificationListenerProperties";
	public static final String NOTIFICATION_TEMPLATE_LIST = "notificationTemplateList";
	public static final String LISTENER_ENABLED = "listenerEnabled";
	public static final String IS_CLUSER_AWARE = "isClusterAware";
	public static final String SUPPORTED_MODES = "supportedModes";
	public static final String MODE_NAME  = "modeName";
	// supported mode strings
	public static final String DISABLE_MODE_NAME   = "disable";
	public static final String DISTRIBUTE_MODE_NAME  = "distribute";
	public static final String STANDBY_MODE_NAME = "standby";
	// Prefix for i18n keys
	public static final String CLUSTER_MODE_BUNDLE_PREFIX = "Cluster.mode.";
	// clusterSettings map keys
	public static final String CLUSTER_SETTINGS_KEY  = "clusterSettings";
	public static final String COORDINATION_MODE_KEY  = "coordinationMode";
	public static final String EXECUTE_TIMEOUT_KEY  = "executeTimeout";
	public static final String SETUP_TIMEOUT_KEY = "setupTimeout";
	public static final String NOTIFICATION_SVC_CREATE = "serviceCreationDate";
	public static final String NOTIFICATION_COUNT = "notificationCount";
	public static final String NOTIFICATION_COMPLETION_COUNT = "completionCount";
	public static final String NOTIFICATION_TOTAL_TIME = "totalNotificationTime";
	public static final String NOTIFICATION_AVG_TIME = "averageNotificationTime";
	public static final String NOTIFICATION_MOST_RECENT = "mostRecentNotification";
	public static final String NOTIFICATION_FAILURE_COUNT = "failureCount";
	public static final String NOTIFICATION_RECENT_ERROR = "mostRecentError";
	public static final String NOTIFICATION_CONSECUTIVE_FAILURES = "consecutiveFailures";
	public static final String NOTIFICATION_CONSECUTIVE_COMPLETIONS = "consecutiveCompletions";
	public static final String LISTENER_CREATION_TIME = "listenerCreationTime";
	public static final String NOTIFICATION_EXECUTION_COUNT = "executionCount";
	public static final String NOTIFICATION_EXECUTION_TIME = "executionTime";


	// resource Template
	public static final String SERVICE_TEMPLATE = "serviceTemplate";
	public static final String TEMPLATE_URL = "TemplateURL";
	public static final String RESOURCE_DOMAIN_NAME = "resourceDomainName";
	public static final String RESOURCE_DOMAIN = "resourceDomain";
	public static final String VALUES = "values";
	public static final String VALUE = "value";
	public static final String TEST_VALUE = "testValue";
	public static final String RESOURCE_DOMAIN_VALUES = "resourceDomainValues";
	public static final String ABLE_TO_CONFIRM = "ableToConfirm";
	public static final String IS_VALID = "isValid";
	public static final String STATEMENT = "statement";
	public static final String TEMPLATE_LIST = "templateList";
	public static final String TEMPLATE_METADATA_LIST = "templateMetadataList";

		// parameters
	public static final String PARAMETERS = "parameters";
	public static final String PARAMETER_TYPE = "parameterType";
	public static final String PROPERTIES = "properties";
	public static final String IS_PASSWORD = "isPassword";
	public static final String IS_HIDDEN = "isHidden";
	public static final String MIN_STRING_LENGTH = "minStringLength";
	public static final String MAX_STRING_LENGTH = "maxStringLength";
	/**
	 * Same text as RESOURCE_DOMAIN, so valid values and the resource domain are read and written
	 * under one key.
	 */
	public static final String VALID_VALUES = "resourceDomain";
	public static final String PATTERN = "pattern";
	public static final String REQUIRED = "isRequired";

	public static final String IRT_NODE_PROPERTIES = "IRTNODE_PROPERTIES";
	public static final String RELEASENOTEURL = "RELEASENOTEURL";
	public static final String THIRDPARTYCOPYRIGHTURL = "THIRDPARTYCOPYRIGHTURL";

	// error variables
	public static final String INDEX = "index";
	public static final String CAUSE = "cause";

	// product constants
	public static final String DTLOCALE_RD = "ART.dtlRD";
	public static final String TREE_VIEW_RD = "treeViewFieldValues";
	public static final String PROD_ART = "ART";
	public static final String PROD_ADAPTER = "ADA";

	// error codes
	public static final int ERRORCODE_UNKNOWN = 0;

	// facility codes
	public static final int FACILITY_UNKNOWN = 0;

	public static final int DEFAULT_LOGLEVEL = 5;

	// resource bundles
	public static final String ERROR_RESOURCE_BUNDLE = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";
	/**
	 * Loaded only by initializeGlobals into UI_RESOURCE_MANAGER; getResourceManager never loads
	 * it.
	 */
	public static final String UI_RESOURCE_BUNDLE = "com.wm.pkg.art.i18n.resources.AdapterRuntimeUiResourceBundle";
	public static final String ART_MBEAN_RESOURCE_BUNDLE = "omi.wm.art.resources.ARTMbeanBundle"; //ART Mbeans

	/**
	 * Reads the page size from the server configuration on every call with no caching, so a
	 * changed property takes effect on the next call.
	 */
	public static int getPageSize() throws DetailedException
	{
		// With no watt.art.page.size property the method returns this 10.
		int PAGE_SIZE = 10;	//Default value used if watt property is not defined
		String pageSize = null;
		try
		{
			pageSize = Config.getProperty(WATT_PAGE_SIZE);
			// The value is trimmed first, so " 25 " parses to 25. Zero or negative numbers are
			// returned as parsed, with no range check.
			if(pageSize != null)
			PAGE_SIZE = Integer.parseInt(pageSize.trim());
		}
		catch(NumberFormatException nfe)
		{
			// An unparsable value such as "ten" is recorded with ErrorManager along with the raw
			// text, and the method still returns 10; this DetailedException is only logged, never
			// thrown.
			Throwable t = new DetailedException(114, 1019, new String[]{ pageSize }, ERROR_RESOURCE_BUNDLE, null, nfe);
			ErrorManager.put(t);
		}
		return PAGE_SIZE;
	}
	// the global resource bundle
	public static AdapterResourceBundleManager RESOURCE_MANAGER = null;
	// Alternate resource bundle for debug
	public static AdapterResourceBundleManager DEBUG_RESOURCE_MANAGER = null;
	// resource bundle used for ui elements
	public static AdapterResourceBundleManager UI_RESOURCE_MANAGER = null;

	/**
	 * Ignores severity: every level maps to the error bundle name.
	 */
	public static String getLogResourceBundleName(int severity)
	{
		return ERROR_RESOURCE_BUNDLE;
	}

	/**
	 * Returns the field as it stands, with no lazy load, so it is null until initializeGlobals or
	 * getResourceManager has set it.
	 */
	public static AdapterResourceBundleManager getLogResourceBundleManager(int severity)
	{
		return RESOURCE_MANAGER;
	}
	/** lock object used to synchronize the lazy loading of the bundle
	 */
	public static String bundleLock = "";

	/**
	 * Double-checked lazy load: the outer test skips locking once a manager exists, and the inner
	 * test stops a thread that waited on bundleLock from loading a second time.
	 */
	public static AdapterResourceBundleManager getResourceManager(){
		if(RESOURCE_MANAGER == null)
		{
			synchronized(bundleLock)
			{
				if(RESOURCE_MANAGER == null)
				{
					// Any failure, Error included, is swallowed, so the caller gets null and the
					// next call tries the load again.
					try
					{
						RESOURCE_MANAGER = AdapterResourceBundleManagerFactory.getManager(ERROR_RESOURCE_BUNDLE);
					}
					catch(Throwable e)
					{
					}
				}
			}
		}
		return RESOURCE_MANAGER;
	}

	/**
	 * Startup entry point that runs each setup step in a fixed order and gathers failures instead
	 * of stopping at the first one; pipeline is used only to build the final exception.
	 */
	public static void initializeGlobals(IData pipeline) throws DetailedServiceException
	{
		MultiReasonException exception = null;
		// Runs outside the try below, so a failure here is not collected and leaves the method at
		// once.
		PackagesMonitor.initialize();
		// Steps in this block stop at the first failure. If the error bundle cannot load, the UI
		// bundle, the connection manager bridge, the admin API and the health indicator are all
		// left unset. The transaction manager below is still attempted.
		try
		{
			RESOURCE_MANAGER = AdapterResourceBundleManagerFactory.getManager(ERROR_RESOURCE_BUNDLE);
			UI_RESOURCE_MANAGER = AdapterResourceBundleManagerFactory.getManager(UI_RESOURCE_BUNDLE);
			initConnectionManagerPropertiesBridge();
			JournalLogger.logDebugPlus(1, 1001, 114);
			ARTAdminAPIProvider.getInstance().init();
			CompositeARTHealthIndicator.getInstance().init();
		}
		catch(Throwable t)
		{
			// exception is still null on this path, so this first-phase failure gets its own
			// startup message.
			if(exception == null)
			{
				exception = new MultiReasonException("Error during Integration Runtime startup.");
			}
			exception.addReason(t);
		}
		// collects later failures; only thrown if a reason was added
		if(exception == null)
		{
			// When the first phase succeeds, an empty container is made so later steps always have
			// one to add to; it is thrown only if a reason is added.
			exception = new MultiReasonException(114, 5, null, ERROR_RESOURCE_BUNDLE);
		}
		try
		{
			// Failures here are gathered, not thrown, so the ACL setup below still runs. They
			// include the DetailedException that initializeTransactionManager throws on a repeat
			// call.
			initializeTransactionManager();
		}
		catch(Throwable t)
		{
			exception.addReason(t);
		}
		// Called outside any try, so an exception here skips the ACL settings and the reasons
		// gathered so far are not reported.
		ResourceResolverImpl.registerMe();
		// hide the internal service folders from browsing
		String privateACL = "WmPrivate";
		// Each call assigns the browse ACL of one folder tree to WmPrivate; a new internal folder
		// needs a matching line to be hidden the same way.
		ACLManager.setBrowseAclGroup("wm.art.admin", privateACL);
		ACLManager.setBrowseAclGroup("wm.art.error", privateACL);
		ACLManager.setBrowseAclGroup("wm.art.metadata", privateACL);
		ACLManager.setBrowseAclGroup("wm.art.notification", privateACL);
		ACLManager.setBrowseAclGroup("wm.art.ns", privateACL);
		ACLManager.setBrowseAclGroup("wm.art.adapter", privateACL);
		ACLManager.setBrowseAclGroup("omi.wm.art", privateACL);
		ACLManager.setBrowseAclGroup("wm.art.odata", privateACL);
		ACLManager.setBrowseAclGroup("wm.art.ic", privateACL);
		// Registers the resolver again, this time after the ACL groups are set.
		ResourceResolverImpl.registerMe();
		// exception is non-null on every path that reaches here, so hasReason alone decides. A
		// clean start returns normally; otherwise all gathered reasons go out in one
		// DetailedServiceException.
		if(exception != null && exception.hasReason())
		{
			throw DetailedServiceException.create(exception.getMessage(), pipeline, exception);
		}
	}

	/**
	 * Null unless watt.art.tmgr.timeout holds a parsable integer; a null is passed to
	 * createTransactionManager as it is.
	 */
	private static Integer DEFAULT_TRANSACTION_TIMEOUT_SEC = null;
	/**
	 * Set by initializeTransactionManager; getTransactionManager returns null before that.
	 */
	private static TransactionManager transactionManager = null;

	public static TransactionManager getTransactionManager()
	{
		return transactionManager;
	}

	public static Integer getDefaultTransactionTimeoutSeconds()
	{
		return DEFAULT_TRANSACTION_TIMEOUT_SEC;
	}

	/**
	 * Package-private and usable once. After transactionManager is set, a further call throws a
	 * DetailedException and leaves the existing manager and timeout unchanged.
	 */
	static void initializeTransactionManager() throws DetailedException
	{
		if(transactionManager != null)
		{
			throw new DetailedException(114, 6, null, ERROR_RESOURCE_BUNDLE, null, null);
		}
		// Must come first, because getTransactionManagerPropertiesBridge below would otherwise
		// return null.
		initTransactionManagerPropertiesBridge();
		try
		{
			// A value such as " 120 " is trimmed and stored as the Integer 120.
			String timeoutStr = Config.getProperty(null, "watt.art.tmgr.timeout");
			if(timeoutStr != null)
			{
				DEFAULT_TRANSACTION_TIMEOUT_SEC = new Integer(Integer.parseInt(timeoutStr.trim()));
			}
		}
		catch(Throwable t)
		{
			// A bad timeout is only logged; creation goes on with the timeout left null.
			ErrorManager.put(t);
		}
		transactionManager = getTransactionManagerPropertiesBridge()
				.createTransactionManager(DEFAULT_TRANSACTION_TIMEOUT_SEC);
		// Passes the new manager to the server's transaction bridge, so it is used beyond this
		// class.
		ISARTTransactionBridge.getInstance().setARTTransactionManager(transactionManager);
	}

	/**
	 * Null until initConnectionManagerPropertiesBridge runs; initializeGlobals reaches that call
	 * only after both resource bundles have loaded.
	 */
	static ConnectionManagerPropertiesBridge connectionManagerPropertiesBridge = null;

	public static void initConnectionManagerPropertiesBridge()
	{
		// Each call replaces the bridge with a new instance; callers that already hold the old one
		// keep using it.
		connectionManagerPropertiesBridge = new WmConnectionManagerPropertiesBridge();
	}

	public static ConnectionManagerPropertiesBridge getConnectionManagerPropertiesBridge()
	{
		return connectionManagerPropertiesBridge;
	}

	/**
	 * Null until initTransactionManagerPropertiesBridge runs, which initializeTransactionManager
	 * does before it reads this field.
	 */
	static TransactionManagerPropertiesBridge transactionManagerPropertiesBridge = null;

	public static void initTransactionManagerPropertiesBridge()
	{
		// Each call replaces the bridge with a new instance, so a later call does not affect a
		// transaction manager already created from the old one.
		transactionManagerPropertiesBridge = new WmTransactionManagerPropertiesBridge();
	}

	public static TransactionManagerPropertiesBridge getTransactionManagerPropertiesBridge()
	{
		return transactionManagerPropertiesBridge;
	}

	public static final String UNKNOWN_FIELD = "<???>";


	// wm.art.odata service input and output variable names
	public final static String  EXTERNAL_SOURCES                   = "externalSources";
	public final static String  ENTITY_LIST                          = "entityList";
	public final static String  PROPERTY_LIST						 = "propertyList";
	public final static String  ENTITY_NAME						        = "entityName";
	public final static String  ENTITY_TYPE						        = "entityType";
	/**
	 * The key text is just "version", so it can clash with any other "version" key in the same
	 * pipeline.
	 */
	public final static String  ODATA_VERSION                         = "version";
	/** Constant containing mapping of Java data types to Edm data types*/
	public static final String JAVA_TO_EDM_TYPE_MAPPING ="javaToEdmTypeMapping";

    /**constant for odata namespace**/
    public static final String ODataInteractionsNamespace="_ODataInteractions";
}
