/*
 * Tracks the adapter connections opened within one nested adapter transaction and chains those
 * states into a stack. The top of the stack is held by ConnectionStateCache, and each state points
 * to the state below it through parent. getConnection reuses a usable cached connection for the
 * same resource and request info, refuses to open one when an enclosing state already holds it,
 * and otherwise creates and caches a new one. pushConnectionState and popConnectionState keep
 * names unique along the chain. closeAllConnections closes every cached connection, can delist XA
 * resources from the current transaction, and folds all failures into one exception whose type
 * tells the caller whether a retry makes sense.
 */
package com.wm.pkg.art.transaction;

import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.jca.transactions.TransactionImpl;
import com.wm.app.b2b.server.jca.transactions.WmTransactionManager;
import com.wm.data.IDataFactory;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.cluster.CoordinationLog;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.DetailedSystemException;
import com.wm.pkg.art.error.MultiReasonException;
import com.wm.pkg.art.ns.ConnectionResource;
import com.wm.util.ServerException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionSpec;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

public
class ConnectionState 
{
    /**
     * Cache of connections opened in this state, keyed first by resource and then by request info;
     * getConnection is the only caller that adds to it.
     */
    private ConnectionStateMap _map = new ConnectionStateMap();

    /**
     * State that was on top when this one was pushed, or null at the bottom of the stack and after
     * a pop; both lookup methods walk this chain.
     */
    ConnectionState parent = null;
    String name = null;
    /**
     * Shared by all instances and incremented under the class lock, so generated names run "1",
     * "2", "3" in creation order.
     */
    static int count = 0;
    
    private static final TransactionManager transactionManager = AdapterRuntimeGlobals.getTransactionManager();
    
    public static void debuglog(String message){
    	CoordinationLog.logForARTTransaction(message);
    }

    /**
     * A null name takes the next counter value, so the first two unnamed states are "1" and "2"; a
     * given name is used as is, and pushConnectionState rejects it if the current chain already
     * has that name.
     */
    ConnectionState(String name)
    {
        if (name == null) {
            synchronized (ConnectionState.class) {
            	count++;
            	this.name = Integer.toString(count);
            }
        } else {
            this.name = name;
        }
    }

    public String getName()
    {
        return name;
    }

    /**
     * @exclude
     * 
     * Marks the Connection stored in the Transaction Cache as Invalid.
     *    
    */
    public synchronized void invalidateConnection(ConnectionResource resource, ConnectionSpec spec)
    {
    	ConnectionRequestInfo info = null;
        // Request info is derived only for a WmManagedConnectionFactory with a non-null spec and
        // is otherwise null, matching getConnection so that both methods address the same cache
        // entry.
        ManagedConnectionFactory mcf = resource.getManagedConnectionFactory();
        if (mcf != null && mcf instanceof com.wm.adk.connection.WmManagedConnectionFactory && spec != null)
        	info = ((com.wm.adk.connection.WmManagedConnectionFactory)mcf).getConnectionRequestInfo(spec);
    
    	// The entry is only flagged and stays in the map; get then skips it, and the next put
    	// under the same key closes it.
    	_map.invalidateConnection(resource, info);
    	
    	
    }
    
    
    public synchronized Connection getConnection(ConnectionResource resource, ConnectionSpec spec)
    	throws DetailedException, DetailedSystemException
    {
    	
    	ConnectionRequestInfo info = null;
        Connection connection;
        ManagedConnectionFactory mcf = resource.getManagedConnectionFactory();
        if (mcf instanceof com.wm.adk.connection.WmManagedConnectionFactory && spec != null)
        	info = ((com.wm.adk.connection.WmManagedConnectionFactory)mcf).getConnectionRequestInfo(spec);
        // Returns null unless the cached connection is neither invalid nor closed and is active,
        // so a stale entry leads to a new connection.
        connection = _map.get(resource, info);
        if (connection == null) {
            // Only checked when this state has no usable connection; if an enclosing state has one
            // for the same resource and info, the call fails with retryConnection false instead of
            // opening a second connection.
            ConnectionState parentState = findConnectionInParent(resource, info);
            if (parentState != null) {
            	// An enclosing transaction already holds a connection for this resource.
                String connName = resource.getConnectionName();
                throw new DetailedException(
                	117, 
                	4011, 
                	new String[] {connName==null?"<???>":connName},
                	"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                	IDataFactory.create(new Object[][] {
                	        {"retryConnection", "false"}  
                	}),
                	null 
                	);
            }
            try {
            	connection = resource.createConnection(spec);
            	// Stored before logging, and put closes any invalidated connection it replaces
            	// under the same key.
            	_map.put(resource, info, connection);
            	debuglog(" Created Connection : " + connection.hashCode() + ", ConnState Hash code : " + this.hashCode());
            } catch (DetailedSystemException dse) {
            	// A system failure from creation is rewrapped as DetailedSystemException and any
            	// other Throwable as DetailedException, both with code 4012, so callers can still
            	// tell them apart by type.
            	throw new DetailedSystemException(
                    	117, 
                    	4012, 
                    	new String[] {resource.getConnectionName()},
                    	"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    	IDataFactory.create(new Object[][] {
                    	        {"retryConnection", "false"}  
                    	}),
                    	dse
            	);
            }
            catch (Throwable t) {
            	throw new DetailedException(
                	117, 
                	4012, 
                	new String[] {resource.getConnectionName()},
                	"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                	IDataFactory.create(new Object[][] {
                	        {"retryConnection", "false"}  
                	}),
                	t
                	);
            }
        } else{
            debuglog(" Retrieved Connection from Cache : " + connection.hashCode() + ", ConnState Hash code : " + this.hashCode());
        }
        return connection;    
    }
    
    /**
     * Starts at the parent, not this state, and returns the nearest ancestor with a usable
     * connection. For a chain C -> B -> A with the connection only in A, C checks B, misses, and
     * B's call checks A and returns A.
     */
    ConnectionState findConnectionInParent(ConnectionResource resource, ConnectionRequestInfo info)
    {
        if (parent == null) {
            return null;
        } else {
            Connection tempConnection = parent._map.get(resource, info);
            if(tempConnection == null){
                debuglog(" looking for Connection in Parent : " + parent.hashCode());
                return parent.findConnectionInParent(resource, info);
            }
            else{
                debuglog(" Found Connection in Parent : " + tempConnection.hashCode() + ", Parent Hash code : " + parent.hashCode());
                return parent;
            }
        }
    }
    
    /**
     * Checks this state first and then each ancestor, returning the first whose name is equal, or
     * null once the root is passed.
     */
    ConnectionState findConnectionStateByName(String name)
    {
        if (name.equals(this.name)) {
            return this;
        } else if (parent == null) {
            return null;
        } else {
            return parent.findConnectionStateByName(name);
        }
    }

    public static ConnectionState getConnectionState()
    throws ServerException
    {
    	return getConnectionState(true);
    }
    /**
     * With createIfAbsent and no state on top, creates and pushes an unnamed state, turning a push
     * failure into a service exception; with false it just returns the top, possibly null.
     */
    public static ConnectionState getConnectionState(boolean createIfAbsent)
    throws ServerException
    {
        ConnectionState state = ConnectionStateCache.getCachedConnectionState();
        if (state == null && createIfAbsent) {
            state = new ConnectionState(null);
            try{
            	ConnectionState.pushConnectionState(state);
			}catch(DetailedException de){
        		throw DetailedServiceException.create(de);
			}
        }
        return state;
    }
    
    /**
     * True whenever any state, named or implicit, is on top of the stack.
     */
    public static boolean isFirstTransactionStarted()
    {
    	boolean result = false;
    	ConnectionState state = ConnectionStateCache.getCachedConnectionState();
        if(state != null)
        	result = true;
        return result;
    }

    public static void pushConnectionState(ConnectionState newState)
    throws DetailedException, ServerException
    {
    
        // A state still linked to a parent is refused with code 4013, so it cannot sit on two
        // chains; popConnectionState clears parent so a popped state can be pushed again.
        if (newState.parent != null)
            throw new DetailedException(
                117, 
                4013, 
                null,
                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                null,
                null
            );

        ConnectionState currentTop = ConnectionStateCache.getCachedConnectionState();

        // With an existing stack the new name must not match any state on the chain (code 4014);
        // with an empty stack ServiceListener.listen is called before the first push.
        if (currentTop != null) {
            if (currentTop.findConnectionStateByName(newState.getName()) != null)
                throw new DetailedException(
                    117, 
                    4014, 
                    new String[] {newState.getName()},
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    null,
                    null
                );
        } else
            ServiceListener.listen();
            
        
        // The link is set before the state becomes the top, so the cached top always already
        // points to the old top.
        newState.parent = currentTop;
        ConnectionStateCache.cacheConnectionState(newState);
    }

    public static ConnectionState popConnectionState()
    {
        // The top is replaced by its parent, which is null when the last state is popped, and the
        // popped state is unlinked; an empty stack returns null.
        ConnectionState poppedState = ConnectionStateCache.getCachedConnectionState();
        if (poppedState != null) {
            ConnectionState newTopState = poppedState.parent;
            ConnectionStateCache.cacheConnectionState(newTopState);
            poppedState.parent = null;
        }
        return poppedState;
    }

    // ---------------------------------------------------------------------
    // Transaction resource management.
    // ---------------------------------------------------------------------

    void closeAllConnections(boolean closeExternalResources)
    throws DetailedException
    {
    	
    	// The transaction is looked up only when external resources will be delisted; any lookup
    	// failure leaves it null, which skips delisting.
    	Transaction transaction = null;
    	if (closeExternalResources){
    		try{
    			transaction = transactionManager.getTransaction();
    		} catch (Exception e){}
    	}
    	MultiReasonException exception = null;
    	
    	// Stays true only while every failure is an ISRuntimeException, so the caller may retry.
        boolean retry = true;
    	
        // Snapshot of every stored connection, including invalidated ones, so closing them does
        // not touch the map while it is being iterated.
        Connection[] connList = _map.toArray();
        debuglog(" Number of Connections in the List : " + connList.length);

        // Every close is attempted even after a failure, and each failure is added as a reason to
        // a single MultiReasonException.
        for (int i = 0; i < connList.length; ++i) {
            try {
                connList[i].close();
            } catch (Throwable t) {
            	if (!(t instanceof ISRuntimeException))
            		retry = false;
            	if (exception == null){
            		exception = new MultiReasonException(117, 
		                4015, 
		                null,
		                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
            	}
            	exception.addReason(t);
            }
        }
        // Delist resources.
        try{
	        if (closeExternalResources) {
	            // Delisting runs only while the transaction is neither committed nor rolled back;
	            // a failure outside the per-resource loop, such as a failed cast, is recorded but
	            // leaves retry unchanged.
	            if (transaction != null && 
	            (transaction.getStatus() != Status.STATUS_COMMITTED && transaction.getStatus() != Status.STATUS_ROLLEDBACK)){
	           		XAResource[] resources = ((TransactionImpl) transaction).getEnlistedResources();
	           		if (resources != null){
	           			for (int i=0;i<resources.length;i++){
	           				try{
	           					if (resources[i] != null){
	           						// Each non-null enlisted resource is delisted with TMSUCCESS,
	           						// and a failure on one resource does not stop the rest.
	           						transaction.delistResource(resources[i], XAResource.TMSUCCESS);
	           					}
	           				}  catch (Throwable t) {
	           					if (!(t instanceof ISRuntimeException))
	           						retry = false;
	                        	if (exception == null){
	                        		exception = new MultiReasonException(117, 
	                                    4015, 
	                                    null,
	                                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
	                        	}
	                        	exception.addReason(t);
	                        }
	           			}
	           		}
	                // The status is read again after delisting, and the top transaction is cleaned
	                // only if it has still not completed.
	                if (transaction.getStatus() != Status.STATUS_COMMITTED && transaction.getStatus() != Status.STATUS_ROLLEDBACK)
	                	((WmTransactionManager)transactionManager).cleanTopTransaction();
	            }
	        }
        }catch (Throwable t) {
        	if (exception == null){
        		exception = new MultiReasonException(117, 
                    4015, 
                    null,
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        	}
        	exception.addReason(t);
        }
        
        
        // If two closes fail, both with ISRuntimeException, retry stays true and
        // DetailedSystemException 4034 is thrown; if any failure is of another type,
        // DetailedException 4015 is thrown, wrapping the same reasons.
        if (exception != null) {
        	// A DetailedSystemException lets the caller retry.
             if (retry)
            	 throw new DetailedSystemException( 
            			 117, 
                		 4034, 
                		 null, 
                		 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                		 null,
                		 exception
            			 ) ;
        	 else
	        	 throw new DetailedException(
	            	117, 
	            	4015, 
	            	null,
	            	"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
	            	null,
	            	exception
	        	);
        }
    }

	/**
	 * Two-level map whose lookups treat every stored connection as a WmConnection to read its
	 * invalid, closed and active flags.
	 */
	private class ConnectionStateMap
    {
      // map: resource -> map: request info -> connection
        private HashMap <ConnectionResource, HashMap <ConnectionRequestInfo, Connection> > _resources =
            new HashMap <ConnectionResource, HashMap <ConnectionRequestInfo, Connection> > ();

        public Connection get(ConnectionResource resource, ConnectionRequestInfo cxInfo)
        {

            Connection result = null;
            HashMap <ConnectionRequestInfo, Connection> partitionContents = _resources.get(resource);
            if (partitionContents != null) {
                Connection tempResult = partitionContents.get(cxInfo);
                if(tempResult != null && !((com.wm.adk.cci.connection.WmConnection)tempResult).isInvalid() && 
            	   !((com.wm.adk.cci.connection.WmConnection)tempResult).isClosed() && ((com.wm.adk.cci.connection.WmConnection)tempResult).isActive())
                	result = tempResult;
                
            }
            return result;
        }
        
        /**
         * @exclude
         */
		private Connection getInvalidConnection(ConnectionResource resource, ConnectionRequestInfo cxInfo) {
		    // Returns the entry only if it is flagged invalid, which lets put close it before
		    // overwriting it.
		    Connection result = null;
		    HashMap <ConnectionRequestInfo, Connection> partitionContents = _resources.get(resource);
		    if (partitionContents != null) {
		        Connection tempResult = partitionContents.get(cxInfo);
		        if(tempResult != null && ((com.wm.adk.cci.connection.WmConnection)tempResult).isInvalid() )
		            result = tempResult;
		    }
		    return result;

		}

        /**
         * @exclude
         */
		public void invalidateConnection(ConnectionResource resource, ConnectionRequestInfo cxInfo) {
		    // Does nothing when the resource or request info has no entry.
		    HashMap <ConnectionRequestInfo, Connection> partitionContents = _resources.get(resource);
		    if (partitionContents != null) {
		        Connection tempResult = partitionContents.get(cxInfo);
		        if(tempResult != null)   		    
		        	((com.wm.adk.cci.connection.WmConnection)tempResult).setInvalidate();
		        
		    }

			
		}

        public void put(ConnectionResource resource, ConnectionRequestInfo cxInfo, Connection connection)
        {
            HashMap <ConnectionRequestInfo, Connection> partitionContents = _resources.get(resource);

            if (partitionContents == null) {
                partitionContents = new HashMap <ConnectionRequestInfo, Connection> ();
                _resources.put(resource, partitionContents);
            }
                

            // Close the Stale Connection for the provided key before replacing it.
            
            Connection tempConnection = getInvalidConnection(resource, cxInfo);
            // Only an invalidated predecessor is closed; a closed or inactive one is overwritten
            // as is, and a failure while closing is logged and ignored so the new connection is
            // still stored.
            if (tempConnection != null){
            	try{
            	    CoordinationLog.logForARTTransaction(" Found Stale Connection (" + tempConnection.hashCode() + "). Replacing it. New Hash Code : " + connection.hashCode());
            		tempConnection.close();
            	} catch (Throwable th) {
            	    CoordinationLog.logForARTTransaction(" Error while closing Stale Connection (" + tempConnection.hashCode() + ") : " + th.getMessage());
            	}
            	
            }
            
            partitionContents.put(cxInfo, connection);
        }

        public Connection [] toArray()
        {
            // Flattens all partitions into one array, in hash-map iteration order.
            Vector<Connection> connections = new Vector<Connection> ();
            Collection <HashMap <ConnectionRequestInfo,Connection> > partitions = _resources.values();
            for (Iterator <HashMap <ConnectionRequestInfo, Connection> > i = partitions.iterator(); i.hasNext(); )
                connections.addAll (i.next().values());
            return connections.toArray(new Connection[connections.size()]);
        }
        
        /**
         * Returns the internal map itself, so changes made by a caller affect this cache.
         */
        public Map <ConnectionResource, HashMap <ConnectionRequestInfo, Connection> > getResourcesMap(){
            return _resources;
    	}
    }
}
