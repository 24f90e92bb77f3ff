package com.wm.pkg.art.ssl;

import com.wm.ext.jsse.JSSEKeyManager;
import com.wm.ext.jsse.JSSETrustManager;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.error.ServerException;
import com.wm.security.keystore.ISKeyStoreAccessorUtil;
import com.wm.security.keystore.ISKeyStoreManager;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Contains methods to create SSL context for art based on trust store and Key store jb alias.
 */
public final class ARTSSLContextFactory {
    private ARTSSLContextFactory() {
    }

    /**
     * Creates the client side SSL context.
     * 
     * @param keyAlias Alias of the key to use from the key store.
     * @param keyStoreAlias Alias of the key store details configured in JB.
     * @param trustStoreAlias Alias of the trust store details configured in JB.
     * @return SSL context based on arguments.
     * @throws ServerException if the context cannot be created.
     */
    public static SSLContext createSSLClientContext(String keyAlias, String keyStoreAlias, String trustStoreAlias) throws ServerException {
        KeyManager[] keyMgrs = null;
        TrustManager[] trustMgrs = null;
        try {
            ISKeyStoreManager manager = ISKeyStoreManager.getInstance();
            SSLContext clientContext = SSLContext.getInstance("TLS");
            if (keyStoreAlias != null && !keyStoreAlias.isEmpty()) {
                KeyStore keyStore = ISKeyStoreAccessorUtil.getKeyStore(keyStoreAlias);
                CertStoreHandler storeHandler = CertStoreManager.getStoreHandler(manager.getTenantPackageName(), keyStoreAlias, true);
                String keyPassword = storeHandler.getStorePassword();
                keyMgrs = getJSSEKeyManagers(keyStore, keyPassword.toCharArray(), keyAlias, true);
            }

            if (trustStoreAlias != null && !trustStoreAlias.isEmpty()) {
                TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                KeyStore trustStore = ISKeyStoreAccessorUtil.getTrustStore(trustStoreAlias);
                trustMgrFactory.init(trustStore);
                trustMgrs = getJSSETrustManagers(trustMgrFactory);
            } else{
                trustMgrs = getDefaultTrustManagers();
            }
            clientContext.init(keyMgrs, trustMgrs, new SecureRandom());
            return clientContext;
        } catch (Exception e) {
            ServerException serverException = ServerException.create(114, 1427, new String[] { e.getMessage() }, e);
            ErrorManager.put(serverException);
            throw serverException;            
        }
    }

    
    public static SSLContext createSSLClientContext(String keyStoreAlias, String trustStoreAlias) throws ServerException {
        KeyManager[] keyMgrs = null;
        TrustManager[] trustMgrs = null;
        try {
            ISKeyStoreManager manager = ISKeyStoreManager.getInstance();
            SSLContext clientContext = SSLContext.getInstance("TLS");
            if (keyStoreAlias != null &&  !keyStoreAlias.isEmpty()) {
                KeyStore keyStore = manager.getKeyStore(manager.getTenantPackageName(), keyStoreAlias);
                CertStoreHandler storeHandler = CertStoreManager.getStoreHandler(manager.getTenantPackageName(), keyStoreAlias, true);
                String keyPassword = storeHandler.getStorePassword();
                keyMgrs = getKeyManagers(keyStore, keyPassword.toCharArray());
            }

            if (trustStoreAlias != null &&  !trustStoreAlias.isEmpty()) {
                TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                KeyStore trustStore = manager.getTrustStore(trustStoreAlias, manager.getTenantPackageName());
                trustMgrFactory.init(trustStore);
                trustMgrs = getTrustManagers(trustMgrFactory);
            }
            clientContext.init(keyMgrs, trustMgrs, new SecureRandom());
            return clientContext;
        } catch (Exception e) {
            ServerException serverException = ServerException.create(114, 1427, new String[] { e.getMessage() }, e);
            ErrorManager.put(serverException);
            throw serverException;            
        }
    }

    /**
     * Gets the KeyManagers for the given KeyStore.
     * 
     * @param keystore KeyStore instance.
     * @param keyPassword Password for the Key store.
     * @return Array of KeyManager instance.
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     * @throws KeyStoreException
     */
    private static KeyManager[] getKeyManagers(KeyStore keystore, char[] keyPassword) throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keystore, keyPassword);
        return keyManagerFactory.getKeyManagers();
    }

    /**
     * Gets all Trust managers based on Trust manager factory instance.
     * 
     * @param tmf TrustManager factory instance.
     * @return Array of TrustManager.
     */
    private static TrustManager[] getTrustManagers(TrustManagerFactory tmf) {
        return tmf.getTrustManagers();
    }

    /**
     * Gets JSSE Key Manager.
     * 
     * @param keystore KeyStore instance.
     * @param keyPassword Password for the Key store.
     * @param keyAlias Alias of the key to use.
     * @param client true if the key is used on the client side.
     * @return Array of KeyManager instance, empty if there is no key store.
     */
    private static KeyManager[] getJSSEKeyManagers(KeyStore keystore, char[] keyPassword, String keyAlias, boolean client) {
        if (null == keystore) {
            return new KeyManager[] {};
        }
        KeyManager[] kms = new KeyManager[1];
        kms[0] = new JSSEKeyManager(keystore, keyPassword, !client ? keyAlias : null, client ? keyAlias : null);
        return kms;
    }

    /**
     * Gets JSSE trust Manager.
     * 
     * @param tmf TrustManager factory instance.
     * @return Array of TrustManager instance.
     */
    private static TrustManager[] getJSSETrustManagers(TrustManagerFactory tmf) {
        if (null == tmf) {
            return new TrustManager[] {};
        }
        TrustManager[] tms = null;
        tms = tmf.getTrustManagers();
        for (int i = 0; i < tms.length; i++) {
            tms[i] = new JSSETrustManager((X509TrustManager) tms[i]);
        }
        return tms;
    }
    
    private static TrustManager[] getDefaultTrustManagers() {
        TrustManager[] tms = new TrustManager[1];
        tms[0] = new JSSETrustManager(null);
        return tms;
    }
}
