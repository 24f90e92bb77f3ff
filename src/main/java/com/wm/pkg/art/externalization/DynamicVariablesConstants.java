/*
 * Holds the string keys shared by the externalization package: path fragments, separators, the
 * three namespace identifiers that begin template keys, server service names, and IData field
 * names found on adapter connection, listener and notification nodes. Every field is
 * package-private and static final, and the private constructor stops instantiation.
 */
package com.wm.pkg.art.externalization;

import java.io.File;

public final class DynamicVariablesConstants {
    private DynamicVariablesConstants() {
    }

    /**
     * Built with the platform separator, so on Unix it is /ns/ and NODE_NDF_FILE is /node.ndf.
     */
    static final String NS_DIRECTORY = File.separator + "ns" + File.separator;
    static final String NODE_NDF_FILE = File.separator + "node.ndf";
    static final String DOT = ".";
    /**
     * Regex form of the dot, for methods that take a pattern; ARTNodeDynamicVariables passes it
     * with COLON_CHAR to form nsName.
     */
    static final String DOT_PAT = "\\.";
    static final Character COLON_CHAR = ':';
    static final String COLON_STR = ":";
    static final String EQUALS = "=";
    static final String DEFAULT_ENCODING = "UTF-8";
    static final String DYNAMIC_KEY = "dyanmicKey";
    static final String DYNAMIC_VARIABLE = "dynamicVariable";
    static final String EMPTY = "";

    /**
     * First component of every namespace key; ConnectionDynamicVariablesProcessor returns the
     * connection one as its type.
     */
    static final String ARTCONNECTION_NAMESPACE = "artConnection";
    static final String ARTLISTENER_NAMESPACE = "artListener";
    static final String ARTNOTIFICATION_NAMESPACE = "artNotification";

    static final String IRTNODE_PROPERTY = "IRTNODE_PROPERTY";
    static final String NODE_NSNAME = "node_nsName";
    static final String ADAPTER_TYPE_NAME = "adapterTypeName";
    static final String PACKAGE_NAME = "packageName";

    static final String PASSWORD = "password";
    /**
     * Prefixed to a handle to form the password manager key, so field password on pkg:conn is
     * stored as wm.is.art.password.pkg:conn.
     */
    static final String PASSWORD_PREFIX = "wm.is.art.";

    /**
     * Fully qualified service names in folder:service form.
     */
    static final String LIST_CONNECTIONS_SERVICE = "pub.art.connection:listAdapterConnections";
    static final String LIST_LISTENERS_SERVICE = "pub.art.listener:listAdapterListeners";
    static final String LIST_POLLING_NOTIFICATION_SERVICE = "pub.art.notification:listAdapterPollingNotifications";
    static final String LIST_LISTENER_NOTIFICATION_SERVICE = "pub.art.notification:listAdapterListenerNotifications";
    static final String LISTREGISTEREDADAPTER_SERVICE = "pub.art:listRegisteredAdapters";

    // registeredAdapterList
    static final String REGISTEREDADAPTER_LIST = "registeredAdapterList";

    // Connection Management
    static final String CONNECTION_DATA_LIST = "connectionDataList";
    /**
     * Read from each connectionDataList entry and used as the namespace name of the connection
     * node.
     */
    static final String CONNECTION_ALIAS = "connectionAlias";
    static final String CONNECTION_FACTORY_TYPE = "connectionFactoryType";
    static final String CONNECTION_FACTORY_TYPE_NAME = "connectionFactoryTypeName";
    /**
     * Node-side keys end in Properties and template-side keys in Settings: connectionProperties is
     * read from the node, while connectionSettings holds template values and serves as the key
     * token.
     */
    static final String CONNECTION_PROPERTIES = "connectionProperties";
    static final String CONNECTION_SETTINGS = "connectionSettings";
    static final String CONNECTION_ENABLED = "connectionEnabled";
    static final String CONNECTION_MANAGEMENT_PROPERTIES = "connectionManagerProperties";
    static final String CONNECTION_MANAGER_SETTINGS = "connectionManagerSettings";
    /**
     * The value 2 marks that password fields contain password manager handles.
     */
    static final String CONNECTION_NODE_VERSION = "connectionNodeVersion";
    /**
     * Key of a string array naming which connection properties are passwords.
     */
    static final String CONNECTION_XFORM_FIELDS = "xflds";
    /**
     * Manager property accepted only as true or false.
     */
    static final String CONNECTION_POOLABLE = "poolable";

    /**
     * These eight manager properties are updated only from positive integer values.
     */
    static final String MIN_POOL_SIZE = "minimumPoolSize";
    static final String MAX_POOL_SIZE = "maximumPoolSize";
    static final String POOL_INC_SIZE = "poolIncrementSize";
    static final String BLOCK_TOUT = "blockingTimeout";
    static final String EXPIRE_TOUT = "expireTimeout";
    static final String RETRY_CNT = "startupRetryCount";
    static final String BACKOFF_SECS = "startupBackoffSecs";
    static final String HEART_BEAT_SECS = "heartBeatInterval";
    static final String CONNECTION_DATA_NODE_NAME = "connDataNodeName";

    // Listeners
    static final String LISTENER_NAME = "listenerName";
    static final String LISTENER_PROPERTIES = "listenerProperties";
    static final String LISTENER_DATA_LIST = "listenerDataList";
    static final String LISTENER_TEMPLATE = "listenerTemplate";
    static final String LISTENER_CLASS_NAME = "listenerClassName";
    static final String LISTENER_SETTINGS = "listenerSettings";
    static final String LISTENER_ENABLED = "listenerEnabled";
    static final String LISTENER_SUSPENDED = "listenerSuspended";
    static final String RETRY_LIMIT = "retryLimit";
    static final String RETRY_BACKOFF_TIMEOUT = "retryBackoffTimeout";

    // Notifications
    static final String NOTIFICATION_DATA_LIST = "notificationDataList";
    static final String LISTENER_NODE_NAME = "listenerNodeName";
    static final String NOTIFICATION_NAME = "notificationName";
    static final String NOTIFICATION_NODE_NAME = "notificationNodeName";
    static final String POLLING_NOTIFICATION = "pollingNotification";
    static final String NOTIFICATION_EXTENDED_STATUS_PROPERTIES = "extendedStatus";
    static final String NOTIFICATION_INTERVAL = "notificationInterval";
    static final String NOTIFICATION_IMMEDIATE = "notificationImmediate";
    static final String NOTIFICATION_OVERLAP = "notificationOverlap";
    static final String NOTIFICATION_SETTINGS = "notificationSettings";
    static final String NOTIFICATION_SUSPENDED_STATUS = "suspendStatus";
    static final String NOTIFICATION_ENABLED_STATUS = "enabledStatus";
    static final String NOTIFICATION_ENABLED = "notificationEnabled";
    static final String NOTIFICATION_USER = "userName";

}
