package com.wm.pkg.art.ns;

import com.wm.adk.cci.connection.WmConnectionFactory;
import com.wm.adk.connection.WmManagedConnectionFactory;
import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.jca.WmConnectionManager;
import com.wm.app.b2b.server.jca.WmXAConnectionManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.adminapi.ARTAdminAPIProvider;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.error.MultiReasonException;
import com.wm.pkg.art.j2eecaBridge.ConnectionManagerPropertiesBridge;
import com.wm.pkg.art.j2eecaBridge.ConnectionPropertiesBridge;
import com.wm.pkg.art.j2eecaBridge.WmConnectionPropertiesBridge;
import com.wm.util.JournalLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * The manager class for ConnectionDataNodes. This class provides services
 * for dealing with groups of ConnectionDataNodes such as getting
 * a list of ConnectionDataNodes for a particular adapter type and initialize all connection resources.
 * If you need to manage a ConnectionDataNode, use the methods
 * on the ConnectionDataNode class.
 */
public class ConnectionDataNodeManager 
{
	/**
	 * Single shared instance created lazily by getInstance. Its cache maps each adapter type name
	 * to a map of connection factory type names, which in turn maps node names to weak references,
	 * plus a second index keyed by package name.
	 */
	private static ConnectionDataNodeManager _instance = null;

	/**
	 * Get the ConnectionDataNode manager.
	 * @return the ConnectionDataNode manager
	 */
	public static ConnectionDataNodeManager getManager()
	{
		return getInstance();
	}
	
	/**
	 * Double-checked creation makes sure only one instance is built, even when several threads
	 * call this at once.
	 */
	public static ConnectionDataNodeManager getInstance()
	{
		if (_instance == null)
		{
			synchronized (ConnectionDataNodeManager.class)
			{
				if (_instance == null)
				{
					_instance = new ConnectionDataNodeManager();
				}
			}
		}
		return _instance;
	}


	/*
	 * Structure of the cache. These hashmaps are synchronized only when data
	 * is put into them. They are cloned when data is retrieved from them so no
	 * special processing needs to be done retrieving data from them. The values
	 * are WeakReferences to the objects that have been cached. This is to make
	 * sure that the garbage collector is free to reclaim the objects as
	 * required.
	 */
	private HashMap<String, HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>>> _cache = new HashMap<String, HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>>>();

	private HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> _cachePerPackage = new HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>>();

	/**
	 * Indexes the node both by adapter and factory type and by package. The node must be a
	 * ConnectionDataNode, or the cast throws ClassCastException.
	 */
	protected void cacheNode(ARTNSNode node)
	{
		String nodeName = node.getNSName().toString();
		JournalLogger.logDebugPlus(1, 5500, 118, nodeName == null ? "<???>" : nodeName);

		ConnectionDataNode connectionDataNode = (ConnectionDataNode)node;
		String adapterTypeName = connectionDataNode.getAdapterTypeName();
		String connectionFactoryTypeName = connectionDataNode.getConnectionFactoryTypeName();

			// Cache by adapter type
			synchronized (_cache)
			{
				HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterTypeMap = _cache
						.get(adapterTypeName);

				if (adapterTypeMap == null)
				{
					adapterTypeMap = new HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>>();
					_cache.put(adapterTypeName, adapterTypeMap);
				}

				LinkedHashMap<String, WeakReference<ARTNSNode>> connectionFactoryTypeMap = adapterTypeMap.get(connectionFactoryTypeName);

				if (connectionFactoryTypeMap == null)
				{
					connectionFactoryTypeMap = new LinkedHashMap<String, WeakReference<ARTNSNode>>();
					adapterTypeMap.put(connectionFactoryTypeName, connectionFactoryTypeMap);
				}
				// LinkedHashMap keeps insertion order, so name lists come out in caching order.
				// Caching the same name again replaces its reference but keeps its original
				// position.
				connectionFactoryTypeMap.put(nodeName, new WeakReference<ARTNSNode>(node));

				// Cache by package name

				String packageName = connectionDataNode.getPackage().getName();
				// A node whose package name is null is indexed only by adapter and factory type,
				// so the per-package stop never reaches it.
				if (packageName != null)
				{
					LinkedHashMap<String, WeakReference<ARTNSNode>> packageMap = _cachePerPackage.get(packageName);

					if (packageMap == null)
					{
						packageMap = new LinkedHashMap<String, WeakReference<ARTNSNode>>();
						_cachePerPackage.put(packageName, packageMap);
					}
					packageMap.put(nodeName, new WeakReference<ARTNSNode>(node));
				}
			}
	}


	/**
	 * The node is removed under the same lock used for caching. An adapter type or factory type
	 * that was never cached makes this a no-op.
	 */
	protected void uncacheNode(ARTNSNode node)
	{
		String nodeName = node.getNSName().toString();
		JournalLogger.logDebugPlus(1, 5501, 118, nodeName == null ? "<???>" : nodeName);

		ConnectionDataNode connectionDataNode = (ConnectionDataNode)node;
		String adapterTypeName = connectionDataNode.getAdapterTypeName();
		String connectionFactoryTypeName = connectionDataNode.getConnectionFactoryTypeName();
		synchronized (_cache)
		{
			// Remove from adapter type map
			HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterTypeMap = _cache.get(adapterTypeName);

			if (adapterTypeMap == null)
			{
				return;
			}

			LinkedHashMap<String, WeakReference<ARTNSNode>> connectionFactoryTypeMap = adapterTypeMap.get(connectionFactoryTypeName);

			if (connectionFactoryTypeMap == null)
			{
				// we don't know about it so just ignore it
				return;
			}
			// Emptied inner maps are left in place. For this reason the readers check for
			// zero-length results before using them.
			connectionFactoryTypeMap.remove(nodeName);

			// uncache from package. don't delete if we don't have one

			LinkedHashMap<String, WeakReference<ARTNSNode>> packageMap = _cachePerPackage.get(node.getPackage().getName());

			if (packageMap != null)
			{
				packageMap.remove(nodeName);
			}
		} // synchronized (_cache)
	}


	/**
	 * Returns null for an uncached adapter type. Otherwise it returns a shallow copy, or the live
	 * map when dontCloneResult is true.
	 */
	private HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> getAdapterTypeMap( String adapterTypeName,
																								boolean dontCloneResult )
	{
		HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterTypeMap = _cache.get(adapterTypeName);

		if (adapterTypeMap == null)
		{
			return (null);
		}

		if (!dontCloneResult)
		{
			synchronized (_cache)
			{
				// clone the map
				adapterTypeMap = (HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>>)adapterTypeMap.clone();
			}
		}

		return (adapterTypeMap);
	}


	/**
	 * Returns null when either level is missing. Otherwise it returns a copy of the
	 * name-to-reference map, which callers can iterate without holding the lock.
	 */
	private LinkedHashMap<String, WeakReference<ARTNSNode>> getConnectionDataNodeMap(	String adapterTypeName,
																						String connectionFactoryTypeName,
																						boolean dontCloneResult )
	{
			HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterTypeMap = _cache.get(adapterTypeName);

			if (adapterTypeMap == null)
			{
				return (null);
			}

			LinkedHashMap<String, WeakReference<ARTNSNode>> m = adapterTypeMap.get(connectionFactoryTypeName);

			if (m == null)
			{
				return (null);
			}

			if (!dontCloneResult)
			{
				synchronized (_cache)
				{
					m = (LinkedHashMap<String, WeakReference<ARTNSNode>>)m.clone();
				}
			}

			return (m);
	}

	
	/**
	 * The clone is taken under the _cache lock, which is the same lock that cacheNode uses for its
	 * writes.
	 */
	private LinkedHashMap<String, WeakReference<ARTNSNode>> getPackageTypeMap(	String packageName,
																				boolean dontCloneResult )
	{
			LinkedHashMap<String, WeakReference<ARTNSNode>> m = _cachePerPackage.get(packageName);

			if (m == null)
			{
				return (null);
			}

			if (dontCloneResult == false)
			{
				synchronized (_cache)
				{
					// clone the map, create iterator *after* separately.
					// one way sync
					m = (LinkedHashMap<String, WeakReference<ARTNSNode>>) m.clone();
				}
			}

			return (m);
	}

	

	/**
	 * Return the list of all connection data nodes for an adapter type. 
	 * @param adapterTypeName The name of the adapter to search for. 
	 * @param connectionFactoryTypeName The name of the connection type to return 
	 * @return the list of connection node names or null
	 */
	public String[] getConnectionDataNodeNames(String adapterTypeName, String connectionFactoryTypeName)
	{
		/*
		 * note that the integrity of connectionDataNodeMapCopy can be expected
		 * only for synchronously invoked methods such as this one. for other
		 * async operations on connections and such, you are at the mercy of the
		 * callers since the map may have changed w/o you knowing.
		 */

			LinkedHashMap<String, WeakReference<ARTNSNode>> connectionDataNodeMapCopy = getConnectionDataNodeMap(adapterTypeName, 
																														connectionFactoryTypeName,
																														false);

			// An empty inner map, left behind by uncacheNode, is treated the same as a missing
			// one.
			if (connectionDataNodeMapCopy == null || connectionDataNodeMapCopy.size() == 0)
			{
				return (null);
			}

			String[] nodeNames = new String[connectionDataNodeMapCopy.size()];

			// Keys stay in the map after the garbage collector clears their referents, so this can
			// return names of nodes that no longer exist. getConnectionDataNodes, by contrast,
			// skips cleared references.
			connectionDataNodeMapCopy.keySet().toArray(nodeNames);

			return (nodeNames);
	}


	/**
	 * Return the IData of all connection names of a particular adapter type.
	 * @param adapterTypeName The name of the adapter to search for.
	 * @return list of all connections for an adapter type, IData is indexed by connection type class
	 */
	public IData getConnectionDataNodeNames(String adapterTypeName)
	{
		/*
		 * this class will hold the original map. we iterate over it and put the
		 * name lists for each connection type into the returned map.
		 */
		HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterMapCopy = getAdapterTypeMap(adapterTypeName, false);

		if (adapterMapCopy == null)
		{
			return (null);
		}

		IData connectionDataNodeNames = IDataFactory.create();

		IDataCursor cursor = connectionDataNodeNames.getCursor();

		// iterate over connection types
		Iterator<String> connectionTypes = adapterMapCopy.keySet().iterator();
		while (connectionTypes.hasNext())
		{
			String connectionType = connectionTypes.next();

			/* node names no matter what. just type */
			String[] nodeNames = getConnectionDataNodeNames(adapterTypeName, connectionType);

			if ((nodeNames != null) && (nodeNames.length > 0))
			{
				IDataUtil.put(cursor, connectionType, nodeNames);
			}
		}
		connectionTypes = null; // ensure iterator garbage collected
		cursor.destroy();

		return (connectionDataNodeNames);
	}


	/**
	 * Return the list of all connection names for an adapter type.
	 * @param adapterTypeName The name of the adapter.
	 * @return the list of connection names or null
	 */
	public String[] getConnectionDataNodeNameList(String adapterTypeName)
	{
		/*
		 * this class will hold the original map. we iterate over it and put the
		 * name lists for each connection type into the returned list.
		 */
		LinkedList<String> l = new LinkedList<String>();

		HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterMapCopy = getAdapterTypeMap(adapterTypeName, false);

		if (adapterMapCopy == null)
		{
			return (null);
		}

		// iterate over connection types
		Iterator<String> connectionTypes = adapterMapCopy.keySet().iterator();

		while (connectionTypes.hasNext())
		{
			String connectionType = connectionTypes.next();

			// get list of nodes per connection type and copy into list

			String[] nodeNames = getConnectionDataNodeNames(adapterTypeName,	connectionType);

			if ((nodeNames != null) && (nodeNames.length > 0))
			{
				for (int i = 0; i < nodeNames.length; i++)
				{
					l.add(nodeNames[i]);
				}
			}
		} // while (connectionTypes.hasNext())

		// Returns null rather than an empty array when no names are found.
		if (l.size() > 0)
		{
			String[] returnVal = new String[l.size()];
			l.toArray(returnVal);
			l = null;
			return (returnVal);
		}
		else
		{
			return (null);
		}
	}


	/**
	 * Return the list of all connection names for all adapter types.
	 * 
	 * @return the list of connection names or null
	 */
	public String[] getConnectionDataNodeNameList()
	{
		/*
		 * this class will hold the original map. we iterate over it and put the
		 * name lists for each connection type into the returned list.
		 */
		LinkedList<String> l = new LinkedList<String>();

		// A shallow copy of the top-level map, so iterating its keys does not walk the live map.
		HashMap<String, HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>>> c = (HashMap<String, HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>>>)_cache
				.clone();

		// iterate over adapter types
		Iterator<String> adapterTypeNames = c.keySet().iterator();
		while (adapterTypeNames.hasNext())
		{
			// iterate over connection node names in an adapter type
			String adapterTypeName = adapterTypeNames.next();

			HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterTypeMap = getAdapterTypeMap(adapterTypeName, false);

			if (adapterTypeMap == null)
			{
				continue;
			}

			Iterator<String> connectionTypes = adapterTypeMap.keySet().iterator();

			while (connectionTypes.hasNext())
			{
				String connectionType = connectionTypes.next();

				// get list of nodes per connection type
				String[] nodeNames = getConnectionDataNodeNames(adapterTypeName, connectionType);

				if ((nodeNames != null) && (nodeNames.length > 0))
				{
					for (int i = 0; i < nodeNames.length; i++)
					{
						// copy into list
						l.add(nodeNames[i]);
					}
				}
			}
		}

		if (l.size() > 0)
		{
			String[] returnVal = new String[l.size()];
			l.toArray(returnVal);
			l = null;
			return (returnVal);
		}
		else
		{
			return (null);
		}
	}

	
    /**
	 * Return the list of all connection data nodes for an adapter type and connection type.
	 * @param adapterTypeName The name of the adapter to search for.
	 * @param connectionFactoryTypeName The name of the connection type to return.
	 * @return the list of connection data nodes or null
	 * 
	 */
	public ArrayList<ConnectionDataNode> getConnectionDataNodes(String adapterTypeName, 
																								String connectionFactoryTypeName) 
	{
		// Returns null for an unknown or empty type, and a possibly empty list otherwise.
		LinkedHashMap<String, WeakReference<ARTNSNode>> connectionDataNodeMapCopy = 
				getConnectionDataNodeMap(adapterTypeName, connectionFactoryTypeName, false);

		if (connectionDataNodeMapCopy == null || connectionDataNodeMapCopy.size() == 0)
		{
			return (null);
		}

		ArrayList<ConnectionDataNode> nodes = new ArrayList<ConnectionDataNode>(
				connectionDataNodeMapCopy.size());

		Iterator<WeakReference<ARTNSNode>> connectionNodes = connectionDataNodeMapCopy.values().iterator();
		while (connectionNodes.hasNext())
		{
			try
			{
				WeakReference<ARTNSNode> wr = connectionNodes.next();
				ARTNSNode connectionNodeObj = wr.get();
				// A cleared WeakReference yields null, which fails instanceof. Collected nodes are
				// therefore dropped without error.
				if (connectionNodeObj instanceof ConnectionDataNode)
				{
					nodes.add((ConnectionDataNode)connectionNodeObj);
				}
			}
			catch (Throwable tt)
			{
				ErrorManager.put(tt);
			}
		}
		return (nodes);
	}
	

    /**
	 * Return the list of all connection data nodes for an adapter type, Connection type and  filtered by connection alias name.
	 * @param adapterTypeName The name of the adapter to search for.
	 * @param connectionFactoryTypeName The name of the connection type to return.
	 * @param filterByConnection The name pattern of the nodes to return; '*' matches any characters.
	 * @return the list of connection data nodes or null
	 * 
	 */
	public ArrayList<ConnectionDataNode> getConnectionDataNodes(String adapterTypeName, 
																String connectionFactoryTypeName,
																String filterByConnection)
	{
		LinkedHashMap<String, WeakReference<ARTNSNode>> connectionDataNodeMapCopy = 
				getConnectionDataNodeMap(adapterTypeName, connectionFactoryTypeName, false);

		if (connectionDataNodeMapCopy == null || connectionDataNodeMapCopy.size() == 0)
		{
			return (null);
		}

		ArrayList<ConnectionDataNode> nodes = new ArrayList<ConnectionDataNode>(connectionDataNodeMapCopy.size());

		Iterator<WeakReference<ARTNSNode>> connectionNodes = connectionDataNodeMapCopy.values().iterator();		
		while (connectionNodes.hasNext())
		{
			try
			{
				WeakReference<ARTNSNode> wr = connectionNodes.next();
				ARTNSNode connectionNodeObj = wr.get();
				// filterByName dereferences the filter. A null filter therefore throws inside this
				// try, is logged per node, and yields an empty list.
				if (connectionNodeObj instanceof ConnectionDataNode && filterByName(connectionNodeObj, filterByConnection))
				{
					nodes.add((ConnectionDataNode)connectionNodeObj);
				}
			}
			catch (Throwable tt)
			{
				ErrorManager.put(tt);
			}
		}
		return (nodes);
	}
	/**
	 * The filter must not be null.
	 */
	public boolean filterByName(ARTNSNode node, String filterByConnection)
	{
		boolean found = false;
		// The dot is escaped first so that it matches literally. The star is then expanded to the
		// regex ".*", and the anchors force a match on the whole full name. For example, "a.b*"
		// becomes "^a\.b.*$", which matches "a.b:conn1" but not "axb:conn1".
		filterByConnection = filterByConnection.replace(".", "\\.");
		String searchPattern = filterByConnection.replace("*", ".*");
		searchPattern = "^" + searchPattern + "$";
		
		String nodeName = node.getNSName().getFullName();
	    Pattern pattern = Pattern.compile( searchPattern );
	    Matcher matcher = pattern.matcher(nodeName);
	    if (matcher.find()) 
	    {
			found = true;
        }
		return found;
	}

					
	
	/**
	 * Return the list of filter by connection type data nodes of an adapter type.
	 * @param adapterTypeName The name of adapter type which holding the connection data nodes.
	 * @param filterByAdapterName The name of nodes to return.
	 * @param connectionFactoryTypes The connection types to include.
	 * @return the list of filter by connection type data nodes or null
	 */
	public HashMap<String, ArrayList<ConnectionDataNode>> getConnectionFilterByDataNodes(String adapterTypeName,
																						String filterByAdapterName,
																						ArrayList<String> connectionFactoryTypes) 
	{
		/*
		 * this class will hold the original map. we iterate over it and put the
		 * name lists for each connection type into the returned list.
		 */

		HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterMapCopy = 
				getAdapterTypeMap(adapterTypeName, false);

		if (adapterMapCopy == null)
		{
			return (null);
		}

		// iterate over connection types
		Iterator<String> connectionTypes = adapterMapCopy.keySet().iterator();
		HashMap<String, ArrayList<ConnectionDataNode>> connectionDataNodes = new HashMap<String, ArrayList<ConnectionDataNode>>();
		while (connectionTypes.hasNext())
		{
			String connectionType = connectionTypes.next();

			// connectionFactoryTypes must not be null. A type missing from the list is skipped
			// even when it has nodes.
			if(!connectionFactoryTypes.contains(connectionType)) continue;
			
			ArrayList<ConnectionDataNode> nodes = getConnectionDataNodes(adapterTypeName,
																				connectionType,
																				filterByAdapterName);
			if ((nodes != null) && (nodes.size() > 0))
			{

				connectionDataNodes.put(connectionType, nodes);

			}
		} // while (connectionTypes.hasNext())

		connectionTypes = null; // ensure iterator garbage collected
		// Returns an empty map when no type has matching nodes, and null only when the adapter
		// type is not cached.
		return connectionDataNodes;
	}														

	
	/**
	 * Return the list of filter by connection type data nodes of an adapter type.
	 * @param adapterTypeName The name of adapter type which holding the connection data nodes.
	 * @param filterByAdapterName The name of nodes to return.
	 * @return the list of filter by connection type data nodes or null
	 */
	public HashMap<String, ArrayList<ConnectionDataNode>> getConnectionFilterByDataNodes(String adapterTypeName,
																						String filterByAdapterName) 
	{
		/*
		 * this class will hold the original map. we iterate over it and put the
		 * name lists for each connection type into the returned list.
		 */

		HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterMapCopy = 
				getAdapterTypeMap(adapterTypeName, false);

		if (adapterMapCopy == null)
		{
			return (null);
		}

		// iterate over connection types
		Iterator<String> connectionTypes = adapterMapCopy.keySet().iterator();
		HashMap<String, ArrayList<ConnectionDataNode>> connectionDataNodes = new HashMap<String, ArrayList<ConnectionDataNode>>();
		while (connectionTypes.hasNext())
		{
			String connectionType = connectionTypes.next();
			ArrayList<ConnectionDataNode> nodes = getConnectionDataNodes(adapterTypeName,
																													connectionType,
																													filterByAdapterName);
			if ((nodes != null) && (nodes.size() > 0))
			{

				connectionDataNodes.put(connectionType, nodes);

			}
		} // while (connectionTypes.hasNext())

		connectionTypes = null; // ensure iterator garbage collected
		return connectionDataNodes;
	}
	
  
	
	/**
	 * Return the list of all connection types, returning the
	 * list of data nodes for each type. This is returned as a
	 * HashMap of any connection type with the value
	 * of list of data nodes.
	 * @param adapterTypeName The name of adapter to return its
	 * connection data nodes mapped into connection type.
	 * @return the list of connection data nodes or null
	 */
	public HashMap<String, ArrayList<ConnectionDataNode>> getConnectionDataNodes(String adapterTypeName)
	{
		/*
		 * this class will hold the original map. we iterate over it and put the
		 * name lists for each connection type into the returned list.
		 */

		HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterMapCopy = 
				getAdapterTypeMap(adapterTypeName, false);

		if (adapterMapCopy == null)
		{
			return (null);
		}

		// iterate over connection types
		Iterator<String> connectionTypes = adapterMapCopy.keySet().iterator();
		HashMap<String, ArrayList<ConnectionDataNode>> connectionDataNodes = new HashMap<String, ArrayList<ConnectionDataNode>>();
		while (connectionTypes.hasNext())
		{
			String connectionType = connectionTypes.next();
			ArrayList<ConnectionDataNode> nodes = getConnectionDataNodes(adapterTypeName,
																							connectionType);
			if ((nodes != null) && (nodes.size() > 0))
			{

				connectionDataNodes.put(connectionType, nodes);

			}
		} // while (connectionTypes.hasNext())

		connectionTypes = null; // ensure iterator garbage collected
		return connectionDataNodes;
	}
	

   /**
    * Start the given adapter type's connection nodes.
 * @param adapterTypeName
 * @throws MultiReasonException 
    */
	public void startConnectionResources(String adapterTypeName) 
	throws MultiReasonException
	{

		JournalLogger.logDebugPlus(1, 5504, 118, adapterTypeName == null ? "<???>" : adapterTypeName);

		// make list of failures to process once we are done
		LinkedList<Throwable> failures = new LinkedList<Throwable>();
		LinkedList<String> failureNodeNames = new LinkedList<String>();
        LinkedList<ConnectionDataNode> nodes = new LinkedList<ConnectionDataNode>();
        
		// synchronize all connections to an adapterType
		synchronized (_cache)
		{

			HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterTypeMap = 
									getAdapterTypeMap(adapterTypeName, true);

			if (adapterTypeMap != null)
			{
				/*
				 * Two level structure (adapterTypeMap, connectionTypeMap). collect
				 * all live nodes for the adapter.
				 */

				Iterator<LinkedHashMap<String, WeakReference<ARTNSNode>>> connectionTypeMaps = adapterTypeMap.values().iterator();

				while (connectionTypeMaps.hasNext())
				{
					LinkedHashMap<String, WeakReference<ARTNSNode>> connectionTypeMap = connectionTypeMaps.next();

					Iterator<WeakReference<ARTNSNode>> connectionNodeRefs = connectionTypeMap.values().iterator();

					while (connectionNodeRefs.hasNext())
					{
						WeakReference<ARTNSNode> refNode = connectionNodeRefs.next();
						ARTNSNode connectionNodeObj = refNode.get();

						if (connectionNodeObj != null)                           	// not freed by GC
						{
								// The cast holds because cacheNode only ever stores
								// ConnectionDataNodes.
								ConnectionDataNode connNode = (ConnectionDataNode) connectionNodeObj;
								nodes.add(connNode);
							}
						}                                                            // while (connectionNodeRefs.hasNext)
					}                                                                // while (connectionTypeMaps.hasNext())
				}                                                                 // if (adapterTypeMap != null)
		}                                                                         // synchronized (_cache)

		AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
		// In the parallel path, initialization runs asynchronously after submission. Its failures
		// are therefore not collected here, and only the serial path can produce the
		// MultiReasonException below.
		if( adapterType != null  && adapterType.supportsParallelAssetInitialization() ) 		{
			 startAllConnections(nodes);				
		}else {
			// Serial path: a failure is recorded and the loop moves on, so one bad node does not
			// stop the others from starting.
			for(int i=0;i<nodes.size();i++) {
				ConnectionDataNode node = nodes.get(i);
				try 
				{
				    if(node != null )					
						node.initializeConnection();
				} catch (Exception e) 
				{
					failureNodeNames.add(node.getNSName().toString());
					failures.add(e);
				}
			}
		}
		

		/*
		 * summarize any failures
		 */
		int nodeFailures = failureNodeNames.size();
		if (nodeFailures > 0)
		{
			// get name as a detail
			String[] failureNodeNameArray = new String[nodeFailures];
			failureNodeNames.toArray(failureNodeNameArray);
			// The detail lists the failed node names, and each cause is attached as a separate
			// reason.
			IData detail = IDataFactory.create(new Object[][] {{"UnloadedConnectionResources", failureNodeNameArray}});

			MultiReasonException me = new MultiReasonException(118, 5057, 
																		new String[] {String.valueOf(nodeFailures), 
																									adapterTypeName == null ? "<???>" : adapterTypeName},
																		"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle"
																	);
			me.setDetail(detail);
			// add all of our reasons
			for (int i = 0; i < nodeFailures; i++)
			{
				me.addReason(failures.get(i));
			}
			throw me;
		}
	}


	private void startAllConnections( LinkedList<ConnectionDataNode> nodes )
	{
	   int size = nodes.size();
	   for(int i=0;i<size;i++) 
	   {
		   ConnectionDataNode node = nodes.get(i);
		   JournalLogger.logDebugPlus(3, 5527, 118, node.getNodeName());
		   // The node is marked pending before it is queued. While it waits, setConnectionState
		   // refuses state changes and the stop methods skip it.
		   node.setAsPendingInitialization();
		   AssetInitializationManager.getInstance().submit(node);
	   }					
    }

    /**
     * Shutdown all connection resources configured to the backing active namespace of the given adapter type. 
     * @param adapterTypeName The name of the adapter type.
     * @throws MultiReasonException When errors occur shutting down the active connection resources.
     */
	public void stopConnectionResources(String adapterTypeName) 
	throws MultiReasonException
	{

		JournalLogger.logDebugPlus(1, 5511, 118, adapterTypeName == null ? "<???>" : adapterTypeName);

		// make list of failures to process once we are done
		LinkedList<Throwable> failures = new LinkedList<Throwable>();
		LinkedList<String> failureNodeNames = new LinkedList<String>();

		// synchronize all connections to an adapterType
		synchronized (_cache)
		{

			HashMap<String, LinkedHashMap<String, WeakReference<ARTNSNode>>> adapterTypeMap = getAdapterTypeMap(adapterTypeName, true);

			if (adapterTypeMap != null)
			{
				/*
				 * Two level structure (adapterTypeMap, connectionTypeMap). get
				 * all nodes for adapter and disable ones that are enabled.
				 */

				Iterator<LinkedHashMap<String, WeakReference<ARTNSNode>>> connectionTypeMaps = adapterTypeMap.values().iterator();

				while (connectionTypeMaps.hasNext())
				{
					LinkedHashMap<String, WeakReference<ARTNSNode>> connectionTypeMap = connectionTypeMaps.next();

					Iterator<WeakReference<ARTNSNode>> connectionNodeRefs = connectionTypeMap.values().iterator();

					while (connectionNodeRefs.hasNext())
					{
						WeakReference<ARTNSNode> refNode = connectionNodeRefs.next();
						ARTNSNode connectionNodeObj = refNode.get();

						if (connectionNodeObj != null)                           	// not freed by GC
						{

							ConnectionDataNode connectionDataNode = (ConnectionDataNode)connectionNodeObj;
							ConnectionResource resource = connectionDataNode.getConnectionResource();

							Throwable error = null;
							// The lock order is _cache first, then the resource. The per-node lock
							// keeps the state check and disable from interleaving with
							// setConnectionState, which locks the same resource.
							synchronized( resource )
							{
								// Nodes that are already inactive, suspended or still pending
								// initialization are only logged, never disabled again. Only
								// enabled nodes can add to the failure list.
								if( !connectionDataNode.isEnabled() ||
										resource.isSuspendedState()   ||
										resource.isDisabledState()    ||
										resource.isPendingInitialization())
								
								{
									if( JournalLogger.isLogEnabledDebugPlus(1, 0, 118))
									{
										String connectionName = connectionDataNode.getNSName().toString();

										if( !resource.isEnabledState() )
											JournalLogger.logDebugPlus(	1, 
																							5514,
																							118,
																							connectionName == null ? "<???>" : connectionName);
										else
											JournalLogger.logDebugPlus(	1, 
																							5515,
																							118,
																							connectionName == null ? "<???>" : connectionName);
									}
								}

								else   // node is in enabled state
								{
									try
									{
										connectionDataNode.disable(false);
									}
									catch (Exception t)
									{
										if (connectionDataNode != null)
										{
											connectionDataNode.setError(t);
											error = t;
										}
									}

									/*
									 * if there was an error remember for
									 * end-of-function processing.
									 */
									if (error != null)
									{
										failures.add(error);
										failureNodeNames.add(connectionDataNode.getNSName().toString());
									}
								}                                                   // node is in enabled state
							}                                                       // sync(_resource)
						}                                                           // if (obj != null)
					}                                                               // while (connectionNodeRefs.hasNext)
				}                                                                   // while (connectionTypeMaps.hasNext())
			}                                                                       // if (adapterTypeMap != null)
		}                                                                           // synchronized (_cache)

		/*
		 * summarize any failures
		 */
		int nodeFailures = failureNodeNames.size();
		if (nodeFailures > 0)
		{

			// get name as a detail
			String[] failureNodeNameArray = new String[nodeFailures];
			failureNodeNames.toArray(failureNodeNameArray);
			IData detail = IDataFactory.create(new Object[][] {{"UnstoppedConnectionResources", failureNodeNameArray}});

			MultiReasonException me = new MultiReasonException(118, 5058,
																						new String[] {String.valueOf(nodeFailures), 
																													adapterTypeName == null ? "<???>" : adapterTypeName},
																						"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle"
																	);
			me.setDetail(detail);
			// add all of our reasons
			for (int i = 0; i < nodeFailures; i++)
			{
				me.addReason(failures.get(i));
			}
			throw me;
		}                                                                             // if (nodeFailures > 0)
	}


	/**
	 * Stop the package's connection resources. 
	 * @param packageName package name for which to stop all its connection resources.
	 * 
	 */
	public void stopConnectionResourcesInPackage(String packageName)
		throws MultiReasonException
	{

		JournalLogger.logDebugPlus(1, 5512, 118, packageName == null ? "<???>" : packageName);

		// make list of failures to process once we are done
		LinkedList<Throwable> failures = new LinkedList<Throwable>();
		LinkedList<String> failureNodeNames = new LinkedList<String>();

		// synchronize all connections of the package
		synchronized (_cache)
		{
			LinkedHashMap<String, WeakReference<ARTNSNode>> map = getPackageTypeMap(packageName, true);

			if (map != null)
			{
				
				// The same disable rules as stopConnectionResources apply, here walking the
				// per-package index instead of the adapter-type index.
				Iterator<WeakReference<ARTNSNode>> connectionNodeIterator = map.values().iterator();
				while (connectionNodeIterator.hasNext())
				{
					WeakReference<ARTNSNode> refNode = connectionNodeIterator.next();
					ARTNSNode connectionNodeObj = refNode.get();

					if (connectionNodeObj != null)
					{

						ConnectionDataNode connectionDataNode = (ConnectionDataNode)connectionNodeObj;
					
						ConnectionResource resource = connectionDataNode.getConnectionResource();

						Throwable error = null;
						synchronized( resource )
						{
							if( !connectionDataNode.isEnabled() ||
									resource.isSuspendedState()   ||
									resource.isDisabledState()    ||
									resource.isPendingInitialization())
							{
								if( JournalLogger.isLogEnabledDebugPlus(1, 0, 118))
								{
									String connectionName = connectionDataNode.getNSName().toString();

									if( !resource.isEnabledState() )
										JournalLogger.logDebugPlus(	1, 
																						5514,
																						118,
																						connectionName == null ? "<???>" : connectionName);
									else
										JournalLogger.logDebugPlus(	1, 
																						5515,
																						118,
																						connectionName == null ? "<???>" : connectionName);
								}
							}
							else   // node is in enabled state
							{
								try
								{
									connectionDataNode.disable(false);
								}
								catch (Exception t)
								{
									if (connectionDataNode != null)
									{
										connectionDataNode.setError(t);
										error = t;
									}
								}

								/*
								 * if there was an error remember for
								 * end-of-function processing.
								 */
								if (error != null)
								{
									failures.add(error);
									failureNodeNames.add(connectionDataNode.getNSName().toString());
								}
							}                                                   // node is in enabled state
						}                                                       // sync(_resource)
					}                                                           // if (obj != null)
				}                                                               // while (connectionNodeIterator.hasNext)
			}                                                                   // if (map != null)
		}                                                                           // synchronized (_cache)

		/*
		 * summarize any failures
		 */
		int nodeFailures = failureNodeNames.size();
		if (nodeFailures > 0)
		{

			// get name as a detail
			String[] failureNodeNameArray = new String[nodeFailures];
			failureNodeNames.toArray(failureNodeNameArray);
			IData detail = IDataFactory.create(new Object[][] {{"UnstoppedConnectionResources", failureNodeNameArray}});

			MultiReasonException me = new MultiReasonException(118, 
																						5058, 
																						new String[] {String.valueOf(nodeFailures), 
																													packageName == null ? "<???>" : packageName},
																						"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle"
																	);
			me.setDetail(detail);
			// add all of our reasons
			for (int i = 0; i < nodeFailures; i++)
			{
				me.addReason(failures.get(i));
			}
			throw me;
		}                                                                             // if (nodeFailures > 0)
	}


	/**
	 * Shutdown all connection resources configured to the backing active namespace. 
	 */
	public void stopAllConnectionResources() 
		throws MultiReasonException
	{

		JournalLogger.logDebugPlus(1, 5513, 118);

		// make list of failures to process once we are done
		LinkedList<Throwable> failures = new LinkedList<Throwable>();
		LinkedList<String> failureNodeNames = new LinkedList<String>();

		synchronized (_cache)
		{

			// iterate over adapter types and shutdown everything
			Iterator<String> adapterTypes = _cache.keySet().iterator();
			while (adapterTypes.hasNext())
			{
				String adapterType = adapterTypes.next();

				Throwable error = null;
				try
				{
					// Java monitors are reentrant, so taking the _cache lock again inside this
					// call does not block. Failures here are recorded per adapter type, not per
					// node.
					stopConnectionResources(adapterType);
				}
				catch (Throwable t)
				{
					error = t;
					failures.add(error);
					failureNodeNames.add(adapterType);
				}
			}                                                                         // while (adapterTypes.hasNext())
		} // synchronized (_cache)

		// The admin API is shut down even when some adapter types failed, before the summary
		// exception is thrown.
		ARTAdminAPIProvider.getInstance().deinit();

		/*
		 * summarize any failures
		 */
		int nodeFailures = failureNodeNames.size();
		if (nodeFailures > 0)
		{
			// get name as a detail
			String[] failureNodeNameArray = new String[nodeFailures];
			failureNodeNames.toArray(failureNodeNameArray);
			IData detail = IDataFactory.create(new Object[][] {{"ErrorAdapterTypes", failureNodeNameArray}});

			MultiReasonException me = new MultiReasonException(118, 5059, 
																										new String[] {String.valueOf(nodeFailures)},
																										"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle"
																	);
			me.setDetail(detail);
			// add all of our reasons
			for (int i = 0; i < nodeFailures; i++)
			{
				me.addReason(failures.get(i));
			}
			throw me;
		}
	}

	/**
	 * public static void stopAllConnectionResources()
	 *
	 * this service allows the caller to do a
	 * stopAllConnectionResources operation.
	 *
	 */
	public static void stopAllConnectionResources(IData pipeline)
			throws DetailedServiceException
	{
		try
		{
			getManager().stopAllConnectionResources();
		}
		catch (Throwable t)
		{
            throw DetailedServiceException.create(118, 5033, t);
		}
	}


    /**
     * Return a new ManagedConnectionFactory instance of the class of an adapter type's
     * ManagedConnectionFactory template instance, configured with the given connection properties.
     * @param connectionAlias The alias name of the  connection to configure.
     * @param adapterTypeName The name of the adapter type from which to take the ManagedConnectionFactory template. 
     * @param adapterType The adapter type from which to take the ManagedConnectionFactory template. 
     * @param connectionFactoryTypeName The name of the ManagedConnectionFactory type.
     * @param configuredConnectionProperties The connection properties to apply.
     * @return the configured ManagedConnectionFactory configured based on configuredConnectionProperties
     */
    public static ManagedConnectionFactory createManagedConnectionFactoryInstance(String connectionAlias,
																				  String adapterTypeName,
																				  AdapterType adapterType,
																				  String connectionFactoryTypeName,
																				  IData configuredConnectionProperties)
			throws DetailedException
	{
        ManagedConnectionFactory mcfTemplate = adapterType.getManagedConnectionFactory(connectionFactoryTypeName);
		// A factory type that the adapter type does not define raises error 5034, tagged with the
		// alias.
		if (mcfTemplate == null)
		{
			// couldn't find an mcf for the given type on the adapter type
			DetailedException de = new DetailedException(	118, 5034, 
																				new String[] { connectionFactoryTypeName, adapterTypeName }, 
																				"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
																				IDataFactory.create(new Object[][] 
						                                                                                	{{"adapterType", adapterTypeName},
																											{"managedConnectionFactoryType", connectionFactoryTypeName }}), 
																				null 
	                                                           );
			de.setNodeName(connectionAlias);
			throw de;
        }

		ManagedConnectionFactory configuredManagedConnectionFactory = null;
		try
		{
			// The template supplied by the adapter type is never configured itself. Each
			// connection gets a fresh instance of the template's class, which needs an accessible
			// no-argument constructor. Any failure here, including one thrown by that constructor,
			// becomes error 5035 naming the alias and factory type.
			configuredManagedConnectionFactory = (ManagedConnectionFactory)mcfTemplate.getClass().newInstance();
		}
		catch (Throwable t)
		{
			// couldn't make new instance for the given connection factory
			DetailedException de = new DetailedException(	118, 5035, 
													new String[] {connectionAlias, connectionFactoryTypeName}, 
													"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
													IDataFactory.create(	new Object[][] {{"adapterType", adapterTypeName}, {"managedConnectionFactoryType", connectionFactoryTypeName }
					  											}), t);
			de.setNodeName(connectionAlias);
			throw de;
		}

		return configureManagedConnectionFactoryInstance(connectionAlias, configuredConnectionProperties, configuredManagedConnectionFactory);
	}


	/**
	 * This method sets the managed connection factory properties against
	 * an instantiated (not-yet-configured) managed connection factory.
	 * 
	 * @param nodeName the name of the node that is being configured. This is
	 *      needed for exception building.
	 * @param configuredConnectionProperties the configuration information which
	 *      will be used to configure the managed connection factory.
	 * @param unconfiguredMCF the managed connection factory to configure. This
	 *      parameter should have been "instantiated" and not yet configured.
	 * @return the managed connection factory that was passed in.
	 * @throws DetailedException
	 */
	static ManagedConnectionFactory configureManagedConnectionFactoryInstance(	String nodeName, 
																				IData configuredConnectionProperties,
																				ManagedConnectionFactory unconfiguredMCF )
			throws DetailedException
	{
		ConnectionPropertiesBridge connectionPropertiesBridge = null;
		// Only WmManagedConnectionFactory is supported. Properties are applied to the given
		// instance in place, and that same instance is returned. Any other type raises 5032, with
		// the properties attached as the error detail.
		if (unconfiguredMCF instanceof WmManagedConnectionFactory)
		{
			connectionPropertiesBridge = new WmConnectionPropertiesBridge();
            connectionPropertiesBridge.setConnectionProperties(nodeName, configuredConnectionProperties, unconfiguredMCF);
            return unconfiguredMCF;
        }

		// unknown managed connection type
		DetailedException de = new DetailedException(	118, 5032, 
																			null, 
																			"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
																			configuredConnectionProperties, 
																			null );
		de.setNodeName(nodeName);
		throw de;
	}


	/**
	 * Return the configured connection manager given connection properties and the ManagedConnectionFactory.
	 * @param nodeName The name of the node to configure.
	 * @param adapterType The adapter type which contains the given ManagedConnectionFactory. 
	 * @param connectionManagerConfiguration ConnectionManager configuration used to configure the ConnectionManager.
	 * @param managedConnectionFactory The ManagedConnectionFactory which wants the ConnectionManager.
	 * @return The ConnectionManager configured with it's properties.
	 */
	static ConnectionManager createConnectionManager(String nodeName, 
													 AdapterType adapterType, 
													 IData connectionManagerConfiguration,
													 ManagedConnectionFactory managedConnectionFactory)													 
			throws DetailedException
	{
        /*
		 * if the mcf is transactional we need an xaconnection manager.
		 * otherwise use the default connection manager
		 */
		int transactionSupportLevel = adapterType.getTransactionSupportLevel(managedConnectionFactory);
		boolean useTransactions = false;
		// Any of bits 4, 8 or 16 in the support level selects the transactional manager. For
		// example, a level of 2 gives the default manager, while 8, or 10 (8 + 2), gives an XA
		// one.
		if ((transactionSupportLevel & 8) != 0
		     || (transactionSupportLevel & 0x10) != 0  
		         || (transactionSupportLevel & 4) != 0)
			useTransactions = true;

		
        WmConnectionManager cmgr = null;
        try
        {
                // Configuration errors raised by the bridge below are DetailedExceptions, so they
                // keep their own details and only the node name is added.
                cmgr = (WmConnectionManager)WmConnectionManager.getInstance(useTransactions);

            if (cmgr instanceof WmXAConnectionManager)
            {
                ((WmXAConnectionManager)cmgr).setTransactionManager(AdapterRuntimeGlobals.getTransactionManager());
            }

			ConnectionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge();
			bridge.setManagerProperties( connectionManagerConfiguration, 
					                                 cmgr, 
					                                 managedConnectionFactory, 
					                                 null,
					                                 null );
            
            return cmgr;
	    }
        catch (DetailedException de)
        {
            de.setNodeName(nodeName);
            throw de;
        }
        catch( ISRuntimeException ire )
        {
            throw ire;
        }

        //wrap up everything else as a detailedexception
		catch (Throwable t)
		{
			DetailedException de = new DetailedException(	118, 5036, 
																				null, 
																				"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
																				null, 
																				t
	                                                           );
			de.setNodeName(nodeName);
			throw de;
		}
	}



    /**
	 * This method gets a cci connection factory from the managed connection
	 * factory. The connections that it creates (via #getConnection) will have
	 * a connection manager which is derived from the connection manager
	 * properties we set as a property of the node.
	 * @param nodeName The name of the node to configure.
	 * @param connectionManager the connection manager to use for the factory. The
	 *        connection properties passed along are based on the node's IData
	 *        configuration, but its runtime properties are inferred from the
	 *        connection manager settings.
	 * @param managedConnectionFactory The ManagedConnectionFactory which wants the ConnectionManager.
	 * @param adapterType The adapter type which contains the given ManagedConnectionFactory.
	 * @return the connection factory associated with the given connection
	 *         manager.
	 */
	static ConnectionFactory createCCIConnectionFactory( 		String nodeName,
																ConnectionManager connectionManager, 
																ManagedConnectionFactory managedConnectionFactory,
																AdapterType adapterType )															
			throws DetailedException
	{
		ConnectionFactory cciConnectionFactory = null;

		try
		{
			// A DetailedException from the factory keeps its own details; anything else is wrapped
			// as 5036.
			cciConnectionFactory = (ConnectionFactory)managedConnectionFactory.createConnectionFactory( connectionManager );
		}
		catch (DetailedException de)
		{
			de.setNodeName(nodeName);
			throw de;
		}
		catch (Throwable t)
		{
			DetailedException de = new DetailedException(	118, 5036, 
																				null, 
																				"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
																				null, 
																				t
	                                                           );
			de.setNodeName(nodeName);
			throw de;
		}

		ResourceAdapterMetaData metaData = null;
		try
		{
			metaData = cciConnectionFactory.getMetaData();
		}
		catch (Exception e)
		{
            ErrorManager.put(e, nodeName);
		}
		
        // A failed or null metadata lookup is only logged at this point. It becomes fatal (error
        // 5037) only when the factory is not a WmConnectionFactory.
        if( metaData == null && !(cciConnectionFactory instanceof WmConnectionFactory ) )
        {
            DetailedException de = new DetailedException(118, 5037, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
            de.setNodeName(nodeName);
            throw de;            
        }
        
		return cciConnectionFactory;
	}


    /**
     * Return a ConnectionDataNode instance for the given namespace node name.
     * @param nodeName The namespace name of the ConnectionDataNode.
     * @return The ConnectionDataNode instance.
     */
	public static ConnectionDataNode getConnectionDataNode(String nodeName)
			throws DetailedException
	{
       	DetailedException de;
       	
		// The name is validated before NSName.create is called. A malformed name raises 5062
		// together with the validator's message.
		String error = NSName.validateName(nodeName);
		if (error != null)
		{
			// invalid node name
			de = new DetailedException(	118, 5062, 
																new String[] {nodeName, error}, 
																"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
																null, 
																null 
																);
			de.setNodeName(nodeName);
			throw de;
		}
		
		NSName nodeNameNS = NSName.create(nodeName);

		NSNode n = Namespace.current().getNode(nodeNameNS);

		if (n == null)
		{
			// couldn't find the node
			de = new DetailedException(	118, 5013, 
																new String[] {nodeName == null ? "<???>" : nodeName}, 
																"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
																null, 
																null 
																);
			de.setNodeName(nodeName);
			throw de;
		}

		// This is an exact class match, so subclasses of ConnectionDataNode are rejected. A
		// missing node and a node of the wrong type raise the same error, 5013.
		if (n.getClass() != ConnectionDataNode.class)
		{
			// node is wrong type
			de = new DetailedException(	118, 5013, 
																new String[] {nodeName == null ? "<???>" : nodeName}, 
																"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
																null, 
																null 
																);
			de.setNodeName(nodeName);
			throw de;
		}

		return (ConnectionDataNode)n;
	}


	/**
	 * Return the list of adapter service templates supported by the
	 * given connection resource.
	 * @param 'connectionAlias' The alias of the connection.
	 * @return The list of supported service template names of the named connection.
	 */
	public static void getAdapterServiceTemplateList(IData pipeline)
			throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String nodeName = IDataUtil.getString(cursor, "connectionAlias");
		try
		{
			ConnectionDataNode n = getConnectionDataNode(nodeName);
			if (n != null)
			{
				IDataUtil.put(cursor, "adapterServiceTemplateList", n.getConnectionResource().getSupportedServiceTemplates());
			}
		}
		catch (Throwable t)
		{
            throw DetailedServiceException.create(118, 5040, nodeName, pipeline, t );
		}
		finally
		{
			cursor.destroy();
		}
	}


	/**
	 * Return the specified connection's data
	 * @param 'nodeName' The alias of the connection.
	 * @return IData representation of the the connection "nodeType, adapterType, connectionFactoryType,
	 * connectionProperties, connectionManagerProperties"
	 */
	public static void getConnectionData(IData pipeline)
		throws ServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String nodeName = IDataUtil.getString(cursor, "nodeName");
		try
		{
			ConnectionDataNode connectionDataNode = getConnectionDataNode(nodeName);
			cursor.insertAfter("nodeType", connectionDataNode.getClass().getName());
			cursor.insertAfter("adapterType", connectionDataNode.getAdapterTypeName());
			cursor.insertAfter("connectionFactoryType", connectionDataNode.getConnectionFactoryTypeName());
			cursor.insertAfter("connectionProperties", connectionDataNode.getConnectionProperties());
			cursor.insertAfter("connectionManagerProperties", connectionDataNode.getConnectionManagerProperties());
		}
		catch (Throwable t)
		{
            DetailedServiceException de = DetailedServiceException.create(118, 5060, nodeName, pipeline, t );
			de.setNodeName(nodeName);
			throw de;
		}
		finally
		{
			cursor.destroy();
		}
	}


	/**
	 * Get the named connection statistics object.
	 * @param 'aliasName' The alias of the connection.
	 * @return IData representation of the the named connection statistics object.
	 */
	public static void getConnectionStatistics(IData pipeline)
			throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String connectionName = IDataUtil.getString(cursor, "aliasName");
		try
		{
			ConnectionDataNode connectionNode = getConnectionDataNode(connectionName);
			ConnectionResource resource = connectionNode.getConnectionResource();

			cursor.last();
			cursor.insertAfter("connectionStatistics", resource.getStatistics());
		}
		catch (Throwable t)
		{
            DetailedServiceException de = DetailedServiceException.create(118, 5041, connectionName, pipeline, t );
			de.setNodeName(connectionName);
			throw de;
		}
		finally
		{
			cursor.destroy();
		}
	}


	/**
	 * Gets the runtime state of the resource.
	 * @param 'aliasName' The alias of the connection.
	 * @return String - The runtime state of the resource if available. Empty otherwise.
	 * throws DetailedServiceException
	 */
	public static void getConnectionRuntimeState(IData pipeline)
			throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String connectionName = IDataUtil.getString(cursor, "aliasName");
		try
		{
			ConnectionDataNode connectionNode = getConnectionDataNode(connectionName);
			ConnectionResource resource = connectionNode.getConnectionResource();

			cursor.last();
			cursor.insertAfter("runtimeState", resource.getRuntimeState());
		}
		catch (Throwable t)
		{
            DetailedServiceException de = DetailedServiceException.create(118, 5041, connectionName, pipeline, t );
			de.setNodeName(connectionName);
			throw de;
		}
		finally
		{
			cursor.destroy();
		}
	}


	/**
	 * Gets the interrupted thread status of the resource.
	 * @param 'aliasName' The alias of the connection.
	 * @return The interrupted thread status of the resource.
	 * throws DetailedServiceException
	 */
	public static void getInterruptedThreadStatus(IData pipeline)
			throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String connectionName = IDataUtil.getString(cursor, "aliasName");
		try
		{
			ConnectionDataNode connectionNode = getConnectionDataNode(connectionName);
			ConnectionResource resource = connectionNode.getConnectionResource();

			cursor.last();
			cursor.insertAfter("InterruptedThreadStatus", resource.getServerThreadIntrrupteStatus());
		}
		catch (Throwable t)
		{
            DetailedServiceException de = DetailedServiceException.create(118, 5041, connectionName, pipeline, t );
			de.setNodeName(connectionName);
			throw de;
		}
		finally
		{
			cursor.destroy();
		}
	}
	
	
	
	/**
	 * Query the Connection Pool for its latest connection state. Falls back to the
	 * resource's own state when the pool returns no data.
	 * @param 'aliasName' The alias of the connection.
	 * @return Current state of the specified connection.
	 */
	public static void queryConnectionState(IData pipeline)
			throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		IDataCursor connectionStateCursor = null;

		String connectionName = IDataUtil.getString(cursor, "aliasName");
		try
		{
			ConnectionDataNode connectionNode = getConnectionDataNode(connectionName);
			ConnectionResource resource = connectionNode.getConnectionResource();

			String stateString;
			String hasError;
			long lastErrorTime;

			// A null result from the pool means no pool data is available. The resource's own
			// state is reported instead, with no error and an error time of 0. The finally block
			// still runs after this return.
			IData connectionStatedata = resource.queryConnectionState();
			if(null == connectionStatedata)
			{
				cursor.last();
				cursor.insertAfter("connectionState", ConnectionResource.getStateString(resource.getUnsynchronizedState()));
				cursor.insertAfter("hasError", "false");
				cursor.insertAfter("lastErrorTime", new Long(0L));
				return;
			}
			else
				connectionStateCursor = connectionStatedata.getCursor();

			// A missing PoolState defaults to -1, and that value is passed to getStateString as it
			// is.
			int  state				= IDataUtil.getInt	  (connectionStateCursor, "PoolState", -1);
			stateString				= ConnectionResourceState.getStateString( state );
			
			long lastErrorTimeFromPool	= IDataUtil.getLong(connectionStateCursor, "lastErrorTime", 0);
			boolean hasErrorFromPool	= IDataUtil.getBoolean(connectionStateCursor, "hasError", false);

			boolean hasErrorFromNode = connectionNode.getError() != null;		
			long lastErrorTimeFromNode = connectionNode.getLastErrorTime();
			
			hasError = "false";
			lastErrorTime = 0;
		
			// The later of the two error times wins. For example, a pool time of 1000 and a node
			// time of 2000 report 2000, and two zeros report 0.
			if(lastErrorTimeFromPool > lastErrorTimeFromNode)
				lastErrorTime = lastErrorTimeFromPool;
			else
				lastErrorTime = lastErrorTimeFromNode;
		
			// Either source reporting an error is enough to make the reported flag true.
			if(hasErrorFromPool || hasErrorFromNode)
				hasError = "true";

			cursor.last();
			cursor.insertAfter("connectionState", 		stateString);
			cursor.insertAfter("hasError", 				hasError);
			cursor.insertAfter("lastErrorTime", 		new Long(lastErrorTime));
		}
		catch (Throwable t)
		{
            DetailedServiceException de = DetailedServiceException.create(118, 5041, connectionName, pipeline, t );
			de.setNodeName(connectionName);
			throw de;
		}
		finally
		{
			if (null != cursor)
				try { cursor.destroy(); } catch (Throwable t) {}

			if (null != connectionStateCursor)
				try { connectionStateCursor.destroy(); } catch (Throwable t) {}
		}
	}

	
	/**
	 * Get the named connection current state.
	 * @param 'aliasName' The alias of the connection.
	 * @return The current state and error flag of the named connection.
	 */
	public static void getConnectionState(IData pipeline)
			throws DetailedServiceException
	{
		IDataCursor cursor = pipeline.getCursor();

		String connectionName = IDataUtil.getString(cursor, "aliasName");
		try
		{
			ConnectionDataNode connectionNode = getConnectionDataNode(connectionName);
			ConnectionResource resource = connectionNode.getConnectionResource();
			String hasError = connectionNode.getError() != null ? "true" : "false";

			cursor.last();
			cursor.insertAfter("connectionState", ConnectionResource.getStateString(resource.getState()));
			cursor.insertAfter("hasError", hasError);
		}
		catch (Throwable t)
		{
            DetailedServiceException de = DetailedServiceException.create(118, 5041, connectionName, pipeline, t );
			de.setNodeName(connectionName);
			throw de;
		}
		finally
		{
			cursor.destroy();
		}
	}


	/**
	 * Get the named connection current state.
	 * @param connectionName The alias of the connection.
	 * @return Current state of the specified connection.
	 */
	public static String getConnectionState(String connectionName)
			throws DetailedServiceException
	{
		try
		{
			ConnectionDataNode connectionNode = getConnectionDataNode(connectionName);
			ConnectionResource resource = connectionNode.getConnectionResource();
			return ConnectionResource.getStateString(resource.getState());
		}
		catch (Exception t)
		{
            DetailedServiceException de = DetailedServiceException.create(118, 5041, connectionName, t );
			de.setNodeName(connectionName);
			throw de;
		}
	}


	/**
	 * Sets the state of the named connection
	 * @param 'connectionAlias' This is the alias of the connection.
	 * @param 'connectionState' this is the new state of the connection: "enabled", "disabled" or "shuttingdown".
	 * @param "userAction" Defaults to true.
	 *
	 */
	public static void setConnectionState(IData pipeline)
			throws DetailedServiceException
	{
		IDataCursor c = pipeline.getCursor();
		// The cursor is released right after reading. userAction defaults to true when the key is
		// absent.
		String connectionAlias	= IDataUtil.getString(c, "connectionAlias");
		String connectionState  = IDataUtil.getString(c, "connectionState");
		boolean userAction		= IDataUtil.getBoolean(c, "userAction", true);
		c.destroy();

		// A missing state is rejected with the same error, 5024, used for unknown state values.
		if (connectionState == null)
		{
			DetailedServiceException de = DetailedServiceException.create(118, 5024,
																						new String[] { connectionAlias == null ? "<???>" : connectionAlias,
																									   connectionState  == null ? "<???>" : connectionState}, 
																						pipeline 
																					);

			de.setNodeName(connectionAlias);
			throw de;
		}

		/*
		 * You are not allowed to change the state when the connection main task are still running.
		 */
		if (ConnectionResource.getStateString(ConnectionResource.STATE_PENDING_INITIALIZATION).equals(getConnectionState(connectionAlias)))
		{
			DetailedServiceException de = DetailedServiceException.create(118, 5024,
																						new String[] { connectionAlias, 
																									   connectionState},
																						pipeline);

			de.setNodeName(connectionAlias);
			throw de;
		}

		if (connectionState.equals("enabled"))
		{
			try
			{
				ConnectionDataNode connectionDataNode = getConnectionDataNode(connectionAlias);
				// The enable callback runs before the node is enabled. If it throws, the node is
				// left unchanged and the error is reported as 5042.
				getManager().notifyEvent(connectionDataNode, 4);   // enable

				/*
				 * In function enable() and setError(), both modify connection state. 
				 * In order to keep IS service invoke the call back for enable() as long
				 * as there is no error occur. We need to synchronize the whole call back function
				 * with resource lock.
				 */
				synchronized( connectionDataNode.getConnectionResource() )
				{
					connectionDataNode.enable(userAction);
					connectionDataNode.setError(null);
				}				
			}
			catch (DetailedException de)
			{
                DetailedServiceException dse = DetailedServiceException.create(118, 5042,
                																		connectionAlias == null ? "<???>" : connectionAlias, 
                																		pipeline,
                																		de);
				dse.setNodeName(connectionAlias);
				throw dse;            
			}
		}
		else if (connectionState.equals("disabled"))
		{

			try
			{
				/*
				 * Retrieve the connectiondatanode to do the disable. The
				 * disable sets the management flag.
				 */
				ConnectionDataNode connectionDataNode = getConnectionDataNode(connectionAlias);
				ConnectionResource resource = connectionDataNode.getConnectionResource();
				/*
				 * Need to do transient check as we don't want to persist the tranisient
				 * state which we do when ever we save the node.
				 */
				synchronized( resource )
				{
					// A suspended connection is not disabled. Only the disabled state is
					// persisted: because "disabled" is not "enable", saveConnectionState stores it
					// as disabled and moves the resource from suspended to disabled. userAction
					// plays no part in this path.
					if(resource.getState() == ConnectionResource.STATE_SUSPENDED)
					{
						/*
						 * State is transient. Don't disable, simply just save.
						 */
						saveConnectionState(pipeline);
						return;
					}

					connectionDataNode.setError(null);
									
					connectionDataNode.disable( userAction );
				}
						
				// These callbacks run after the resource lock is released. Failures of the
				// shutdown and disable callbacks are only logged by notifyEvent, so the disable
				// stands regardless.
				getManager().notifyEvent(connectionDataNode, 6);   // shutdown
				getManager().notifyEvent(connectionDataNode, 5);   // disable
				
			}
			catch (DetailedException de)
			{
                DetailedServiceException dse = DetailedServiceException.create(118, 5043,
						connectionAlias == null ? "<???>" : connectionAlias, pipeline,
						de);
				dse.setNodeName(connectionAlias);
				throw dse;            
			}

		}
		
		else if (connectionState.equals("shuttingdown"))
		{

			try
			{

				ConnectionDataNode connectionDataNode = getConnectionDataNode(connectionAlias);

				/* synchronize on connection resource to prevent someone from
				 * updating the node while we are trying to shut it down.
				 */
				synchronized( connectionDataNode.getConnectionResource() )
				{
					connectionDataNode.setError(null);
					connectionDataNode.shutdown();
				}
			}
			catch (DetailedException de)
			{
                DetailedServiceException dse = DetailedServiceException.create(118, 5044,
                														connectionAlias == null ? "<???>" : connectionAlias, 
                														pipeline,
                														de
                														);
				dse.setNodeName(connectionAlias);
				throw dse;            
			}

		}

		else
		{
			DetailedServiceException dse = DetailedServiceException.create(118, 5024,
					new String[] { connectionAlias == null ? "<???>" : connectionAlias, 
							connectionState == null ? "<???>" : connectionState}, 
							pipeline);

			dse.setNodeName(connectionAlias);
			throw dse;
		}
	}


    /**
     * Utility service to save off the ns node's persisted at state as
     * enabled/disabled. This information is stored in the ns node
     * file. It is used by us for state changes to select which state
     * to save when it changes at runtime. It also allows the user to
     * manage the connection state since it becomes part of the
     * package export.
     *
     * @param pipeline ports should be "connectionAlias" and
     *      "connectionState" (must be "enable" or "disable") 
     * @throws DetailedServiceException
     */
	public static void saveConnectionState(IData pipeline)
		throws DetailedServiceException
	{
		String ca = (String)IDataExt.get(pipeline, "connectionAlias");
		String userSetState = (String)IDataExt.get(pipeline, "connectionState");
		// Only the exact word "enable", in any case, selects enabled. Every other value, including
		// "enabled" and null, saves the disabled state.
		boolean enable = "enable".equalsIgnoreCase(userSetState);
	
		try
		{
			ConnectionDataNode cdn = getConnectionDataNode(ca);
			
			/*
			 * Sync on the resource because a call to ConnectionDataNode.setEnabled()
			 * could cause a change in the underlying resource.
			 */           
			boolean persistedState = cdn.isPersistedState();
			ConnectionResource resource = cdn.getConnectionResource();
			// Nothing is written when the persisted state already matches the request.
			if( persistedState != enable)
			{
				synchronized( resource )
				{
					if(persistedState != enable)
					{
						// save the requested state, then restore the in-memory state
						boolean currentState = cdn.isEnabled();
						// The enabled flag is switched only long enough to write the requested
						// state to the node file. It is then restored, so saving does not change
						// the running state.
						cdn.setEnabled(enable);
						ARTNSNodeUtil.saveNode(cdn);
						cdn.setPersistedState( enable );
						cdn.setEnabled(currentState);
						
						// A persisted change ends a suspension: a suspended resource becomes
						// disabled.
						if(resource.getState() == ConnectionResource.STATE_SUSPENDED)
							resource.setState(ConnectionResource.STATE_DISABLED);
							
					}
				}
			}
		}
		catch (Exception e)
		{
            throw DetailedServiceException.create(118, 5093, new String[] { userSetState, ca }, pipeline, e);
		}
	}


	/**
	 * Lists all connection resources filtered by the given adapter type. If 'connectionType'
	 * is set, only those connection resources of that type will be returned.
	 * @param adapterType (optional)
	 * @param connectionType (optional)
	 * @return The list of all connection resources filtered by the given adapter
	 * type and further filtered by connection type if 'connectionType'
	 * is set
	 */
	public static void listAllConnectionResources(IData pipeline)
			throws ServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		String adapterType = IDataUtil.getString(cursor, "adapterType");
		String connectionType = IDataUtil.getString(cursor, "connectionType");
		if ((adapterType == null) || (adapterType.length() == 0))
		{
			// With no adapter type, the result goes under "connectionAliasList". The other
			// branches use the key spelled "connnectionAliasList". These are distinct keys, and a
			// caller must read the one for the branch taken.
			IDataUtil.put(cursor, "connectionAliasList", getManager().getConnectionDataNodeNameList());
		}
		else if ((connectionType == null) || (connectionType.length() == 0))
		{
			boolean validateACL = IDataUtil.getBoolean(cursor, "validateACL");
			if (validateACL)
			{
				String[] allConns = getManager().getConnectionDataNodeNameList(adapterType);  
				ArrayList<String> selectedConns = new ArrayList<String>();
				String returnVal [] = null;
				for (int i=0; (allConns != null && i < allConns.length); i++)
				{
					// With validateACL set, only aliases that pass the browse ACL check are
					// returned. The result is null when none pass.
					if (allConns[i] != null && ACLManager.browseAcl(allConns[i]))
		            {
		            	selectedConns.add(allConns[i]);
		            }
				}	
				if(selectedConns.size() >0 )
				{
					returnVal = new String[selectedConns.size() ];
					returnVal = selectedConns.toArray(returnVal);	
				}
				IDataUtil.put(cursor, "connnectionAliasList", returnVal);
			}
			else
			{
				IDataUtil.put(cursor, "connnectionAliasList", getManager().getConnectionDataNodeNameList(adapterType));
			}
		}
		else
		{
			IDataUtil.put(cursor, "connnectionAliasList", getManager().getConnectionDataNodeNames(adapterType, connectionType));
		}
		cursor.destroy();
	}


	/**
	 * Fire the given event to all affeted handlers of a ConnectionDataNode when
	 * its state has changed.
	 * 
	 * @param cdn is the node being acted upon 
	 * @param et <code>ConnectionDataNodeEvent</code> type.
	 * @throws DetailedException if the adapter did not handle the event
	 * properly.
	 */
	public final void notifyEvent(ConnectionDataNode cdn, int et)
		throws DetailedException
	{
		ConnectionResource       cr   = cdn.getConnectionResource();
		ManagedConnectionFactory mcf  = cr.getManagedConnectionFactory();
		// Only WmManagedConnectionFactory instances receive callbacks. For any other factory this
		// method does nothing.
		if(mcf instanceof WmManagedConnectionFactory)
		{
				WmManagedConnectionFactory wmcf = (WmManagedConnectionFactory)mcf;
				
				switch(et)
				{
				// Failures of the update, init, startup and enable callbacks are thrown to the
				// caller. Failures of the delete, disable and shutdown callbacks are only logged,
				// and so is an unknown event type.
				case 0:   // update
					{
						JournalLogger.logDebugPlus(	5,
													5523,
													118,
													new String []{"UPDATE",cdn.getNodeName()});
						try 
						{
						  wmcf.updateCallBack();
						} 
						catch (Throwable t) 
						{
							DetailedException de = new DetailedException(118, 5068, new String[] {"update"}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
							de.setNodeName( cdn.getNodeName() );
							throw de;
						}
					}
					break;
					
				case 1:   // delete
					{
						JournalLogger.logDebugPlus(	5,
													5523,
													118,
													new String []{"DELETE",cdn.getNodeName()});
						try 
						{
						  wmcf.deleteCallBack();
						} 
						catch (Throwable t) 
						{
							DetailedException de = new DetailedException(118, 5066, new String[] {"delete","delete"}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
							de.setNodeName( cdn.getNodeName() );
							ErrorManager.put( de );
						}						
					}
					break;
				
				case 2:   // init
					{
						JournalLogger.logDebugPlus(	5,
													5523,
													118,
													new String []{"INIT",cdn.getNodeName()});						
						try 
						{
						  wmcf.initCallBack();
						} 
						catch (Throwable t) 
						{
							DetailedException de = new DetailedException(118, 5066, new String[] {"init","init"}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
							de.setNodeName( cdn.getNodeName() );
							throw de;
						}						
					}								
					break;
				
				case 3:   // startup
					{
						JournalLogger.logDebugPlus(	5,
													5523,
													118,
													new String []{"STARTUP",cdn.getNodeName()});
						try 
						{
						  wmcf.startupCallBack();
						} 
						catch (Throwable t) 
						{
							DetailedException de = new DetailedException(118, 5068, new String[] {"startup"}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
							de.setNodeName( cdn.getNodeName() );
							throw de;
						}																
					}
					break;
				
				case 4:   // enable
					{
						JournalLogger.logDebugPlus(	5,
													5523,
													118,
													new String []{"ENABLE",cdn.getNodeName()});						
						try 
						{
						  wmcf.enableCallBack();
						} 
						catch (Throwable t) 
						{
							DetailedException de = new DetailedException(118, 5068, new String[] {"enable"}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
							de.setNodeName( cdn.getNodeName() );
							throw de;
						}																														
					}
					break;
				
				case 5:   // disable
					{
						JournalLogger.logDebugPlus(	5,
													5523,
													118,
													new String []{"DISABLE",cdn.getNodeName()});						
						try 
						{
						  wmcf.disableCallBack();
						} 
						catch (Throwable t) 
						{
							DetailedException de = new DetailedException(118, 5066, new String[] {"disable","disable"}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
							de.setNodeName( cdn.getNodeName() );
							ErrorManager.put( de );
						}						
					}										
					break;
				
				case 6:   // shutdown
					{
						JournalLogger.logDebugPlus(	5,
													5523,
													118,
													new String []{"SHUTDOWN",cdn.getNodeName()});						
						try 
						{
						  wmcf.shutdownCallBack();
						} 
						catch (Throwable t) 
						{
							DetailedException de = new DetailedException(118, 5066, new String[] {"shutdown","shutdown"}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
							de.setNodeName( cdn.getNodeName() );
							ErrorManager.put( de );
						}						
					}										
					break;
							
				default:
					{
						JournalLogger.logDebugPlus(	5,
													5523,
													118,
													new String []{"UNKNOWN",cdn.getNodeName()});						
						DetailedException de = new DetailedException(	118, 5067,
																	new String[] {cdn.getNodeName()},
																	"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle"
																);
						ErrorManager.put( de );
					}
					break;
				}
		}
	}


	/**
	 * Thin pipeline wrappers around the instance lookups. A null result is put into the pipeline
	 * as it is.
	 */
	public static void test_getConnectionDataNodeNameList(IData pipeline)
		throws ServiceException
	{
		IDataCursor cursor = pipeline.getCursor();

		String adapterTypeName		= IDataUtil.getString(cursor, "adapterTypeName");
		String connectionTypeName	= IDataUtil.getString(cursor, "connectionTypeName");
		
		
		String[] nodelist = getManager().getConnectionDataNodeNames(adapterTypeName, 
																		 connectionTypeName );
		
		IDataUtil.put(cursor, "ConnectionDataNodeNameList", nodelist);
		
		cursor.destroy();

	}


	public static void test_getAdapterTypeConnectionDataNodeNames(IData pipeline)
		throws ServiceException
	{

		IDataCursor cursor = pipeline.getCursor();

		String adapterTypeName		= IDataUtil.getString(cursor, "adapterTypeName");
		IData connectionNodeNames = getManager().getConnectionDataNodeNames(adapterTypeName);

		IDataUtil.put(cursor, "ConnectionDataNodeNames", connectionNodeNames);
		cursor.destroy();

	}

	
	public static void test_getAdapterTypeConnectionDataNodes(IData pipeline)
	throws ServiceException
	{
		IDataCursor cursor = pipeline.getCursor();
		
		String adapterTypeName		= IDataUtil.getString(cursor, "adapterTypeName"); 
		HashMap<String, ArrayList<ConnectionDataNode>> connectionNodes = 
			getManager().getConnectionDataNodes(adapterTypeName);

		IData connectionDetails = IDataFactory.create();
		IDataCursor connectionDetailsCursor = connectionDetails.getCursor();
		// iterate over connection types
		Iterator<String> connectionTypes = connectionNodes.keySet().iterator();
		while (connectionTypes.hasNext())
		{
			// element in list is connection type
			String connectionType = connectionTypes.next();
			
			// the arraylist of nodes
			ArrayList<ConnectionDataNode> connectionNodeList = 
									connectionNodes.get(connectionType);
			
			IData[] connectionInfo = new IData[connectionNodeList.size()];
			
			for (int i = 0; i < connectionNodeList.size(); i++)
			{
				// get the state and name of the connection
				ConnectionDataNode node = connectionNodeList.get(i);
				ConnectionResource resource = node.getConnectionResource();
				String state = ConnectionResource.getStateString(resource.getState());
				connectionInfo[i] = IDataFactory.create(new Object[][] {{"nodeName", node.getNSName().toString() },
													 					{"connectionState", state}
													 				 } );
			}
			IDataUtil.put(connectionDetailsCursor, connectionType, connectionInfo);			
		}
		connectionDetailsCursor.destroy();
		IDataUtil.put(cursor, "ConnectionDataNodes", connectionDetails);
		cursor.destroy();
	}

}
