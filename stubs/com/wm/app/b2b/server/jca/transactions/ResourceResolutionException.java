/*
 * Stand-in for Integration Server's ResourceResolutionException: a resource resolver could not give back the
 * XAResource of a connection.
 */
package com.wm.app.b2b.server.jca.transactions;

public class ResourceResolutionException extends Exception {
    public ResourceResolutionException(Throwable cause) {
        super(cause);
    }
}
