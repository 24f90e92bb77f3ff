package com.wm.pkg.art.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariable;
import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.softwareag.is.dynamicvariables.DynamicVariablesHelper;
import com.softwareag.is.dynamicvariables.DynamicVariablesLogger;
import com.softwareag.is.dynamicvariables.processors.IDataXMLCoderDynamicVariablesProcessor;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;
import com.wm.util.text.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 
 * It gets assets (Connection,Listners and Notifications) properties to substitute
 * dynamic variables, process dynamic variables and then update.
 */
abstract class ARTNodeDynamicVariablesProcessor extends IDataXMLCoderDynamicVariablesProcessor {

    /** HashMap to store the Connection,Listner and Notification information */
    protected HashMap<String, ARTNodeDynamicVariables> dynamicVarMap = new HashMap<String, ARTNodeDynamicVariables>();
    /** Way to parse node.ndf */
    private static XMLCoder coder = new XMLCoder();

    public Properties getTemplateProperties() {
        Properties p = new Properties();
        try {
            includeNodeProperties(p);
        } catch (Exception e) {
            DynamicVariablesLogger.logError(9999, e.getMessage());
        }
        return p;
    }

    public void process(Properties p) {
        Map<String, Properties> pkgGroup = DynamicVariablesHelper.groupProperties(p);
        DynamicVariable dynamicVar;
        Set<String> pkgSet = pkgGroup.keySet();
        for (String pkg : pkgSet) {
            Properties allAssetPropsInPkg = pkgGroup.get(pkg);
            String assetName, key, connProp, dynamicKey;
            Set<String> keys = allAssetPropsInPkg.stringPropertyNames();
            for (String property : keys) {
                key = property;
                assetName = getAssetName(key);
                dynamicKey = pkg + DynamicVariablesConstants.DOT + assetName;
                dynamicVar = processVariable(allAssetPropsInPkg.getProperty(key));
                DynamicVariablesLogger.log(9999, 4, new Object[] { "Substituted variables  ==>>" + key + "=" + dynamicVar.getValue() });
                ARTNodeDynamicVariables nodeDV = dynamicVarMap.get(dynamicKey);
                if (null == nodeDV) {
                    nodeDV = createARTNSNodeDyanmicVariable(pkg, assetName);
                    dynamicVarMap.put(dynamicKey, nodeDV);
                }
                connProp = key.substring(assetName.length() + 1);
                DynamicVariablesUtils.propToIData(nodeDV.getNodeProperties(), connProp, dynamicVar.getValue());
            }
        }
        notifyUpdate();
    }

    /**
     * Update modified node values
     */
    private void notifyUpdate() {
        Set<Map.Entry<String, ARTNodeDynamicVariables>> setOfEntries = dynamicVarMap.entrySet();
        Iterator<Map.Entry<String, ARTNodeDynamicVariables>> iterator = setOfEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ARTNodeDynamicVariables> entry = iterator.next();
            if (null != entry.getValue().getFile()) {
                try {
                    updateNode(entry.getValue());
                } catch (Exception e) {
                    DynamicVariablesLogger.logError(9999, "Update Failed for Node : " + entry.getValue().getNsName() + " Exception : " + Strings.getErrorText(e, false));
                }
            } else {
                DynamicVariablesLogger.logWarning(9999, entry.getValue().getNsName() + " doesn't  exist in Package:" + entry.getValue().getPackage());
            }
            iterator.remove();
        }
    }

    /**
     * Reads the node from disk, updates its properties and persists it back to
     * disk.
     * 
     * @param nodeDV
     * @throws DynamicVariablesException
     */
    protected void updateNode(ARTNodeDynamicVariables nodeDV) throws DynamicVariablesException {
        try {
            String encodedProperties;
            IData currNodeProperties;
            IData nodeIData = coder.readFromFile(nodeDV.getFile()).getIData();
            IDataCursor cursor = nodeIData.getCursor();
            encodedProperties = IDataUtil.getString(cursor, DynamicVariablesConstants.IRTNODE_PROPERTY);
            if (null != encodedProperties) {
                currNodeProperties = DynamicVariablesUtils.stringToIDataNodeProperties(encodedProperties);
                if (null != currNodeProperties) {
                    updateNodeProperties(nodeDV, currNodeProperties);
                    IDataUtil.put(cursor, DynamicVariablesConstants.IRTNODE_PROPERTY, DynamicVariablesUtils.iDataNodePropertiesToString(currNodeProperties));
                    coder.writeToFile(nodeDV.getFile(), Values.use(nodeIData));
                }
            }
        } catch (Exception e) {
            throw new DynamicVariablesException(e);
        }
    }

    /**
     * Each subclass should update the properties accordingly based on the
     * asset(Connection,Listner and Notification)
     * 
     * @param nodeDV
     * @param currNodeProperties
     *            - Properties to be updated
     * @throws DynamicVariablesException
     */
    protected abstract void updateNodeProperties(ARTNodeDynamicVariables nodeDV, IData currNodeProperties) throws DynamicVariablesException;

    protected abstract void includeNodeProperties(Properties p);

    /**
     * Each subclass should have its own set of tokens. It will be used for every
     * incoming property (from template), to identify the asset name.
     * 
     * @param token
     *            - each string bounded by dots.
     * @return true if known or else false
     */
    protected abstract boolean isKnownToken(String token);

    /**
     * Extract the asset name from given key: the tokens before the last known
     * token, or all tokens but the last one if no token is known.
     * 
     * @param key
     *            dot separated property key
     * 
     * @return assetName
     */
    protected String getAssetName(String key) {
        String[] tokens = key.split(DynamicVariablesConstants.DOT_PAT);
        int j = tokens.length - 2;
        for (int i = tokens.length - 1; i >= 0; i--) {
            if (isKnownToken(tokens[i])) {
                j = i - 1;
                break;
            }
        }

        StringBuilder assetName = new StringBuilder();
        for (int i = 0; i <= j; i++) {
            assetName.append(tokens[i]);
            if (i < j) {
                assetName.append(DynamicVariablesConstants.DOT);
            }
        }

        return assetName.toString();
    }

    /**
     * Creates the holder for an asset and attaches its node file if the file
     * exists.
     * 
     * @param pkg
     * @param name
     * @return
     */
    private ARTNodeDynamicVariables createARTNSNodeDyanmicVariable(String pkg, String name) {
        ARTNodeDynamicVariables info = new ARTNodeDynamicVariables(name, pkg);
        String filePath = DynamicVariablesUtils.constructFilePath(pkg, name);
        info.setPath(filePath);
        File f = new File(filePath);
        if (f.exists()) {
            info.setFile(f);
        }
        return info;
    }

}
