package com.wm.pkg.art.j2eecaBridge;

import com.wm.data.IData;
import com.wm.pkg.art.error.DetailedException;

import java.util.Locale;

import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

// Property driven wrapper around the J2EE Connectors' ConnectionManager:
// - configures the ConnectionManager from connection manager properties
// - reports and changes the connection state of the managed connection pool
// - reports pool statistics

public interface ConnectionManagerPropertiesBridge {

	/**
	* Retrieve collection of ConnectionManager properties in a java bean descriptor
	*/
    public ConnectionManagerPropertyDescriptor[] getManagerPropertiesDescriptor(Locale useLocale) throws DetailedException;
    
    /**
     * Returns all connection manager property descriptors available for the given adapter type and
     * connection factory. Besides the fixed properties returned by getManagerPropertiesDescriptor(Locale),
     * this may include properties such as 'heartBeatInterval', which are offered for input only when the
     * adapter requires idle connection verification.
     * 
     * Clients that know the adapter type and connection factory names use this method; otherwise they
     * use getManagerPropertiesDescriptor(Locale).
     * 
     * @param adapterTypeName
     * @param connectionFactory
     * @param useLocale
     * @return
     * @throws DetailedException
     */
    public ConnectionManagerPropertyDescriptor[] getManagerPropertiesDescriptor(String adapterTypeName, String connectionFactory,
             Locale useLocale) throws DetailedException;

    /**
     * Set connector adapter properties and initializes connector related handles in wrapped connection manager
     */
    public void setManagerProperties(IData connectionManagerProperties, ConnectionManager cmgr, ManagedConnectionFactory mcf, Subject defaultSubject, ConnectionRequestInfo cxri) throws DetailedException;

    public IData validateProperties(IData inputPipeline) throws DetailedException;

    /**
     * Get the connection state of the wrapped connection manager.
     */
    public int getConnectionState(ConnectionManager cmgr) throws DetailedException;        
	
    /**
     * Set connection state for this connectionfactory connection. 
     */
    public void setConnectionState(int state, ConnectionManager cmgr, IData connectionManagerProperties, ManagedConnectionFactory mcf, Subject defaultSubject, ConnectionRequestInfo cxri) throws DetailedException;
	
    public long getHits(ConnectionManager cmgr);
    public long getMisses(ConnectionManager cmgr);
    public int getBusyConnections(ConnectionManager cmgr);
    public int getFreeConnections(ConnectionManager cmgr);
    public int getTotalConnections(ConnectionManager cmgr);    
    
    public IData getStatistics(ConnectionManager cmgr);
    public IData queryConnectionState(ConnectionManager cmgr);
    
    /**
     * Returns the status of the threads interrupted on the
     * managed connections of the connection manager
     */
    public IData[] getInterruptThreadStatus(ConnectionManager cmgr);
    
    /**
     * Retrieves the connection runtime state. This includes pooling,
     * last update, and current connection state. The returned IData
     * is as follows:
     * <pre>
     * IData                                                           
     * ,---,--------------------------------------------------------
     * |   |  key            type                   description      
     * |   |----------------------------------------------------------
     * |   |  pooling        IData                  pooling related 
     * |   |                                        information      
     * |   |----------------------------------------------------------
     * |   |  pooling/state  String                 pooling status   
     * |   | pooling/minimumPoolSize                minimum pool size 
     * |   | pooling/expireTimeout                  expire timeout   
     * |   |----------------------------------------------------------
     * |   |  current        String                 current state    
     * |   |----------------------------------------------------------
     * |   |  last           String                 last status      
     * '---'--------------------------------------------------------
     *
     * </pre>
     * @param cmgr The <code>ConnectionManager</code>.
     * @return The run time state.
     */    
    public IData getConnectionRuntimeState(ConnectionManager cmgr);
}
