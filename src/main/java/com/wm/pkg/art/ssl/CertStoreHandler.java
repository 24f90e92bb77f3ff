/*
 * Base class that loads a certificate store's file location, type and password from a details
 * record. Each subclass supplies that record through getStoreDetails. The constructors fill these
 * values right away, and reload() fills them again. TrustStoreHandler calls reload() when its
 * trust store is refreshed.
 */
package com.wm.pkg.art.ssl;

import com.wm.app.b2b.server.OutboundPasswordManager;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.passman.PasswordManagerException;
import com.wm.security.keystore.ISKeyStoreManager;
import com.wm.util.ServerException;
import com.wm.util.security.WmSecureString;

import java.io.File;

/**
 * CertStore handler.
 */
public abstract class CertStoreHandler {
	/**
	 * These three fields are set by initStorePoperties and overwritten each time the store is
	 * reloaded.
	 */
	File storeFile = null;
	String storeType = null;
	String storePassword = null;
	private static final String KEY_HANDLE = "handle";
	protected final String storeAlias;

	/**
	 * @param pkgName package of the store
	 * @param alias store alias
	 * @throws ServerException 
	 */
	public CertStoreHandler(String pkgName, String alias) throws ServerException {
		// The alias must be assigned before initStorePoperties runs, because the subclass's
		// getStoreDetails reads storeAlias while this constructor is still running.
		this.storeAlias = alias;
		initStorePoperties(pkgName);
	}

    public CertStoreHandler(String alias) throws ServerException {
        this.storeAlias = alias;
        initStorePoperties(ISKeyStoreManager.getInstance().getTenantPackageName());
    }
    
	/**
	 * Initialize the store properties based on keystore alias name.
	 */
	private void initStorePoperties(String pkgName) throws ServerException{
		ISKeyStoreManager isKeyStoreManager = ISKeyStoreManager.getInstance();
		IData keyStoreAsIData = getStoreDetails(pkgName, isKeyStoreManager);
		IDataCursor cursor = keyStoreAsIData.getCursor();
		String keyStoreLocation = IDataUtil.getString(cursor, "keyStoreLocation");
		storeFile = new File(keyStoreLocation);
		storeType = IDataUtil.getString(cursor, "keyStoreType");
		WmSecureString secureString = null;
		try {
			// The password is looked up by the record's "handle" entry under the given package,
			// and any PasswordManagerException is rethrown wrapped in a ServerException.
			secureString = OutboundPasswordManager.retrievePassword(pkgName, IDataUtil.getString(cursor, KEY_HANDLE));
			this.storePassword = secureString.toString();
		} catch(PasswordManagerException e) {
			throw new ServerException(e);
		}
	}
	
	/**
	 * Get store details 
	 * @param pkgName
	 * @param trustStoreManager
	 * @return store details as IData
	 * @throws ServerException
	 */
	protected abstract IData getStoreDetails(String pkgName,ISKeyStoreManager trustStoreManager) throws ServerException;

	public File getStoreFile() {
		return storeFile;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getStorePassword() {
		return storePassword;
	}
	
	public String getStoreAlias() {
		return this.storeAlias;
	}
	
	
	/**
	 * Reloads the store.
	 * @throws ServerException
	 */
	void reload() throws ServerException {
		// This re-reads the store using the current tenant package name, not a package saved from
		// the constructor.
		initStorePoperties(ISKeyStoreManager.getInstance().getTenantPackageName());
	}
}
