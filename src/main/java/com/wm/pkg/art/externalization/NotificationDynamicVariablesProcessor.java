/*
 * Moves ART notification settings between a node's stored properties and a flat dynamic-variables
 * Properties set. For export, includeNodeProperties goes through each registered adapter type and
 * collects its polling and listener notifications. It looks each one up in the namespace, decodes
 * its IRTNODE_PROPERTY blob and writes keys prefixed with artNotification.<package>.<node path>.
 * For import, updateNodeProperties copies supplied values from the dynamic variables into the
 * decoded current properties. Whether the stored node is a polling notification decides which
 * fields it may change.
 */
package com.wm.pkg.art.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.softwareag.is.dynamicvariables.DynamicVariablesLogger;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.util.text.Strings;

import java.util.ArrayList;
import java.util.Properties;

/**
 * An ART Notification specific implementation for the DV processing
 */
public class NotificationDynamicVariablesProcessor extends ARTNodeDynamicVariablesProcessor {

    /**
     * Also used as the first segment of every namespace key built in this class, so exported keys
     * and this type name stay matched.
     */
    public String getType() {
        return "artNotification";
    }

    /**
     * check if the token is  acceptable notification specific token
     *
     * @param token : name of the attribute
     * @return true if the token is a known notification token otherwise will return false
     */
    @Override
    protected boolean isKnownToken(String token) {
        // Accepts exactly these six attribute names, compared case-sensitively; any other token
        // returns false.
        return "extendedStatus".equals(token) ||
                "adapterTypeName".equals(token) ||
                "userName".equals(token) ||
                "connectionAlias".equals(token) ||
                "enabledStatus".equals(token) ||
                "listenerName".equals(token);
    }

    /**
     * Update Notification specific properties
     *
     * @param dv,                 ART node dynamic variables
     * @param currNodeProperties, IData representation of the ART node
     * @throws DynamicVariablesException
     */
    @Override
    protected void updateNodeProperties(ARTNodeDynamicVariables dv, IData currNodeProperties) throws DynamicVariablesException {
        IData newNodeProperties = dv.getNodeProperties();
        // The stored node, not the incoming values, picks the branch, so supplied values cannot
        // turn a listener notification into a polling one.
        boolean isPolling = IDataUtil.getBoolean(currNodeProperties.getCursor(), "pollingNotification");
        if (isPolling) {
            //update only if present, skip otherwise
            DynamicVariablesUtils.updateProperty(newNodeProperties, "connectionAlias", currNodeProperties, "connDataNodeName", dv.getNsName());
            // Uses the same name on both sides, and unlike connectionAlias an empty string still
            // reaches the dynamic-variable type check.
            DynamicVariablesUtils.updateProperty(newNodeProperties, currNodeProperties, "userName", dv.getNsName());

            // Only tests that notificationEnabled was supplied, then converts it with getBoolean.
            // Any supplied value, even false, also resets suspendStatus to false.
            if (IDataUtil.getString(newNodeProperties.getCursor(), "notificationEnabled") != null) {
                IDataUtil.put(currNodeProperties.getCursor(), "suspendStatus", false);
                IDataUtil.put(currNodeProperties.getCursor(), "enabledStatus",
                        IDataUtil.getBoolean(newNodeProperties.getCursor(), "notificationEnabled"));
            }

            IData extStatus = IDataUtil.getIData(newNodeProperties.getCursor(), "extendedStatus");
            IData nodeExtStatus = IDataUtil.getIData(currNodeProperties.getCursor(), "extendedStatus");

            if (extStatus != null) {
                // Without an existing extended status, defaults are created first (interval 60,
                // immediate and overlap false). This gives updateProperty stored values whose
                // types it can match; otherwise every key would be logged and skipped because the
                // original value is null.
                if (nodeExtStatus == null) {
                    //create extended status field
                    nodeExtStatus = IDataFactory.create();
                    IDataUtil.put(nodeExtStatus.getCursor(), "notificationInterval", 60);
                    IDataUtil.put(nodeExtStatus.getCursor(), "notificationImmediate", false);
                    IDataUtil.put(nodeExtStatus.getCursor(), "notificationOverlap", false);
                    IDataUtil.put(currNodeProperties.getCursor(), "extendedStatus", nodeExtStatus);
                }

                // Each supplied key is looked up again inside updateProperty. Keys with no
                // counterpart in the node's extended status are logged and skipped, not added.
                IDataCursor cursor = extStatus.getCursor();
                while (cursor.next()) {
                    // update all provided keys
                    DynamicVariablesUtils.updateProperty(extStatus, nodeExtStatus, cursor.getKey(), dv.getNsName());
                }
                cursor.destroy();
            }
        } else {
            // Listener notifications only accept listenerName, stored as listenerNodeName, plus
            // enabledStatus; suspendStatus is left as it is on this branch.
            DynamicVariablesUtils.updateProperty(newNodeProperties, "listenerName", currNodeProperties, "listenerNodeName", dv.getNsName());

            if (IDataUtil.getString(newNodeProperties.getCursor(), "notificationEnabled") != null) {
                IDataUtil.put(currNodeProperties.getCursor(), "enabledStatus",
                        IDataUtil.getBoolean(newNodeProperties.getCursor(), "notificationEnabled"));
            }
        }
    }

    @Override
    protected void includeNodeProperties(Properties template) {
        // Both passes write into the same template for each adapter, polling first and then
        // listener, so an identical key from the listener pass replaces the polling one.
        ArrayList<String> adapterList = ServiceUtils.getRegisteredAdpaters();

        for (String adapterTypeName : adapterList) {
            includePollingNotifications(template, adapterTypeName);
            includeListenerNotifications(template, adapterTypeName);
        }
    }

    private void includeListenerNotifications(Properties template, String adapterTypeName) {
        try {
            // Any exception while fetching or reading is logged and ends this adapter's listener
            // pass, so later items in its list are not exported. Other adapters and the polling
            // pass still run.
            IData result = ServiceUtils.getListenerNotifications(adapterTypeName);
            IDataCursor iDataCursor = result.getCursor();
            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "notificationDataList");
            if (iDataArray != null) {
                for (IData iData : iDataArray) {
                    IDataCursor itemCursor = iData.getCursor();
                    String notifName = IDataUtil.getString(itemCursor, "notificationNodeName");
                    String pkgName = IDataUtil.getString(itemCursor, "packageName");
                    // Notifications listed by the service but not found in the current namespace
                    // are skipped without logging.
                    NSNode node = Namespace.current().getNode(NSName.create(notifName));
                    if (node != null) {
                        includeListenerNotificationProperties(pkgName, notifName,
                                DynamicVariablesUtils.getIRTNodeProperties(node.getAsData()), template);
                    }
                }
            }
        } catch (Exception e) {
            DynamicVariablesLogger.logError(
                    9999,
                    Strings.getErrorText(e, false));
        }
    }

    private void includeListenerNotificationProperties(String pkgName, String notifName,
                                                       IData irtNodeProperties, Properties template) {
        // Example: package Pkg and node f.sub:notif give namespace key
        // "artNotification.Pkg.f.sub.notif.", and this line then writes
        // "artNotification.Pkg.f.sub.notif.listenerName".
        String namespaceKey = DynamicVariablesUtils.createNamespaceKey("artNotification", pkgName, notifName);
        template.setProperty(DynamicVariablesUtils.createPropertyKey(namespaceKey, "listenerName", ""),
                IDataUtil.getString(irtNodeProperties.getCursor(), "listenerNodeName"));
        template.setProperty(DynamicVariablesUtils.createPropertyKey(namespaceKey, "notificationEnabled", ""),
                IDataUtil.getString(irtNodeProperties.getCursor(), "enabledStatus"));
    }

    private void includePollingNotifications(Properties template, String adapterTypeName) {
        try {
            // Same flow as the listener pass, including how exceptions are logged and end this
            // adapter's polling list.
            IData result = ServiceUtils.getPollingNotifications(adapterTypeName);
            IDataCursor iDataCursor = result.getCursor();
            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "notificationDataList");
            if (iDataArray != null) {
                for (IData iData : iDataArray) {
                    IDataCursor itemCursor = iData.getCursor();
                    String notifName = IDataUtil.getString(itemCursor, "notificationNodeName");
                    String pkgName = IDataUtil.getString(itemCursor, "packageName");
                    NSNode node = Namespace.current().getNode(NSName.create(notifName));
                    if (node != null) {
                        includePollingNotificationProperties(pkgName, notifName,
                                DynamicVariablesUtils.getIRTNodeProperties(node.getAsData()), template);
                    }
                }
            }
        } catch (Exception e) {
            DynamicVariablesLogger.logError(
                    9999,
                    Strings.getErrorText(e, false));
        }
    }

    private void includePollingNotificationProperties(String pkgName, String notifName,
                                                      IData irtNodeProperties, Properties template) {
        String namespaceKey = DynamicVariablesUtils.createNamespaceKey("artNotification", pkgName, notifName);
        // Exported under connectionAlias but read from connDataNodeName, the reverse of the
        // mapping updateNodeProperties applies on import.
        template.setProperty(DynamicVariablesUtils.createPropertyKey(namespaceKey, "connectionAlias", ""),
                IDataUtil.getString(irtNodeProperties.getCursor(), "connDataNodeName"));
        template.setProperty(DynamicVariablesUtils.createPropertyKey(namespaceKey, "userName", ""),
                IDataUtil.getString(irtNodeProperties.getCursor(), "userName"));
        template.setProperty(DynamicVariablesUtils.createPropertyKey(namespaceKey, "notificationEnabled", ""),
                IDataUtil.getString(irtNodeProperties.getCursor(), "enabledStatus"));
        // Flattens extendedStatus recursively. iDataToProperties appends a dot to the prefix,
        // giving keys such as
        // "artNotification.Pkg.f.sub.notif.extendedStatus.notificationInterval". Nested IData
        // entries add further segments, and values of types other than String, Boolean and the
        // numeric wrappers are dropped.
        DynamicVariablesUtils.iDataToProperties(IDataUtil.getIData(irtNodeProperties.getCursor(), "extendedStatus"),
                template, new StringBuilder(namespaceKey).append("extendedStatus").toString());
    }
}
