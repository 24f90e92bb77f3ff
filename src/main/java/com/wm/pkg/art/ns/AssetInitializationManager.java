/*
 * Runs initialization of namespace nodes on a worker pool, and holds back any node whose dependent
 * asset is not yet initialized. submit records each node per package in packageMap, then either
 * queues a FutureTask on the executor or parks the node in dependents under the name of the asset
 * it waits on. initializeDepedents releases the nodes parked on one asset. When the executor
 * reports that every task has run, submitAll flushes all parked nodes. After each task, the node
 * is dropped from packageMap, so signalPackageUnload can find a package's unfinished nodes there
 * and mark, unpark and cancel them. A single reentrant lock guards dependents and its lists.
 */
package com.wm.pkg.art.ns;

import com.wm.pkg.art.isproxy.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton class that provides an implementation for managing the
 * initialization of resources in a parallel mode.
 */

public class AssetInitializationManager {
    /**
     * Created lazily by getInstance and kept for the life of the class.
     */
    private static AssetInitializationManager manager       = null;
    /**
     * Parked nodes, keyed by the full name of the asset they wait on; read and changed only under
     * lock, except in isAssetInitializationCompleted.
     */
    private HashMap<String, ArrayList<ARTNSNode>> dependents = new HashMap<String, ArrayList<ARTNSNode>>();
    /**
     * Reentrant because methods that already hold it, such as signalPackageUnload and
     * initializeDepedents, call helpers that lock it again.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private AssetInitializationExecutor handler = null;
    /**
     * Maps a package name to its nodes, keyed by full name, from submit until their task has run.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, ARTNSNode>> packageMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, ARTNSNode>>();

    private AssetInitializationManager() {
        int minWorkerThreads = Config.getIntProperty(5, "watt.art.asset.parallelInitialization.minThreads");
            int maxWorkerThreads = Config.getIntProperty(10, "watt.art.asset.parallelInitialization.maxThreads");
            handler = new AssetInitializationExecutor(minWorkerThreads, maxWorkerThreads);
            handler.setThreadName("ART Asset Initializer Thread");
    }
    
    /**
     * Returns an instance to the AssetInitializationManager.
     * 
     * @return an instance of the AssetInitializationManager.
     */
    public static synchronized  AssetInitializationManager getInstance() {
        // The method is synchronized, so concurrent first calls build only one manager and one
        // thread pool.
        if(manager == null) {
            manager = new AssetInitializationManager();
        }
        return manager;
    }
    
    /**
     * Submits a resource node to the AssetInitializationManager for
     * initialization.
     * 
     * @param node {@link ARTNSNode} instance.
     */
    public void submit(ARTNSNode node) {
        // The node is cached before scheduling, so a task that finishes at once still finds its
        // entry to uncache, and an unload sees the node as pending.
        cache(node);
        if(node.isDependent()) {
            // This is true only when the node was parked; a node whose dependency is already
            // initialized goes straight to the pool.
            if(!pendingDepedentInitialization(node)) { 
                // The task key is the node's full name, the same key that signalPackageUnload
                // passes to handler.cancel.
                handler.submit(node.getNSName().getFullName(), newTaskForInitialization(node));
            }
        } else {
            handler.submit(node.getNSName().getFullName(), newTaskForInitialization(node));
        }
    }

    private FutureTask<ARTNSNode> newTaskForInitialization(ARTNSNode node) {
        // The node is the FutureTask's result, so afterTaskExecute gets it back through get();
        // catching exceptions from initialize keeps that result available.
        return new FutureTask<ARTNSNode>(() -> {
            try {
                node.initialize();
            } catch (Exception e) {} 
        },node); 
    }
    
    /**
     * Checks whether all pending asset initializations are completed or not.
     * 
     * @return true if all pending asset initializations are completed.
     */
    public boolean isAssetInitializationCompleted() {
        // This is true only when no asset has parked nodes and the executor reports completion.
        return (dependents.isEmpty()) && handler.isCompleted();
    }
    
    private void register(String assetName, ARTNSNode dependent) {
        lock.lock();
        try {
            ArrayList<ARTNSNode> dependentsList = dependents.get(assetName); 
            if(dependentsList == null) {
                dependentsList = new ArrayList<ARTNSNode>();    
            }
            dependentsList.add(dependent);
            // The put is needed when the list was just created, because the list is not in the map
            // yet.
            dependents.put(assetName,dependentsList);
        } finally {
            lock.unlock();
        }
    }
    
    private void unregister(String assetName, ARTNSNode dependent) {
        if(dependent != null) {
            lock.lock();
            try {
                ArrayList<ARTNSNode> dependentsList = dependents.get(assetName); 
                if(dependentsList != null) {
                    dependentsList.remove(dependent);
                }
            } finally {
                lock.unlock();
            }
        }
    }
    
    /**
     * This drops every node parked on the asset at once.
     */
    private void unregister(String assetName) {
        lock.lock();
        dependents.remove(assetName);
        lock.unlock();
    }
    
    /**
     * Signals that a package is being unloaded and cancels the pending
     * initializations of its assets.
     * 
     * @param pkgName name of the package to be unloaded.
     */
    public void signalPackageUnload(String pkgName) {
        // The snapshot is a separate array, so packageMap may change while the loop runs.
        ARTNSNode[] pendingInitializedNodes = getPendingInitializedNodes(pkgName);
        if(pendingInitializedNodes.length != 0) {
            lock.lock();
            try {
                for(int i = 0; i < pendingInitializedNodes.length; i++) {
                    ARTNSNode artnsNode = pendingInitializedNodes[i];
                    artnsNode.setUnloadTriggered(true);
                    // An empty dependent name means the node is not parked on another asset, so
                    // the list removed is the one keyed by its own name, which holds the nodes
                    // waiting on it.
                    if(artnsNode.getDepedentAssetName().isEmpty()) {                    
                        unregister(artnsNode.getNSName().getFullName());
                    } else {
                        unregister(artnsNode.getDepedentAssetName(), artnsNode);
                    }
                    handler.cancel(artnsNode.getNSName().getFullName());
                }
                // The package's whole entry goes, including nodes whose cancel came too late to
                // stop them.
                packageMap.remove(pkgName);
            } finally {
                lock.unlock();
            }
        }
    }
    
    /**
     * Returns null rather than an empty array when nothing is parked; initializeDepedents checks
     * for that.
     */
    private ARTNSNode[] getAndRemove(String assetName) {
        ARTNSNode[] nodes = null;
        lock.lock();
        ArrayList<ARTNSNode> dependentNodes = dependents.get(assetName); 
        if(dependentNodes != null) {
            nodes = dependentNodes.toArray(new ARTNSNode[0]);    
        }
        dependents.remove(assetName);
        lock.unlock();
        return nodes;
    }
    
    private boolean pendingDepedentInitialization(ARTNSNode node) {
        boolean pendingInitialization = false;
        // An unlocked fast path; the state is checked again under the lock before registering.
        if(node.isDependentInitialized()) {  
            return pendingInitialization;
        }
            lock.lock();
            if(!node.isDependentInitialized()) {
                register(node.getDepedentAssetName(), node);
                pendingInitialization = true;
            }
            lock.unlock();
        return pendingInitialization;
    }
    
    /**
     * Initializes all the dependent resources for the resource identified
     * by <code>assetName</code>.
     * 
     * @param assetName name of the asset which has dependents or a parent resource.
     */
    public void initializeDepedents(String assetName) {
        lock.lock();
        // The lock is taken again inside getAndRemove, which works because it is reentrant.
        ARTNSNode[] artnsNodes = getAndRemove(assetName);
        lock.unlock();
        if(artnsNodes != null) {
            for(ARTNSNode artnsNode: artnsNodes) {
                // Released nodes are queued after the lock is dropped.
                handler.submit(artnsNode.getNSName().getFullName(), newTaskForInitialization(artnsNode));
            }
        }
    }
    
    /**
     * Initializes any resources that are pending in the queue. Usually called
     * when the executor has no more tasks to run.
     */
    public void submitAll() {
        // Every parked node is queued whatever its dependency's state, and iterator.remove clears
        // each entry once its nodes are queued.
        lock.lock();
        Iterator<Map.Entry<String, ArrayList<ARTNSNode>>> iterator = dependents.entrySet().iterator();
        while(iterator.hasNext()) {
            ArrayList<ARTNSNode> list = iterator.next().getValue();
            for(ARTNSNode artnsNode: list) {
                handler.submit(artnsNode.getNSName().getFullName(), newTaskForInitialization(artnsNode));
            }
            iterator.remove();
        }
        lock.unlock();
    }
    
    private void cache(ARTNSNode node) {
        
        // putIfAbsent returns null when it inserted the new map, and the map is then read back; if
        // the package is already present, it returns the existing map.
        ConcurrentHashMap<String, ARTNSNode> nodeMap = packageMap.putIfAbsent(node.getPackage().getName(), new ConcurrentHashMap<String, ARTNSNode>());
        if(nodeMap == null) {
            nodeMap = packageMap.get(node.getPackage().getName());
        }
        nodeMap.put(node.getNSName().getFullName(), node);
    }
    
    private void uncache(ARTNSNode node) {
        // This is called after a task runs, with the node taken from the FutureTask.
        ConcurrentHashMap<String, ARTNSNode> nodeMap = packageMap.get(node.getPackage().getName());
        nodeMap.remove(node.getNSName().getFullName());
    }
    
    private class AssetInitializationExecutor extends TaskExecutor {

        public AssetInitializationExecutor(int minWorkers, int maxWorkers) {
            super(minWorkers, maxWorkers);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void afterTaskExecute(Runnable r, Throwable t) {
            // Tasks this manager submits are built by newTaskForInitialization; if get() throws,
            // for example because the task was cancelled, the node stays cached.
            FutureTask<ARTNSNode> task = (FutureTask<ARTNSNode>)r;
            try {
                uncache(task.get());
            } catch (Exception e) {
                // Ignore.
            }
        }

        @Override
        protected void afterAllTasksExecuted() {
            // Once the pool drains, parked nodes whose asset never called initializeDepedents are
            // run anyway instead of waiting.
            submitAll();
        }
    }
    
    private ARTNSNode[]  getPendingInitializedNodes(String pkgName) {
        ArrayList<ARTNSNode> nodes = new ArrayList<ARTNSNode>();
        // An unknown package gives an empty array, which signalPackageUnload treats as nothing to
        // do.
        if(packageMap.containsKey(pkgName)) {
            ConcurrentHashMap<String, ARTNSNode> nodeMap = packageMap.get(pkgName);
            Iterator<ARTNSNode> iterator = nodeMap.values().iterator();
            while(iterator.hasNext()) {
                nodes.add(iterator.next());
            }
        }
        return nodes.toArray(new ARTNSNode[0]);
    }
}
