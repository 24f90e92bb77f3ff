package com.wm.pkg.art.ssl;

import com.wm.data.IData;
import com.wm.security.keystore.ISKeyStoreManager;
import com.wm.security.keystore.ISTruststoreListenerIf;
import com.wm.util.ServerException;

import java.security.KeyStore;

/**
 * Trust store handler.
 */
public class TrustStoreHandler extends CertStoreHandler implements ISTruststoreListenerIf {

	/**
	 * @param alias
	 *            store alias.
	 * @throws ServerException 
	 */
	public TrustStoreHandler(String alias) throws ServerException  {
		super(alias);
	}

	/**
	 * @param pkgName package of the store
	 * @param alias
	 *            store alias.
	 * @throws ServerException 
	 */
	public TrustStoreHandler(String pkgName, String alias) throws ServerException {
		super(pkgName, alias);
	}

	public void trustStoreRefreshed(String alias) throws ServerException {
		reload();
	}

	@Override
	protected IData getStoreDetails(String pkgName, ISKeyStoreManager trustStoreManager) throws ServerException {
		return trustStoreManager.getTrustStoreAsIData(pkgName, storeAlias);
	}

	/**
	 * get the current truststore. 
	 * @param pkgName package of the store
	 * @return the trust store
	 * @throws ServerException
	 */
	public KeyStore getTrustStore(String pkgName) throws ServerException {
		return ISKeyStoreManager.getInstance().getTrustStore(this.storeAlias, pkgName);
	}
}
