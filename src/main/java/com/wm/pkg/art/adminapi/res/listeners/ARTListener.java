/*
 * Exposes static admin-API handlers that create, read, list, describe, enable or disable, update
 * and delete adapter listeners by building an IData pipeline and invoking server services through
 * Service.doInvoke. The read handlers (get, list) first keep only registered adapters whose flag
 * is true and whose name matches the requested type, then call listAdapterListeners, then load
 * each listener's namespace node and decode its IRTNODE_PROPERTY string through the private
 * helpers. The create and update handlers normalize numeric settings in place with
 * updateListenerAttributes before forwarding them. Each handler turns an exception raised inside
 * its try block into an AdminAPIException with status 400, while checks on required parameters run
 * before that block.
 */
package com.wm.pkg.art.adminapi.res.listeners;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.util.AdminAPIUtils;
import com.softwareag.util.IDataMap;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.pkg.art.adminapi.res.connections.ARTConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields, so calls share no state beyond the server namespace and the services they
 * invoke.
 */
public class ARTListener {

    /**
     * Reads the required listenerAlias and action parameters and picks the service from the
     * action, then returns that service's output unchanged as an IDataMap.
     */
    public static IDataMap stateChange(IDataMap in) throws AdminAPIException {

        String listenerName = AdminAPIUtils.getRequiredStrParam(in, "listenerAlias");
        String action = AdminAPIUtils.getRequiredStrParam(in, "action");
        // The match is exact and case-sensitive: "enable" calls enableListener, and every other
        // value, such as "disable", "Enable" or "stop", falls through to disableListener.
        boolean enable = "enable".equals(action);
        try {

            IData input = IDataFactory.create();
            IDataCursor cursor = input.getCursor();
            IData result = null;

            // The invoked services take the name under listenerName, while the admin API receives
            // it as listenerAlias.
            IDataUtil.put(cursor, "listenerName", listenerName);

            if (enable) {
                result = Service.doInvoke(NSName.create("pub.art.listener:enableListener"), input);
            } else {
                result = Service.doInvoke(NSName.create("pub.art.listener:disableListener"), input);
            }
            return new IDataMap(result);
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    /**
     * Forwards the required listenerAlias as listenerName to deleteListenerNode and returns that
     * service's output as the response.
     */
    public static IDataMap delete(IDataMap in) throws AdminAPIException {

        String listenerName = AdminAPIUtils.getRequiredStrParam(in, "listenerAlias");
        try {

            IData input = IDataFactory.create();
            IDataCursor cursor = input.getCursor();

            IDataUtil.put(cursor, "listenerName", listenerName);

            return new IDataMap(Service.doInvoke(NSName.create("wm.art.dev.listener:deleteListenerNode"), input));
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    /**
     * Each of these helpers decodes IRTNODE_PROPERTY through ARTConnection on its own, so get and
     * list decode the same string five times for one listener; a null is returned when the
     * property is absent or decodes to null.
     */
    private static String getListenerTemplateFromProperties(IData nodeIData) {
        IDataCursor cursor = nodeIData.getCursor();

        String encodedProperties = IDataUtil.getString(cursor, "IRTNODE_PROPERTY");

        if (null != encodedProperties) {
            IData nodeProperties = ARTConnection.stringToIDataNodeProperties(encodedProperties);
            if (null != nodeProperties) {
                IDataCursor connPropertiesCursor = nodeProperties.getCursor();
                return IDataUtil.getString(connPropertiesCursor, "listenerClassName");

            }
        }
        return null;
    }

    private static String getListenerStateFromProperties(IData nodeIData) {
        IDataCursor cursor = nodeIData.getCursor();

        String encodedProperties = IDataUtil.getString(cursor, "IRTNODE_PROPERTY");

        if (null != encodedProperties) {
            IData nodeProperties = ARTConnection.stringToIDataNodeProperties(encodedProperties);
            if (null != nodeProperties) {
                IDataCursor connPropertiesCursor = nodeProperties.getCursor();
                return IDataUtil.getString(connPropertiesCursor, "listenerEnabled");

            }
        }
        return null;
    }

    /**
     * Returns 0 both when the node has no encoded properties and, through the getInt default, when
     * retryBackoffTimeout is absent, so callers cannot tell a stored 0 from a missing value.
     */
    private static int getListenerRetryBackoffTimeoutFromProperties(IData nodeIData) {
        IDataCursor cursor = nodeIData.getCursor();

        String encodedProperties = IDataUtil.getString(cursor, "IRTNODE_PROPERTY");

        if (null != encodedProperties) {
            IData nodeProperties = ARTConnection.stringToIDataNodeProperties(encodedProperties);
            if (null != nodeProperties) {
                IDataCursor connPropertiesCursor = nodeProperties.getCursor();
                return IDataUtil.getInt(connPropertiesCursor, "retryBackoffTimeout", 0);

            }
        }
        return 0;
    }

    /**
     * Same 0 fallback as the backoff helper, applied to retryLimit.
     */
    private static int getListenerRetryLimitFromProperties(IData nodeIData) {
        IDataCursor cursor = nodeIData.getCursor();

        String encodedProperties = IDataUtil.getString(cursor, "IRTNODE_PROPERTY");

        if (null != encodedProperties) {
            IData nodeProperties = ARTConnection.stringToIDataNodeProperties(encodedProperties);
            if (null != nodeProperties) {
                IDataCursor connPropertiesCursor = nodeProperties.getCursor();
                return IDataUtil.getInt(connPropertiesCursor, "retryLimit", 0);

            }
        }
        return 0;
    }

    /**
     * Returns the nested IData stored under listenerProperties; the cast assumes that the decoded
     * value is an IData.
     */
    private static IData getListenerProperties(IData nodeIData) {
        IDataCursor cursor = nodeIData.getCursor();

        String encodedProperties = IDataUtil.getString(cursor, "IRTNODE_PROPERTY");

        if (null != encodedProperties) {
            IData nodeProperties = ARTConnection.stringToIDataNodeProperties(encodedProperties);
            if (null != nodeProperties) {
                IDataCursor connPropertiesCursor = nodeProperties.getCursor();
                return (IData) IDataUtil.get(connPropertiesCursor, "listenerProperties");
            }
        }
        return null;
    }

    /**
     * Both listenerAlias and adapterTypeName are required. The result has the same fields as one
     * expanded entry of list, but only for the first listener whose listenerNodeName equals the
     * alias; if the adapter is not registered or enabled, or no listener matches, an empty
     * IDataMap is returned instead of an error.
     */
    public static IDataMap get(IDataMap in) throws AdminAPIException {

        String listener = AdminAPIUtils.getRequiredStrParam(in, "listenerAlias");
        String adapterType = AdminAPIUtils.getRequiredStrParam(in, "adapterTypeName");
        try {
            HashMap<String, Boolean> adapterMap = ARTConnection.listRegisteredAdpaterService();
            Set<Map.Entry<String, Boolean>> entrySet = adapterMap.entrySet();
            IDataMap outCM = new IDataMap();
            for (Map.Entry<String, Boolean> entry : entrySet) {
                // Map keys are unique, so at most one entry passes this test; the loop only serves
                // to check the adapter's enabled flag.
                if (entry.getValue() && entry.getKey().equals(adapterType)) {

                    IData input = IDataFactory.create();
                    IDataCursor cursor = input.getCursor();

                    IDataUtil.put(cursor, "adapterTypeName", entry.getKey());

                    // The result is read without a null check, so a null service output ends up in
                    // the catch as a 400.
                    IData result = Service.doInvoke(NSName.create("pub.art.listener:listAdapterListeners"), input);
                    IDataCursor iDataCursor = result.getCursor();
                    IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "listenerDataList");

                    if (iDataArray != null) {
                        for (IData iData : iDataArray) {
                            IDataCursor cursor2 = iData.getCursor();

                            String listenerName = IDataUtil.getString(cursor2, "listenerNodeName");
                            // The stored listener name is the receiver here, so an entry without
                            // listenerNodeName throws, and the catch turns that into a 400.
                            if (listenerName.equals(listener)) {

                                String pkgName = IDataUtil.getString(cursor2, "packageName");
                                // The listener is looked up as a node of the current namespace by
                                // its full name; the node's data form holds the IRTNODE_PROPERTY
                                // string that the helpers decode.
                                NSNode node = Namespace.current().getNode(NSName.create(listener));
                                IData asData = node.getAsData();

                                String listenerTemplate = getListenerTemplateFromProperties(asData);

                                IData listenerProperties = getListenerProperties(asData);
                                IDataMap listenerPropertiesMap = new IDataMap(listenerProperties);

                                String listenerState = getListenerStateFromProperties(asData);
                                int retryBackoffTimeout = getListenerRetryBackoffTimeoutFromProperties(asData);
                                int retryLimit = getListenerRetryLimitFromProperties(asData);

                                outCM.put("listenerNodeName", listenerName);
                                outCM.put("packageName", pkgName);
                                outCM.put("adapterTypeName", adapterType);
                                outCM.put("listenerClassName", listenerTemplate);
                                outCM.put("listenerEnabled", listenerState);
                                // Both retry values are stored as ints, and each defaults to 0
                                // when absent.
                                outCM.put("retryBackoffTimeout", retryBackoffTimeout);
                                outCM.put("retryLimit", retryLimit);
                                outCM.put("listenerProperties", listenerPropertiesMap);

                                // Only the inner loop ends here; the outer loop continues, but no
                                // other adapter key can match.
                                break;
                            }
                        }
                    }
                }
            }
            return outCM;
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    /**
     * Returns one of two shapes, chosen by the optional expand flag: with expand each listener
     * becomes its own key holding the detailed map that get builds, and without it a single
     * "listeners" key holds an array of links. For example, adapter type T with listeners a and b
     * gives keys a and b when expanded, otherwise listeners = [link to a, link to b].
     */
    public static IDataMap list(IDataMap in) throws AdminAPIException {

        boolean expand = in.getAsBoolean("expand");
        String adapterType = AdminAPIUtils.getRequiredStrParam(in, "adapterTypeName");
        List<IData> listenerList = new ArrayList<>();
        IDataMap resultLM = new IDataMap();
        try {
            HashMap<String, Boolean> adapterMap = ARTConnection.listRegisteredAdpaterService();
            Set<Map.Entry<String, Boolean>> entrySet = adapterMap.entrySet();
            for (Map.Entry<String, Boolean> entry : entrySet) {
                if (entry.getValue() && entry.getKey().equals(adapterType)) {

                    IData input = IDataFactory.create();
                    IDataCursor cursor = input.getCursor();

                    IDataUtil.put(cursor, "adapterTypeName", entry.getKey());

                    IData result = Service.doInvoke(NSName.create("pub.art.listener:listAdapterListeners"), input);
                    IDataCursor iDataCursor = result.getCursor();
                    IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "listenerDataList");

                    if (iDataArray != null) {
                        for (IData iData : iDataArray) {
                            IDataCursor cursor2 = iData.getCursor();

                            String listenerName = IDataUtil.getString(cursor2, "listenerNodeName");

                            if (expand) {
                                String pkgName = IDataUtil.getString(cursor2, "packageName");
                                // Unlike get, this looks up the node by the name the service
                                // reported, not by a caller parameter.
                                NSNode node = Namespace.current().getNode(NSName.create(listenerName));
                                IData asData = node.getAsData();

                                String listenerTemplate = getListenerTemplateFromProperties(asData);

                                IData listenerProperties = getListenerProperties(asData);
                                IDataMap listenerPropertiesMap = new IDataMap(listenerProperties);

                                String listenerState = getListenerStateFromProperties(asData);
                                int retryBackoffTimeout = getListenerRetryBackoffTimeoutFromProperties(asData);
                                int retryLimit = getListenerRetryLimitFromProperties(asData);
                                IDataMap outCM = new IDataMap();
                                outCM.put("listenerNodeName", listenerName);
                                outCM.put("packageName", pkgName);
                                outCM.put("adapterTypeName", adapterType);
                                outCM.put("listenerClassName", listenerTemplate);
                                outCM.put("listenerEnabled", listenerState);
                                outCM.put("retryBackoffTimeout", retryBackoffTimeout);
                                outCM.put("retryLimit", retryLimit);
                                outCM.put("listenerProperties", listenerPropertiesMap);

                                // Entries are keyed by listener name, so two listeners reported
                                // under the same name keep only the last one.
                                resultLM.put(listenerName, outCM);
                            } else {
                                // The link path mirrors the admin resource route, so listener a of
                                // type T gives admin/adapters/listener/T/a.
                                String[] path = new String[]{"admin", "adapters", "listener", adapterType, listenerName};
                                IData listenerLink = AdminAPIUtils.makeLink(listenerName, path, null, false);
                                listenerList.add(listenerLink);
                            }
                        }
                    }
                }
            }
            // The array is added only in the non-expanded shape, and it can be empty when no
            // listener or no matching adapter is found.
            if (!expand) {
                IData[] cmArray = new IData[listenerList.size()];
                resultLM.put("listeners", listenerList.toArray(cmArray));
            }
            return resultLM;
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    /**
     * Builds a blank settings skeleton for a listener template from fetchListenerTemplateMetadata:
     * the adapter and listener type names are copied, and each template property becomes a key
     * that maps to an empty string.
     */
    public static IDataMap describe(IDataMap in) throws AdminAPIException {

        String listenerTemplate = AdminAPIUtils.getRequiredStrParam(in, "listenerTemplate");

        IDataMap resultCM = new IDataMap();

        try {

            IData input = IDataFactory.create();
            IDataCursor cursor = input.getCursor();

            IDataUtil.put(cursor, "listenerTemplate", listenerTemplate);

            IData result = Service.doInvoke(NSName.create("wm.art.dev.listener:fetchListenerTemplateMetadata"), input);
            IDataCursor iDataCursor = result.getCursor();
            resultCM.put("adapterTypeName", IDataUtil.getString(iDataCursor, "adapterTypeName"));
            resultCM.put("listenerTypeName", IDataUtil.getString(iDataCursor, "listenerTypeName"));

            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "templateProperties");

            IDataMap outCP = new IDataMap();
            if (iDataArray != null) {
                for (IData iData : iDataArray) {
                    IDataCursor cursor2 = iData.getCursor();
                    String systemName = IDataUtil.getString(cursor2, "systemName");
                    // The key is the property's systemName, so duplicate names collapse into one
                    // key, and a missing templateProperties array yields an empty map instead of
                    // an absent key.
                    outCP.put(systemName, "");
                }
            }
            resultCM.put("templateProperties", outCP);

            return resultCM;
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    /**
     * Returns the listener type names that retrieveListenerTypes reports for the required
     * adapterTypeName, in service order, under the single key listenerTypeName.
     */
    public static IDataMap describeListenerTemplate(IDataMap in) throws AdminAPIException {

        String adapterTypeName = AdminAPIUtils.getRequiredStrParam(in, "adapterTypeName");
        IDataMap outCM = new IDataMap();

        try {

            IData input = IDataFactory.create();
            IDataCursor cursor = input.getCursor();

            IDataUtil.put(cursor, "adapterTypeName", adapterTypeName);

            IData result = Service.doInvoke(NSName.create("wm.art.admin:retrieveListenerTypes"), input);
            IDataCursor iDataCursor = result.getCursor();
            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "listenerTypes");

            // When the service returns no listenerTypes array, the key is left out entirely and
            // the caller receives an empty map, not an empty list.
            if (iDataArray != null) {

                ArrayList<String> list = new ArrayList<>();
                for (IData iData : iDataArray) {
                    IDataCursor cursor2 = iData.getCursor();
                    String listenerTypeName = IDataUtil.getString(cursor2, "listenerTypeName");
                    list.add(listenerTypeName);
                }
                outCM.put("listenerTypeName", list);
            }
            return outCM;
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    // Replaces the numeric settings that are present with their int values
    private static void updateListenerAttributes(IData iData){
        // Works on the caller's IData in place, so create and update forward the same object after
        // this runs. Keys that are absent stay absent instead of being set to 0, and the names,
        // including backoutThreshhold, must match the keys the listener services read.
        IDataCursor cursor2 = iData.getCursor();

        // These locals only carry each value from getInt to putInt inside its own branch; their
        // initial zeros are never used.
        int retryLimit = 0;
        int retryBackoffTimeout =0;
        int waitInterval =0;
        int backoutThreshhold =0;

        if (IDataUtil.contains(cursor2, "retryLimit")) {
            // The value is read with a default of 0, then the old entry is removed before putInt,
            // so only the re-stored int remains under that name.
            retryLimit = IDataUtil.getInt(cursor2, "retryLimit", 0);
            IDataUtil.remove(cursor2, "retryLimit");
            IDataUtil.putInt(cursor2, "retryLimit", retryLimit);
        }
        if (IDataUtil.contains(cursor2, "retryBackoffTimeout")) {
            retryBackoffTimeout = IDataUtil.getInt(cursor2, "retryBackoffTimeout", 0);
            IDataUtil.remove(cursor2, "retryBackoffTimeout");
            IDataUtil.putInt(cursor2, "retryBackoffTimeout", retryBackoffTimeout);
        }
        if (IDataUtil.contains(cursor2, "waitInterval")) {
            waitInterval = IDataUtil.getInt(cursor2, "waitInterval", 0);
            IDataUtil.remove(cursor2, "waitInterval");
            IDataUtil.putInt(cursor2, "waitInterval", waitInterval);
        }
        if (IDataUtil.contains(cursor2, "backoutThreshhold")) {
            backoutThreshhold = IDataUtil.getInt(cursor2, "backoutThreshhold", 0);
            IDataUtil.remove(cursor2, "backoutThreshhold");
            IDataUtil.putInt(cursor2, "backoutThreshhold", backoutThreshhold);
        }
    }
    /**
     * Normalizes listenerSettings and then forwards it along with four optional strings to
     * createListenerNode. None of the strings is checked with getRequiredStrParam, so validation
     * is left to the invoked service.
     */
    public static IDataMap create(IDataMap in) throws AdminAPIException {

        IData listenerPropertiesMap = in.getAsIData("listenerSettings");
        // Runs before the try block and without a null check, so an exception raised here reaches
        // the caller as it is rather than as a 400 AdminAPIException.
        updateListenerAttributes(listenerPropertiesMap);

        String listenerName = in.getAsString("listenerName");
        String packageName = in.getAsString("packageName");
        String connectionAlias = in.getAsString("connectionAlias");
        String listenerTemplate = in.getAsString("listenerTemplate");

        try {
            IData input = IDataFactory.create();
            IDataCursor cursor = input.getCursor();

            IDataUtil.put(cursor, "listenerName", listenerName);
            IDataUtil.put(cursor, "packageName", packageName);
            IDataUtil.put(cursor, "connectionAlias", connectionAlias);
            IDataUtil.put(cursor, "listenerTemplate", listenerTemplate);
            // The settings pass on as the same object that was just normalized, not as a copy.
            IDataUtil.put(cursor, "listenerSettings", listenerPropertiesMap);

            return new IDataMap(Service.doInvoke(NSName.create("wm.art.dev.listener:createListenerNode"), input));
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }

    /**
     * Only listenerName is required. connectionAlias and listenerSettings are optional and are
     * forwarded to updateListenerNode as given, null included, with the settings normalized first
     * when present.
     */
    public static IDataMap update(IDataMap in) throws AdminAPIException {

        String connectionAlias = in.getAsString("connectionAlias");
        IData listenerSettingsMap = in.getAsIData("listenerSettings");
        if (listenerSettingsMap != null) {
            updateListenerAttributes(listenerSettingsMap);
        }

        // This check runs after the settings were normalized, so a request missing listenerName
        // still leaves the caller's settings object changed before the error is raised.
        String listenerName = AdminAPIUtils.getRequiredStrParam(in, "listenerName");
        try {

            IData input = IDataFactory.create();
            IDataCursor cursor = input.getCursor();

            IDataUtil.put(cursor, "listenerName", listenerName);
            IDataUtil.put(cursor, "connectionAlias", connectionAlias);
            IDataUtil.put(cursor, "listenerSettings", listenerSettingsMap);

            return new IDataMap(Service.doInvoke(NSName.create("wm.art.dev.listener:updateListenerNode"), input));
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }


}
