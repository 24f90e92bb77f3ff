/*
 * Stand-in for Integration Server's JSSEKeyManager: an X509 key manager over a keystore (the JDK's), that uses the given key alias when one is set.
 */
package com.wm.ext.jsse;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

public class JSSEKeyManager extends X509ExtendedKeyManager {
	private final X509ExtendedKeyManager keys;
	private final String serverAlias, clientAlias;

	public JSSEKeyManager(KeyStore keyStore, char[] keyPassword, String serverAlias, String clientAlias) {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, keyPassword);
			X509ExtendedKeyManager found = null;
			for (KeyManager km : kmf.getKeyManagers())
				if (km instanceof X509ExtendedKeyManager)
					found = (X509ExtendedKeyManager) km;
			if (found == null)
				throw new IllegalStateException("No X509 key manager for the keystore");
			this.keys = found;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot use the keystore: " + e.getMessage(), e);
		}
		this.serverAlias = serverAlias;
		this.clientAlias = clientAlias;
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		return clientAlias != null ? clientAlias : keys.chooseClientAlias(keyType, issuers, socket);
	}

	@Override
	public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
		return clientAlias != null ? clientAlias : keys.chooseEngineClientAlias(keyType, issuers, engine);
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		return serverAlias != null ? serverAlias : keys.chooseServerAlias(keyType, issuers, socket);
	}

	@Override
	public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
		return serverAlias != null ? serverAlias : keys.chooseEngineServerAlias(keyType, issuers, engine);
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return keys.getClientAliases(keyType, issuers);
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return keys.getServerAliases(keyType, issuers);
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		return keys.getCertificateChain(alias);
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		return keys.getPrivateKey(alias);
	}
}
