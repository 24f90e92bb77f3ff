/*
 * Stand-in for Integration Server's ISTruststoreListenerIf: told when a truststore has been reloaded.
 */
package com.wm.security.keystore;

import com.wm.util.ServerException;

public interface ISTruststoreListenerIf {
	void trustStoreRefreshed(String alias) throws ServerException;
}
