package com.wm.pkg.art.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.softwareag.is.dynamicvariables.DynamicVariablesLogger;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.util.text.Strings;

import java.util.ArrayList;
import java.util.Properties;

/**
 * An ART Listener specific implementation for the DV processing
 */
public class ListenerDynamicVariablesProcessor extends ARTNodeDynamicVariablesProcessor {


    public String getType() {
        return "artListener";
    }

    /**
     * check if the token is  listener specific token
     *
     * @param token : name of the attribute
     * @return true if the token is a known listener token otherwise will return false
     */
    @Override
    protected boolean isKnownToken(String token) {
        // Matching is exact and case-sensitive, so only these five attribute names are treated as
        // listener tokens.
        return "listenerSettings".equals(token) ||
                "retryBackoffTimeout".equals(token) ||
                "retryLimit".equals(token) ||
                "connectionAlias".equals(token) ||
                "listenerEnabled".equals(token);
    }

    /**
     * Update listener specific properties
     *
     * @param nodeDV,            ART node dynamic variables
     * @param currNodeProperties, IData representation of the ART node
     * @throws DynamicVariablesException
     */

    @Override
    protected void updateNodeProperties(ARTNodeDynamicVariables nodeDV, IData currNodeProperties) throws DynamicVariablesException {
        // The settings in nodeDV are the incoming values, and currNodeProperties is the node that
        // gets updated in place.
        IData newNodeProperties = nodeDV.getNodeProperties();
        IData listenerSettings = IDataUtil.getIData(newNodeProperties.getCursor(), "listenerSettings");
        IData listerProps = IDataUtil.getIData(currNodeProperties.getCursor(), "listenerProperties");

        //update only if present, skip otherwise
        DynamicVariablesUtils.updateProperty(newNodeProperties, "connectionAlias", currNodeProperties, "connDataNodeName", nodeDV.getNsName());
        // The alias is written twice, to the top-level connDataNodeName and to the copy inside
        // listenerProperties, so both places keep the same connection.
        DynamicVariablesUtils.updateProperty(newNodeProperties, "connectionAlias", listerProps, "connDataNodeName", nodeDV.getNsName());
        DynamicVariablesUtils.updateProperty(newNodeProperties, currNodeProperties, "retryLimit", nodeDV.getNsName());
        DynamicVariablesUtils.updateProperty(newNodeProperties, currNodeProperties, "retryBackoffTimeout", nodeDV.getNsName());

        // Without listenerSettings, nothing inside listenerProperties changes. Each provided key
        // is copied into listenerProperties under the same name.
        if (listenerSettings != null) {
            IDataCursor cursor = listenerSettings.getCursor();
            while (cursor.next()) {
                // update all provided keys
                DynamicVariablesUtils.updateProperty(listenerSettings, listerProps, cursor.getKey(), nodeDV.getNsName());
            }
            cursor.destroy();
        }

        // Supplying listenerEnabled also clears listenerSuspended, so the value provided here
        // decides the state and a suspended flag does not override it.
        if (IDataUtil.getString(newNodeProperties.getCursor(), "listenerEnabled") != null) {
            IDataUtil.put(currNodeProperties.getCursor(), "listenerSuspended", false);
            DynamicVariablesUtils.updateProperty(newNodeProperties, currNodeProperties, "listenerEnabled", nodeDV.getName());
        }
    }

    @Override
    protected void includeNodeProperties(Properties template) {
        ArrayList<String> adapterList = ServiceUtils.getRegisteredAdpaters();

        // Errors are caught per adapter type, so one failing adapter is logged and the remaining
        // adapters still reach the template.
        for (String adapterTypeName : adapterList) {
            try {
                IData result = ServiceUtils.getListeners(adapterTypeName);
                IDataCursor iDataCursor = result.getCursor();
                IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "listenerDataList");
                if (iDataArray != null) {
                    for (IData iData : iDataArray) {
                        IDataCursor itemCursor = iData.getCursor();
                        String listenerName = IDataUtil.getString(itemCursor, "listenerNodeName");
                        String pkgName = IDataUtil.getString(itemCursor, "packageName");
                        NSNode node = Namespace.current().getNode(NSName.create(listenerName));
                        // Listeners listed by the adapter but not found in the namespace are
                        // skipped.
                        if (node != null) {
                            includeListenerProperties(pkgName, listenerName,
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
    }

    private void includeListenerProperties(String pkgName, String listenerName,
                                           IData listenerNodeProperties, Properties template) {

        IDataCursor cursor = listenerNodeProperties.getCursor();
        IData listenerProperties = IDataUtil.getIData(cursor, "listenerProperties");
        String namespaceKey = DynamicVariablesUtils.createNamespaceKey("artListener", pkgName, listenerName);

        // Only non-null values are set, because Properties, being a Hashtable, rejects a null
        // value.
        setPropertyIfPresent(template, DynamicVariablesUtils.createPropertyKey(namespaceKey, "connectionAlias", ""),
                IDataUtil.getString(cursor, "connDataNodeName"));
        setPropertyIfPresent(template, DynamicVariablesUtils.createPropertyKey(namespaceKey, "retryLimit", ""),
                IDataUtil.getString(cursor, "retryLimit"));
        setPropertyIfPresent(template, DynamicVariablesUtils.createPropertyKey(namespaceKey, "retryBackoffTimeout", ""),
                IDataUtil.getString(cursor, "retryBackoffTimeout"));
        setPropertyIfPresent(template, DynamicVariablesUtils.createPropertyKey(namespaceKey, "listenerEnabled", ""),
                IDataUtil.getString(cursor, "listenerEnabled"));

        //convert the listener settings IData to simpler properties format
        StringBuilder grpName = new StringBuilder(namespaceKey).append("listenerSettings");
        // The listener properties are flattened under namespaceKey + "listenerSettings", the same
        // token that updateNodeProperties reads back.
        DynamicVariablesUtils.iDataToProperties(listenerProperties, template, grpName.toString());
        //remove connection name as its redundant with Dynamic Variables
        template.remove(grpName.append(".").append("connDataNodeName").toString());
        cursor.destroy();
    }

    private static void setPropertyIfPresent(Properties template, String key, String value) {
        if (value != null) {
            template.setProperty(key, value);
        }
    }
}
