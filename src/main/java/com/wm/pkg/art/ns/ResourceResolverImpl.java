/*
 * Maps an XA resource id to a connection node in the namespace, creates a managed connection from
 * that node's factory, and returns its XAResource. The map records which managed connection owns
 * each XAResource it returned. release destroys that owner and drops the entry, and finalize calls
 * release for every tracked entry. All map access synchronizes on the map itself, so resolve and
 * release may run on different threads.
 */
package com.wm.pkg.art.ns;

import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.connection.WmManagedConnectionFactory;
import com.wm.app.b2b.server.jca.transactions.ResourceResolutionException;
import com.wm.app.b2b.server.jca.transactions.ResourceResolver;
import com.wm.app.b2b.server.jca.transactions.ResourceResolverIf;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.lang.ns.NSNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.resource.ResourceException;
import javax.transaction.xa.XAResource;

/**
 * Resolves XA resources from connection nodes and keeps track of the
 * managed connections that own them.
 *
 */
public class ResourceResolverImpl implements ResourceResolverIf {
	
	private HashMap<XAResource, WmManagedConnection> map;
	
	public ResourceResolverImpl() {
		map = new HashMap<XAResource, WmManagedConnection>();
	}
	
	/**
	 * Returns null when no node has this id, when the node is not a ConnectionDataNode, or when
	 * the factory yields no managed connection; any factory exception is wrapped in a
	 * ResourceResolutionException.
	 */
	public XAResource resolve(String xrid) throws ResourceResolutionException {
		NSNode node = Namespace.current().getNode(xrid);
		if (node != null) {
			if (node instanceof ConnectionDataNode) {
				try {
					WmManagedConnectionFactory mcf = (WmManagedConnectionFactory)((ConnectionDataNode)node).getConnectionResource().getManagedConnectionFactory(); //ManagedConnectionFactory
					WmManagedConnection wmc = (WmManagedConnection)mcf.createManagedConnection(null, null);
					if (wmc == null) {
						return null;
					}
					XAResource xar = wmc.getXAResource();

					// Keeping the owner lets release later destroy the managed connection given
					// only its XAResource.
					synchronized (map) {
						map.put(xar, wmc);
					}
					return xar;

				} catch (Exception re) {
					throw new ResourceResolutionException(re);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns true only if a tracked connection is destroyed without error. The finally clause
	 * removes the entry even when destroy throws, so a failed destroy returns false and is not
	 * retried.
	 */
	public boolean release(XAResource xar) {
		synchronized (map) {
			WmManagedConnection wmc = map.get(xar);
			if (wmc != null) {
				try {
					wmc.destroy();
					return true;
				} catch (ResourceException ignored) {
				} finally {
					wmc = null;
					map.remove(xar);
				}
			}
		}
		return false;
	}
	
	/**
	 * Releases all tracked connections.
	 */
	public void finalize() {
		synchronized (map) {
			// iterate over a copy, release() removes entries from the map
			Iterator<XAResource> i = new ArrayList<XAResource>(map.keySet()).iterator();
			while (i.hasNext()) {
				XAResource xar = i.next();
				try {
					// Java monitors are reentrant, so release can lock the map again while this
					// loop already holds it.
					release(xar);
				} finally {
					map.remove(xar);
				}
			}
		}
	}
	
	// registers an instance of this class as the ResourceResolverIf object
	public static void registerMe() {
		ResourceResolver.registerResolver(new ResourceResolverImpl());
	}

}
