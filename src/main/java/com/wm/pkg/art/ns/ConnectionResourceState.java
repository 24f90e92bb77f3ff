/*
 * Holds one connection node's CCI connection factory, managed connection factory and connection
 * manager, with the same state codes, metadata lookup and pool statistics as ConnectionResource
 * but no state field, validation or handling of failed connections. setResource installs the three
 * objects under the instance lock and clearResource drops them. createConnection and
 * getInteractionSpecsSupported then read the factory and throw DetailedException when it is
 * missing or fails, and the statistics methods hand the stored manager to the properties bridge.
 */
package com.wm.pkg.art.ns;

import com.wm.data.IData;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedException;

import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Attach and allow calls against an instance of
 * a connection node's resource.
 */

public class ConnectionResourceState
{
    //States
    public static final int STATE_UNKNOWN = -1;
    /**
     * The codes 0 to 5 double as indexes into stateStrings, so the two lists must stay in the same
     * order.
     */
    public static final int STATE_DISABLED = 0;
    public static final int STATE_SHUTDOWN = 1;
    public static final int STATE_ENABLED = 2;
    public static final int STATE_PENDING_ENABLED = 3;
    public static final int STATE_SUSPENDED = 4;
    public static final int STATE_PENDING_INITIALIZATION = 5;
    
   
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
        // Codes outside 0..5, such as STATE_UNKNOWN (-1), return "unknown" instead of indexing
        // past the array.
        if (state < STATE_DISABLED || state > STATE_PENDING_INITIALIZATION)
            return "unknown";
        
        return stateStrings[state]; 
    }
    
    ConnectionDataNode parent = null;
    
    // STATE VARS:
    //  cciConnectionFactory, setResource, getConnectionFactory, clearResource
    private ConnectionFactory cciConnectionFactory = null;
    /**
     * Set only through setResource, together with the other two fields, and cleared by
     * clearResource.
     */
    private ManagedConnectionFactory managedConnectionFactory = null;
    private ConnectionManager connectionManager = null;
    
    
    public ConnectionResourceState( ConnectionDataNode parent )
    {
        this.parent = parent;
    }
    
    
    public ConnectionDataNode getNode()
    {
        return this.parent;
    }
    
    public String getConnectionName()
    {
        return getNode().getNSName().toString();
    }
    

    public synchronized void clearResource()
    {
        this.cciConnectionFactory      = null;
        this.managedConnectionFactory = null;
        this.connectionManager         = null;
    }
    
    
    public synchronized void setResource( ConnectionFactory cf,
                                          ManagedConnectionFactory mcf,
                                          ConnectionManager mgr )
    {
        this.cciConnectionFactory      = cf;
        this.managedConnectionFactory = mcf;
        this.connectionManager         = mgr;
    }
    
    
    /**
     * This getter, unlike the synchronized setters, reads the field without taking the instance
     * lock.
     */
    public ConnectionFactory getConnectionFactory()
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
        // A missing factory or null metadata falls through to the final throw, which has no cause
        // attached.
        if (f != null)
        {
            try
            {
                ResourceAdapterMetaData metadata = f.getMetaData();
                if (metadata != null)
                {
                    return metadata.getInteractionSpecsSupported(); 
                }
            }    
            catch(Throwable t)
            {
                // Any failure is wrapped with the node name and the managed factory's class name
                // as arguments, using "<???>" for whichever is null, and keeps the original as
                // cause.
                ManagedConnectionFactory mcf = getManagedConnectionFactory();
                ConnectionDataNode n = getNode();
                DetailedException de=new DetailedException(118,5055,
                                new String[]{n == null ? "<???>" : n.getNSName().toString(),
                                             mcf == null ? "<???>" : mcf.getClass().getName()},
                                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",null,t);
                de.setNodeName(this.getConnectionName());
                throw de;
            }
        }
        

        ManagedConnectionFactory mcf = getManagedConnectionFactory();
        ConnectionDataNode n = getNode();
        DetailedException de=new DetailedException(118,5055,
                        new String[]{n == null ? "<???>" : n.getNSName().toString(),
                                     mcf == null ? "<???>" : mcf.getClass().getName()},
                        "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",null,null);
        de.setNodeName(this.getConnectionName());
        throw de;
    }
    

    public Connection createConnection() throws DetailedException
    {
        // There is no enabled or restart check here; any present factory is asked through its
        // no-argument getConnection.
        ConnectionFactory f = this.getConnectionFactory();
        if (f != null)
        {
            Connection returnMe = null;
            try
            {
                returnMe = f.getConnection();
            }
            catch(Throwable e)
            {
                // Any throwable is wrapped with the node name and its connection factory type name
                // as arguments, and the original is kept as cause.
                ConnectionDataNode n = getNode();
                DetailedException de;                                
                de = new DetailedException(118,
                                5056,
                                new String[] {n == null ? "<???>" : n.getNSName().toString(),
                                              n == null ? "<???>" : n.getConnectionFactoryTypeName()},
                                             "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, e);
                de.setNodeName(this.getConnectionName());
                throw de;
            }
            return returnMe;
        }
        // With no factory the same message is thrown, without a cause.
        ConnectionDataNode n = getNode();
        DetailedException de = new DetailedException(118,
                        5056,
                        new String[] {n == null ? "<???>" : n.getNSName().toString(),
                                      n == null ? "<???>" : n.getConnectionFactoryTypeName()},
                                     "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
        de.setNodeName(this.getConnectionName());
        throw de;
    }


 
    // ======================================================================
    //  DYNAMIC NODE PROPERTIES
    // ======================================================================
     
    
    public synchronized long getHits()
    {
        // Unlike getStatistics, the pool counters pass the manager to the bridge even when it is
        // null, so the result then depends on the bridge alone.
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getHits( this.connectionManager );
    }

    
    public synchronized long getMisses()
    {
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getMisses( this.connectionManager );
    }


    public synchronized int getBusyConnections()
    {
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getBusyConnections( this.connectionManager );
    }

    public synchronized int getFreeConnections()
    {
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getFreeConnections( this.connectionManager );
    }

    public synchronized int getTotalConnections()
    {
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getTotalConnections( this.connectionManager );
    }
    
    public synchronized IData getStatistics()
    {
        // No manager means no statistics, so null is returned without calling the bridge.
        if( this.connectionManager == null )
            return null;
        
        return AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge().
                        getStatistics( this.connectionManager );
    }
}
