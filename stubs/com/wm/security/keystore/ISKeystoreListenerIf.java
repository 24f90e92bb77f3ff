/*
 * Stand-in for Integration Server's ISKeystoreListenerIf: told when a keystore has been reloaded.
 */
package com.wm.security.keystore;

import com.wm.util.ServerException;

public interface ISKeystoreListenerIf {
	void keyStoreRefreshed(String alias) throws ServerException;
}
