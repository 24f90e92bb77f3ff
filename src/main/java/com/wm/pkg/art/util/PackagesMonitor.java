/*
 * Tracks the latest load or unload event of each package, by name, as a single listener registered
 * with the package manager when the shared instance is first created. A package seen by preload
 * but not yet by postload is held in loadTracker, and unloading it then skips the node snapshot.
 * For other enabled packages, preunload keeps the package's namespace nodes so that postunload
 * can, once the package is gone, delete the stored passwords of its version-two connection nodes.
 */
package com.wm.pkg.art.util;

import com.wm.app.b2b.server.PackageListener;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.lang.ns.NSNode;
import com.wm.pkg.art.ns.AssetInitializationManager;
import com.wm.pkg.art.ns.ConnectionDataNode;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class PackagesMonitor implements PackageListener {
	
	public static Integer PRE_LOAD = new Integer( 0 );
	public static Integer PRE_UNLOAD = new Integer( 1 );
	public static Integer POST_LOAD = new Integer( 2 );
	public static Integer POST_UNLOAD = new Integer( 3 );
	private Map<String, Integer> _packages = new Hashtable<String, Integer>(); 
	private HashSet<String> loadTracker = new HashSet<String>();
	private ConcurrentHashMap<String, Vector<NSNode>> packageNodeMap = new ConcurrentHashMap<String, Vector<NSNode>>();

	public static void initialize() {

		getInstance();
	}

	private static PackagesMonitor _instance;

	public static synchronized PackagesMonitor getInstance() {

		if ( _instance == null ) {

			_instance = new PackagesMonitor();

		}

		return _instance;
	}

	/**
	 * Registering here ties each instance to the listener list; getInstance creates only one, and
	 * initialize just forces that creation.
	 */
	protected PackagesMonitor() {

		PackageManager.addPackageListener( this );
	}

	public boolean isLoaded( String pkgName ) {

		return checkState( pkgName, POST_LOAD );
	}

	public boolean isLoading( String pkgName ) {

		return checkState( pkgName, PRE_LOAD );
	}

	public boolean isUnloaded( String pkgName ) {

		return checkState( pkgName, POST_UNLOAD );
	}

	public boolean isUnloading( String pkgName ) {

		return checkState( pkgName, PRE_UNLOAD );
	}

	public boolean checkState( String pkgName, Integer stateType ) {

		Integer status = getState( pkgName );

		// Identity comparison works because _packages only ever holds these shared constant
		// instances; a package never seen, or a null name, yields null and so false.
		return status == stateType;
	}

	public Integer getState( String pkgName ) {
		
		return pkgName == null ? null : _packages.get( pkgName );
	}

	public void preload( String pkgName ) throws Exception {

		loadTracker.add( pkgName );
		_packages.put( pkgName, PRE_LOAD );
	}

	public void postload( String pkgName ) throws Exception {

		if ( loadTracker.contains( pkgName ) ) {
			loadTracker.remove( pkgName );
		}
		_packages.put( pkgName, POST_LOAD );
	}

	public void preunload( String pkgName ) throws Exception {

		com.wm.app.b2b.server.Package pkg = PackageManager.getPackage(pkgName);
		
		// A package unloaded before its postload arrived was never fully loaded, so its nodes are
		// not recorded.
		if ( loadTracker.contains( pkgName ) ) {
			loadTracker.remove( pkgName );
		} 
		else if ( pkg != null && PackageManager.isEnabled( pkgName ) ) {
			// remember the package's nodes so their passwords can be removed after unload
			Vector<NSNode> allNodes = Namespace.current().getNodes( pkg );
			packageNodeMap.put( pkgName, allNodes );
		}
		_packages.put( pkgName, PRE_UNLOAD );
		AssetInitializationManager.getInstance().signalPackageUnload( pkgName );
	}
	
	public void postunload(String pkgName) throws Exception {

		_packages.put(pkgName, POST_UNLOAD);
		com.wm.app.b2b.server.Package pkg = PackageManager.getPackage(pkgName);
		try {
			// A package still known to the manager keeps its password entries; each entry removed
			// below is keyed as the field name, a dot, then the connection node name.
			if(pkg == null) { 	//remove passwords
				Vector<NSNode> nodeVector = packageNodeMap.get(pkgName);
				if(nodeVector != null) {
					Iterator<NSNode> iterator = nodeVector.iterator();
					while (iterator.hasNext()) {
						NSNode nsNode = iterator.next();
						// node version 2 keeps its passwords in the password manager
						if (nsNode instanceof ConnectionDataNode && ((ConnectionDataNode)nsNode).get_nodeVersion() == ConnectionDataNode.VERSION_TWO_VALUE) {
							ConnectionDataNode cdn = (ConnectionDataNode)nsNode;
							String[] passwordList = cdn.get_xformFields();
							for(int i=0; i<passwordList.length; i++) {
								StringUtil.removeFromPassman(pkgName,passwordList[i]+"."+cdn.getNodeName());
							}
						}
					}
				}
			}
		} finally {
			// The snapshot is dropped even if a removal fails, so a later unload never reuses
			// stale nodes.
			packageNodeMap.remove(pkgName);
		}

	}
}
