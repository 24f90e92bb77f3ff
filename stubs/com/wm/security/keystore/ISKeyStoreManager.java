/*
 * Stand-in for Integration Server's ISKeyStoreManager: keystores and truststores loaded with the JDK's KeyStore from the files the
 * server's settings name: watt.security.keystores / watt.security.truststores list the aliases (comma separated), and
 * watt.security.keystore.<alias>.file, .type, .password (truststores: watt.security.truststore.<alias>...) describe each.
 */
package com.wm.security.keystore;

import com.wm.app.b2b.server.OutboundPasswordManager;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.Config;
import com.wm.util.ServerException;
import com.wm.util.security.WmSecureString;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ISKeyStoreManager {
	private static final ISKeyStoreManager instance = new ISKeyStoreManager();
	private static final String KEYSTORE = "keystore", TRUSTSTORE = "truststore";

	private final Map<String, KeyStore> stores = new ConcurrentHashMap<>();
	private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

	public static ISKeyStoreManager getInstance() {
		return instance;
	}

	/** A single server is a single tenant. */
	public String getTenantPackageName() throws ServerException {
		return "WmRoot";
	}

	/** (Re)loads every configured store and tells the registered listeners; then reports the first store that failed to load. */
	public void loadAllStores() throws ServerException {
		ServerException failed = null;
		for (String kind : new String[] { KEYSTORE, TRUSTSTORE })
			for (String alias : names(kind)) {
				try {
					stores.put(kind + ":" + alias, load(kind, alias));
				} catch (ServerException e) {
					stores.remove(kind + ":" + alias);
					failed = failed == null ? e : failed;
				}
			}
		for (Object[] l : listeners) {
			if (l[0] instanceof ISKeystoreListenerIf && stores.containsKey(KEYSTORE + ":" + l[1]))
				((ISKeystoreListenerIf) l[0]).keyStoreRefreshed((String) l[1]);
			else if (l[0] instanceof ISTruststoreListenerIf && stores.containsKey(TRUSTSTORE + ":" + l[1]))
				((ISTruststoreListenerIf) l[0]).trustStoreRefreshed((String) l[1]);
		}
		if (failed != null)
			throw failed;
	}

	public KeyStore getKeyStore(String pkgName, String alias) throws ServerException {
		return get(KEYSTORE, alias);
	}

	public KeyStore getTrustStore(String alias, String pkgName) throws ServerException {
		return get(TRUSTSTORE, alias);
	}

	public IData getKeyStoreAsIData(String pkgName, String alias) throws ServerException {
		return asIData(KEYSTORE, pkgName, alias);
	}

	public IData getTrustStoreAsIData(String pkgName, String alias) throws ServerException {
		return asIData(TRUSTSTORE, pkgName, alias);
	}

	public String[] listKeyStoreNames() throws ServerException {
		return names(KEYSTORE).toArray(new String[0]);
	}

	public String[] listTrustStoreNames() throws ServerException {
		return names(TRUSTSTORE).toArray(new String[0]);
	}

	/** Aliases of the private key entries in the keystore. */
	public String[] listKeyAliases(String keyStoreAlias) throws ServerException {
		KeyStore ks = get(KEYSTORE, keyStoreAlias);
		try {
			List<String> keys = new ArrayList<>();
			for (String a : Collections.list(ks.aliases()))
				if (ks.isKeyEntry(a))
					keys.add(a);
			return keys.toArray(new String[0]);
		} catch (KeyStoreException e) {
			throw new ServerException(e);
		}
	}

	public void registerKeystoreListener(ISKeystoreListenerIf listener, String alias) {
		listeners.add(new Object[] { listener, alias });
	}

	public void registerTruststoreListener(ISTruststoreListenerIf listener, String alias) {
		listeners.add(new Object[] { listener, alias });
	}

	private static List<String> names(String kind) {
		List<String> names = new ArrayList<>();
		for (String n : Config.getProperty("", "watt.security." + kind + "s").split(","))
			if (!n.trim().isEmpty())
				names.add(n.trim());
		return names;
	}

	private static String setting(String kind, String alias, String key) throws ServerException {
		String value = Config.getProperty(null, "watt.security." + kind + "." + alias + "." + key);
		if (value == null && !key.equals("type"))
			throw new ServerException(new KeyStoreException("No " + kind + " alias " + alias + ": watt.security." + kind + "." + alias + "." + key + " is not set"));
		return value == null ? KeyStore.getDefaultType() : value;
	}

	private static File file(String kind, String alias) throws ServerException {
		File f = new File(setting(kind, alias, "file"));
		return f.isAbsolute() ? f : new File(Server.getServerDir(), f.getPath());
	}

	private KeyStore get(String kind, String alias) throws ServerException {
		KeyStore ks = stores.get(kind + ":" + alias);
		if (ks == null) {
			ks = load(kind, alias);
			stores.put(kind + ":" + alias, ks);
		}
		return ks;
	}

	private static KeyStore load(String kind, String alias) throws ServerException {
		File f = file(kind, alias);
		try (InputStream in = new FileInputStream(f)) {
			KeyStore ks = KeyStore.getInstance(setting(kind, alias, "type"));
			ks.load(in, setting(kind, alias, "password").toCharArray());
			return ks;
		} catch (ServerException e) {
			throw e;
		} catch (Exception e) {
			throw new ServerException(new KeyStoreException("Cannot load " + kind + " " + alias + " from " + f + ": " + e, e));
		}
	}

	/** keyStoreLocation, keyStoreType and the password manager handle under which the store's password is kept for pkgName. */
	private IData asIData(String kind, String pkgName, String alias) throws ServerException {
		get(kind, alias);
		String handle = "wm.is.security." + kind + "." + alias;
		try {
			OutboundPasswordManager.storePassword(pkgName, handle, new WmSecureString(setting(kind, alias, "password")));
		} catch (Exception e) {
			throw new ServerException(e);
		}
		IData data = IDataFactory.create();
		IDataCursor c = data.getCursor();
		IDataUtil.put(c, "keyStoreLocation", file(kind, alias).getPath());
		IDataUtil.put(c, "keyStoreType", setting(kind, alias, "type"));
		IDataUtil.put(c, "handle", handle);
		c.destroy();
		return data;
	}
}
