/*
 * Maps admin API requests for adapter connections onto Integration Server services: each public
 * operation reads parameters from an IDataMap, builds an IData input, calls a pub.art or wm.art
 * service through Service.doInvoke, and reshapes the output into an IDataMap. get, list and
 * describe first call listRegisteredAdpaterService and act only when the requested adapter type is
 * registered. get and list then load each matching connection's namespace node and decode its
 * IRTNODE_PROPERTY string through the private getters to recover settings and type names. No state
 * is shared between calls, and exceptions raised inside the try blocks are rethrown as
 * AdminAPIException with status 400.
 */
package com.wm.pkg.art.adminapi.res.connections;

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
import com.wm.util.Base64;
import com.wm.util.coder.IDataBinCoder;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ARTConnection {

	/**
	 * Builds a lookup of registered adapter type names, stored as keys that all map to true; any
	 * exception is swallowed, so callers get an empty or partial map and their type match simply
	 * finds nothing.
	 */
	public static HashMap<String, Boolean> listRegisteredAdpaterService() {
		HashMap<String, Boolean> adapterMap = new HashMap<String, Boolean>();
		
		try {
			IData input = null;
			IData result = null;
			input = IDataFactory.create();
			result = Service.doInvoke(NSName.create("pub.art:listRegisteredAdapters"), input);
			IDataCursor iDataCursor = result.getCursor();
			IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "registeredAdapterList" );
			for (IData iData : iDataArray) {
				IDataCursor cursor2 = iData.getCursor();
				String adapterTypeName = IDataUtil.getString( cursor2, "adapterTypeName" );
				// Null or empty type names are skipped, and duplicate type names collapse onto one
				// key.
				if(null != adapterTypeName && !adapterTypeName.isEmpty())
					adapterMap.put(adapterTypeName, true);
			}
		} catch (Exception e) {
		}
		return adapterMap;
		
	}
	

	/**
	 * Reverses two encodings: the text's UTF-8 bytes are Base64-decoded, and the resulting bytes
	 * are read by IDataBinCoder as a binary IData. Any Throwable yields null, including the
	 * NullPointerException from a null argument.
	 */
	public static IData stringToIDataNodeProperties(String encodedData)
	{
		ByteArrayInputStream bis = null;
		try {
			IDataBinCoder coder = new IDataBinCoder();
			bis = new ByteArrayInputStream(Base64.decode(encodedData.getBytes("UTF-8")));
			return coder.decode(bis);
			} catch (Throwable e) {
			} finally {
				// Closing the in-memory stream is attempted even after a decode failure, and
				// errors from close are ignored.
				if (bis != null) {
					try {
						bis.close();
						} catch (Throwable th) {}
						bis = null;
				}
			}
		return null;
	}
	
	
	/**
	 * Returns the connectionProperties entry of the decoded node properties, or null when the node
	 * has no IRTNODE_PROPERTY string or that string fails to decode. Each of the four getters
	 * decodes the same string again, so get and list decode it four times per connection.
	 */
	private static IData getConnectionProperties(IData nodeIData)
	{
		IDataCursor cursor = nodeIData.getCursor();
		String encodedProperties = IDataUtil.getString( cursor, "IRTNODE_PROPERTY" );
		if(null != encodedProperties)
		{
			IData nodeProperties = stringToIDataNodeProperties(encodedProperties);
			if(null != nodeProperties)
			{
				IDataCursor connPropertiesCursor = nodeProperties.getCursor();
				// The cast requires the stored value to be IData; any other type raises
				// ClassCastException, which reaches the caller's catch.
				return (IData) IDataUtil.get( connPropertiesCursor, "connectionProperties" );
			}
		}
		
		
		return null;
	}
	
	
	/**
	 * Same decode path as getConnectionProperties, but returns the connectionFactoryTypeName
	 * string.
	 */
	private static String getConnectionFactoryTypeNameFromProperties(IData nodeIData)
	{
		IDataCursor cursor = nodeIData.getCursor();
		String encodedProperties = IDataUtil.getString( cursor, "IRTNODE_PROPERTY" );
		if(null != encodedProperties)
		{
			IData nodeProperties = stringToIDataNodeProperties(encodedProperties);
			if(null != nodeProperties)
			{
				IDataCursor connPropertiesCursor = nodeProperties.getCursor();
				return IDataUtil.getString( connPropertiesCursor, "connectionFactoryTypeName" );
			}
		}
	
		return null;
	}
	
	
	
	/**
	 * Same decode path, but returns the adapterTypeName recorded in the node properties, which may
	 * differ from the type that was requested.
	 */
	private static String getAdapterTypeNameFromProperties(IData nodeIData)
	{
		IDataCursor cursor = nodeIData.getCursor();
		String encodedProperties = IDataUtil.getString( cursor, "IRTNODE_PROPERTY" );
		if(null != encodedProperties)
		{
			IData nodeProperties = stringToIDataNodeProperties(encodedProperties);
			if(null != nodeProperties)
			{
				IDataCursor connPropertiesCursor = nodeProperties.getCursor();
				return IDataUtil.getString( connPropertiesCursor, "adapterTypeName" );
			}
		}
	
		return null;
	}
	
	
	
	/**
	 * Same decode path, but returns the connectionManagerProperties entry as IData.
	 */
	private static IData getConnectionManagementProperties(IData nodeIData)
	{
		IDataCursor cursor = nodeIData.getCursor();
		String encodedProperties = IDataUtil.getString( cursor, "IRTNODE_PROPERTY" );
		if(null != encodedProperties)
		{
			IData nodeProperties = stringToIDataNodeProperties(encodedProperties);
			if(null != nodeProperties)
			{
				IDataCursor connPropertiesCursor = nodeProperties.getCursor();
				return (IData) IDataUtil.get( connPropertiesCursor, "connectionManagerProperties" );
			}
		}
	
		return null;
	}
	
    /**
     * Finds one connection by alias within one adapter type. Keys in the registered map are
     * unique, so at most one entry matches and at most one service call is made. An unregistered
     * type or an unknown alias yields an empty IDataMap rather than an error.
     */
    public static IDataMap get( IDataMap in ) throws com.softwareag.is.admin.AdminAPIException {
        String conName =  AdminAPIUtils.getRequiredStrParam(in,"connectionAlias");
        String adapterType =  AdminAPIUtils.getRequiredStrParam(in,"adapterTypeName");
        try {
        	HashMap<String, Boolean> adapterMap = listRegisteredAdpaterService();
			Set<Map.Entry<String, Boolean>> entrySet = adapterMap.entrySet();	
			IDataMap outCM = new IDataMap();
			for (Map.Entry<String, Boolean> entry : entrySet) {
				// Every value is true, as listRegisteredAdpaterService only stores true, so the
				// test reduces to an exact, case-sensitive match on the type name.
				if(entry.getValue() && entry.getKey().equals(adapterType)) {
					IData input = null;
					IData result = null;
					input = IDataFactory.create();
					IDataCursor cursor = input.getCursor();
					IDataUtil.put( cursor, "adapterTypeName", entry.getKey() );
					// Fetches every connection of the matched adapter type, which is then scanned
					// for the requested alias.
					result = Service.doInvoke(NSName.create("pub.art.connection:listAdapterConnections"), input);
		            IDataCursor iDataCursor = result.getCursor();
		            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "connectionDataList" );
		            if(iDataArray != null)
		            {
		            	for (IData iData : iDataArray) {
		            		IDataCursor cursor2 = iData.getCursor();
		            		String connName = IDataUtil.getString( cursor2, "connectionAlias" );
		            		if(connName.equals(conName))
		            		{
		        				String pkgName = IDataUtil.getString( cursor2, "packageName" );
		        				// The alias is used directly as the full namespace name, so the
		        				// node lookup relies on alias and node name being the same string.
		        				NSNode node = Namespace.current().getNode(NSName.create(connName));
		        				IData asData = node.getAsData();
		        				String connectionFactoryTypeName = getConnectionFactoryTypeNameFromProperties(asData);
		        				String adptTypeName = getAdapterTypeNameFromProperties(asData);
		        				IData connectionNodeProperties = getConnectionProperties(asData);
		        				IData connectionNodeManagementProperties = getConnectionManagementProperties(asData);
		        				
		        				IDataMap conManagementMap = new IDataMap(connectionNodeManagementProperties);
		        				IDataMap cmMap = new IDataMap(connectionNodeProperties);
		        				
		        				outCM.put("connectionAlias", connName);
		        				outCM.put("packageName", pkgName);
		        				outCM.put("adapterTypeName", adptTypeName);
		        				outCM.put("connectionFactoryTypeName", connectionFactoryTypeName);
		        				outCM.put("connectionProperties", cmMap);
		        				outCM.put("connectionManagerProperties", conManagementMap);

		        				// Stops at the first connection whose alias matches, so any later
		        				// duplicate is ignored.
		        				break;
		            		}
		            	}
		            }
				}
				
			}
			return outCM;
        }
        catch(Exception e) {
            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }
    
    
	/**
	 * Unlike the other operations, no parameter is checked as required: each value read with getAs
	 * is passed unchanged to createConnectionNode, and that service's whole output is returned.
	 */
	public static IDataMap create( IDataMap in ) throws com.softwareag.is.admin.AdminAPIException {
    	IData connectionPropertiesMap	=	in.getAsIData("connectionSettings");
    	IData connectionMgrPropertiesMap	= in.getAsIData("connectionManagerSettings");
    	String conName		=	in.getAsString("connectionAlias");
    	String packageName 	= in.getAsString("packageName");
    	String adapterTypeName 	=	in.getAsString("adapterTypeName");
    	String conFactoryType 	= in.getAsString("connectionFactoryType");
        try {
        	IData input = null;
        	IData result = null;
        	
            input = IDataFactory.create();
        	IDataCursor cursor = input.getCursor();
        	IDataUtil.put( cursor, "connectionAlias", conName );
        	IDataUtil.put( cursor, "adapterTypeName", adapterTypeName );
        	IDataUtil.put( cursor, "connectionFactoryType", conFactoryType );
        	IDataUtil.put( cursor, "packageName", packageName );
        	IDataUtil.put( cursor, "connectionSettings", connectionPropertiesMap );
        	IDataUtil.put( cursor, "connectionManagerSettings", connectionMgrPropertiesMap );
        	result = Service.doInvoke(NSName.create("wm.art.dev.connection:createConnectionNode"), input);
		
	        return new IDataMap(result);
        }

        catch(Exception e) {
            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }  
	}

	/**
	 * Toggles one connection between enabled and disabled.
	 */
	public static IDataMap stateChange( IDataMap in ) throws com.softwareag.is.admin.AdminAPIException {
		
		 String conName =  AdminAPIUtils.getRequiredStrParam(in,"connectionAlias");
		 // Only the exact string "enable" enables; any other action, such as "disable" or
		 // "Enable", takes the disable branch.
		 boolean enable = "enable".equals(AdminAPIUtils.getRequiredStrParam(in,"action"));
		 try {
	        	IData input = null;
	        	IData result = null;
	        	
	            input = IDataFactory.create();
	        	IDataCursor cursor = input.getCursor();
	        	
	        	IDataUtil.put( cursor, "connectionAlias", conName );
	        	if(enable)
	        	{
	        		result = Service.doInvoke(NSName.create("pub.art.connection:enableConnection"), input);
	        	}
	        	else
	        	{
	        		result = Service.doInvoke(NSName.create("pub.art.connection:disableConnection"), input);
	        	}

			
		        return new IDataMap(result);
	        }

	        catch(Exception e) {
	            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
	        }  
	}

	/**
	 * Removes a connection node by alias and returns the delete service's output unchanged.
	 */
	public static IDataMap delete( IDataMap in ) throws com.softwareag.is.admin.AdminAPIException {

		String conName =  AdminAPIUtils.getRequiredStrParam(in,"connectionAlias");
		try {
        	IData input = null;
        	IData result = null;
        	
            input = IDataFactory.create();
        	IDataCursor cursor = input.getCursor();
        	IDataUtil.put( cursor, "connectionAlias", conName );
        	
        	result = Service.doInvoke(NSName.create("wm.art.dev.connection:deleteConnectionNode"), input);
		
	        return new IDataMap(result);
        }

        catch(Exception e) {
            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }  
	}

    // expand returns full connection details keyed by alias; otherwise only links are returned
    public static IDataMap list( IDataMap in ) throws com.softwareag.is.admin.AdminAPIException {
    	// In expanded mode the result holds one entry per connection, keyed by alias; in link mode
    	// it holds a single connections array.
    	boolean expand = in.getAsBoolean("expand");
        String adapterType =  AdminAPIUtils.getRequiredStrParam(in,"adapterTypeName");

    	IDataMap resultCM =  new IDataMap();
		List<IData> connList = new ArrayList<IData>();
        try {
        	HashMap<String, Boolean> adapterMap = listRegisteredAdpaterService();
			Set<Map.Entry<String, Boolean>> entrySet = adapterMap.entrySet();
			
			for (Map.Entry<String, Boolean> entry : entrySet) {
				if(entry.getValue() && entry.getKey().equals(adapterType)) {
					IData input = null;
					IData result = null;
					input = IDataFactory.create();
					IDataCursor cursor = input.getCursor();
					IDataUtil.put( cursor, "adapterTypeName", entry.getKey() );
					result = Service.doInvoke(NSName.create("pub.art.connection:listAdapterConnections"), input);
		            IDataCursor iDataCursor = result.getCursor();
		            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "connectionDataList" );
		            if(iDataArray != null)
		            {
		            	for (IData iData : iDataArray) {
		            		// Reset for each connection, so no details carry over from the
		            		// previous entry.
		            		IDataMap outCM = null;
		            		IDataCursor cursor2 = iData.getCursor();
		            		String connName = IDataUtil.getString( cursor2, "connectionAlias" );
	        				String pkgName = IDataUtil.getString( cursor2, "packageName" );
	        				// Each node is loaded and decoded in both modes, even though link mode
	        				// uses only the alias and the decoded adapter type.
	        				NSNode node = Namespace.current().getNode(NSName.create(connName));
	        				IData asData = node.getAsData();
	        				String connectionFactoryTypeName = getConnectionFactoryTypeNameFromProperties(asData);
	        				String adptTypeName = getAdapterTypeNameFromProperties(asData);
	        				IData connectionNodeProperties = getConnectionProperties(asData);
	        				IData connectionNodeManagementProperties = getConnectionManagementProperties(asData);
	        				
	        				IDataMap conManagementMap = new IDataMap(connectionNodeManagementProperties);
	        				if(expand)
	        				{
		        				IDataMap cmMap = new IDataMap(connectionNodeProperties);

	            				outCM = new IDataMap();
	            				
	            				outCM.put("connectionAlias", connName);
	            				outCM.put("packageName", pkgName);
	            				outCM.put("adapterTypeName", adptTypeName);
	            				outCM.put("connectionFactoryTypeName", connectionFactoryTypeName);
	            				outCM.put("connectionProperties", cmMap);
	            				outCM.put("connectionManagerProperties", conManagementMap);
	            				
	            				// A repeated alias overwrites the earlier entry in the result.
	            				resultCM.put(connName, outCM);
	        				}
	        				else
	        				{
	        					// The link path is admin/adapters/connection/<type>/<alias>, built
	        					// from the adapter type decoded from the node rather than the
	        					// requested one; if decoding fails, that path element is null.
	        					String[] path = { "admin","adapters","connection",adptTypeName,connName};
	        					IData conLink = AdminAPIUtils.makeLink(connName, path, null, false);
	            		    	connList.add(conLink);
	        				}
		            	}
		            }
				}
				
			}
			// The connections key is written only in link mode; when the type is not registered or
			// has no connections, it holds an empty array.
			if(!expand)
			{
				IData cmArray[] = new IData[connList.size()];
		        resultCM.put("connections",connList.toArray(cmArray));
			}

			return resultCM;
        }
        catch(Exception e) {
            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }    	
    	
    }

	/**
	 * Builds a blank template for a new connection of the given adapter type and factory type.
	 * Each property name is listed with an empty-string value for the caller to fill in. An
	 * unregistered type yields an empty map.
	 */
	public static IDataMap describe( IDataMap in ) throws com.softwareag.is.admin.AdminAPIException {
		
        String adapterType =  AdminAPIUtils.getRequiredStrParam(in,"adapterTypeName");
        String connectionFactoryType =  AdminAPIUtils.getRequiredStrParam(in,"connectionFactoryTypeName");
		IDataMap resultCM =  new IDataMap();
		IData result;
		IDataCursor iDataCursor;
		IData[] iDataArray;
        try {
        	HashMap<String, Boolean> adapterMap = listRegisteredAdpaterService();
			Set<Map.Entry<String, Boolean>> entrySet = adapterMap.entrySet();
			
			for (Map.Entry<String, Boolean> entry : entrySet) {
				if(entry.getValue() && entry.getKey().equals(adapterType)) {
					IData input = null;
					input = IDataFactory.create();
					IDataCursor cursor = input.getCursor();
					IDataUtil.put( cursor, "connectionAlias", "" );
					IDataUtil.put( cursor, "adapterTypeName", entry.getKey() );
					IDataUtil.put( cursor, "connectionFactoryType", connectionFactoryType );
					
					resultCM.put("adapterTypeName", entry.getKey());
					resultCM.put("connectionFactoryTypeName", connectionFactoryType);
					resultCM.put("PackageName", connectionFactoryType);
					
					// Returns the connection property descriptors for this adapter and factory
					// type under connectionProperties.
					result = Service.doInvoke(NSName.create("wm.art.dev.connection:fetchConnectionMetadata"), input);
					
                    iDataCursor = result.getCursor();
					iDataArray = IDataUtil.getIDataArray(iDataCursor, "connectionProperties" );
					IDataMap outCP = new IDataMap();
                    if(iDataArray != null)
		            {
                    	for (IData iData : iDataArray)
                    	{
                        	IDataCursor cursor2 = iData.getCursor();
                    		String systemName = IDataUtil.getString( cursor2, "systemName" );
		            		// Each systemName becomes a key with an empty value, so duplicates
		            		// collapse; for example, descriptors named user, password and user
		            		// produce two keys.
		            		outCP.put(systemName, "");
                    	}
		            }
                    resultCM.put("connectionProperties",outCP);
                    
                    // Called with a fresh empty input, so the manager property list does not
                    // depend on the adapter or factory type.
                    result = Service.doInvoke(NSName.create("wm.art.dev.connection:fetchConnectionManagerMetadata"), IDataFactory.create());
					
                    iDataCursor = result.getCursor();
					iDataArray = IDataUtil.getIDataArray(iDataCursor, "connectionManagerProperties" );
					IDataMap outCMP = new IDataMap();
                    if(iDataArray != null)
		            {
                    	for (IData iData : iDataArray)
                    	{
                        	IDataCursor cursor2 = iData.getCursor();
                    		String systemName = IDataUtil.getString( cursor2, "systemName" );
		            		outCMP.put(systemName, "");
                    	}
		            }
                    resultCM.put("connectionManagerProperties",outCMP);

				}
			}
			
			return resultCM;
        }
        catch(Exception e) {
            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }    	
    	
    }


	/**
	 * Lists the connection factory types offered by one adapter type, without checking that the
	 * type is registered.
	 */
	public static IDataMap describeConnectionFactory( IDataMap in ) throws com.softwareag.is.admin.AdminAPIException {
		String adapterTypeName =  AdminAPIUtils.getRequiredStrParam(in,"adapterTypeName");
		IDataMap outCM = new IDataMap();
		try {
	        	IData input = null;
	        	IData result = null;
	        	
	            input = IDataFactory.create();
	        	IDataCursor cursor = input.getCursor();
	        	
	        	IDataUtil.put( cursor, "adapterTypeName", adapterTypeName );
	        	result = Service.doInvoke(NSName.create("wm.art.admin.connection:retrieveConnectionTypes"), input);
	        	
	            IDataCursor iDataCursor = result.getCursor();
	            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "mgdConnTypes" );
	            if(iDataArray != null)
	            {
	            	ArrayList<String> list = new ArrayList<String>();
	            	for (IData iData : iDataArray) {
	            		IDataCursor cursor2 = iData.getCursor();
	            		
	            		String connectionFactoryType = IDataUtil.getString(cursor2, "connectionFactoryType");
	            		list.add(connectionFactoryType);
	            	}
	            	// The list keeps the service's order and may contain nulls; when mgdConnTypes
	            	// is absent, the connectionFactoryTypes key is left out and an empty map is
	            	// returned.
	            	outCM.put("connectionFactoryTypes", list);
	            }
			
		        return outCM;
	        }
	
	        catch(Exception e) {
	            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
	        }  
	}

	/**
	 * Only the alias is required; both settings groups are optional and are passed unchanged to
	 * updateConnectionNode, whose output is returned as is.
	 */
	public static IDataMap update( IDataMap in ) throws com.softwareag.is.admin.AdminAPIException {
    	IData connectionPropertiesMap	=	in.getAsIData("connectionSettings");
    	IData connectionMgrPropertiesMap	= in.getAsIData("connectionManagerSettings");
    	
    	String conName =  AdminAPIUtils.getRequiredStrParam(in,"connectionAlias");
        try {
        	IData input = null;
        	
            input = IDataFactory.create();
        	IDataCursor cursor = input.getCursor();
        	IDataUtil.put( cursor, "connectionAlias", conName );
        	IDataUtil.put( cursor, "connectionSettings", connectionPropertiesMap );
        	IDataUtil.put( cursor, "connectionManagerSettings", connectionMgrPropertiesMap );

	        return new IDataMap(Service.doInvoke(NSName.create("wm.art.dev.connection:updateConnectionNode"), input));
        }

        catch(Exception e) {
            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }  
	}

	
}
