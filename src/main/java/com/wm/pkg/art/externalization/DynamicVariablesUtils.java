package com.wm.pkg.art.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariablesEncryptor;
import com.softwareag.is.dynamicvariables.DynamicVariablesHelper;
import com.softwareag.is.dynamicvariables.DynamicVariablesLogger;
import com.wm.app.b2b.server.OutboundPasswordManager;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.Base64;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.coder.InvalidDatatypeException;
import com.wm.util.security.WmSecureString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class DynamicVariablesUtils {

    private DynamicVariablesUtils() {
    }

    /**
     * Replace last dot in the given string by the given character
     *
     * @param str  Given string
     * @param dot  Dot pattern used to split the string
     * @param chat Replaced character
     * @return Given string with last dot replaced by the given character.
     */
    public static String replaceLastDotWithChar(String str, String dot, char chat) {
        String[] tmp = str.split(dot);

        if (tmp.length > 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tmp.length - 1; i++) {
                sb.append(tmp[i]);
                if (i != tmp.length - 2) {
                    sb.append(".");
                }
            }
            sb.append(chat);
            sb.append(tmp[tmp.length - 1]);
            return sb.toString();
        }
        return str;
    }

    /**
     * Represent IData of node properties as the the encoded String
     *
     * @param data IData to be encoded
     * @return encoded String property
     */
    public static String iDataNodePropertiesToString(IData data) {
        IDataBinCoder coder = new IDataBinCoder();
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(1024)) {
            coder.encode(bos, data);
            return new String(Base64.encode(bos.toByteArray(), false), StandardCharsets.UTF_8);
        } catch (InvalidDatatypeException | IOException ex) {
            return "";
        }
    }

    /**
     * Decode the property string to IData
     *
     * @param encodedData encoded String property
     * @return decoded IData
     */
    public static IData stringToIDataNodeProperties(String encodedData) {
        IDataBinCoder coder = new IDataBinCoder();
        try (ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(encodedData.getBytes(StandardCharsets.UTF_8)))) {
            return coder.decode(bis);
        } catch (InvalidDatatypeException | IOException ex) {
            return IDataFactory.create();
        }
    }

    /**
     * Retrieve the path to node.ndf file
     *
     * @param pkg  package that contains the node
     * @param nsNm Name of the node
     * @return path to node.ndf file
     */
    public static String constructFilePath(String pkg, String nsNm) {
        StringBuilder pth = new StringBuilder(Server.getResources().getPackageDir(pkg))
                .append(DynamicVariablesConstants.NS_DIRECTORY).append(nsNm.replace(".", File.separator))
                .append(DynamicVariablesConstants.NODE_NDF_FILE);
        return pth.toString();
    }

    /**
     * Retrieve the password stored in passman and encrypt it
     *
     * @param passManHandle password man handle
     * @return encrypted password
     */
    public static String retrievePasswordAndEncode(String passManHandle) throws Exception {
        WmSecureString password = OutboundPasswordManager.retrievePassword(passManHandle);
        return DynamicVariablesEncryptor.instance().encryptData(password.toString());
    }

    /**
     * Update password in passman.properties
     *
     * @param alias passman password alias
     * @param encodedPassword encoded password string in passman
     */
    public static void storePasswordInPassman(String alias, String encodedPassword) throws Exception{
        DynamicVariablesEncryptor.instance().updatePasswordInPassMan(alias, encodedPassword);
    }

    /**
     * Get the decoded IRT node properties from the node IData
     *
     * @param nodeIData IData representation of node
     * @return decoded IRT node properties, or an empty IData if none are present
     */
    public static IData getIRTNodeProperties(IData nodeIData) {
        IDataCursor cursor = nodeIData.getCursor();
        String encodedProperties = IDataUtil.getString(cursor, "IRTNODE_PROPERTY");
        if (null != encodedProperties) {
            return stringToIDataNodeProperties(encodedProperties);
        }

        return IDataFactory.create();
    }

    /**
     * Read IData structure into properties object.
     *
     * @param data         , IData document containing the list of key,value pair
     * @param template,    template to return back with current values
     * @param prefixLabel: Prefix name to populate the keys value pair. Ex:
     *                     notification.polling.BPM1
     */
    static void iDataToProperties(IData data, Properties template, String prefixLabel) {
        if (!prefixLabel.isEmpty()) {
            prefixLabel = prefixLabel + ".";
        }
        IDataCursor cursor = data.getCursor();
        String prefix = prefixLabel;
        if (cursor != null) {
            while (cursor.next()) {
                String key = prefix + cursor.getKey();
                if (cursor.getValue() instanceof Boolean) {
                    String value = Boolean.TRUE.equals(cursor.getValue()) ? "true" : "false";
                    template.setProperty(key, value);
                } else if (cursor.getValue() instanceof Integer) {
                    String value = Integer.toString((Integer) cursor.getValue());
                    template.setProperty(key, value);
                } else if (cursor.getValue() instanceof String) {
                    String value = (String) cursor.getValue();
                    template.setProperty(key, value);
                } else if (cursor.getValue() instanceof Double) {
                    String value = Double.toString((Double) cursor.getValue());
                    template.setProperty(key, value);
                } else if (cursor.getValue() instanceof Long) {
                    String value = Long.toString((Long) cursor.getValue());
                    template.setProperty(key, value);
                } else if (cursor.getValue() instanceof Float) {
                    String value = Float.toString((Float) cursor.getValue());
                    template.setProperty(key, value);
                } else if (cursor.getValue() instanceof IData) {
                    iDataToProperties((IData) cursor.getValue(), template, key);
                }

            }
        }
    }

    /**
     * Convert property to IData. Assumption is the value will always be a String. As supported
     * by the property file
     *
     * @param data,      IData to store the property value.
     * @param propName:  property name, which may contain '.'to represent tree structure
     * @param propValue: property value. Will always be String
     */
    static void propToIData(IData data, String propName, String propValue) {
        if (propName.contains(".")) {
            String currFld = propName.substring(0, propName.indexOf("."));
            IData currIData = IDataUtil.getIData(data.getCursor(), currFld);
            if (currIData == null) {
                currIData = IDataFactory.create();
                IDataUtil.put(data.getCursor(), currFld, currIData);
            }
            propToIData(currIData, propName.substring(propName.indexOf(".") + 1), propValue);
        } else {
            IDataUtil.put(data.getCursor(), propName, propValue);
        }
    }

    /**
     * Checks if the input String is a valid positive number
     * Acceptable range 0 to Integer.MAX_VALUE - 1
     *
     * @param str String to be validated
     * @return true only if the string is a valid positive number in the specified range else
     * false
     */
    static boolean isValidPositiveInteger(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }

        if (str.charAt(0) == '-') {
            return false;
        }

        try {
            int val = Integer.parseInt(str);

            return val < Integer.MAX_VALUE;

        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Constructs package based algorithm namespace key
     * Example "artListener.package.folder.name."
     *
     * @param type     node type
     * @param pkgName  package name
     * @param nodeName node name
     * @return package based algorithm key
     */
    static String createNamespaceKey(String type, String pkgName, String nodeName) {
        final StringBuilder key = new StringBuilder();
        return key.append(type)
                .append(".").append(pkgName)
                .append(".").append(nodeName.replace(":", "."))
                .append(".").toString();
    }

    /**
     * Constructs package based algorithm property key
     * Example "artListener.package.folder.name.property"
     * @param namespaceKey namespace for the property
     * @param property property
     * @param group group of the property, empty if none
     * @return package based algorithm key
     */
    static String createPropertyKey(String namespaceKey, String property, String group) {
        final StringBuilder key = new StringBuilder();

        return group.isEmpty() ? key.append(namespaceKey).append(property).toString() :
                key.append(namespaceKey).append(group).append(".").append(property).toString();
    }

    /**
     * Update properties which are part of group
     *
     * @param newNodeProperties  Node properties of the node that is getting updated.
     * @param currNodeProperties Node properties including all ART node properties
     * @param propertyName       name of the property that is getting updated.
     * @param nsName             node name
     */
    static void updateProperty(IData newNodeProperties, IData currNodeProperties, String propertyName, String nsName) {
        if (currNodeProperties != null && newNodeProperties != null) {
            String value = IDataUtil.getString(newNodeProperties.getCursor(), propertyName);
            if (value != null) {
                Object orgValue = IDataUtil.get(currNodeProperties.getCursor(), propertyName);
                if (orgValue != null) {
                    //check if its Dynamic Variable value
                    Object updateValue = DynamicVariablesHelper.checkDynamicVariablesType(value, orgValue);
                    if (updateValue != null) {
                        IDataUtil.put(currNodeProperties.getCursor(), propertyName, updateValue);
                    } else {
                        DynamicVariablesLogger.logInfo(9999,
                                new Object[]{"update of property : " + propertyName + "is skipped for Asset: " + nsName});
                    }
                } else {
                    DynamicVariablesLogger.logInfo(9999,
                            new Object[]{"update of property : " + propertyName + "is skipped for Asset: " + nsName});
                }
            }
        }
    }


    /**
     * Overload updateProperty, to support Signature propertyName. Update properties which are part of group.
     *
     * @param newNodeProperties  Node properties of the node that is getting updated.
     * @param currNodeProperties Node properties including all ART node properties
     * @param propertyName       name of the property that is getting updated.
     * @param sigPropName        Signature property ndf field name
     * @param nsName             node name
     */
    static void updateProperty(IData newNodeProperties, String sigPropName, IData currNodeProperties, String propertyName, String nsName) {
        if (currNodeProperties != null && newNodeProperties != null) {
            String value = IDataUtil.getString(newNodeProperties.getCursor(), sigPropName);
            if (value != null && !value.isEmpty()) {
                //update only if the value is not empty
                Object orgValue = IDataUtil.get(currNodeProperties.getCursor(), propertyName);
                if (orgValue != null) {
                    //check if its Dynamic Variable value
                    Object updateValue = DynamicVariablesHelper.checkDynamicVariablesType(value, orgValue);
                    if (updateValue != null) {
                        IDataUtil.put(currNodeProperties.getCursor(), propertyName, updateValue);
                    } else {
                        DynamicVariablesLogger.logInfo(9999,
                                new Object[]{"update of property : " + propertyName + "is skipped for Asset: " + nsName});
                    }
                } else {
                    DynamicVariablesLogger.logInfo(9999,
                            new Object[]{"update of property : " + propertyName + "is skipped for Asset: " + nsName});
                }
            }
        }
    }


}
