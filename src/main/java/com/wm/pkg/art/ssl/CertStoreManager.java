package com.wm.pkg.art.ssl;

import com.wm.security.keystore.ISKeyStoreManager;
import com.wm.util.ServerException;

import java.security.KeyStore;
import java.util.HashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Certificate manager.
 * 
 * Maintain Cert stores and reloads it whenever there is a change in store.
 */
public class CertStoreManager {

	/**
	 * Prevents instantiation.
	 */
	private CertStoreManager() {}

	private static HashMap<String, CertStoreHandler> stores = new HashMap<String, CertStoreHandler>();
	static {
		try {
			ISKeyStoreManager.getInstance().loadAllStores();
		} catch (ServerException ignore) {
		}
	}
	
	static synchronized CertStoreHandler getStoreHandler(String pkgName, String alias, boolean isKeyStore) throws com.wm.pkg.art.error.ServerException {
		String storeType = isKeyStore ? "KeyStore": "TrustStore" ;
		String storeKey = storeType + ":" + pkgName + ":" + alias;
		try {
			isStoreAliasExists(pkgName, alias, isKeyStore);
			CertStoreHandler certStoreHandler = stores.get(storeKey);
			if(certStoreHandler== null ) {
				certStoreHandler = CertStoreHandlerFactory.createStoreHanlder(pkgName, alias, isKeyStore);
				stores.put(storeKey, certStoreHandler);
			}
			return certStoreHandler;
		} catch (Exception e) {
			 stores.remove(storeKey);
			 throw com.wm.pkg.art.error.ServerException.create(114, 1423, new String[] { storeType, alias, e.getLocalizedMessage()} , e);	
		}
	}

	/**
	 * Gets TrustStoreHandler for the given trust store alias
	 * @param trustStoreAlias trust store Alias. 
	 * @return TrustStoreHandler object for the given trust store alias
	 * @throws com.wm.pkg.art.error.ServerException 
	 *  
	 */
	public static TrustStoreHandler getTrustStoreHandler(String trustStoreAlias) throws com.wm.pkg.art.error.ServerException {
		return (TrustStoreHandler) getStoreHandler(getTenatantPackage(), trustStoreAlias, false);
	}

	/**
	 * Gets KeyStoreHandler for the given KeyStore alias.
	 * @param keyStoreAlias store Alias of KeyStore
	 * @return KeyStoreHandler for the alias.
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static KeyStoreHandler getKeyStoreHandler(String keyStoreAlias) throws com.wm.pkg.art.error.ServerException {
		return (KeyStoreHandler) getStoreHandler(getTenatantPackage(), keyStoreAlias, true);
	}

	/**
	 * Gets TrustStoreHandler for the given trust store alias and package
	 * 
	 * @param pkgName
	 *            package of the store
	 * @param trustStoreAlias
	 *            trust store alias.
	 * @return TrustStoreHandler object for the given trust store alias
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static TrustStoreHandler getTrustStoreHandler(String pkgName, String trustStoreAlias) throws com.wm.pkg.art.error.ServerException {
		return (TrustStoreHandler) getStoreHandler(pkgName, trustStoreAlias, false);
	}

	/**
	 * Gets KeyStoreHandler for the given KeyStore alias and package.
	 * 
	 * @param pkgName
	 *            package of the store
	 * @param keyStoreAlias
	 *            store Alias of KeyStore
	 * @return KeyStoreHandler for the alias.
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static KeyStoreHandler getKeyStoreHandler(String pkgName, String keyStoreAlias) throws com.wm.pkg.art.error.ServerException {
		return (KeyStoreHandler) getStoreHandler(pkgName, keyStoreAlias, true);
	}

	/**
	 * Checks whether store exists for the given alias and package.
	 * 
	 * @param pkgName
	 *            package of the store
	 * @param alias
	 *            trust store alias.
	 * @param isKeyStore
	 *            if alias is keystore type alias
	 * @return true if the store exists for the alias.
	 * @throws com.wm.pkg.art.error.ServerException if the store does not exist.
	 */
	public static boolean isStoreAliasExists(String pkgName, String alias, boolean isKeyStore) throws com.wm.pkg.art.error.ServerException {
		try {
			if (pkgName == null) {
				pkgName = ISKeyStoreManager.getInstance().getTenantPackageName();
			}
			if (isKeyStore) {
				ISKeyStoreManager.getInstance().getKeyStore(pkgName, alias);
			} else {
				ISKeyStoreManager.getInstance().getTrustStore(alias, pkgName);
			}
			return true;
		} catch (Exception e) {
			throw com.wm.pkg.art.error.ServerException.create(114, 1424, new String[]{alias}, e);
		}
	}

	/**
	 * Gets KeyStore for the KeyStore alias.
	 * 
	 * @param keyStoreAlias
	 *            Alias name of KeyStore.
	 * @return KeyStore of the given KeyStore alias.
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static KeyStore getKeyStore(String keyStoreAlias) throws com.wm.pkg.art.error.ServerException {
		try {
			KeyStoreHandler handler = getKeyStoreHandler(keyStoreAlias);
			return handler.getKeyStore(ISKeyStoreManager.getInstance().getTenantPackageName());
		} catch (com.wm.pkg.art.error.ServerException se) {
			throw se;
		} catch (Exception e) {
			throw com.wm.pkg.art.error.ServerException.create(114, 1423, new String[]{ "KeyStore", keyStoreAlias, e.getLocalizedMessage()} , e);
		}
	}

	/**
	 * Gets TrustStore for the TrustStore alias.
	 * 
	 * @param trustStoreAlias
	 *            Alias of the TrustStore to be fetched.
	 * @return TrustStore of the trust store Alias.
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static KeyStore getTrustStore(String trustStoreAlias) throws com.wm.pkg.art.error.ServerException {
		TrustStoreHandler handler = null;
		try {
			handler = getTrustStoreHandler(trustStoreAlias);
			return handler.getTrustStore(ISKeyStoreManager.getInstance().getTenantPackageName());
		}catch (com.wm.pkg.art.error.ServerException se) {
			throw se;
		} catch (Exception e) {
			throw com.wm.pkg.art.error.ServerException.create(114, 1423, new String[] { "TrustStore", trustStoreAlias, e.getLocalizedMessage()} , e);
		}
	}

	/**
	 * Gets KeyManagers from KeyStore of given KeyStore Alias.
	 * 
	 * @param keyStoreAlias
	 *            alias name of the keystore
	 * @return Array of KeyManagers
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static KeyManager[] getKeyManagers(String keyStoreAlias) throws com.wm.pkg.art.error.ServerException {
		try {
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			KeyStoreHandler handler = getKeyStoreHandler(keyStoreAlias);
			KeyStore keyStore = handler.getKeyStore(ISKeyStoreManager.getInstance().getTenantPackageName());
			keyManagerFactory.init(keyStore, handler.getStorePassword().toCharArray());
			return keyManagerFactory.getKeyManagers();
		}catch (Exception e) {
				throw com.wm.pkg.art.error.ServerException.create(114, 1425, new String[] { keyStoreAlias, e.getLocalizedMessage() } , e);
		}
	}

	/**
	 * Gets TrustManagers for the given TrustStore Alias.
	 * 
	 * @param trustStoreAlias
	 *            alias name of the truststore
	 * @return Array of TrustManagers
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static TrustManager[] getTrustManagers(String trustStoreAlias)  throws com.wm.pkg.art.error.ServerException{
		try {
			TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			TrustStoreHandler handler = getTrustStoreHandler(trustStoreAlias);
			KeyStore trustStore = handler.getTrustStore(ISKeyStoreManager.getInstance().getTenantPackageName());
			trustMgrFactory.init(trustStore);
			return trustMgrFactory.getTrustManagers();
		} catch (com.wm.pkg.art.error.ServerException e) {
			throw e;
		} catch (Exception e) {
			throw com.wm.pkg.art.error.ServerException.create(114, 1426, new String[] { trustStoreAlias, e.getLocalizedMessage() } , e);
		}
	}

	/**
	 * Gets TrustStore aliases.
	 * @return Array of TrustStore aliases.
	 * @throws com.wm.pkg.art.error.ServerException 
	 */
	public static String[] getTrustStoreAlias() throws com.wm.pkg.art.error.ServerException {
		try {
			return ISKeyStoreManager.getInstance().listTrustStoreNames();
		} catch (ServerException e) {
			throw com.wm.pkg.art.error.ServerException.create(114, 1428, new String[] { e.getLocalizedMessage() } , e);
		}
	}
	
	/**
	 * Gets KeyStore aliases.
	 * @return Array of KeyStore aliases.
	 * @throws com.wm.pkg.art.error.ServerException 
	 */
	public static String[] getKeyStoreAlias() throws com.wm.pkg.art.error.ServerException {
		try {
			return ISKeyStoreManager.getInstance().listKeyStoreNames();
		} catch (ServerException e) {
			throw com.wm.pkg.art.error.ServerException.create(114, 1429, new String[] { e.getLocalizedMessage() } , e);
		}
	}
	
	/**
	 * Gets the key alias from the KeyStore of given KeyStore Alias.
	 * 
	 * @param keyStoreAlias
	 *            alias name of the keystore
	 * @return Array of key Aliases.
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static String[] getKeys(String keyStoreAlias) throws com.wm.pkg.art.error.ServerException {
		try {
			return ISKeyStoreManager.getInstance().listKeyAliases(keyStoreAlias);
		} catch (ServerException e) {
			throw com.wm.pkg.art.error.ServerException.create(114, 1430, new String[] { keyStoreAlias, e.getLocalizedMessage() } , e);
		}
	}
	
	
	/**
	 * Gets tenant package name for which the current thread is executed.
	 * @return Tenant package name.
	 * @throws com.wm.pkg.art.error.ServerException
	 */
	public static String getTenatantPackage() throws com.wm.pkg.art.error.ServerException {
		try {
			return ISKeyStoreManager.getInstance().getTenantPackageName();
		} catch (ServerException e) {
			throw com.wm.pkg.art.error.ServerException.create(114, 1431, new String[] { e.getLocalizedMessage() } , e);
		}
	}
}
