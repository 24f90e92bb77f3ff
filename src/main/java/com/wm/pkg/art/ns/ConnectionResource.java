/*
 * Holds the live objects behind one connection node (its CCI connection factory, managed
 * connection factory and connection manager) and hands out connections from them while tracking
 * the node's state as an int code. setResource installs the three objects together, and
 * clearResource or setDefaultState drops them. createConnection, the metadata queries and the pool
 * statistics all read those fields afterwards. The validation methods compare the node's adapter
 * type, or the factory's supported interaction specs, against what a service, notification or
 * listener asks for. When a connection fails, the handleAdapterConnectionException overloads
 * invalidate it through the current ConnectionState and fire a connection-error event on its
 * managed connection.
 */
package com.wm.pkg.art.ns;

import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.connection.ConnectionEventManager;
import com.wm.adk.connection.WmConnectionSpec;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.info.ResourceAdapterMetadataInfo;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.jca.WmConnectionManager;
import com.wm.app.b2b.server.jca.WmXAConnectionManager;
import com.wm.app.b2b.server.jca.transactions.WmTransactionManager;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.cluster.CoordinationLog;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedSystemException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.transaction.ConnectionState;
import com.wm.util.JournalLogger;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnectionFactory;
import javax.transaction.TransactionManager;

/**
 * Attach and allow calls against an instance of
 * a connection node's resource.
 */

public class ConnectionResource
{
    //States
    public static final int STATE_UNKNOWN = -1;
    /**
     * The codes from STATE_DISABLED to STATE_PENDING_INITIALIZATION run 0 to 5 and double as
     * indexes into stateStrings, so any new state must be added to both, in the same order.
     */
    public static final int STATE_DISABLED = 0;
    public static final int STATE_SHUTDOWN = 1;
    public static final int STATE_ENABLED = 2;
    public static final int STATE_PENDING_ENABLED = 3;
    public static final int STATE_SUSPENDED = 4;
    public static final int STATE_PENDING_INITIALIZATION = 5;
    
   
    /**
     * Entry i names state code i; for example STATE_SUSPENDED (4) maps to "suspended" and
     * STATE_ENABLED (2) to "enabled".
     */
    static final String[] stateStrings = {
                                        "disabled",
                                        "shuttingdown",
                                        "enabled",
                                        "pendingEnabled",
                                        "suspended",
                                        "pendingInitialization"
                                      };
    
    public static String getStateString(int state)
    {
        // Any code outside 0..5, including STATE_UNKNOWN (-1), yields "unknown" instead of
        // indexing past the array.
        if (state < STATE_DISABLED || state > STATE_PENDING_INITIALIZATION)
            return "unknown";
        
        return stateStrings[state]; 
    }
    
    /**
     * Assigned by the constructor; getConnectionName and getAdapterTypeName dereference it without
     * a null check.
     */
    ConnectionDataNode parent = null;
    
    // STATE VARS:
    //  cciConnectionFactory, setResource, getConnectionFactory, clearResource
    private ConnectionFactory cciConnectionFactory = null;
    /**
     * Normally set together with the other two fields by setResource, but
     * setManagedConnectionFactory can replace it on its own.
     */
    private ManagedConnectionFactory managedConnectionFactory = null;
    /**
     * Null until setResource supplies one; while it is null the statistics methods answer 0 or
     * null instead of asking the bridge.
     */
    private ConnectionManager connectionManager = null;
    
    
    public ConnectionResource( ConnectionDataNode parent )
    {
        this.parent = parent;
    }
    
    
    public ConnectionDataNode getNode()
    {
        return this.parent;
    }
    
    public String getConnectionName()
    {
        // This namespace name is both a message argument and the node name on the
        // DetailedExceptions this class throws.
        return getNode().getNSName().toString();
    }
    
    public String getAdapterTypeName()
    {
        return getNode().getAdapterTypeName();
    }
    

    /**
     * Leaves state untouched; only setDefaultState resets the state and the resource objects
     * together.
     */
    public synchronized void clearResource()
    {
        this.cciConnectionFactory      = null;
        this.managedConnectionFactory = null;
        this.connectionManager         = null;
    }
    
    
    /**
     * All three fields are replaced under the instance lock, so synchronized readers never see a
     * mix of old and new objects.
     */
    public synchronized void setResource( ConnectionFactory cf,
                                          ManagedConnectionFactory mcf,
                                          ConnectionManager mgr )
    {
        this.cciConnectionFactory      = cf;
        this.managedConnectionFactory = mcf;
        this.connectionManager         = mgr;
    }
    
    
    public synchronized void setManagedConnectionFactory( ManagedConnectionFactory mcf )
    {
        this.managedConnectionFactory = mcf;
    }
    
    
    public synchronized ConnectionFactory getConnectionFactory()
    {
        return this.cciConnectionFactory;
    }
    
    
    public ManagedConnectionFactory getManagedConnectionFactory()
    {
        return this.managedConnectionFactory;
    }
    
    
    public ConnectionManager getConnectionManager()
    {
        return this.connectionManager;
    }
    
    

    /**
     *  Verify this connection node is of the specified adapter type.
     *  The adapter type is the node name suffix for the adapter service node.
     */
    public void validForAdapterService(  String adapterServiceAdapterName,
                                         String adapterServiceTemplateName,
                                         String adapterServiceNodeName ) throws DetailedException
    {
        // Exact, case-sensitive match; a null adapterServiceAdapterName simply fails equals and
        // leads to the exception below, which names the service node and this connection.
        String connAdapterTypeName = getAdapterTypeName();
        if( ! connAdapterTypeName.equals(adapterServiceAdapterName) )
        {
            throw new DetailedException(
                            118, 5072,
                            new String[]{adapterServiceNodeName, getConnectionName()},
                            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle" );
        }
    }
    
    
    /**
     *  Verify that the service template used by the adapter service
     *  is supported by this connection resource.
     */
    public void validForAdapterServiceDesignTime( String adapterServiceNodeName,
                                                  String adapterServiceTemplateName ) throws DetailedException
    {
        // This call throws by itself when the factory or its metadata is unavailable, so
        // design-time validation also fails on a resource that is not set up.
        String[] templates = getInteractionSpecsSupported();
        
        boolean found = false;
        // Linear scan that stops at the first exact match; with templates {"A","B"} and name "B"
        // it sets found at i=1 and leaves the loop.
        for( int i=0; i<templates.length && ! found; i++ )
        {
            if( adapterServiceTemplateName.equals( templates[i] ) )
            {
                found = true;
            }
        }
        
        if( ! found )
        {
            throw new DetailedException(
                            118, 5077,
                            new String[]{adapterServiceNodeName, getConnectionName()},
                            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle" );
        }
    }

    
    public void validForPollingNotification( String notificationName,
                                             String adapterTypeName ) throws DetailedException
    {
        ConnectionDataNode node = getNode();
        String nodeName = getConnectionName();
        
        // Null is rejected before equals is called, so a missing type name raises the
        // DetailedException (connection name, requested type) rather than a NullPointerException.
        if( adapterTypeName == null || ! adapterTypeName.equals(node.getAdapterTypeName()) )
        {
            throw new DetailedException( 118, 
                                5074,
                                new String[]{ nodeName, adapterTypeName },
                                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle" );
        }
    }

    
    public void validForListener( String listenerNodeName,
                                  String adapterTypeName ) throws DetailedException
    {
        ConnectionDataNode node = getNode();
        String nodeName = getConnectionName();
        
        // Same check and message as validForPollingNotification, applied to a listener's adapter
        // type.
        if( adapterTypeName == null || ! adapterTypeName.equals(node.getAdapterTypeName()) )
        {
            throw new DetailedException( 118,
                            5074,
                            new String[]{ nodeName, adapterTypeName },
                            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle" );
        }
    }

    
    /**
     *  Returns an array of supported interaction specs for the resource adapter, by invoking the getInteractionSpecsSupported
     *  method on the meta data for the cci connection.
     *  
     *  @return  array of supported interaction specs
     *  @throws DetailedException if an unexpected error occurs anywhere along the way
     */
    public String[] getInteractionSpecsSupported() throws DetailedException
    {
        // Attempt to just get the information from the already available connection factory
        ConnectionFactory f = getConnectionFactory();
        // Without a factory nothing can be asked, and control falls through to the exception at
        // the end.
        if (f != null)
        {
            try
            {
                ResourceAdapterMetaData metadata = f.getMetaData();
                // Null metadata also falls through to the final exception, which then carries no
                // cause.
                if (metadata != null)
                {
                    return metadata.getInteractionSpecsSupported(); 
                }
            }    
            catch(Throwable t)
            {
                // Any failure from getMetaData or from the adapter's own call is wrapped with the
                // node name and the managed factory's class name as arguments, using "<???>" for
                // whichever is null, and keeps the original as cause.
                ManagedConnectionFactory mcf = getManagedConnectionFactory();
                ConnectionDataNode n = getNode();
                DetailedException de=new DetailedException(118,5048,
                                new String[]{n == null ? "<???>" : n.getNSName().toString(),
                                             mcf == null ? "<???>" : mcf.getClass().getName()},
                                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",null,t);
                de.setNodeName(this.getConnectionName());
                throw de;
            }
        }
        

        // Reached when the factory or its metadata is null; same message as the failure path but
        // with no cause attached.
        ManagedConnectionFactory mcf = getManagedConnectionFactory();
        ConnectionDataNode n = getNode();
        DetailedException de=new DetailedException(118,5048,
                        new String[]{n == null ? "<???>" : n.getNSName().toString(),
                                     mcf == null ? "<???>" : mcf.getClass().getName()},
                        "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",null,null);
        de.setNodeName(this.getConnectionName());
        throw de;
    }
    
    
    /**
     *  Returns the visible service templates of the resource adapter, read from the meta data
     *  of the cci connection factory while this resource is enabled.
     *  
     *  @return  array of visible service templates
     *  @throws DetailedException if the resource is not enabled or the meta data cannot be read
     */
    public String[] getSupportedServiceTemplates() throws DetailedException
    {
        // Unlike getInteractionSpecsSupported, this requires STATE_ENABLED; the unsynchronized
        // read may, during shutdown, first pull a new state from the connection manager.
        if( STATE_ENABLED == getUnsynchronizedState() )
        {
            // Attempt to just get the information from the already available connection factory
            ConnectionFactory f = getConnectionFactory();
            if (f != null)
            {
                try
                {
                    // The cast requires the adapter's metadata to implement
                    // ResourceAdapterMetadataInfo; a ClassCastException is caught below and
                    // wrapped like any other failure.
                    ResourceAdapterMetadataInfo metadata =
                                (ResourceAdapterMetadataInfo) f.getMetaData();
                    if (metadata != null)
                    {
                        return metadata.getVisibleServiceTemplates(); 
                    }
                }
                catch(Exception t)
                {
                    // Only Exceptions are wrapped here; an Error thrown by the adapter propagates
                    // unchanged.
                    ManagedConnectionFactory mcf = getManagedConnectionFactory();
                    ConnectionDataNode n = getNode();
                    DetailedException de=new DetailedException( 118,
                                        5048,
                                        new String[]{n == null ? "<???>" : n.getNSName().toString(),
                                                     mcf == null ? "<???>" : mcf.getClass().getName()},
                                        "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                        null, t );
                    de.setNodeName(this.getConnectionName());
                    throw de;
                }
            }
        }
        // Reached when the resource is not enabled, or when the factory or its metadata is null.
        ManagedConnectionFactory mcf = getManagedConnectionFactory();
        ConnectionDataNode n = getNode();
        DetailedException de = new DetailedException( 118,
                            5048,
                            new String[]{n == null ? "<???>" : n.getNSName().toString(),
                                         mcf == null ? "<???>" : mcf.getClass().getName()},
                            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null );
        de.setNodeName(this.getConnectionName());
        throw de;
    }
    
    

    public Connection createConnection() throws DetailedException
    {
        // Delegates with a null ConnectionSpec, which is handed as is to the factory's
        // getConnection(ConnectionSpec).
        return createConnection( null );
    }
    
    public Connection createConnection(ConnectionSpec spec) throws DetailedException
    {
        
        // While this flag is set every request is refused before the factory is read or the
        // transaction manager is touched.
        if( restartingConnectionResource )
        {
            DetailedException de = new DetailedException( 118,
                            5052,
                            new String[]{ getConnectionName() },
                            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",null, null);
            de.setNodeName( this.getConnectionName() );
            throw de;
        }
        
        
        ConnectionFactory f = getConnectionFactory();
        // A factory alone is not enough; the parent node must also report enabled, otherwise the
        // else branch throws.
        if (f != null && parent.isEnabled() )
        {
            Connection returnMe = null;
            try
            {
                TransactionManager tm = AdapterRuntimeGlobals.getTransactionManager();
                // Only the server's own transaction manager is told this connection's name as its
                // XRID, and this happens before the connection is requested; other managers are
                // left alone.
                if (tm instanceof WmTransactionManager)
                {
                    WmTransactionManager localTM = (WmTransactionManager)tm;
                    localTM.setXRID(getConnectionName());
                }
                returnMe = f.getConnection(spec);
            }
            catch(Throwable e)
            {
                // Connection-level failures reset the pool for this managed factory so its other
                // connections are discarded as well; a failing reset is only recorded through
                // ErrorManager, so the caller still sees the original error.
                if(e instanceof AdapterConnectionException ||
                                (e instanceof ISRuntimeException))
                {
                    // Reset the pool so that stale connections are discarded.
                    ConnectionManager cm = getConnectionManager();
                    // A null manager or one of another type fails instanceof, and the reset is
                    // skipped.
                    if( cm instanceof WmConnectionManager )
                    {
                        WmConnectionManager wmcm = (WmConnectionManager) cm;
                        try { wmcm.reset( getManagedConnectionFactory() ); } catch( ResourceException re ) { ErrorManager.put(re); }
                    }
                    
                    // The original throwable travels as the cause of the DetailedSystemException.
                    throw new DetailedSystemException(  118,
                                    5053,
                                    new String[]{ getConnectionName() },
                                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                    e );

                }
                else // e is a throwable exception
                {
                    // Any other throwable gets the same message, but no pool reset.
                    DetailedSystemException de = new DetailedSystemException( 118,
                                    5053,
                                    new String[]{ getConnectionName() },
                                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",e );
                    de.setNodeName( this.getConnectionName() );
                    throw de;
                }
                
                
            }

            return returnMe;
        }
        else
        {
            // Thrown when there is no factory or the node is not enabled; the IData details carry
            // retryConnection set to "true" next to the message.
            DetailedException de = new DetailedException( 118,
                            5046,
                            new String[]{ getConnectionName() },
                            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                            IDataFactory.create( new Object[][] { {"retryConnection","true"} } ), 
                            null );
            de.setNodeName( this.getConnectionName() );
            throw de;
        }       
    }

    
    // ======================================================================
    //  DYNAMIC NODE PROPERTIES
    // ======================================================================
     
    
    public synchronized long getHits()
    {
        // Each pool statistic defaults to 0 when no manager is installed; for example, after
        // clearResource getHits returns 0 without calling the bridge.
        long hits = 0;
        if( this.connectionManager != null )
        {
            hits =  AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                            getHits( this.connectionManager );
        }
        return hits;
    }

    
    public synchronized long getMisses()
    {
        long misses = 0;
        if( this.connectionManager != null )
        {
            misses = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                            getMisses( this.connectionManager );
        }
        return misses;
    }


    public synchronized int getBusyConnections()
    {
        int busy = 0;
        if( this.connectionManager != null )
        {
            busy = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                            getBusyConnections( this.connectionManager );
        }
        return busy;
    }

    public synchronized int getFreeConnections()
    {
        int free = 0;
        if( this.connectionManager != null )
        {
            free = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                            getFreeConnections( this.connectionManager );
        }
        return free;
    }

    public synchronized int getTotalConnections()
    {
        int total = 0;
        if( this.connectionManager != null )
        {
            total = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                            getTotalConnections( this.connectionManager );
        }
        return total;
    }
    
    public synchronized IData getStatistics()
    {
        // No manager means no statistics, so the caller gets null rather than an empty IData.
        if( this.connectionManager == null )
            return null;
        
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getStatistics( this.connectionManager );
    }
    
    
    
    public synchronized IData getRuntimeState()
    {
        if( this.connectionManager == null )
            return null;
        
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getConnectionRuntimeState( this.connectionManager );
    }
    
    
    public IData[] getServerThreadIntrrupteStatus()
    {
        // Null when no manager is installed; otherwise the bridge's array for this manager is
        // returned as is.
        if( this.connectionManager == null )
            return null;
        
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getInterruptThreadStatus( this.connectionManager );
    }
    
    
    
    public synchronized IData queryConnectionState()
    {
        if( this.connectionManager == null )
            return null;
        
        // With this property set (default false), the result is built here from the manager and
        // the local state instead of calling the bridge's queryConnectionState, and hasError is
        // always reported false.
        if( Config.getBooleanProperty( false, "watt.art.pub.queryConnectionState.disableConnectionCreation" ) )
        {
            // This branch needs the installed manager to be a WmConnectionManager for the cast to
            // succeed.
            WmConnectionManager cmgr = (WmConnectionManager) this.connectionManager;
            return IDataFactory.create( new Object[][] {
                                {"ConnectionManagerID", cmgr.toString() },
                                {"PoolState", Integer.valueOf(this.getState()) },
                                {"hasError", Boolean.valueOf( false ) },
                                {"lastErrorTime", Long.valueOf( cmgr.getLastErrorTime() ) }
                           } );
        }
        else
        {
            IData data = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                            queryConnectionState( this.connectionManager );
            // The bridge's PoolState is replaced by this resource's own state whenever they
            // differ; for example, if the bridge reports 2 but the state is 4, the data returned
            // says 4.
            int poolState = this.getState();
            if( poolState != ValuesEmulator.getInt( data, "PoolState" ) )
            {
                ValuesEmulator.put( data, "PoolState", poolState );
            }
            return data;
        }
    }
    
    
    
    // ======================================================================
    //  STATE MANAGEMENT
    // ======================================================================

    private int state = STATE_DISABLED;
    
    /**
     * Returns to STATE_DISABLED and drops all three resource objects in one locked step.
     */
    public synchronized void setDefaultState()
    {
        setState( STATE_DISABLED );
        setResource( null, null, null );
    }
    
    
    /**
     * No range check: any int is stored, and getStateString turns codes outside 0..5 into
     * "unknown".
     */
    public synchronized void setState( int s )
    {
        this.state = s;
    }
    
    /**
     * The state predicates go through getState, so a shutdown state may be refreshed from the
     * connection manager before the comparison.
     */
    public synchronized boolean isEnabledState()
    {
        return getState() == STATE_ENABLED;
    }
    
    public synchronized boolean isEnabledPendingState()
    {
        return getState() == STATE_PENDING_ENABLED;
    }
    
    public synchronized boolean isDisabledState()
    {
        return getState() == STATE_DISABLED;
    }
    
    public synchronized boolean isSuspendedState()
    {
        return getState() == STATE_SUSPENDED;
    }
    
    public synchronized boolean isPendingInitialization()
    {
        return getState() == STATE_PENDING_INITIALIZATION;
    }
    
    public synchronized boolean isShuttingDownState()
    {
        return getState() == STATE_SHUTDOWN;
    }
    
    
    public synchronized int getState()
    {
        // Takes the instance lock around getUnsynchronizedState, whose refresh may overwrite the
        // state field.
        return getUnsynchronizedState();
    }
    
    // Deliberately NOT synchronized.
    // It is used by getState and can be used by other objects
    // wishing to lock at a different level, but still wanting
    // to access the getState functionality.
    public int getUnsynchronizedState()
    {
        // If the client has told us that it 
        // is shutting down, check back with the
        // real state layers if necessary.
        if( state == STATE_SHUTDOWN )
        {
            // While the state is STATE_SHUTDOWN, each read asks the bridge for the manager's state
            // and adopts it unless it is STATE_ENABLED; for example, manager state 0 turns
            // shutdown into disabled, while 2 leaves it at shutdown.
            try
            {
                int cmgrState = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge()
                                    .getConnectionState( this.connectionManager );
                if( cmgrState != STATE_ENABLED )
                {
                    // When this is called directly rather than through getState, the write happens
                    // without the instance lock.
                    state = cmgrState;
                }
            }
            catch( Throwable t )
            {
                // A failed query is recorded under the connection name, and the current state is
                // returned unchanged.
                ErrorManager.put( t, this.getConnectionName());
            }
        }
        return state;
    }

    /**
     * While true, createConnection throws before it touches the factory.
     */
    protected boolean restartingConnectionResource = false;
    /**
     * Compares by identity: true only when this resource has a factory and the connection was
     * created by that very instance, so after a new factory is installed, connections from the old
     * one no longer count as members.
     */
    protected boolean isConnectionMemberOfResource( WmConnection conn )
    {
        ConnectionFactory fact = this.getConnectionFactory();
        ConnectionFactory fact_old = conn.getFactory();
        
        return fact!=null && fact == fact_old;
    }
    
    
    /**
     *  Handle connection exceptions by invalidating the affected connection
     *  and firing a connection error event on its managed connection.
     */
    public synchronized void handleAdapterConnectionException( AdapterConnectionException ace, Connection conn) throws DetailedException
    {
        // The exception decides whether the failure is fatal; no connection spec is passed on to
        // invalidation.
        _handleAdapterConnectionException( ace, ace.isFatal(), conn, null );      
    }
    
    public synchronized void handleAdapterConnectionException( ISRuntimeException ire,
                                                               boolean isFatal,
                                                               Connection conn) throws DetailedException
    {
        // In the AdapterConnectionException situation the exception carries
        // whether it is fatal or not. In the ISRuntimeException context the
        // fatal flag is supplied by the caller.
        _handleAdapterConnectionException( ire, isFatal, conn, null );      
    }

    public synchronized void handleAdapterConnectionException( AdapterConnectionException ace, Connection conn, WmConnectionSpec connectionSpec) throws DetailedException
    {
        // Like the two-argument form, but the spec is passed through to
        // ConnectionState.invalidateConnection.
        _handleAdapterConnectionException( ace, ace.isFatal(), conn, connectionSpec );      
    }
    
    public synchronized void handleAdapterConnectionException( ISRuntimeException ire,
                                                               boolean isFatal,
                                                               Connection conn,
                                                               WmConnectionSpec connectionSpec) throws DetailedException
    {
        // In the AdapterConnectionException situation the exception carries
        // whether it is fatal or not. In the ISRuntimeException context the
        // fatal flag is supplied by the caller.
        _handleAdapterConnectionException( ire, isFatal, conn, connectionSpec );      
    }

    
    public static void debuglog( String s )
    {
        // Sends the text to the coordination log used for adapter runtime transactions.
        CoordinationLog.logForARTTransaction( s );
    }
    
    private synchronized void _handleAdapterConnectionException( Exception e,
                                                                 boolean isFatal,
                                                                 Connection conn,
                                                                 WmConnectionSpec connectionSpec) throws DetailedException
    {
        // Logged on every call, including the null-connection case that returns right after.
        JournalLogger.logDebugPlus( 1, 
                                    5518,
                                    118 );
        
        
        if (conn == null)
        {
            // there is nothing to invalidate .... go back!
            return;
        }
        else if( ! (conn instanceof WmConnection) )
        {
           // Only a WmConnection exposes the managed connection that the error event needs, so any
           // other Connection is rejected with its toString in the message.
           DetailedException de = new DetailedException(
                                       118,
                                       5049,
                                       new String[]{ getConnectionName(),
                                                     conn == null ? "<???>" : conn.toString() }, 
                                       "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                       null, 
                                       (Throwable)null );
           de.setNodeName( this.getConnectionName() );
           throw de;
        }
       
        WmConnection wconn = (WmConnection)conn;
        
        // The branch only picks the debug message; fatal and non-fatal failures go through the
        // same invalidation and event steps below.
        if (isFatal == true)
        {
            // log some information about the fatal connection initiation...
            JournalLogger.logDebugPlus( 1, 
                                        5521,
                                        118 );
        }
        else
        {
            // non-fatal connection initiation
            JournalLogger.logDebugPlus( 1, 
                                        5519,
                                        118 );
        }
        

        
        ConnectionState conState = null;
        try
        {
            // If we don't have a conn state then ignore the error cleanup.
            conState = ConnectionState.getConnectionState( false );
        }
        catch(Throwable th)
        {
            // A failure to obtain the state counts as having none, so only the error event is
            // fired.
            conState = null;
        }
                 
        try
        {   

            // Invalidation runs only with a ConnectionState and a connection manager that is not
            // the XA one.
            if ( (conState != null) && !(this.connectionManager instanceof WmXAConnectionManager))
            {
                // Invalidation is skipped when the XA connection manager is in use.
                conState.invalidateConnection(this, connectionSpec);
            }
        }
        catch(Throwable t)
        {
            // A failed invalidation is logged and recorded but does not stop the error event from
            // being fired.
            JournalLogger.logError(5079,
                                   118, this.getConnectionName());
            ErrorManager.put( t );
        }
        

        // The event is fired even if invalidation was skipped or failed, but only when a managed
        // connection is attached; listeners receive the original exception, the connection and the
        // fatal flag.
        WmManagedConnection mc = wconn.getManagedConnection();
        if( mc != null )
        {
            ConnectionEvent ce = ConnectionEventManager.createEvent( mc,
                                            ConnectionEvent.CONNECTION_ERROR_OCCURRED,
                                            e,
                                            conn,
                                            isFatal );
            mc.fireConnectionEvent( ce );
        }
    }
}
