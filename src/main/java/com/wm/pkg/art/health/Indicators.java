/*
 * Reports, under the "Adapters" namespace, a map of installed adapters and their connections.
 * doHealthCheck asks the server for registered ART adapter types and lists each type's
 * connections, taking each alias's state from a second listing. For enabled aliases it attaches
 * pool statistics and runtime state fetched by alias. When the AS400 config file exists, AS400
 * connections read through the AS400 admin services are then added under "WmAS400". Most service
 * failures are swallowed, so a failed call yields missing or empty entries rather than an error.
 */
package com.wm.pkg.art.health;

import com.softwareag.is.health.SagHealthIndicator;
import com.softwareag.is.health.SagHealthIndicatorException;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.boot.actuate.health.Health;

public class Indicators extends SagHealthIndicator {
	private boolean status = true;
	private static final String AS400_PACKAGE = "WmAS400";
	private static final String NAMESPACE = "Adapters";
	private static final String AS400_CONFIG_FILE = "as400.cnf";
	/**
	 * Keys copied from each AS400 getResource result, in this order; a key absent from the result
	 * is stored as "".
	 */
	private static final String[] CONNECTION_PARAMS = new String[] { "connectionFactoryType", "connectionState", "system", "userId", "initProgram","currentLibrary" };
	/**
	 * Resolved once when the class loads, as the WmAS400 package config directory joined with
	 * as400.cnf.
	 */
	private static final String AS400_CONFIG_FILE_PATH = Server.getResources().getPackageConfigDir(AS400_PACKAGE) + File.separator + AS400_CONFIG_FILE;

	public Indicators() {
		// Uses the same name that CompositeARTHealthIndicator looks up before registering this
		// class.
		super(NAMESPACE);
	}

	/**
	 * Returns adapter type names as keys, each mapped to true, or an empty map when the call or
	 * its result fails.
	 */
	private HashMap<String, Boolean> listRegisteredAdpaterService() {
		HashMap<String, Boolean> adapterMap = new HashMap<String, Boolean>();
		try {
			IData input = null;
			IData result = Service.doInvoke(NSName.create("pub.art:listRegisteredAdapters"), input);
			IDataCursor resultCursor = result.getCursor();
			IData[] adapterArray = IDataUtil.getIDataArray(resultCursor, "registeredAdapterList");
			if (adapterArray != null) {
				for (IData adapter : adapterArray) {
					IDataCursor adapterCursor = adapter.getCursor();
					adapterMap.put(IDataUtil.getString(adapterCursor, "adapterTypeName"), true);
				}
			}
		} catch (Exception e) {
		}
		return adapterMap;
	}

	/**
	 * Adds a "statistics" sub-map of string counts to conDetails only when every step succeeds.
	 * Otherwise conDetails is left unchanged.
	 */
	private void getConnectionStatistics(String conAlias, Map<String, Object> conDetails) {
		IData input = IDataFactory.create();
		IDataCursor cursor = input.getCursor();
		IDataUtil.put(cursor, "aliasName", conAlias);
		try {
			Map<String, Object> aliasDetail = new HashMap<String, Object>();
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
	 * Adds a "runtimeState" map with current, last and pooling entries. Linked maps keep this key
	 * order in the reported details.
	 */
	private static void connectionRuntimeState(String conAlias, Map<String, Object> conDetails) {
        IData input = IDataFactory.create();
        IDataCursor cursor = input.getCursor();
        IDataUtil.put(cursor, "aliasName", conAlias);
        
        try {            
            IData result = Service.doInvoke(NSName.create("wm.art.admin.connection:getConnectionRuntimeState"), input);
            IDataCursor resultCursor = result.getCursor();
            IData runtimeState = IDataUtil.getIData(resultCursor, "runtimeState");
            // With no runtime state, conDetails is left unchanged.
            if(runtimeState == null) return;
            IDataCursor runtimeStateCur = runtimeState.getCursor();

            String currentState = IDataUtil.getString(runtimeStateCur, "current");
            String lastState = IDataUtil.getString(runtimeStateCur, "last");
            // These empty defaults are what gets reported when the result has no pooling entry.
            String poolState = "";
            String minimumPoolSize = "";
            String expireTimeout = "";
            String heartBeatInterval = "";
            String heartBeatEnabled = "";
            
            IData pooling = IDataUtil.getIData(runtimeStateCur, "pooling");
            if (pooling != null) {
                IDataCursor poolingCursor = pooling.getCursor();
                poolState = IDataUtil.getString(poolingCursor, "state");
                minimumPoolSize = IDataUtil.getString(poolingCursor, "minimumPoolSize");
                expireTimeout = IDataUtil.getString(poolingCursor, "expireTimeout");
                heartBeatInterval = IDataUtil.getString(poolingCursor, "heartBeatInterval");
                heartBeatEnabled = IDataUtil.getString(poolingCursor, "heartBeatEnabled");
                poolingCursor.destroy();
            }

			Map<String, Object> poolingDetail = new LinkedHashMap<String, Object>();
            poolingDetail.put("state", poolState);
            poolingDetail.put("minimumPoolSize", minimumPoolSize);
            poolingDetail.put("expireTimeout", expireTimeout);
            // When pooling is absent, the interval is still "" and both heartbeat keys are
            // reported as "". When pooling exists but has no heartBeatInterval, getString gives
            // null and both keys are omitted.
            if (heartBeatInterval != null) {
                poolingDetail.put("heartbeatEnabled", heartBeatEnabled);
                poolingDetail.put("heartBeatInterval", heartBeatInterval);
            }

            Map<String, Object>aliasDetail = new LinkedHashMap<String, Object>();
            aliasDetail.put("current", currentState);
            aliasDetail.put("last", lastState);
            aliasDetail.put("pooling", poolingDetail);

			conDetails.put("runtimeState", aliasDetail);

			runtimeStateCur.destroy();
			resultCursor.destroy();
            cursor.destroy();
        } catch (Exception e) { 
			// On failure only the input cursor is destroyed, and conDetails may lack
			// "runtimeState".
			cursor.destroy();
        }
    }

	/**
	 * Maps each connection alias to its state for one adapter type. It is empty on any failure,
	 * and a repeated alias keeps the later state.
	 */
	private HashMap<String, String> listAdapterConnections(String adapterType) {
		HashMap<String, String> conStateMap = new HashMap<String, String>();
		IData input = IDataFactory.create();
		IDataCursor cursor = input.getCursor();
		IDataUtil.put(cursor, "adapterTypeName", adapterType);
		try {
			IData result = Service.doInvoke(NSName.create("pub.art.connection:listAdapterConnections"), input);
			IDataCursor resultCursor = result.getCursor();
			if (resultCursor != null) {
				IData[] connDataArray = IDataUtil.getIDataArray(resultCursor, "connectionDataList");
				if (connDataArray != null) {
					for (IData connData : connDataArray) {
						IDataCursor connCursor = connData.getCursor();
						String connName = IDataUtil.getString(connCursor, "connectionAlias");
						String state = IDataUtil.getString(connCursor, "connectionState");
						conStateMap.put(connName, state);
					}
				}
			}
		} catch (Exception e) {
		}
		return conStateMap;
	}

	/**
	 * Checks whether the AS400 adapter config file exists.
	 * 
	 * @return true if the AS400 config file exists
	 */
	private boolean checkAS400AdapterExist() {
		File configFile = new File(AS400_CONFIG_FILE_PATH);
		// The presence of this file is taken as the sign that the AS400 adapter is installed.
		return configFile.exists();
	}

	/**
	 * Gets AS400 connections Details and adds into adapterDetails.
	 * 
	 * @param adapterDetails map receiving the AS400 connection details
	 */
	private void addAS400ConnectionsDetails(Map<String, Object> adapterDetails) {
		ArrayList<Map<String, Object>> connArr = new ArrayList<Map<String, Object>>();
		try {
			IData result = Service.doInvoke(NSName.create("wm.as400.admin:listResources"), IDataFactory.create());
			IDataCursor resultCursor = result.getCursor();
			if (resultCursor != null) {
				IData[] sourceArray = IDataUtil.getIDataArray(resultCursor, "source");
				if (sourceArray != null) {
					for (IData source : sourceArray) {
						IDataCursor sourceCursor = source.getCursor();
						Map<String, Object> aliasDetail = new HashMap<String, Object>();
						String connName = IDataUtil.getString(sourceCursor, "connectionAlias");
						IData input = IDataFactory.create();
						IDataCursor cursor = input.getCursor();
						IDataUtil.put(cursor, "connectionAlias", connName);
						// A second call per alias fetches that connection's resource fields.
						IData resourceResult = Service.doInvoke(NSName.create("wm.as400.admin:getResource"), input);
						IDataCursor resourceResultCursor = resourceResult.getCursor();
						aliasDetail.put("alias", connName);
						aliasDetail.put("packageName", AS400_PACKAGE);
						for(String param : CONNECTION_PARAMS) {
							if (IDataUtil.getString(resourceResultCursor, param) != null) {
								aliasDetail.put(param, IDataUtil.getString(resourceResultCursor, param));
							} else {
								// Missing parameters are stored as "", so every AS400 entry
								// carries all six keys.
								aliasDetail.put(param, "");
							}							
						}
						connArr.add(aliasDetail);
					}
				}
			}
		} catch (Exception e) {
		}
		// Runs even after a failure, so "WmAS400" always gets a "Connections" list, which may be
		// empty, once the config file exists.
		HashMap<String, ArrayList<Map<String, Object>>> adapterAttrMap = new HashMap<String, ArrayList<Map<String, Object>>>();
		adapterAttrMap.put("Connections", connArr);
		adapterDetails.put("WmAS400", adapterAttrMap);
	}

	/**
	 * If non Art adapters exists, gets the connections information
	 * 
	 * @param adapterDetails map receiving the connection details
	 */
	private void updateNonARTAdaptersConnectionDetails(Map<String, Object> adapterDetails) {
		if (checkAS400AdapterExist()) {
			addAS400ConnectionsDetails(adapterDetails);
		}
	}

	@Override
	public boolean validateProperty(String propertyName, String propertyValue) throws SagHealthIndicatorException {
		// Accepts every property name and value.
		return true;
	}
	
	@Override
	public void doHealthCheck(Health.Builder builder) throws SagHealthIndicatorException {
		Map<String, Object> adapterDetails = new HashMap<>();
		try {
			HashMap<String, Boolean> adapterMap = listRegisteredAdpaterService();
			Set<Map.Entry<String, Boolean>> entrySet = adapterMap.entrySet();
			for (Map.Entry<String, Boolean> entry : entrySet) {
				HashMap<String, ArrayList<Map<String, Object>>> adapterAttrMap = new HashMap<String, ArrayList<Map<String, Object>>>();
				ArrayList<Map<String, Object>> connArr = new ArrayList<Map<String, Object>>();
				if (entry.getValue()) {
					// list the connections inside the adapter
					IData input = IDataFactory.create();
					IDataCursor cursor = input.getCursor();
					IDataUtil.put(cursor, "adapterTypeName", entry.getKey());
					try {
						IData result = Service.doInvoke(NSName.create("pub.art.connection:listAdapterConnections"), input);
						IDataCursor resultCursor = result.getCursor();
						IData[] connDataArray = IDataUtil.getIDataArray(resultCursor, "connectionDataList");
						// States come from a separate listing and are joined to this one by alias.
						// An alias with no state makes the equals call below throw, and the inner
						// catch then leaves this adapter without a "Connections" entry.
						HashMap<String, String> conStateMap = listAdapterConnections(entry.getKey());
						if (connDataArray != null) {
							for (IData connData : connDataArray) {
								// Linked so the details list alias, packageName and state first,
								// then statistics and runtimeState.
								Map<String, Object> aliasDetail = new LinkedHashMap<String, Object>();
								IDataCursor connCursor = connData.getCursor();
								String connName = IDataUtil.getString(connCursor, "connectionAlias");
								aliasDetail.put("alias", connName);
								aliasDetail.put("packageName", IDataUtil.getString(connCursor, "packageName"));
								aliasDetail.put("state", conStateMap.get(connName));
								// Only enabled connections get statistics and runtime state. Other
								// states are reported as they are and do not change the health
								// status.
								if (aliasDetail.get("state").equals("enabled")) {
									getConnectionStatistics(connName, aliasDetail);
									connectionRuntimeState(connName, aliasDetail);
								}
								connArr.add(aliasDetail);
							}
						}
						adapterAttrMap.put("Connections", connArr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The adapter key is added even when its listing failed, with an empty map as its
				// value.
				adapterDetails.put(entry.getKey(), adapterAttrMap);
			}
			// AS400 details are added after all ART adapters.
			updateNonARTAdaptersConnectionDetails(adapterDetails);
		} catch (Exception e) {
			// The partly filled details and the exception are passed to reportException.
			reportException(adapterDetails, e);
		}
		// Once collection ends, the status is set to up whatever the connection states were;
		// disabled connections appear only in the details.
		builder.up();
		builder.withDetail(getName(), adapterDetails);
	}
}
