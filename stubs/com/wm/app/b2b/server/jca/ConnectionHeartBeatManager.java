/*
 * Stand-in for Integration Server's ConnectionHeartBeatManager: checks an idle pooled connection; the pool
 * destroys the connection when the check throws.
 */
package com.wm.app.b2b.server.jca;

import javax.resource.spi.ManagedConnection;

public interface ConnectionHeartBeatManager {
    void checkConnectivity(ManagedConnection conn) throws Exception;
}
