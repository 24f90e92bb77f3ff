/*
 * Gathers connection details for every registered ART adapter into a caller-supplied map, and
 * keeps a shared static flag that the health check reads. collectStats asks the server for adapter
 * type names, lists each type's connections, and matches each alias to its state from a second
 * listing. For enabled aliases it adds pool statistics. Any non-enabled connection clears the
 * flag. The flag is false until the first collectStats call, and afterwards it reflects only the
 * most recent call.
 */
package com.wm.pkg.art.health;

import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompositeARTHealthContributor {
	/**
	 * Shared by every caller in the JVM; collectStats writes it and
	 * CompositeARTHealthCommandHandlers.healthCheck reads it.
	 */
	private static boolean status = false;

	public static boolean isStatus() {
		return status;
	}

	public static void setStatus(boolean status) {
		CompositeARTHealthContributor.status = status;
	}
	
    /**
     * Returns adapter type names as keys, each mapped to true; duplicate names collapse into one
     * key.
     */
    private static HashMap<String, Boolean> listRegisteredAdpaterService() {
        HashMap<String, Boolean> adapterMap = new HashMap<String, Boolean>();
        try {
            IData input = null;
            // No input is passed. If the call fails, or returns null so that getCursor throws, the
            // stack trace is printed and an empty map is returned.
            IData result = Service.doInvoke(NSName.create("pub.art:listRegisteredAdapters"), input);
            IDataCursor resultCursor = result.getCursor();
            IData[] adapterArray = IDataUtil.getIDataArray(resultCursor, "registeredAdapterList");
            if (adapterArray != null) {
                for(IData adapter : adapterArray) {
                    IDataCursor adapterCursor = adapter.getCursor();
                    adapterMap.put(IDataUtil.getString(adapterCursor, "adapterTypeName"), true);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return adapterMap;
    }

    /**
     * Adds a "statistics" sub-map to conDetails only when every step succeeds. Any exception, such
     * as a missing "connectionStatistics" entry, is swallowed and leaves conDetails unchanged. The
     * counts are copied as strings.
     */
    private static void getConnectionStatistics(String conAlias, Map<String, Object> conDetails) {
        IData input = IDataFactory.create();
        IDataCursor cursor = input.getCursor();
        IDataUtil.put(cursor, "aliasName", conAlias);
        try {
            Map <String, Object> aliasDetail = new HashMap<String, Object>();
            IData result = Service.doInvoke(NSName.create("pub.art.connection:getConnectionStatistics"), input);
            IDataCursor resultCursor = result.getCursor();
            if (resultCursor == null) {
                return;
            }
            result = IDataUtil.getIData(resultCursor, "connectionStatistics");
            resultCursor = result.getCursor();
            aliasDetail.put("totalConnections", IDataUtil.getString(resultCursor, "TotalConnections"));
            aliasDetail.put("busyConnections", IDataUtil.getString(resultCursor, "BusyConnections"));
            aliasDetail.put("totalHits", IDataUtil.getString(resultCursor, "TotalHits"));
            aliasDetail.put("totalMisses", IDataUtil.getString(resultCursor, "TotalMisses"));
            conDetails.put("statistics", aliasDetail);
        } catch (Exception e) { 
        }
    }
    
    /**
     * Maps each connection alias to its state string for one adapter type. It returns an empty map
     * on any failure, and if an alias repeats, the later state wins.
     */
    private static HashMap<String, String> listAdapterConnections(String adapterType) {
        HashMap<String, String> conStateMap = new HashMap<String, String>();
        IData input = IDataFactory.create();
        IDataCursor cursor = input.getCursor();
        IDataUtil.put(cursor, "adapterTypeName", adapterType);
        try {
            IData result = Service.doInvoke(NSName.create("pub.art.connection:listAdapterConnections"), input);
            IDataCursor resultCursor = result.getCursor();
            if(resultCursor != null) {
	            IData[] connDataArray =  IDataUtil.getIDataArray(resultCursor, "connectionDataList");
	            if (connDataArray != null) {
	                for (IData connData:connDataArray) {
	                    IDataCursor connCursor = connData.getCursor();
	                    String connName = IDataUtil.getString(connCursor, "connectionAlias");
	                    String state = IDataUtil.getString(connCursor, "connectionState");
	                    conStateMap.put(connName, state);
	                }
	            }
            }
        } catch(Exception e) {
        }
        return conStateMap;
    }
    
    /**
     * Adds one entry per adapter type to adapterDetails and returns the same map. Each value is a
     * map holding a "Connections" list of alias, packageName, state and, for enabled connections,
     * statistics.
     */
    public static Map<String, Object> collectStats(Map<String, Object> adapterDetails) throws Exception {   
        try {
            HashMap<String, Boolean> adapterMap = listRegisteredAdpaterService();
            Set<Map.Entry<String, Boolean>> entrySet = adapterMap.entrySet();
            // Set before the loop so that one non-enabled connection anywhere turns the result
            // false. For example, with two adapters where one has a "disabled" alias, the flag
            // ends false.
            setStatus(true);
            for(Map.Entry<String, Boolean> entry : entrySet) {
                HashMap<String, ArrayList<Map<String, Object>>> adapterAttrMap = new HashMap<String, ArrayList<Map<String, Object>>>();
                ArrayList<Map<String, Object>> connArr = new ArrayList<Map<String, Object>>();
                // listRegisteredAdpaterService only stores true, so this branch runs for each
                // adapter.
                if(entry.getValue()) {
                   //list the connections inside the adapter 
                    IData input = IDataFactory.create();
                    IDataCursor cursor = input.getCursor();
                    IDataUtil.put(cursor, "adapterTypeName", entry.getKey());
                    try {
                        IData result = Service.doInvoke(NSName.create("pub.art.connection:listAdapterConnections"), input);
                        IDataCursor resultCursor = result.getCursor();
                        IData[] connDataArray =  IDataUtil.getIDataArray(resultCursor, "connectionDataList");
                        // States come from a second listing call and are joined to this listing by
                        // alias.
                        HashMap<String, String> conStateMap = listAdapterConnections(entry.getKey());
                        if (connDataArray != null) {
                            for (IData connData:connDataArray) {
                                Map <String, Object> aliasDetail = new HashMap<String, Object>();
                                IDataCursor connCursor = connData.getCursor();
                                String connName = IDataUtil.getString(connCursor, "connectionAlias");
                                aliasDetail.put("alias", connName);
                                aliasDetail.put("packageName", IDataUtil.getString(connCursor, "packageName"));
                                aliasDetail.put("state", conStateMap.get(connName));
                                // An alias that is missing from conStateMap gives a null state, so
                                // this call throws. The inner catch then leaves this adapter's map
                                // without a "Connections" entry.
                                if(aliasDetail.get("state").equals("enabled")) {
                            	    getConnectionStatistics(connName, aliasDetail);
                                } else {
                                    setStatus(false);
                                }
                                connArr.add(aliasDetail);
                            }
                        }
                        adapterAttrMap.put("Connections", connArr);
                    } catch(Exception e) {
                    	e.printStackTrace();
                    }
                }
                // The adapter key is added even when listing failed, with an empty map as its
                // value.
                adapterDetails.put(entry.getKey(), adapterAttrMap);
            }
            return adapterDetails;
        } catch(Exception e) {
        	setStatus(false);
        }
        setStatus(status);
        // Reached only when the outer try throws. The map holds whatever entries were added before
        // the failure.
        return adapterDetails;        
    }
}
