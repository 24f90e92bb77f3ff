/*
 * Exports adapter connection settings to a Properties template and merges template values back
 * into a connection's node properties. includeNodeProperties walks each registered adapter's
 * connections and, through includeConnectionProperties, writes the enabled flag, connection
 * properties and connection manager properties under a namespace key built from the package and
 * alias. updateNodeProperties runs the reverse path: connection settings first, then connection
 * manager settings, then the enabled flag, each changing the current IData in place. Password
 * fields are kept in the password manager as handles, and node version 2 marks that state so
 * export retrieves them again through those handles.
 */
package com.wm.pkg.art.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.softwareag.is.dynamicvariables.DynamicVariablesHelper;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConnectionDynamicVariablesProcessor extends ARTNodeDynamicVariablesProcessor {

    public String getType() {
        return  DynamicVariablesConstants.ARTCONNECTION_NAMESPACE;
    }

    @Override
    protected boolean isKnownToken(String token) {
        // Only these three tokens are accepted in a template key for a connection.
        return (DynamicVariablesConstants.CONNECTION_SETTINGS.equals(token) || DynamicVariablesConstants.CONNECTION_MANAGER_SETTINGS.equals(token) || DynamicVariablesConstants.CONNECTION_ENABLED.equals(token));
    }

    
    /**
     * currNodeProperties is changed in place; nodeDV supplies the template values, and its nsName
     * is the connection name used to build password handles.
     */
    protected void updateNodeProperties(ARTNodeDynamicVariables nodeDV, IData currNodeProperties) throws DynamicVariablesException {
    	IData newNodeProperties = nodeDV.getNodeProperties();
    	IDataCursor connPropsCursor = currNodeProperties.getCursor();
        updateConnectionProperties(nodeDV.getNsName(),currNodeProperties, newNodeProperties);
        updateConnectionManagerProperties(nodeDV.getNsName(),currNodeProperties, newNodeProperties);
        
        // Pull the enabled attribute out of the template
        // and try to substitute it (boolean or string).
        String connEnabled = IDataUtil.getString(newNodeProperties.getCursor(), DynamicVariablesConstants.CONNECTION_ENABLED);
        if (connEnabled != null && !connEnabled.isEmpty()) {
        	// The template string and the current value are both passed in; a null result leaves
        	// the current enabled value untouched.
        	Object updateValue = DynamicVariablesHelper.checkDynamicVariablesType(connEnabled,IDataUtil.get(connPropsCursor,DynamicVariablesConstants.CONNECTION_ENABLED));
        	if(updateValue!=null) {
        		IDataUtil.put(connPropsCursor,DynamicVariablesConstants.CONNECTION_ENABLED,  updateValue);
        	}
        }
        connPropsCursor.destroy();
    }

	/**
	 * An exception anywhere inside one adapter's loop is logged and ends that adapter's remaining
	 * connections, but the next adapter is still processed.
	 */
	protected void includeNodeProperties(Properties template) {
	  ArrayList<String> adapterLst = ServiceUtils.getRegisteredAdpaters();
      for (String adapterTypename : adapterLst) {
          try {
              IData result = ServiceUtils.getConnections(adapterTypename);
              IDataCursor iDataCursor = result.getCursor();
              IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor,DynamicVariablesConstants.CONNECTION_DATA_LIST);
              if (null != iDataArray) {
                  for (IData iData : iDataArray) {
                      IDataCursor cursor2 = iData.getCursor();
                      String connName = IDataUtil.getString(cursor2,DynamicVariablesConstants.CONNECTION_ALIAS);
                      String pkgName = IDataUtil.getString(cursor2,DynamicVariablesConstants.PACKAGE_NAME);
                      // The alias doubles as the namespace name used to look up the connection
                      // node.
                      NSNode node = Namespace.current().getNode(NSName.create(connName));
                      includeConnectionProperties(pkgName, connName, DynamicVariablesUtils.getIRTNodeProperties(node.getAsData()), template);
                  }
              }
          } catch (Exception e) {
        	  DynamicVariablesLogger.logError(9999, Strings.getErrorText(e, false));
          }
      }
	}
	
	/* 
	* Adds the enabled flag, the connection properties and the connection
	* manager properties of a connection to the template.
	*/
   private void includeConnectionProperties(String pkgName, String connName , IData connectionNodeProperties, Properties template) {
       IDataCursor cursor = connectionNodeProperties.getCursor();
       // Read as a string; only the exact value "2" means password fields hold password manager
       // handles.
       String nodeVersion = IDataUtil.getString(cursor,DynamicVariablesConstants.CONNECTION_NODE_VERSION);
       // Names of the connection properties that are passwords.
       String[] passwordFields = IDataUtil.getStringArray(cursor,DynamicVariablesConstants.CONNECTION_XFORM_FIELDS);
       IData connectionProperties = IDataUtil.getIData(cursor,DynamicVariablesConstants.CONNECTION_PROPERTIES);
       IData connectionManagerProperties = IDataUtil.getIData(cursor,DynamicVariablesConstants.CONNECTION_MANAGEMENT_PROPERTIES);
       String namespaceKey = DynamicVariablesUtils.createNamespaceKey(DynamicVariablesConstants.ARTCONNECTION_NAMESPACE,pkgName,connName);
       
       //Add connection enabled property
       template.setProperty(DynamicVariablesUtils.createPropertyKey(namespaceKey,DynamicVariablesConstants.CONNECTION_ENABLED,DynamicVariablesConstants.EMPTY), IDataUtil.getString(cursor,DynamicVariablesConstants.CONNECTION_ENABLED));
       // Destroyed only after every value needed from the node properties has been read.
       cursor.destroy();
       
       //Add connection Properties
       Properties connProps = new Properties();
       // An empty prefix keeps the connection property names as they are, so they can be matched
       // against passwordFields.
       DynamicVariablesUtils.iDataToProperties(connectionProperties,connProps,DynamicVariablesConstants.EMPTY);
       for (int i =0; i < passwordFields.length ; i++ ) {
    	   // For version 2 nodes the stored value is a handle; prefixing it, for example to
    	   // wm.is.art.password.pkg:conn, retrieves the secret for the template. On failure the
    	   // handle itself stays in connProps.
    	   if("2".equals(nodeVersion) && connProps.getProperty(passwordFields[i])!= null) {
    		   try {  
    			   String value = DynamicVariablesUtils.retrievePasswordAndEncode(DynamicVariablesConstants.PASSWORD_PREFIX + connProps.getProperty(passwordFields[i]));
    			   connProps.setProperty(passwordFields[i], value);   			  
    		   } catch(Exception e ) {
    			   DynamicVariablesLogger.logError(9999, Strings.getErrorText(e, false));
    		   }
    	   }    	        	        
       }
       Iterator<Map.Entry<Object, Object>> iterator = connProps.entrySet().iterator();
       while (iterator.hasNext()) {
           Map.Entry<Object, Object> entry = iterator.next();
           // Every connection property, retrieved or not, is written under the connectionSettings
           // token with its value as a string.
           template.setProperty(DynamicVariablesUtils.createPropertyKey(namespaceKey,entry.getKey().toString(),DynamicVariablesConstants.CONNECTION_SETTINGS), entry.getValue().toString());
       }
       //Add connection manager properties
       DynamicVariablesUtils.iDataToProperties(connectionManagerProperties,template, new StringBuilder(namespaceKey).append(DynamicVariablesConstants.CONNECTION_MANAGER_SETTINGS).toString());
	}
    
    private void updateConnectionProperties(String connectionName,IData currNodeProperties, IData newNodeProperties) {
    	// Password field names come from the current node, not from the template.
    	String[] passwordFields = IDataUtil.getStringArray(currNodeProperties.getCursor(),DynamicVariablesConstants.CONNECTION_XFORM_FIELDS);
        // get the connection settings
        populateConnectionSettings(newNodeProperties);

        // populateConnectionSettings must run before this lookup so that untokened top-level
        // template keys are already folded into connectionSettings.
        IData currConnVals = IDataUtil.getIData(currNodeProperties.getCursor(),DynamicVariablesConstants.CONNECTION_PROPERTIES);

        // update the connection settings
        IData newConnVals = IDataUtil.getIData(newNodeProperties.getCursor(),DynamicVariablesConstants.CONNECTION_SETTINGS);
        // If either side lacks its settings IData, no connection setting is changed.
        if (newConnVals != null && currConnVals != null) {
            IDataCursor cursor = newConnVals.getCursor();
            while (cursor.next()) {
                // A password is not written directly: it goes to the password manager and the node
                // keeps only the handle, with node version set to 2 so export retrieves it through
                // that handle.
                if (isPassword(cursor.getKey(),passwordFields)) {
                	updatePassword(connectionName, currConnVals, cursor.getKey(), cursor.getValue().toString());
                	IDataUtil.put(currNodeProperties.getCursor(), DynamicVariablesConstants.CONNECTION_NODE_VERSION, 2);
                } else {
                	DynamicVariablesUtils.updateProperty(newConnVals, currConnVals, cursor.getKey(),connectionName);
                }
            }
            cursor.destroy();
        }
    }
    
    /**
     * Builds the handle key.connectionName, e.g. password.pkg:conn, stores the value under
     * wm.is.art. plus that handle, and only on success replaces the current value with the handle;
     * a failure is logged and leaves the current value as it was.
     */
    private void updatePassword(String connectionName, IData currConnVals, String key, String value) {  	
    	StringBuilder handle = new StringBuilder();
        handle.append(key).append(DynamicVariablesConstants.DOT).append(connectionName);
        try {
            DynamicVariablesUtils.storePasswordInPassman(DynamicVariablesConstants.PASSWORD_PREFIX+ handle.toString(),value);
            IDataUtil.put(currConnVals.getCursor(), key, handle.toString());
        } catch (Exception e) {
        	DynamicVariablesLogger.logError(9999, e.getLocalizedMessage());
        }
    }
    
    /**
     * Guarantees a connectionSettings IData in the template properties, then copies into it every
     * top-level key other than the three tokens. A key already inside connectionSettings wins:
     * with host "a" at the top and host "b" inside, host stays "b".
     */
    private void populateConnectionSettings(IData newNodeProperties) {
        IDataCursor cursor = newNodeProperties.getCursor();
        IData connectionSettings = IDataUtil.getIData(cursor, DynamicVariablesConstants.CONNECTION_SETTINGS);
        if (connectionSettings == null) {
            connectionSettings = IDataFactory.create();
            IDataUtil.put(cursor, DynamicVariablesConstants.CONNECTION_SETTINGS, connectionSettings);
        }
        cursor.destroy();
        
        cursor = newNodeProperties.getCursor();
        while (cursor.next()) {
            String key = cursor.getKey();
            // note - this logic excludes connection manager props!
            String value = cursor.getValue().toString();
            if (isConnectionProp(key)) {
                if (IDataUtil.get(connectionSettings.getCursor(),key) == null) {
                    IDataUtil.put(connectionSettings.getCursor(), key, value);
                }
            }
        }
        cursor.destroy();
    }

    /**
     * Exact, case-sensitive match against the xflds names.
     */
    private boolean isPassword(String key,String[] passwordFields) {
    	for (String passwordField: passwordFields) {
    		if(passwordField.equals(key)) 
    			return true;
    	}
        return false;
    }

    /**
     * True for any key that is not one of the three known tokens.
     */
    private boolean isConnectionProp(String prop) {
        return !DynamicVariablesConstants.CONNECTION_ENABLED.equals(prop) && !DynamicVariablesConstants.CONNECTION_MANAGER_SETTINGS.equals(prop) && !DynamicVariablesConstants.CONNECTION_SETTINGS.equals(prop);
    }

	/**
	 * Updates the Attributes under connection mgmt
	 * 
	 * @param connectionName
	 * @param currNodeProperties
	 * @param newNodeProperties
	 */
	private void updateConnectionManagerProperties(String connectionName, IData currNodeProperties,
			IData newNodeProperties) {
		// Manager properties that only take a positive integer value.
		List<String> integerMgrProps = Arrays.asList(DynamicVariablesConstants.MIN_POOL_SIZE,
				DynamicVariablesConstants.MAX_POOL_SIZE,DynamicVariablesConstants.POOL_INC_SIZE,
				DynamicVariablesConstants.BLOCK_TOUT,DynamicVariablesConstants.EXPIRE_TOUT,
				DynamicVariablesConstants.RETRY_CNT,DynamicVariablesConstants.BACKOFF_SECS,
				DynamicVariablesConstants.HEART_BEAT_SECS);
		// Current values live under connectionManagerProperties while template values come under
		// connectionManagerSettings.
		IData currMgrVals = IDataUtil.getIData(currNodeProperties.getCursor(),DynamicVariablesConstants.CONNECTION_MANAGEMENT_PROPERTIES);
		IData newMgrVals = IDataUtil.getIData(newNodeProperties.getCursor(),DynamicVariablesConstants.CONNECTION_MANAGER_SETTINGS);
		// update the connection manager settings
		if (newMgrVals != null && currMgrVals != null) {
			IDataCursor cursor = newMgrVals.getCursor();
			while (cursor.next()) {
				String value = cursor.getValue().toString();
				String key = cursor.getKey();
				// Integer properties are updated only when the value is a valid positive integer,
				// and poolable only when it is true or false in any case; anything else, including
				// unknown keys, is skipped without logging.
				if (integerMgrProps.contains(key) && DynamicVariablesUtils.isValidPositiveInteger(value)) {
					DynamicVariablesUtils.updateProperty(newMgrVals, currMgrVals, key,connectionName);
				} else if (DynamicVariablesConstants.CONNECTION_POOLABLE.equals(key)
						&& (Boolean.TRUE.toString().equalsIgnoreCase(value)
								|| Boolean.FALSE.toString().equalsIgnoreCase(value))) {
					DynamicVariablesUtils.updateProperty(newMgrVals, currMgrVals, key,connectionName);
				}
			}
			cursor.destroy();
		}
	}
	
}
