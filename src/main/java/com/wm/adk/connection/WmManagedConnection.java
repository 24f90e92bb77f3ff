package com.wm.adk.connection;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ResourceDomainDataProvider;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;
import com.wm.app.b2b.server.jca.WmConnectionEventListener;
import com.wm.pkg.art.log.ARTJLog;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/**
 * The WmManagedConnection is provider specific implemented class of ManagedConnection 
 * which represents a ManagedConnection instance.
 * {@link #getConnection(Subject, ConnectionRequestInfo)}  is invoked by the com.wm.app.b2b.server.jca.JCASystemFrontEndOperations
 * to obtain a new connection handle instance.
 * An instance of an WmManagedConnection is released by the connection pool to the custom pooling code by calling the ManagedConnectionFactory
 * instance with the invocation of {@link #cleanup()} method
 *
 *
 */
public abstract class WmManagedConnection implements ManagedConnection,ResourceDomainDataProvider
{
	/**
	 *  This method Returns name of Managed connection
	 */
	public String getLoggableName(){
		return _loggableName;
	}
	
	void setLoggableName(String id){
		_loggableName = id;
	}

	private String _loggableName;

		/**
		 * The <code>WmManagedConnectionFactory</code> instance associated with this instance of connection
		 */
		protected WmManagedConnectionFactory _factory=null;

		/**
		 * The active <code>WmConnection</code> instance associated with this instance of managed connection
		 */
	    protected WmConnection _activeConnectionHandle = null;

		/**
		 * The set of connection event listeners
		 */
	    protected ArrayList<ConnectionEventListener> _connectionEventListeners=new ArrayList<ConnectionEventListener>();

	    /**
	     * The logging writer used by events.
	     */
	    protected PrintWriter _logWriter=null;

	    /**
	     * The locking mechanism for connection handle open and close
	     */
	    private static Object _connectionHandleLock=new Object();
	    
	    private boolean isConnectionDestoryed=false;

	    /* (non-Javadoc)
	     * @see javax.resource.spi.ManagedConnection#getConnectionMetaData()
	     */
	    public ConnectionMetaData getConnectionMetaData(){
	    	return null;
	    }

	    /* (non-Javadoc)
	     * @see javax.resource.spi.ManagedConnection#getMetaData()
	     */
	    public ManagedConnectionMetaData getMetaData(){
		return null;
	    }

	/**
	 * Returns the special <code>WmConnection</code> handle instance.
	 * <p>Setup of <code>ManagedConnection</code> before use is delegated to
	 * setupConnectionBeforeUse (Subject, ConnectionRequestInfo) method.
	 *
	 * @param subject The subject instance
	 * @param cxRequestInfo The ConnectionRequestInfo instance
	 * @return A new connection instance
	 */
	public Object getConnection(Subject subject, ConnectionRequestInfo cxRequestInfo)
		throws ResourceException
	{
		if( setupRequiredBeforeConnectionUse(subject, cxRequestInfo) == true )
		{
			synchronized(this){
				setupConnectionBeforeUse(subject, cxRequestInfo);
			}
		}
    WmConnection connectionHandle;
		synchronized(_connectionHandleLock)
		{
			if(_activeConnectionHandle!=null)
			{
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.502",null, null, null);
			}
	
			connectionHandle= new WmConnection();
	
			associateConnection(connectionHandle);
	
		}
	    return connectionHandle;
	}

	/**
	 * Associate the specified connection
	 * <p>ManagedConnection instance sets itself on connection instance
	 * to indicate the association between connection instance and
	 * managed connection. Also, the active connection instance is stored
	 * in the managed connection via <code>_activeConnectionHandle</code> variable.
	 *
	 * @param connection The connection to be associated with this managed connection instance
	 * @exception ResourceException Exception thrown if methods in WmConnection throw any exception
	 */
	public void associateConnection(Object connection) throws ResourceException
	{
	    WmConnection c=(WmConnection)connection;
	    c.setManagedConnection(this);
	    synchronized(_connectionHandleLock)
	    {
	    	_activeConnectionHandle=c;
	    }
	}

	/**
	 * Returns the connection associated with this managed connection instance
	 *
	 * @return the connection associated with this managed connection instance
	 */
	public final WmConnection retrieveAssociatedConn()
	{
	    	synchronized(_connectionHandleLock)
	    	{
	    		return _activeConnectionHandle;
	    	}
	}

	/**
	 * Called when the connection handle is closed
	 * <p>Clears the active connection handle and notifies the connection event listeners
	 * that the connection is closed.
	 *
	 * @param connectionHandle The connection handle to be closed
	 */
	public void processConnectionHandleCloseEvent(WmConnection connectionHandle)
	{
	    synchronized(_connectionHandleLock){
	    	_activeConnectionHandle=null;
	    }

	    ConnectionEvent event = ConnectionEventManager.createEvent(this, ConnectionEvent.CONNECTION_CLOSED,connectionHandle);
		fireConnectionEvent(event);
	}

	/**
	 * Closes the connection associated with this managed connection instance.
	 * <p>An attempt is made to close the current connection associated with the managed connection.
	 * This method is called by the custom pooling manager in order to return the managed connection
	 * instance to the pool. Type-specific cleanup/release operations are delegated to connection cleanup method
	 * if the subclass connection implementation requires them.
	 *
	 * @exception ResourceException The underlying cleanup operations may throw exception
	 */
	public void cleanup() throws ResourceException
	{
    	synchronized(_connectionHandleLock){
			if(_activeConnectionHandle!=null){
				_activeConnectionHandle.setClosed();
				_activeConnectionHandle=null;
			}
    	}
    	if( cleanupRequiredAfterConnectionUse()){
    		synchronized(this){
    			cleanupConnectionAfterUse();
    		}
    	}
    }

	/**
	 * Destroys the managed connection.
	 * <p>In order to release the resource, the active connection closes first.
	 * Type-specific destroy operations are delegated to destroyConnection(), after which
	 * the connection event listeners are notified.
	 *
	 * @exception ResourceException The underlying destroy operations may throw exception
	 */
	public void destroy() throws ResourceException
	{
		if(_activeConnectionHandle!=null)
		{
			_activeConnectionHandle.setClosed();
			synchronized(_connectionHandleLock){
				_activeConnectionHandle=null;
			}
		}
		synchronized(this){
			destroyConnection();
			isConnectionDestoryed=true;
			ARTJLog.logDebugPlus(1403, 114,new String[] {"Connection Destoryed." });
		}
		Object[] listeners=_connectionEventListeners.toArray();
		if(listeners!=null)
			ARTJLog.logDebugPlus(1403, 114,new String[] {"Connection EventListener Count : "+listeners.length });
		if(listeners!=null && listeners.length > 0){
			for (int i = 0; i < listeners.length; i++)
			{
				if(listeners[i] instanceof WmConnectionEventListener){
					WmConnectionEventListener listener = (WmConnectionEventListener)listeners[i];
					listener.connectionDestroyed();
					ARTJLog.logDebugPlus(1403, 114,new String[] {"Connection EventListener notified with Connection Destoryed." });
				}
			}	
		}
		
	}

	/**
	 * Returns LocalTransaction instance
	 * <p>This methods currently not supported.
	 *
	 * @return Never returns.
	 */
	public LocalTransaction getLocalTransaction() throws ResourceException
	{
		throw new NotSupportedException( this.getClass().getName() + ".getLocalTransaction()");
	}

	/**
	 * Returns the underlying resource manager instance
	 * <p>This method never returns, but instead throws NotSupportedException.
	 *
	 * @return Never returns.
	 */
	public XAResource getXAResource() throws ResourceException
	{
		throw new NotSupportedException( this.getClass().getName() + ".getXAResource()");
	}

	/**
	 * Sets connection event listener instance
	 *
	 * @param listener The ConnectionEventListener instance
	 */
	public void addConnectionEventListener(javax.resource.spi.ConnectionEventListener listener)
	{
	    if(listener==null)
	    {
	    	return;
	    }

	    synchronized(_connectionEventListeners)
	    {
	    	if(!_connectionEventListeners.contains(listener)){
	    		_connectionEventListeners.add(listener);
	    	}
	    }
	}

	/**
	 * Removes connection event listener instance
	 *
	 * @param listener The ConnectionEventListener instance
	 */
	public void removeConnectionEventListener(javax.resource.spi.ConnectionEventListener listener)
	{
	    if(listener==null)
	    {
	    	return;
	    }
	    synchronized(_connectionEventListeners)
	    {
	    	_connectionEventListeners.remove(listener);
	    }
	}

	/**
	 * Fires the connection event instance to listeners
	 *
	 * @param event The event instance
	 */
	public void fireConnectionEvent(ConnectionEvent event)
	{
	    if(event == null)
	    {
	    	return;
	    }

	    Object[] listeners=null;
	    synchronized(_connectionEventListeners){
	    	listeners=_connectionEventListeners.toArray();
	    }
	    int listenerCount=-1;

	    if(listeners == null || (listenerCount=listeners.length)==0){
	    	return;
	    }

	    switch(event.getId())
	    {

	    	case ConnectionEvent.CONNECTION_CLOSED:
	    		synchronized(_connectionEventListeners){
					for(int i=0; i < listenerCount; i++)
					{
						((ConnectionEventListener) listeners[i]).connectionClosed(event);
					removeConnectionEventListener(((ConnectionEventListener) listeners[i]));
					}
	    		}
					break;

		    case ConnectionEvent.LOCAL_TRANSACTION_COMMITTED:
					for(int i=0; i < listenerCount; i++)
					{
						((ConnectionEventListener) listeners[i]).localTransactionCommitted(event);
					}
					break;

	    	case ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK:
					for(int i=0; i < listenerCount; i++)
					{
						((ConnectionEventListener) listeners[i]).localTransactionRolledback(event);
					}
					break;

	    	case ConnectionEvent.LOCAL_TRANSACTION_STARTED:
					for(int i=0; i < listenerCount; i++)
					{
						((ConnectionEventListener) listeners[i]).localTransactionStarted(event);
					}
					break;

	    	case ConnectionEvent.CONNECTION_ERROR_OCCURRED:
					for(int i=0; i < listenerCount; i++)
					{
						((ConnectionEventListener) listeners[i]).connectionErrorOccurred(event);
					}
					break;
		}
	    listeners=null;
	}

	/**
	 * Returns the logging writter
	 *
	 * @return PrintWriter instance
	 */
	public PrintWriter getLogWriter()
	{
		return _logWriter;
	}

	/**
	 * Sets the logging writter
	 *
	 * @param writer The PrintWriter instance
	 */
	public void setLogWriter(PrintWriter writer)
	{
	    _logWriter=writer;
	}

	/**
	 * Sets the factory instance associated with this managed connection
	 *
	 * @param factory The WmManagedConnectionFactory instance
	 */
	public void setFactory(WmManagedConnectionFactory factory)
	{
		_factory=factory;
	}

	/**
	 * Returns the factory associated with this managed connection
	 * @return WmManagedConnectionFactory The factory associated with this managed connection
	 */
	public WmManagedConnectionFactory getFactory()
	{
		return _factory;
	}

	/**
	 * Indicates whether initialization is necessary or not. Defaults to false.
	 *
	 * @return boolean True means initialization is necessary.
	 */
	protected boolean initializationRequired()
	{
		return false;
	}

	/**
	 * Initializes the connection. No-op by default.
	 *
	 * @param subject Subject instance
	 * @param crdf ConnectionRequestInfo instance
	 * @throws ResourceException Exception
	 * @throws InterruptedException Exception
	 */
	protected void initializeConnection(Subject subject, ConnectionRequestInfo crdf)
	throws ResourceException, InterruptedException
	{
		// Noop by default.
	}

	/**
	 * Indicates whether setup is necessary before connection use. Defaults to false.
	 *
	 * @return boolean True means setup is necessary.
	 */
	 protected boolean setupRequiredBeforeConnectionUse(Subject subject, ConnectionRequestInfo crdf)
		{
			return false;
		}

	/**
	 * Setups the connection
	 *
	 * @param subject Subject instance
	 * @param crdf ConnectionRequestInfo instance
	 * @throws ResourceException Exception
	 */
	 protected void setupConnectionBeforeUse(Subject subject, ConnectionRequestInfo crdf)
		throws ResourceException
		{
		}


	/**
	 * Indicates whether cleanup is necessary after connection use. Defaults to false.
	 *
	 * @return boolean True means cleanup is necessary.
	 */
	 protected boolean cleanupRequiredAfterConnectionUse()
		{
			return false;
		}

	/**
	 * Cleanup the connection
	 *
	 * @throws ResourceException Exception
	 */
		protected void cleanupConnectionAfterUse()
		throws ResourceException
		{
		}

	/**
	 * Destroys the connection.
	 *
	 * @throws ResourceException Exception
	 */
		protected abstract void destroyConnection()
		throws ResourceException;

		protected boolean connectionMatches(Subject subject, ConnectionRequestInfo crdf)
		{
			return true;
		}
		
	/* (non-Javadoc)
	 * @see com.wm.adk.metadata.ResourceDomainDataProvider#registerResourceDomain(com.wm.adk.metadata.WmAdapterAccess)
	 */
	public abstract void registerResourceDomain(WmAdapterAccess access) throws AdapterException;
	
	/* (non-Javadoc)
	 * @see com.wm.adk.metadata.ResourceDomainDataProvider#adapterResourceDomainLookup(java.lang.String, java.lang.String, java.lang.String[][])
	 */
	public abstract ResourceDomainValues[] adapterResourceDomainLookup(String serviceName,
																 String computedResourceDomainName,
																 String[][] inputParams)
																 	throws AdapterException;

	public ResourceDomainValues[] adapterTreeViewResourceDomainLookup(
			String serviceName, String resourceDomainName,
			String CurrentNode, boolean currentNodeChildrenLookup,
			int metadataVersion) throws AdapterException
	{
		if(metadataVersion == 0){
			return adapterTreeViewResourceDomainLookup(serviceName,resourceDomainName,CurrentNode,currentNodeChildrenLookup);
		}
		return new ResourceDomainValues[0];
	}
	
	
	public ResourceDomainValues[] adapterTreeViewResourceDomainLookup(String serviceName,
			 String resourceDomainName,
			 String CurrentNode,boolean currentNodeChildrenLookup)throws AdapterException{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.wm.adk.metadata.ResourceDomainDataProvider#adapterCheckValue(java.lang.String, java.lang.String, java.lang.String[][], java.lang.String)
	 */
	public abstract Boolean adapterCheckValue(String serviceName,
									String computedResourceDomainName,
									String[][] inputParams,
									String value)
									throws AdapterException;
	
	protected void verifyConnection() throws AdapterConnectionException{
		// always successful
	}

	/**
	 * Checks whether connection is alive or not
	 * @return boolean connection alive or not
	 * @throws AdapterConnectionException
	 */
	public boolean isAlive() throws AdapterConnectionException{
		verifyConnection();
		return true;
	}
	
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append(" Name=").append(_loggableName).append(", @HashCode=").append(this.hashCode());
		return builder.toString();
	}}
