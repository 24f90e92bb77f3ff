package com.wm.pkg.art.j2eecaBridge;

import com.wm.adk.connection.WmConnectionHeartBeatManager;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.jca.ConnectionManagerProperties;
import com.wm.app.b2b.server.jca.WmConnectionManager;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedSystemException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.util.JournalLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

/**
 * <pre>
 * An implementation of the ConnectionManagerPropertiesBridge interface.
 * </pre>
 */
public class WmConnectionManagerPropertiesBridge implements
		ConnectionManagerPropertiesBridge {
	private static final String RUNTIME_STATE_CONNECTED = "Connected";
	private static final String RUNTIME_STATE_DICONNECTED = "Disconnected";
		
	private String getPropertyDisplayNameKey(String property){
		return "WmConnectionManager." + property + ".displayName";
	}
	private String getPropertyDescriptionKey(String property){
		return "WmConnectionManager." + property + ".description";
	}
		
	/**
	 * Get the properties descriptors for connection manager properties in the given locale
	 * @param l The Locale.
	 * @return The properties descriptors.
	 */
	public ConnectionManagerPropertyDescriptor[] getManagerPropertiesDescriptor(Locale l) throws DetailedException{
		ConnectionManagerPropertyDescriptor[] propertyDescriptors = new ConnectionManagerPropertyDescriptor[8];
		int index=0;
		
		ConnectionManagerPropertyDescriptor d = new ConnectionManagerPropertyDescriptor();
		String propertyName = "poolable";
        d.setName(propertyName);
        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), l));
		d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), l));
		d.setRequired(true);
		d.setType("Boolean");
		d.setDefaultValue("true");
		propertyDescriptors[index++] = d;

		d = new ConnectionManagerPropertyDescriptor();
		propertyName = "minimumPoolSize";
        d.setName(propertyName);
        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), l));
		d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), l));
		d.setRequired(false);
		d.setType("Integer");
		d.setDefaultValue("1");
		propertyDescriptors[index++] = d;

		d = new ConnectionManagerPropertyDescriptor();
		propertyName = "maximumPoolSize";
        d.setName(propertyName);
        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), l));
		d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), l));
		d.setRequired(false);
		d.setType("Integer");
		d.setDefaultValue("10");
		propertyDescriptors[index++] = d;

		d = new ConnectionManagerPropertyDescriptor();
		propertyName = "poolIncrementSize";
        d.setName(propertyName);
        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), l));
		d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), l));
		d.setRequired(false);
		d.setType("Integer");
		d.setDefaultValue("1");
		propertyDescriptors[index++] = d;
		
		d = new ConnectionManagerPropertyDescriptor();
		propertyName = "blockingTimeout";
        d.setName(propertyName);
        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), l));
		d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), l));
		d.setRequired(false);
		d.setType("Integer");
		d.setDefaultValue("1000");
		propertyDescriptors[index++] = d;	
		
		d = new ConnectionManagerPropertyDescriptor();
		propertyName = "expireTimeout";
        d.setName(propertyName);
        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), l));
		d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), l));
		d.setRequired(false);
		d.setType("Integer");
		d.setDefaultValue("1000");
		propertyDescriptors[index++] = d;	
		
		d = new ConnectionManagerPropertyDescriptor();
		propertyName = "startupRetryCount";
        d.setName(propertyName);
        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), l));
		d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), l));
		d.setRequired(true);
		d.setType("Integer");
		d.setDefaultValue(Integer.toString(0)); //set default startupRetryCount to 0
		propertyDescriptors[index++] = d;	
		
		d = new ConnectionManagerPropertyDescriptor();
		propertyName = "startupBackoffSecs";
        d.setName(propertyName);
        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), l));
		d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), l));
		d.setRequired(true);
		d.setType("Integer");
		d.setDefaultValue(Integer.toString(10)); //set default startupBackoffSecs to 10
		propertyDescriptors[index++] = d;	
		
		return propertyDescriptors;
	}
	
	
	/**
	 * Initialize the connection manager properties and sets up the managed connection factory, 
	 * subject and the request info on the C(onnection) M(anager).
	 */
	public void setManagerProperties(IData inputPipeline,ConnectionManager cmgr, ManagedConnectionFactory mcf, Subject defaultSubject, ConnectionRequestInfo cxri) 
			throws DetailedException
	{
		try{
			ConnectionManagerProperties props = createConnectionManagerProperties(inputPipeline);
			WmConnectionHeartBeatManager hbm = null;
			if(props.getHeartBeatInterval() > 0 && props.getInitialPoolSize() >=1 ){
				// need to start HeartBeat Check for this managed connection
				hbm = WmConnectionHeartBeatManager.getInstance();
		    }
			((WmConnectionManager)cmgr).setConfiguration(props,mcf,defaultSubject,cxri,hbm);
		}catch(ISRuntimeException ie){
			throw ie;
		}catch(AdapterConnectionException ae){
			throw new DetailedSystemException(118,5036,null,"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",ae);
		}catch(Throwable t){
			throw new DetailedException(118,5036,null,"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",IDataFactory.create(new Object[][]{
					{"connectionManagerProperties",inputPipeline}}),t);
		}
	}
	
	/**
	 * Perform common tasks like creating the ConnectionManager properties & logging the properties 
	 * @param inputPipeline The connection manager properties are present in this inputPipeline
	 * @return The created ConnectionManagerProperties object
	 * @exception DetailedException Error while creating the connection manager properties
	 */
	protected ConnectionManagerProperties createConnectionManagerProperties(IData inputPipeline) throws DetailedException
	{
		ConnectionManagerProperties p = null;
		if ( inputPipeline == null )
		{
			p = new ConnectionManagerProperties(IDataFactory.create(new Object[][]{{"poolable", "false"}}));
		}
		else
		{
			p = new ConnectionManagerProperties(inputPipeline);
		}

		// log
		if (JournalLogger.isLogEnabledDebugPlus(1, 0, 118))
		{
	 		JournalLogger.logDebugPlus(1, 5517, 118, p.getAsData());
		}

		return p;
	} // protected ConnectionManagerProperties createConnectionManagerProperties(IData inputPipeline)
	
	/**
	 * The connection manager properties are validated here. This includes the mandatory poolable property
	 * @param connectionManagerProperties The connection Manager properties object
	 * @return IData representation of the different ConnectionManagerProperties
	 * @exception DetailedException Error while validating the connection manager properties
	 */
	public IData validateProperties(IData connectionManagerProperties) throws DetailedException
	{
		if (connectionManagerProperties == null ){
			throw new DetailedException(118,5023,null,"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",IDataFactory.create(new Object[][]{
					{"connectionManagerProperties",connectionManagerProperties}}),null);
		}
		// the poolable property is mandatory and must be "true" or "false";
		// anything else is rejected with an exception
		IDataCursor c = connectionManagerProperties.getCursor();
		String poolableString = IDataUtil.getString(c, "poolable");
		if (poolableString == null)
		{
			c.destroy();
			throw new DetailedException(118,5061,null,"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",IDataFactory.create(new Object[][]{
					{"connectionManagerProperties",connectionManagerProperties}}),null);
		}
		else if (poolableString.equals("false"))
		{
			c.destroy();
			return IDataFactory.create(new Object[][]{{"poolable", "false"}});
		}
		else if (poolableString.equals("true"))
		{
			c.destroy();
			return connectionManagerProperties;
		}
		else
		{
			c.destroy();
			throw new DetailedException(118,5061,null,"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",IDataFactory.create(new Object[][]{
					{"connectionManagerProperties",connectionManagerProperties}}),null);
		}
	}

	
	/**
	 * Get the current connection state for the managed connection factory
	 * @param cmgr The Connection Manager for this connection
	 * @return The state of the connection on the connection manager for this managed connection
	 */
	public int getConnectionState(ConnectionManager cmgr) throws DetailedException{
		int state = ((WmConnectionManager)cmgr).getState();
		// map the connection manager state to the bridge state
		switch(state){
		case 1:
			return 2;
		case 2:
			return 1;
		case 3:
			return 0;
		default:
			return -1;
		}
	}

	/**
	 * Set connection state for this connectionfactory connection.
	 * State 2 calls setManagerProperties to reconfigure the connections & start the pool.
	 * State 1 shuts down the pool with shutdown(false), state 0 with shutdown(true).
	 * All other states are ignored.
	 * @param connectionState is the connectionstate we want to set for the connection
	 * @param cmgr is the Connection Manager for the connectionFactoryConnection in question
	 * @param connectionManagerProperties The managed connection properties for the managed connection
	 * @param mcf The Managed Connection Factory for this connection
	 * @param subject The subject for whom this connection is established
	 */
	public void setConnectionState(int connectionState,ConnectionManager cmgr, IData connectionManagerProperties, ManagedConnectionFactory mcf, Subject subject, ConnectionRequestInfo cxri ) throws DetailedException{

		switch (connectionState) {
		case 2 :
			try {
				setManagerProperties(connectionManagerProperties, cmgr, mcf, subject, cxri);
			} catch (ISRuntimeException ire) {
				throw new DetailedException(118,5036,null,"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",ire);
			}
			break;
		case 1 :
			try {				
				WmConnectionManager wm = (WmConnectionManager)cmgr;
				wm.shutdown(false);
			} catch (Throwable t) {
				ErrorManager.put(t);
			}
			break;
		case 0 :
			try {				
				WmConnectionManager wm = (WmConnectionManager)cmgr;
				wm.shutdown(true);
			} catch (Throwable t) {
				ErrorManager.put(t);
			}
			break;
		default :
			// any other state: nothing to do
			break;
		}
	}

	
	
	/**
	 * Get the hits for this conection
	 * @param cmgr The Connection Manager for this pool connection
	 * @return The number of hits on this pool connection
	 */
	public long getHits(ConnectionManager cmgr){
		return ((WmConnectionManager)cmgr).getHits();
	}

	/**
	 * get the number of misses on this pool connection
	 * @param cmgr The Connection Manager for this pool connection
	 * @return The number of misses on this pool connection
	 */	
	public long getMisses(ConnectionManager cmgr){
		return ((WmConnectionManager)cmgr).getMisses();
		
	}

	/**
	 * get number of busy connections for this pool connection
	 * @param cmgr The Connection Manager for this pool connection
	 * @return The a count of the busy connections on this pool connection
	 */
	public int getBusyConnections(ConnectionManager cmgr){
		return ((WmConnectionManager)cmgr).getBusyConnections();
	}

	/**
	 * get number of free connections for this pool connection
	 * @param cmgr The Connection Manager for this pool connection
	 * @return The count of the free connections on this pool connection
	 */
	public int getFreeConnections(ConnectionManager cmgr){
		return ((WmConnectionManager)cmgr).getFreeConnections();
	}

	/**
	 * get number of all connections for this pool connection
	 * @param cmgr The Connection Manager for this pool connection
	 * @return The count of all connections on this pool connection
	 */	
	public int getTotalConnections(ConnectionManager cmgr){
		return ((WmConnectionManager)cmgr).getTotalConnections();
	}	
	
	/**
	 * Get detailed statistics for this pool connection
	 * @param cmgr The Connection Manager for this pool connection
	 * @return The detailed statistics for this pool connection
	 */
	public IData getStatistics(ConnectionManager cmgr){
		WmConnectionManager cmgrWm = ((WmConnectionManager)cmgr);
		int busy= cmgrWm.getBusyConnections();
		int free = cmgrWm.getFreeConnections();
		int total = cmgrWm.getTotalConnections();
		
		IData rawStats = cmgrWm.getAllStatistics();
		//must decode rawstats
		//use iterator to get keys from rawstats object
		IData cpoolStats = null;
		IData cpoolProps = null;
		
		IDataCursor c = rawStats.getCursor();
		if (c.first()){
			do{
				String key = c.getKey();
				if (key.equals("PoolStatistics")){
					cpoolStats = (IData) c.getValue();	//statistics returned by connectionpool								
				}
				else if (key.equals("PoolProperties")){
					cpoolProps = (IData) c.getValue();	//properties returned by connection pool
				}
			}while(c.next());
		}
		c.destroy();
		long misses=cmgrWm.getMisses();
		long hits=cmgrWm.getHits();
		IData rtnIData = IDataFactory.create(new Object[][]{
				{ "ConnectionManagerID", cmgr.toString() },
				{ "TotalConnections", String.valueOf(total) },
				{ "TotalBusyConnections", String.valueOf(busy) },
				{ "TotalFreeConnections", String.valueOf(free) },
				{ "TotalHits", String.valueOf(hits) },
				{ "TotalMisses", String.valueOf(misses) },
				{ "DetailedPoolStatistics",cpoolStats},
				{ "PoolProperties",cpoolProps}
		});
		return rtnIData;		
	}
	
	
	/*
	 * <pre>
	 * Currently reported runtime state is "Connected" or "Disconnected"
	 * </pre>
	 * @returns currentState and current state and the last update
	 *   
	 */
	public IData getConnectionRuntimeState(ConnectionManager cmgr){
		WmConnectionManager cmgrWm = ((WmConnectionManager)cmgr);
		String runtimeState=cmgrWm.getPoolStatus();
		int connmgrState = cmgrWm.getState();
		String currentState = "UP".equals(runtimeState) ? RUNTIME_STATE_CONNECTED : RUNTIME_STATE_DICONNECTED;

		IData poolProps = cmgrWm.getPoolProperties();
		IData pool = IDataFactory.create();
		IDataCursor ic = pool.getCursor();
		String poolState = "";
		String minimumPoolSize = "";
		String expireTimeout = "";
		String heartBeatInterval = "";
		String heartBeatEnabled = "";
		
		if (poolProps != null && connmgrState == 1)
		{
			IDataCursor poolc = poolProps.getCursor();
			String poolable = IDataUtil.getString(poolc, "poolable");
			if ("true".equals(poolable)){
				poolState = "enabled";
				minimumPoolSize = IDataUtil.getString(poolc, "minimumPoolSize");
				if (minimumPoolSize != null && Integer.parseInt(minimumPoolSize) <=0){
					currentState = RUNTIME_STATE_DICONNECTED;
				}
				expireTimeout = IDataUtil.getString(poolc, "expireTimeout");
				heartBeatInterval = IDataUtil.getString(poolc, "heartBeatInterval");
				heartBeatEnabled = ((heartBeatInterval != null) && Integer.parseInt(heartBeatInterval) > 0) ? "true" : "false";
			} else {
				poolState = "disabled";
				currentState = RUNTIME_STATE_DICONNECTED;
			}
			poolc.destroy();
		}else{
			currentState = RUNTIME_STATE_DICONNECTED;
		}
		IDataUtil.put(ic, "state", poolState);
		IDataUtil.put(ic, "minimumPoolSize", minimumPoolSize);
		IDataUtil.put(ic, "expireTimeout", expireTimeout);
		IDataUtil.put(ic, "heartBeatEnabled", heartBeatEnabled);
		IDataUtil.put(ic, "heartBeatInterval", heartBeatInterval);
		ic.destroy();
		
		long lastConnectionReturnTime = cmgrWm.getLastConnectionReturnedTime();
		long lastErrorTime = cmgrWm.getLastErrorTime();
		long lastUpdateTime = Math.max(lastConnectionReturnTime, lastErrorTime);
		if (lastUpdateTime == 0) {
			lastUpdateTime = System.currentTimeMillis();
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lastUpdateTime);
		String timeString = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(cal.getTime());
		String connLastUpdate = currentState + ((connmgrState == 1) ? ", last updated at "+timeString: "");		
		IData result = IDataFactory.create();
		IDataCursor icresult = result.getCursor();
		IDataUtil.put(icresult, "current", currentState);
		IDataUtil.put(icresult, "last", connLastUpdate);
		IDataUtil.put(icresult, "pooling", pool);	
		icresult.destroy();
		return result;
	}
		
	
	/**
	 * Query the connection state of the connection manager and report it together
	 * with an error flag and the last error time.
	 */
	public IData queryConnectionState(ConnectionManager cmgr){
		WmConnectionManager cmgrWm = (WmConnectionManager)cmgr;
		int connectionState = -1;
		boolean hasError=false;
		switch(cmgrWm.queryConnectionState()){
		case 0:
			connectionState = 3;
			break;
		case 1:
			connectionState = 2;
			break;
		case 2:
			connectionState = 1;
			break;
		case 3:
			connectionState = 0;
			break;
		case 4:
			connectionState = 2;
			hasError=true;
			break;
		default:
			connectionState = -1;
			break;
		}
		IData rtnIData = IDataFactory.create(new Object[][]{
				{ "ConnectionManagerID", cmgr.toString() },
				{ "PoolState", new Integer(connectionState) },
				{ "hasError", new Boolean(hasError) },
				{ "lastErrorTime", new Long(cmgrWm.getLastErrorTime()) }
				});		
		return rtnIData;		
	}
	
	/**
	 * Set up the poolOnCommit property for the connection. If the poolOnCommit
	 * property is set to true this managed connection will be returned to the pool
	 * at commit time
	 * @param poolOnCommit
	 */
	public void setPoolOnCommitProperty(ConnectionManager cmgr, boolean poolOnCommit)
	{
		WmConnectionManager cmgrWm = (WmConnectionManager)cmgr;
		cmgrWm.getConfiguration().setPoolOnCommit(poolOnCommit);
	}
	
	/**
	 * Get the poolOnCommit property for the connection. If the poolOnCommit
	 * property is set to true this managed connection will be returned to the pool
	 * at commit time
	 */
	public boolean getPoolOnCommitProperty(ConnectionManager cmgr)
	{
		WmConnectionManager cmgrWm = (WmConnectionManager)cmgr;
		return cmgrWm.getConfiguration().getPoolOnCommit();
	}
	
	public IData[] getInterruptThreadStatus(ConnectionManager cmgr)
	{
		WmConnectionManager cmgrWm = (WmConnectionManager)cmgr;
		return cmgrWm.getInterruptedThreadStatus();
	}


	/* (non-Javadoc)
	 * @see com.wm.pkg.art.j2eecaBridge.ConnectionManagerPropertiesBridge#getManagerPropertiesDescriptor(java.lang.String, java.lang.String, java.util.Locale)
	 */
	public ConnectionManagerPropertyDescriptor[] getManagerPropertiesDescriptor(
			String adapterTypeName, String connectionFactory, Locale useLocale)
			throws DetailedException {
		
		ArrayList<ConnectionManagerPropertyDescriptor> descriptors = new ArrayList<ConnectionManagerPropertyDescriptor>();
		
		//access each default properties and add it to local list
		ConnectionManagerPropertyDescriptor[] fixedProperties = getManagerPropertiesDescriptor(useLocale);
		for (ConnectionManagerPropertyDescriptor d : fixedProperties) {
			descriptors.add(d);
		}
		
		//add additional properties due to the specified parameters
		//add heartbeat property if connection verification required
		if (WmConnectionHeartBeatManager.isIdleConnectionVerificationRequired(adapterTypeName, connectionFactory)) {
			ConnectionManagerPropertyDescriptor d = new ConnectionManagerPropertyDescriptor();
			String propertyName = "heartBeatInterval";
	        d.setName(propertyName);
	        d.setDisplayName(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDisplayNameKey(propertyName), useLocale));
			d.setDescription(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(getPropertyDescriptionKey(propertyName), useLocale));
			d.setRequired(true);
			d.setType("Integer");
			d.setDefaultValue("0");
			descriptors.add(d);
		}
		
		return descriptors.toArray(new ConnectionManagerPropertyDescriptor[0]);
	}
	
}
