/*
 * Stand-in for Integration Server's JSSETrustManager: an X509 trust manager over the given one, or over the JDK's default trust when given none.
 */
package com.wm.ext.jsse;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class JSSETrustManager implements X509TrustManager {
	private final X509TrustManager trust;

	public JSSETrustManager(X509TrustManager trust) {
		this.trust = trust != null ? trust : defaultTrust();
	}

	private static X509TrustManager defaultTrust() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers())
				if (tm instanceof X509TrustManager)
					return (X509TrustManager) tm;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load the default trust: " + e.getMessage(), e);
		}
		throw new IllegalStateException("No default X509 trust manager");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trust.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trust.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return trust.getAcceptedIssuers();
	}
}
