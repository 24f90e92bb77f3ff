package com.wm.pkg.art.ns;

import com.wm.adk.notification.ClusterAware;
import com.wm.app.b2b.server.cache.CacheManagerUtil;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.pkg.art.cluster.CoordinationLog;
import com.wm.pkg.art.cluster.ListenerStateAccess;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.isproxy.ClusterManager;
import com.wm.util.Values;

import java.util.Collection;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.cluster.CacheCluster;
import net.sf.ehcache.cluster.ClusterNode;
import net.sf.ehcache.cluster.ClusterScheme;
import net.sf.ehcache.cluster.ClusterTopologyListener;
import net.sf.ehcache.event.CacheEventListener;

/**
 * Listener node whose run state is shared through the "ListenerStateStore" cache of the IS
 * cluster. For types that are not multi-node, one node at a time is the primary node and runs the
 * listener, while the others stand by with a local state of enabled. Multi-node types apply each
 * shared state change on every node.
 */
public class ClusterAwareListenerNode extends ListenerNode {

	/*
	 * True, if IS is within a cluster
	 */
	private boolean isClusteredEnv = ClusterManager.getClusterEnabled().equals("true");
	
	/*
	 * Suffix of the ListenerStateStore key that holds the id of the primary node of a listener
	 */
	private static final String PRIMARY_NODE_LABEL = "primaryNode";
	
	/*
	 * The machine name of the cluster node that is responsible for executing the listener.
	 */
	private static final String PRIMARY_NODE_MACHINE_LABEL = "primaryNodeMachineName";

	private boolean isMultiNode = false;
	
	ClusterAwareListenerNode(Namespace ns, Values v) {
		super(ns, v);
	}

	ClusterAwareListenerNode(Namespace ns, NSPackage pkg, NSName nsName) {
		super(ns, pkg, nsName);
	}
	
	@Override
	protected synchronized void setNodePropertiesFromIData(IData data) {
		super.setNodePropertiesFromIData(data);
		// This wraps this.data, the node's values after the superclass has applied the input, not
		// the argument.
		IDataExt dext = new IDataExt(this.data); 
		// A missing or singleThread configuration is forced to a single thread with the default
		// count. Other thread configurations are kept.
		if(dext.get("threadConfiguration") == null || dext.get("threadConfiguration").equals("singleThread")) {
			// Reset thread configuration for cluster aware listeners.
			dext.set("threadConfiguration", "singleThread");
			dext.set("threadCount",DEFAULT_THREAD_COUNT);
		}
		// The handler is chosen here because it depends on the listener class name set above.
		setListenerStateHandler();

	}
	
	@Override
	public void setListenerStateHandler() {

		AdapterType adapterType = AdapterTypeManager.getAdapterTypeByListenerClassName(getListenerClassName());
		
		// Outside a cluster, or for adapter types without cluster support, the existing
		// stateHandler is kept.
		if(isClusteredEnv && (adapterType != null && (adapterType.supportsAdvancedListeners() || adapterType.supportsClusterAwareListener()))) {
			isMultiNode = adapterType.isListenerTypeMultiNode(getListenerClassName());
			try {

				stateHandler = isMultiNode ? new MultiNodeListenerStateHandler() : new ClusterAwareListenerStateHandler();

			} catch (DetailedException de) {
				// If the handler cannot be created, the error is logged and stateHandler keeps its
				// previous value.
				CoordinationLog.errorMsg(null, 115, 3315, new String[] {getNSName().getFullName()}, de);
			}
		}
	}
	
	public boolean isMultiNode() {
		return isMultiNode;
	}
	
	/*
	 * Persists the listener's state in the ehcache 'ListenerStateStore'. When this is updated, notification is broadcast by
	 * the ehcache terracotta server.
	 */
	class ClusteredListenerState implements ListenerState {

		CacheManager cacheManager = null;
		CacheCluster cluster = null;
		/**
		 * This must match the cache manager that holds ListenerStateStore.
		 */
		private static final String CACHE_MANAGER_NAME = "SoftwareAG.IS.ART";
		ListenerStateAccess stateAccess = null;
		private boolean isInitialized;

		public ClusteredListenerState() throws DetailedException {
			this.cacheManager = CacheManagerUtil.getCacheManager(CACHE_MANAGER_NAME);
			// Node ids used for primary tracking come from the Terracotta cluster view.
			this.cluster = cacheManager.getCluster(ClusterScheme.TERRACOTTA);
			this.stateAccess = new ListenerStateAccess("ListenerStateStore");
		}

		/*
		 * Reads the listener's state from the shared state store
		 */
		@Override
		public String get() throws DetailedException {

			// The shared state is keyed by the listener's full name. The primary node id and
			// machine name use the same name plus a suffix.
			return stateAccess.get(getNSName().getFullName());
		}

		/*
		 * Stores the listener's state in the shared state store, so that all cluster nodes are notified.
		 */
		@Override
		public void set(String state) throws DetailedException {

			stateAccess.put(ClusterAwareListenerNode.this.getNSName().getFullName(), state);
			
		}
		
		/*
		 * Check if the active node is a valid node. It could have left the IS cluster.
		 */
		private boolean isActiveNodeValid() throws DetailedException {
			
			/*
			 * Get the current active node's id.
			 */
			String nodeID = stateAccess.get(getNSName().getFullName() + PRIMARY_NODE_LABEL);

			// A missing primary id (null) matches no node, so it counts as invalid and lets this
			// node claim the listener.
			Collection<ClusterNode> nodes = cluster.getNodes();
			
			/*
			 * Find if the primary node is still a part of the cluster
			 */
			for(ClusterNode node : nodes) {
				if(node.getId().equals(nodeID))
					return true;
			}

			return false;
		}

		/*
		 * Mark the listener to be active on the current node
		 */
		private void markActive() throws DetailedException {

			// The primary id and machine name are two separate puts. Callers hold the lock on the
			// primary node key around them.
			stateAccess.put(ClusterAwareListenerNode.this.getNSName().getFullName() + PRIMARY_NODE_LABEL, cluster.getCurrentNode().getId());
			stateAccess.put(ClusterAwareListenerNode.this.getNSName().getFullName() + PRIMARY_NODE_MACHINE_LABEL, ClusterManager.getNodeName());

		}

		/*
		 * Mark the listener to not be active on the current node
		 */
		private void markInActive() throws DetailedException {

			// Other nodes' notifyElementPut treats a null primary node value as a cleared primary
			// and may take the listener over.
			stateAccess.put(ClusterAwareListenerNode.this.getNSName().getFullName() + PRIMARY_NODE_LABEL, null);
			stateAccess.put(ClusterAwareListenerNode.this.getNSName().getFullName() + PRIMARY_NODE_MACHINE_LABEL, null);
		}
		
		/*
		 * Check if the listener is active on the current node
		 */
		public boolean isActive() throws DetailedException {

			Object primaryNodeValue = stateAccess.get(getNSName().getFullName() + PRIMARY_NODE_LABEL);

			if(primaryNodeValue != null) {
				if(primaryNodeValue.equals(cluster.getCurrentNode().getId()))
					return true;
			}

			return false;
		}

		@Override
		public void initialize(boolean canStart) throws DetailedException {

			/*
			 * Initialize the listener according to its desired state
			 */
			if(getEnabledStatus() && !getSuspendStatus()) {

				/*
				 * canStart indicates whether the listener may be started now.
				 */
				/*
				 * Initialize for non-multInode types only
				 */
				if(canStart && !isMultiNode) {
					/*
					 * Verify if the primary listener is valid. It could have quit the server and left the cluster.
					 */
					if(!isActiveNodeValid()) {
						try {
							// The check is repeated under the lock, so that only one node becomes
							// primary when several start at once.
							stateAccess.lockEntry(getNSName().getFullName() + PRIMARY_NODE_LABEL);
							if(!isActiveNodeValid()) {

								markActive();
								exec();
							} else {
								// Another node became primary while this node waited for the lock,
								// so this node only records enabled locally and does not run the
								// listener.
								getListenerLocalState().set("enabled");
							}
						} finally {
							stateAccess.unlockEntry(getNSName().getFullName() + PRIMARY_NODE_LABEL);
						}
					} else {
						getListenerLocalState().set("enabled");
					}
				}
			} else {
				// A suspended flag takes precedence over the enabled flag.
				String execState = getSuspendStatus() ? "suspended" : "disabled";
				getListenerLocalState().set(execState);
			}
			// This is set even when canStart is false or the type is multi-node, where nothing
			// else happens.
			isInitialized = true;
		}

		@Override
		public void enable() throws DetailedException {

			if(!isMultiNode()) {
				/*
				 * After verifying that an active primary node has not been designated yet, register as the primary node.
				 */
				try {
					// If a valid primary node already exists, enable leaves both shared and local
					// state unchanged.
					if(!isActiveNodeValid()) {
						stateAccess.lockEntry(getNSName().getFullName() + PRIMARY_NODE_LABEL);
						if(!isActiveNodeValid()) {
							resetCancel();
							markActive();
							set("enablePending");

							/*
							 * Start the listener on this node
							 */
							exec();
						}
					}
				} finally {
					stateAccess.unlockEntry(getNSName().getFullName() + PRIMARY_NODE_LABEL);
				}
			}
		}

		@Override
		public void enableCompleted() {

			try {
				/*
				 * A pending enable becomes enabled
				 */
				if(this.get() != null && this.get().equals("enablePending")) {
					this.set("enabled");
				}
			} catch (DetailedException de) {
				CoordinationLog.errorMsg(null, 115, 3316, new String[] {getNSName().getFullName()}, de);
			}
		}

		@Override
		public void execCompleted() {
		}

		@Override
		public void disable() throws DetailedException {
			set("disabled");
		}

		@Override
		public void suspend() throws DetailedException {
			set("suspended");

		}

		@Override
		public void resume() throws DetailedException {
		}

		@Override
		public void forceDisable() {
		}

		@Override
		public boolean isInitialized() {
			return this.isInitialized;
		}
		
		@Override
		public String getActiveNodeName() {
			try {
				// This returns null when no primary is recorded or when the read fails.
				return stateAccess.get(getNSName().getFullName() + PRIMARY_NODE_MACHINE_LABEL);
			} catch (DetailedException de) {
				return null;
			}
		}
	}

	
	
	/*
	 * Receives the listener state changes that the IS cluster nodes store in the cache server.
	 * State updates are applied to the listener on the local node. When the primary node entry of a listener
	 * is cleared, a node that has the listener enabled locks the entry and takes over the listener.
	 */
	static class ListenerStateCacheEventListener implements CacheEventListener {

		@Override
		public void dispose() {
		}

		@Override
		public void notifyElementEvicted(Ehcache cache, Element elem) {
		}

		@Override
		public void notifyElementExpired(Ehcache cache, Element elem) {
		}

		/*
		 * Utility method to retrieve a listener by its name
		 */
		private ClusterAwareListenerNode getListenerNode(String listenerUnderFocus) {

			ClusterAwareListenerNode listenerNode = null;
			try {
				listenerNode = (ClusterAwareListenerNode)ListenerManager.getManager().getListenerNode(listenerUnderFocus);

			} catch (DetailedException de) {
				CoordinationLog.errorMsg(null, 115, 3311, new String[] {listenerUnderFocus}, de);
			}

			return listenerNode;
		}

		/*
		 * Applies a stored state or primary node change to the local listener.
		 */
		@Override
		public void notifyElementPut(Ehcache cache, Element elem) throws CacheException {
			
			CoordinationLog.debugMsg(115, 3301, new Object[] {elem.getObjectKey(), elem.getObjectValue()});

			try {
			/*
			 * Obtain the access to the listener states store
			 */
			ListenerStateAccess stateAccess = new ListenerStateAccess("ListenerStateStore");
			String elemKey = (String)elem.getObjectKey();
			
				// Keys ending in either suffix contain PRIMARY_NODE_LABEL, so only keys equal to a
				// plain listener name reach this state branch.
				if(!elemKey.contains(PRIMARY_NODE_LABEL)) {

					/*
					 * An event about persisting the newly desired state of the listener
					 */
					String stateUpdate = (String)elem.getObjectValue();

					/*
					 * For a state update, the element key corresponds directly to the listener's fully qualified name
					 */
					String listenerUnderFocus = elemKey;
					
					ClusterAwareListenerNode listenerNode = getListenerNode(listenerUnderFocus);
					
					if(listenerNode != null) {
						NonClusteredListenerState listenerLocalState = listenerNode.getListenerLocalState();
						// The cast relies on cluster-aware listeners always holding a
						// ClusteredListenerState.
						ClusteredListenerState clusteredListenerState = (ClusteredListenerState)listenerNode.getListenerState();
	
	
						// States not listed here, such as enablePending, leave the local listener
						// untouched.
						if(stateUpdate.equals("disabled")) {
							// On the primary node the listener is stopped and the primary entry is
							// cleared. Standby nodes only update their local flags.
							if(!listenerNode.isMultiNode()) {
								if(clusteredListenerState.isActive()) {
									CoordinationLog.debugMsg(115, 3303, new String[] {listenerUnderFocus});
									listenerLocalState.disable();
									clusteredListenerState.markInActive();
								} else if (listenerLocalState.get().equals("enabled") || listenerLocalState.get().equals("suspended")) {
									CoordinationLog.debugMsg(115, 3304, new String[] {listenerUnderFocus});
									listenerLocalState.set("disabled");
									listenerNode.setEnabledStatus(false);
									listenerNode.setSuspendStatus(false);
								}
							} else {
								CoordinationLog.debugMsg(115, 3305, new String[] {listenerUnderFocus});
								listenerLocalState.disable();
							}
						} else if(stateUpdate.equals("enabled")) {
							if(!listenerNode.isMultiNode()) {
								CoordinationLog.debugMsg(115, 3306, new String[] {listenerUnderFocus});
								listenerLocalState.set("enabled");
								listenerNode.setEnabledStatus(true);
								listenerNode.setSuspendStatus(false);
								
							} else {
								CoordinationLog.debugMsg(115, 3307, new String[] {listenerUnderFocus});
								listenerLocalState.enable();
							}

						} else if(stateUpdate.equals("resumed")) {
							if(!listenerNode.isMultiNode()) {
								listenerLocalState.set("enabled");
								listenerNode.setEnabledStatus(true);
								listenerNode.setSuspendStatus(false);
								
							} else {
								CoordinationLog.debugMsg(115, 3308, new String[] {listenerUnderFocus});
								listenerLocalState.resume();
							}

						} else if(stateUpdate.equals("suspended")) {
							if(!listenerNode.isMultiNode()) {
								if(clusteredListenerState.isActive()) {
									CoordinationLog.debugMsg(115, 3309, new String[] {listenerUnderFocus});
									listenerLocalState.suspend();
									clusteredListenerState.markInActive();
								} else if (listenerLocalState.get().equals("enabled")) {
									CoordinationLog.debugMsg(115, 3310, new String[] {listenerUnderFocus});
									listenerLocalState.set("suspended");
									listenerNode.setEnabledStatus(false);
									listenerNode.setSuspendStatus(true);
								}
								
							} else {
								listenerLocalState.suspend();
							}

						}
					}
				} else if(elemKey.contains(PRIMARY_NODE_LABEL)) {

					/*
					 * The primary node entry of a listener changed. When it was cleared, try to take over
					 * the listener on the current node.
					 */
					String listenerUnderFocus = elemKey.substring(0, elemKey.indexOf(PRIMARY_NODE_LABEL));
					// A null value means the primary node entry was cleared, for example by
					// markInActive.
					String primaryNodeIDUpdate = (String)elem.getObjectValue();

					/*
					 * Active node added
					 */
					if(primaryNodeIDUpdate != null) {
						return;
					}
					
					ClusterAwareListenerNode listenerNode = getListenerNode(listenerUnderFocus);

					/*
					 * Listeners implementing ClusterAware are not taken over here
					 */
					if(listenerNode.getListener() instanceof ClusterAware) {
						return;
					}
					NonClusteredListenerState listenerLocalState = listenerNode.getListenerLocalState();

					/*
					 * If the listener is disabled on the current node, there is no issue. Otherwise, lock the listener status and enable
					 * it on the current node.
					 */
					if(listenerLocalState.get().equals("enabled")) {
						try {
							stateAccess.lockEntry(listenerUnderFocus + PRIMARY_NODE_LABEL);

							ClusteredListenerState clusteredListenerState = (ClusteredListenerState)listenerNode.getListenerState();
							/*
							 * Another thread could have locked it and mark itself as the primary listener
							 */
							if(!clusteredListenerState.isActiveNodeValid()) {
								clusteredListenerState.markActive();
								
								try {
									/*
									 * Execute control operation to enable the listener
									 */
									listenerLocalState.set("disabled");
									listenerLocalState.enable();
									
									CoordinationLog.debugMsg(115, 3302, new String[] {listenerUnderFocus});

								} catch (DetailedException e) {
									CoordinationLog.errorMsg(null, 115, 3312, new String[] {listenerUnderFocus}, e);
								}
							}

						} finally {
							stateAccess.unlockEntry(listenerUnderFocus + PRIMARY_NODE_LABEL);
						}
					}
				}
			
			} catch (Throwable t) {

				// The element key is mapped back to the listener name for the error message.
				String listenerUnderFocus = (String)elem.getObjectKey();

				if(listenerUnderFocus.contains(PRIMARY_NODE_LABEL))
					listenerUnderFocus = listenerUnderFocus.substring(0, listenerUnderFocus.indexOf(PRIMARY_NODE_LABEL));
				else if(listenerUnderFocus.contains(PRIMARY_NODE_MACHINE_LABEL))
					listenerUnderFocus = listenerUnderFocus.substring(0, listenerUnderFocus.indexOf(PRIMARY_NODE_MACHINE_LABEL));
				
				CoordinationLog.errorMsg(null, 115, 3300, new String[] {listenerUnderFocus}, t);
			}

		}

		@Override
		public void notifyElementRemoved(Ehcache cache, Element elem) throws CacheException {
		}

		@Override
		public void notifyElementUpdated(Ehcache cache, Element elem) throws CacheException {
		}

		@Override
		public void notifyRemoveAll(Ehcache cache) {
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

	}

	static class ClusterEventListener implements ClusterTopologyListener {

		ListenerStateAccess stateAccess = null;
		private static final String CACHE_MANAGER_NAME = "SoftwareAG.IS.ART";
		CacheManager cacheManager = null;
		Cache cache;
		@Override
		public void clusterOffline(ClusterNode node) {
		}

		@Override
		public void clusterOnline(ClusterNode node) {
		}

		@Override
		public void clusterRejoined(ClusterNode oldNode, ClusterNode newNode) {
		}

		@Override
		public void nodeJoined(ClusterNode node) {
		}

		/*
		 * When a node leaves the cluster, the listeners for which it was the primary node are taken over
		 * by a node that has them enabled.
		 */
		@Override
		public void nodeLeft(ClusterNode node) {

			String crashedNodeID = node.getId();
			cacheManager = CacheManagerUtil.getCacheManager(CACHE_MANAGER_NAME);
			cache = cacheManager.getCache("ListenerStateStore");
			
			/*
			 * Find the listeners whose primary node was the node that left
			 */
			
			for(Object key : cache.getKeys()) {
				if(key instanceof String) {
					String keyName = (String)key;
					// endsWith selects only primary node id keys. Machine name keys end in
					// "MachineName" and are skipped.
					if(keyName.endsWith(PRIMARY_NODE_LABEL)) {
						Element element = cache.get(key);
						String listenerName = keyName.substring(0, keyName.indexOf(PRIMARY_NODE_LABEL));

						Object objectValue = element.getObjectValue();
						
						// A cleared primary entry has no owner to take over from.
						if(objectValue == null)
							continue;
						
						if(objectValue instanceof String && objectValue.equals(crashedNodeID)) {

							/*
							 * The crashed node was the primary node of the listener.
							 * If the current node has the listener enabled, try setting the current node as the primary node
							 */

							ClusterAwareListenerNode listenerNode = null;
							try {
								listenerNode = (ClusterAwareListenerNode)ListenerManager.getManager().getListenerNode(listenerName);
							} catch (DetailedException de) {
								CoordinationLog.errorMsg(null, 115, 3313, new String[] {listenerName}, de);
								continue;
							}
							
							NonClusteredListenerState listenerLocalState = listenerNode.getListenerLocalState();
							// Only a node that is standing by as enabled takes over, and only for
							// types that are not multi-node.
							if(listenerLocalState.get().equals("enabled") && !listenerNode.isMultiNode()) {
								try {
									stateAccess = new ListenerStateAccess("ListenerStateStore");
									stateAccess.lockEntry(listenerName + PRIMARY_NODE_LABEL);

									/*
									 * Another thread might have locked and marked itself as the primary listener
									 */
									String primaryNode = stateAccess.get(listenerName + PRIMARY_NODE_LABEL);
									// This is rechecked under the lock because all surviving nodes
									// get nodeLeft, and another one may already have replaced the
									// crashed node's id.
									if(primaryNode != null && primaryNode.equals(crashedNodeID)) {
										((ClusteredListenerState)listenerNode.getListenerState()).markActive();
										listenerNode.exec();
									}
								} catch (DetailedException de) {
									// A failure for one listener is logged, and the loop goes on
									// with the remaining keys.
									CoordinationLog.errorMsg(null, 115, 3314, new String[] {}, de);
								} finally {
									if(stateAccess != null) {
										stateAccess.unlockEntry(listenerName + PRIMARY_NODE_LABEL);
									}
								}
							}
						}
					}
				}
			}
		}



	}

	class ClusterAwareListenerStateHandler extends ListenerStateHandler {

		NonClusteredListenerState listenerLocalState = null;
		ClusteredListenerState clusteredListenerState = null;

		public ClusterAwareListenerStateHandler() throws DetailedException {
			/*
			 * Obtain the clustered listener state
			 */
			super();
			clusteredListenerState = new ClusteredListenerState();

			/*
			 * Obtain the non-clustered listener local state
			 */
			listenerLocalState = new NonClusteredListenerState();

		}

		public void updateState(String state) {

			/*
			 * Update the node's local state
			 */
			listenerLocalState.set(state);

		}

		@Override
		public void initializeState(boolean canStart) {
			try {
				clusteredListenerState.initialize(canStart);
			} catch (DetailedException de) {
				ErrorManager.put(de);
			}
		}

		@Override
		public void doEnable(boolean onAllNodes) throws DetailedException {

			if(onAllNodes) {
				clusteredListenerState.enable();
				// The local state copies the shared state. That is enablePending if this node
				// became primary, otherwise whatever the shared store already holds.
				listenerLocalState.set(clusteredListenerState.get());

			} else {
				/*
				 * If the current node is the primary node, then just set
				 * the local state
				 */
				if(clusteredListenerState.isActive()) {
					// The primary node only needs its local state refreshed, since it already owns
					// the listener.
					listenerLocalState.set("enabled");
				}
				else {
					clusteredListenerState.enable();
					listenerLocalState.set(clusteredListenerState.get());
				}
			}
		}

		@Override
		public void markEnableCompleted() {
			listenerLocalState.enableCompleted();
			clusteredListenerState.enableCompleted();

		}

		@Override
		public void markExecCompleted() {
			listenerLocalState.execCompleted();
			try {
				// When execution ends, this node gives up the primary role, and the shared state
				// becomes disabled on every node.
				if(clusteredListenerState.isActive()) {
					clusteredListenerState.markInActive();
				}
				clusteredListenerState.disable();
			} catch (DetailedException e) {
				ErrorManager.put(e, getNSName().getFullName());
			}

		}

		@Override
		public void doDisable(boolean onAllNodes) throws DetailedException {

			if(onAllNodes) {
				/*
				 * If the current node is the primary node, then just call local
				 * control handler and remove primary node id from cache.
				 */
				if(clusteredListenerState.isActive()) {
					listenerLocalState.disable();
					clusteredListenerState.markInActive();
				}
			} else {
				if(clusteredListenerState.isActive()) {
					listenerLocalState.disable();
					clusteredListenerState.markInActive();
				} else {
					listenerLocalState.set("disabled");
				}	
			}
			// Both branches write disabled to the shared store, so other nodes are notified either
			// way.
			clusteredListenerState.disable();
		}

		@Override
		public void doSuspend(boolean onAllNodes) throws DetailedException {
			if(onAllNodes) {
				if(clusteredListenerState.isActive()) {
					/*
					 * If the current node is the primary node, then just call local
					 * control handler and remove primary node id from cache.
					 */
					listenerLocalState.suspend();
					clusteredListenerState.markInActive();
				}
			} else {
				if(clusteredListenerState.isActive()) {
					listenerLocalState.suspend();
					clusteredListenerState.markInActive();
				} else {
					listenerLocalState.set("suspended");
				}	
			}
			// As with disable, suspended is written to the shared store in both branches.
			clusteredListenerState.suspend();
		}

		@Override
		public void doResume(boolean onAllNodes) throws DetailedException {

			if(onAllNodes) {
				/*
				 * Resuming on all the nodes enables the listener in the cluster
				 */
				clusteredListenerState.enable();
				listenerLocalState.set(clusteredListenerState.get());

			} else {
				if(clusteredListenerState.isActive()) {
					listenerLocalState.set("enabled");
				} else {
					try {
						clusteredListenerState.stateAccess.lockEntry(getNSName().getFullName() + PRIMARY_NODE_LABEL);
						// The check is repeated under the lock so that only one node claims the
						// primary role on resume.
						if(!clusteredListenerState.isActiveNodeValid()) {
							clusteredListenerState.markActive();
							listenerLocalState.resume();
							// The shared state is copied from the local state that resume
							// produced.
							clusteredListenerState.set(listenerLocalState.get());
						} else {
							// Another node is primary, so this node only stands by as enabled.
							listenerLocalState.set("enabled");
						}
					} finally {
						clusteredListenerState.stateAccess.unlockEntry(getNSName().getFullName() + PRIMARY_NODE_LABEL);
					}
				}
			}
		}

		@Override
		public ListenerState getListenerState() {
			return clusteredListenerState;
		}

		@Override
		public NonClusteredListenerState getListenerLocalState() {
			return listenerLocalState;
		}

		@Override
		public void setLocalState(String state) {
			listenerLocalState.set(state);
		}

	}

	/**
	 * Handler for multi-node types. There is no primary node: with onAllNodes the state is written
	 * to the shared store for every node's event listener to apply, and otherwise only the local
	 * listener is changed.
	 */
	class MultiNodeListenerStateHandler extends ClusterAwareListenerStateHandler {

		public MultiNodeListenerStateHandler() throws DetailedException {
			super();
		}

		@Override
		public void updateState(String state) {

			/*
			 * Update the node's local state
			 */
			listenerLocalState.set(state);

		}

		@Override
		public void initializeState(boolean canStart) {
			// Multi-node listeners start from their local state only, with no primary node
			// election.
			listenerLocalState.initialize(canStart);
		}

		@Override
		public void doEnable(boolean onAllNodes) throws DetailedException {
			if(onAllNodes) {
				clusteredListenerState.set("enabled");
			} else {
				listenerLocalState.enable();
			}
		}

		@Override
		public void markEnableCompleted() {
			// The shared state is not touched, because no single node owns it.
			listenerLocalState.enableCompleted();

		}

		@Override
		public void markExecCompleted() {
			listenerLocalState.execCompleted();
		}

		@Override
		public void doDisable(boolean onAllNodes) throws DetailedException {
			if(onAllNodes) {
				clusteredListenerState.set("disabled");
			} else {
				listenerLocalState.disable();
			}
		}

		@Override
		public void doSuspend(boolean onAllNodes) throws DetailedException {
			if(onAllNodes) {
				clusteredListenerState.set("suspended");
			} else {
				listenerLocalState.suspend();
			}
		}

		@Override
		public void doResume(boolean onAllNodes) throws DetailedException {
			if(onAllNodes) {
				clusteredListenerState.set("resumed");
			} else {
				listenerLocalState.resume();
			}
		}

	}

}
