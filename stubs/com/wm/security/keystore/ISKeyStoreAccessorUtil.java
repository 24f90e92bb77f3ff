/*
 * Stand-in for Integration Server's ISKeyStoreAccessorUtil: the keystore or truststore of an alias, for the tenant package.
 */
package com.wm.security.keystore;

import com.wm.util.ServerException;

import java.security.KeyStore;

public class ISKeyStoreAccessorUtil {

	public static KeyStore getKeyStore(String alias) throws ServerException {
		ISKeyStoreManager manager = ISKeyStoreManager.getInstance();
		return manager.getKeyStore(manager.getTenantPackageName(), alias);
	}

	public static KeyStore getTrustStore(String alias) throws ServerException {
		ISKeyStoreManager manager = ISKeyStoreManager.getInstance();
		return manager.getTrustStore(alias, manager.getTenantPackageName());
	}
}
