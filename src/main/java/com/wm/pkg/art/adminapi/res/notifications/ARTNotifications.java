/*
 * Exposes admin operations on an adapter type's polling or listener notifications by delegating
 * each request to a server service. Every public method reads its required parameters, picks the
 * listener or polling variant through isListenerNode, and invokes the service with a one-entry
 * input built by input(). Any failure is rethrown as an AdminAPIException with status 400. get and
 * list share listNotifications, which fetches the adapter type's notifications. get returns the
 * one whose node name matches. list returns either full descriptions keyed by name or only links.
 */
package com.wm.pkg.art.adminapi.res.notifications;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.util.AdminAPIUtils;
import com.softwareag.util.IDataMap;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.util.ArrayList;
import java.util.List;

/**
 * Admin API of the polling and listener notifications of an adapter type: the "node" parameter
 * ("polling", the default, or "listener") tells which kind a request is about.
 */
public class ARTNotifications {

    /**
     * Compares ignoring case, so "Listener" also selects listeners; any other value selects
     * polling.
     */
    private static boolean isListenerNode(IDataMap in) {
        return "listener".equalsIgnoreCase(in.getAsString("node"));
    }

    /**
     * Builds a one-entry input document and destroys its cursor before returning it.
     */
    private static IData input(String key, String value) {
        IData input = IDataFactory.create();
        IDataCursor cursor = input.getCursor();
        IDataUtil.put(cursor, key, value);
        cursor.destroy();
        return input;
    }

    public static IDataMap stateChange(IDataMap in) throws AdminAPIException {

        String notificationName = AdminAPIUtils.getRequiredStrParam(in, "notificationAlias");
        String action = AdminAPIUtils.getRequiredStrParam(in, "action");
        String kind = isListenerNode(in) ? "ListenerNotification" : "PollingNotification";
        // Only the exact, case-sensitive "enable" enables; any other action, such as "Enable" or
        // "start", disables.
        String verb = "enable".equals(action) ? "enable" : "disable";
        try {
            // The service name joins the verb and kind, e.g. a listener with action "enable" calls
            // pub.art.notification:enableListenerNotification.
            IData result = Service.doInvoke(NSName.create("pub.art.notification:" + verb + kind), input("notificationName", notificationName));
            return new IDataMap(result);
        } catch (Exception e) {
            // Every failure, including errors raised by the invoked service, is reported as status
            // 400 with the exception's localized message.
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    public static IDataMap delete(IDataMap in) throws AdminAPIException {

        String notificationName = AdminAPIUtils.getRequiredStrParam(in, "notificationAlias");
        // Deletion goes through the wm.art.dev.notification services, not the pub.art.notification
        // ones that the other operations use.
        String service = isListenerNode(in) ? "deleteListenerNotificationNode" : "deletePollingNotificationNode";
        try {
            IData result = Service.doInvoke(NSName.create("wm.art.dev.notification:" + service), input("notificationName", notificationName));
            return new IDataMap(result);
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    /** The notifications of the adapter type, as listed by the pub.art.notification services. */
    private static IData[] listNotifications(String adapterType, boolean listener) throws Exception {
        String service = listener ? "listAdapterListenerNotifications" : "listAdapterPollingNotifications";
        IData result = Service.doInvoke(NSName.create("pub.art.notification:" + service), input("adapterTypeName", adapterType));
        IDataCursor resultCursor = result.getCursor();
        IData[] list = IDataUtil.getIDataArray(resultCursor, "notificationDataList");
        resultCursor.destroy();
        // A result with no notificationDataList becomes an empty array, so callers can loop over
        // it without a null check.
        return list == null ? new IData[0] : list;
    }

    private static IDataMap describe(IData notification, String adapterType) {
        IDataCursor cursor = notification.getCursor();
        IDataMap out = new IDataMap();
        out.put("notificationNodeName", IDataUtil.getString(cursor, "notificationNodeName"));
        out.put("packageName", IDataUtil.getString(cursor, "packageName"));
        out.put("adapterTypeName", adapterType);
        out.put("notificationEnabled", IDataUtil.getString(cursor, "notificationEnabled"));
        cursor.destroy();
        return out;
    }

    /**
     * The node name is the match key in get and the result key or link name in list; it may be
     * null if the entry lacks it.
     */
    private static String nameOf(IData notification) {
        IDataCursor cursor = notification.getCursor();
        String name = IDataUtil.getString(cursor, "notificationNodeName");
        cursor.destroy();
        return name;
    }

    public static IDataMap get(IDataMap in) throws AdminAPIException {

        String notificationName = AdminAPIUtils.getRequiredStrParam(in, "notificationAlias");
        String adapterType = AdminAPIUtils.getRequiredStrParam(in, "adapterTypeName");
        try {
            for (IData notification : listNotifications(adapterType, isListenerNode(in))) {
                // notificationName is required and non-null, so equals can take entries without a
                // name; the match is case-sensitive and the first match wins.
                if (notificationName.equals(nameOf(notification))) {
                    return describe(notification, adapterType);
                }
            }
            // An unknown name gives an empty map rather than an error.
            return new IDataMap();
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    public static IDataMap list(IDataMap in) throws AdminAPIException {

        boolean expand = in.getAsBoolean("expand");
        String adapterType = AdminAPIUtils.getRequiredStrParam(in, "adapterTypeName");
        IDataMap result = new IDataMap();
        List<IData> links = new ArrayList<>();
        try {
            for (IData notification : listNotifications(adapterType, isListenerNode(in))) {
                String name = nameOf(notification);
                if (expand) {
                    // Entries are keyed by node name, so a later notification with the same name
                    // replaces an earlier one.
                    result.put(name, describe(notification, adapterType));
                } else {
                    // The link path is admin/adapters/notification/<adapterType>/<name>, e.g.
                    // admin/adapters/notification/JDBCAdapter/orders.
                    String[] path = new String[]{"admin", "adapters", "notification", adapterType, name};
                    links.add(AdminAPIUtils.makeLink(name, path, null, false));
                }
            }
            if (!expand) {
                // Without expand the links are put under "notifications", an empty array when the
                // adapter type has none.
                result.put("notifications", links.toArray(new IData[0]));
            }
            return result;
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }
}
