/*
 * Supplies the adapter runtime admin UI's display strings as a ListResourceBundle: the static
 * key/value table below is handed to the standard ResourceBundle machinery through getContents,
 * which then answers lookups by key. Being the bundle without a locale suffix, it is the base
 * bundle that locale-specific variants fall back to. Keys are grouped by dotted prefix: node and
 * command display names, label and description pairs for each connection pool setting, admin
 * navigation menu entries, enabled/disabled style status labels, and cluster mode labels.
 */
package com.wm.pkg.art.i18n.resources;

import java.util.ListResourceBundle;

/**
 * Adapter Runtime UI display information
 */
public class AdapterRuntimeUiResourceBundle extends ListResourceBundle {

    /**
     * Each row is a two-element {key, value} pair; ListResourceBundle requires keys to be non-null
     * Strings and values to be non-null, and every value here is a String. The rows are loaded
     * into a map in array order, so when a key appears twice, as ConnectionData.displayInfo does,
     * the later row's value is the one returned. Pool setting keys follow the pattern
     * WmConnectionManager.<setting>.displayName and WmConnectionManager.<setting>.description, so
     * each setting needs both rows for a label and its help text.
     */
    static final Object[][] contents = {

        // ConnectionData interface node display information
        { "ConnectionData.displayName", "ConnectionData" },
        { "ConnectionData.displayInfo", "ConnectionData, Version 1.0" },

        // ADKAdapterConfig interface node display information
        { "ADKAdapterConfig.displayName", "ConnectionData" },
        { "ADKAdapterConfig.displayInfo", "ADKAdapterConfig, Version 1.0" },

        // ConnectionData command display information
        { "ConnectionData.displayInfo", "ConnectionData, Version 1.0" },

        // AdapterService command display information
        { "AdapterService.displayName", "AdapterService" },
        { "AdapterService.displayInfo", "AdapterService, Version 1.0" },

        // NotificationListener general display information
        { "NotificationListener.displayName", "Notification Listener" },

        // Notification general display information
        { "Notification.displayName", "Notification" },

        // AdapterRuntime display information
        { "AdapterRuntime.displayInfo", "Adapter Runtime, Version 1.0" },

        // Pooled connections
        { "WmConnectionManager.poolable.displayName", "Enable Connection Pooling" },
        { "WmConnectionManager.poolable.description", "If enabled, allows connections to be pooled" },
        { "WmConnectionManager.initialPoolSize.displayName", "Initial Pool Size" },
        { "WmConnectionManager.initialPoolSize.description", "If pooling is enabled, the number of connections that should be pooled when started." },
        { "WmConnectionManager.minimumPoolSize.displayName", "Minimum Pool Size" },
        { "WmConnectionManager.minimumPoolSize.description", "If pooling is enabled, the number of connections that should be pooled when started." },
        { "WmConnectionManager.poolIncrementSize.displayName", "Pool Increment Size" },
        { "WmConnectionManager.poolIncrementSize.description", "If pooling is enabled, the number connections by which the pool should be incremented in connections are needed, up to the maximum pool size." },
        { "WmConnectionManager.maximumPoolSize.displayName", "Maximum Pool Size" },
        { "WmConnectionManager.maximumPoolSize.description", "If pooling is enabled, the maximum number of connections that can exist in the connection pool." },
        { "WmConnectionManager.blockingTimeout.displayName", "Block Timeout (msec)" },
        { "WmConnectionManager.blockingTimeout.description", "Duration to wait for connection to be allocated (in msec)." },
        { "WmConnectionManager.expireTimeout.displayName", "Expire Timeout (msec)" },
        { "WmConnectionManager.expireTimeout.description", "Duration of connection inactivity before it is destroyed (in msec)." },
        { "WmConnectionManager.startupRetryCount.displayName", "Startup Retry Count" },
        { "WmConnectionManager.startupRetryCount.description", "Number of times to retry if failed during startup" },
        { "WmConnectionManager.startupBackoffSecs.displayName", "Startup Backoff Timeout (sec)" },
        { "WmConnectionManager.startupBackoffSecs.description", "Number of times to retry if failed during startup" },
        { "WmConnectionManager.heartBeatInterval.displayName", "Heart Beat Interval (sec)" },
        { "WmConnectionManager.heartBeatInterval.description", "Duration of inactivity after which connectivity is checked." },

        // Service management
        { "Deployment.Service.aboutMenu", "About" },

        // Recent errors
        { "Deployment.Service.errorMenu", "Recent Errors" },
        
        // Search connection
        { "Deployment.Service.connectionNameMenu", "Connections" },

        // Search listener
        { "Deployment.Service.listenerNameMenu", "Listeners" },

        // Adapter polling notification Admin Navigation link
        { "Deployment.Service.pollingNotificationNameMenu", "Polling Notifications" },

        // Adapter listener notification Admin Navigation link
        { "Deployment.Service.listenerNotificationNameMenu", "Listener Notifications" },

        // Displaystrings for admin
        { "ARTAdmin.true.display", "True" }, // $NON-NLS-1$ //$NON-NLS-2$
        { "ARTAdmin.false.display", "False" }, // $NON-NLS-1$ //$NON-NLS-2$
        { "ARTAdmin.enabled.display", "Enabled" }, // $NON-NLS-1$ //$NON-NLS-2$
        { "ARTAdmin.pendingEnabled.display", "Pending enabled" }, // $NON-NLS-1$ //$NON-NLS-2$
        { "ARTAdmin.shuttingdown.display", "Shutting Down" }, // $NON-NLS-1$ //$NON-NLS-2$
        { "ARTAdmin.disabled.display", "Disabled" }, // $NON-NLS-1$ //$NON-NLS-2$
        { "ARTAdmin.unknown.display", "Unknown" }, // $NON-NLS-1$ //$NON-NLS-2$

        { "Cluster.mode.disable", "Disabled" }, // $NON-NLS-1$ //$NON-NLS-2$
        { "Cluster.mode.distribute", "Distributed" }, // $NON-NLS-1$ //$NON-NLS-2$
        { "Cluster.mode.standby", "Standby" }, // $NON-NLS-1$ //$NON-NLS-2$

    };

    // Returns the strings used in this resource bundle in the form of an array.
    @Override
	protected Object[][] getContents() {
        // ListResourceBundle calls this when it builds its lookup table; the static array itself
        // is returned, so every instance of this bundle reads the same rows.
        return contents;
    }
}
