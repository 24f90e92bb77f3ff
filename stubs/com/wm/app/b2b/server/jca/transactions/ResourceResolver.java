/*
 * Stand-in for Integration Server's ResourceResolver: holds the registered ResourceResolverIf that transactions
 * use to finish a prepared branch whose connection failed.
 */
package com.wm.app.b2b.server.jca.transactions;

public class ResourceResolver {

    static volatile ResourceResolverIf resolver;

    public static void registerResolver(ResourceResolverIf r) {
        resolver = r;
    }
}
