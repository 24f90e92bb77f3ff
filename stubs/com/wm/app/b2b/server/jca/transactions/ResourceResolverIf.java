/*
 * Stand-in for Integration Server's ResourceResolverIf: gives an XAResource for a resource id (a connection
 * node name) so a transaction branch can be finished on a fresh connection, and releases it afterwards.
 */
package com.wm.app.b2b.server.jca.transactions;

import javax.transaction.xa.XAResource;

public interface ResourceResolverIf {
    XAResource resolve(String xrid) throws ResourceResolutionException;

    boolean release(XAResource xar);
}
