/*
 * Specializes the inherited store handling for keystores: details and the KeyStore itself come
 * from the keystore manager by package and alias, and a refresh notification triggers reload.
 */
package com.wm.pkg.art.ssl;

import com.wm.data.IData;
import com.wm.security.keystore.ISKeyStoreManager;
import com.wm.security.keystore.ISKeystoreListenerIf;
import com.wm.util.ServerException;

import java.security.KeyStore;

public class KeyStoreHandler extends CertStoreHandler implements ISKeystoreListenerIf {

	public KeyStoreHandler(String alias) throws ServerException {
		super(alias);
	}

	/**
	 * @param pkgName package of the store
	 * @param alias store alias.
	 * @throws ServerException
	 */
	public KeyStoreHandler(String pkgName, String alias) throws ServerException {
		super(pkgName, alias);
	}

	public void keyStoreRefreshed(String alias) throws ServerException {
		// The alias argument is ignored, so any refresh notification reloads this handler.
		reload();
	}

	@Override
	protected IData getStoreDetails(String pkgName, ISKeyStoreManager keyStoreManager) throws ServerException {
		// Looks up by the inherited storeAlias.
		return keyStoreManager.getKeyStoreAsIData(pkgName, storeAlias);
	}

	public KeyStore getKeyStore(String pkgName) throws ServerException {
		// Uses the singleton manager instead of a passed-in one.
		return ISKeyStoreManager.getInstance().getKeyStore(pkgName, this.storeAlias);
	}
}
