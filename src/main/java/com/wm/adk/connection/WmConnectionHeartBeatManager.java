package com.wm.adk.connection;

import com.wm.adk.error.AdapterConnectionException;
import com.wm.app.b2b.server.jca.ConnectionHeartBeatManager;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.log.ARTJLog;

import javax.resource.spi.ManagedConnection;

/**
 * WmConnectionHeartBeatManager class is heart beat manager for adk connection.<br>
 * Heart beat verification happens through providing inner control to WmManagedConnection.<br>
 * By default, connection verification keep off unless configured it via adapter service.
 *
 */
public class WmConnectionHeartBeatManager implements ConnectionHeartBeatManager
{
	/**
	 * Instance of WmConnectionHeartBeatManager
	 */
	private static WmConnectionHeartBeatManager hbm = null;
	
	/**
	 * WmConnectionHeartBeatManager is constructed as private constructor
	 */
	private WmConnectionHeartBeatManager(){
		
	}

	public void checkConnectivity(ManagedConnection conn) throws AdapterConnectionException{
		
		if(conn instanceof WmManagedConnection){
			WmManagedConnection mc = (WmManagedConnection)conn;
			try
			{
				/**
				 * If connection destroyed exception won't be thrown, this situation will arises from remote side 
				 * and after this point client side taken decision to destroy this connection either on next request
				 * or normal keep alive process. Connection destroyed invokes removeConnection() on API layer(JCA).
				 * This removed connection on API layer will not handled further and won't be event triggered. 
				 */
				mc.isAlive();
			} catch (AdapterConnectionException ace)
			{
				ARTJLog.logDebugPlus(5526, 118,new String[] {mc.getLoggableName() ,ace.getLocalizedMessage() });
				throw ace;
			}catch(Exception e){
				ARTJLog.logError(5525, 118,new String[] {mc.getLoggableName() ,e.getLocalizedMessage() });
			}
		}		
	}
	
	/**
     * Determines if connections needs to be verified at regular time intervals
     * @param adapterTypeName
     * @param connectionFactory
     * @return boolean 
     */
	public static boolean isIdleConnectionVerificationRequired(String adapterTypeName,String connectionFactory){
		boolean ret = false;
		if(null != adapterTypeName && 0 != adapterTypeName.length()){
			AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
			
			/**
			 * if adapterType equals to null, we will not throw any exception as it's handled in caller
			 */
			if(adapterType != null){				
				WmManagedConnectionFactory factory = (WmManagedConnectionFactory)adapterType.getManagedConnectionFactory(connectionFactory);
				if(factory != null && factory.idleConnectionVerificationRequired()){
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
     * Returns cached instance of WmConnectionHeartBeatManager 
     * @return WmConnectionHeartBeatManager 
     */
	public static WmConnectionHeartBeatManager getInstance(){
		if (hbm == null) { 
			synchronized (WmConnectionHeartBeatManager.class) { 
				if (hbm == null) { 
					hbm = new WmConnectionHeartBeatManager(); 
				} else { 
					return hbm; 
				} 
			}     
		}else{
			return hbm;
		}
		return hbm;
	}
}
