package com.wm.pkg.art.ssl;

import com.wm.security.keystore.ISKeyStoreManager;
import com.wm.util.ServerException;

/**
 * Returns CertStoreHandler for truststore or keystore
 *
 */
public class CertStoreHandlerFactory {

	/**
	 * @param pkgName
	 * @param alias
	 * @param isKeyStore
	 * @return handler registered as listener for the store
	 * @throws ServerException
	 */
	public static CertStoreHandler createStoreHanlder(String pkgName, String alias, boolean isKeyStore) throws ServerException {
		CertStoreHandler certStoreHandler = null;
		if(isKeyStore){
			KeyStoreHandler keyStoreHandler = new KeyStoreHandler(pkgName, alias);
			ISKeyStoreManager.getInstance().registerKeystoreListener(keyStoreHandler, alias);
			certStoreHandler = keyStoreHandler;
		} else {
			TrustStoreHandler trustStoreHandler = new TrustStoreHandler(pkgName, alias);
			ISKeyStoreManager.getInstance().registerTruststoreListener(trustStoreHandler, alias);
			certStoreHandler = trustStoreHandler;
		}
		return certStoreHandler;
	}
}
