/*
 * Restarts the server on a new directory whose server.cnf names one self-signed PKCS12 file as
 * both keystore and truststore alias t6. It then checks that ARTSSLContextFactory builds a TLS
 * client context from these aliases that completes a handshake with itself. It also checks that a
 * file connection given the aliases logs its context when enabled, and that an unknown keystore
 * alias makes enabling fail.
 */
package com.wm.pkg.art.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.pkg.art.ServerFixture;

/**
 * SSL client contexts made from the server's keystore and truststore aliases (server.cnf settings), as the example
 * adapter's connections make theirs when they open.
 */
public class SSLContextTest extends ServerFixture {

	/** Starts again on a server dir with a keystore (a self-signed key, also used as truststore) named in server.cnf. */
	@BeforeAll
	static void startWithStores() throws Exception {
		// Stopped so that the new server.cnf is read when the server starts again.
		Server.stop();
		File server = tempDir.resolve("ssl").toFile();
		File store = new File(server, "config/t6.p12");
		store.getParentFile().mkdirs();
		// The running JDK's keytool makes an RSA key for CN=localhost, valid 2 days; store and key
		// share one password, so the single password setting opens both.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "t6key",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "secret", "-keypass", "secret").inheritIO().start();
		// A non-zero exit means no store file exists, and every later step would fail for that
		// reason instead.
		assertEquals(0, p.waitFor());
		StringBuilder cnf = new StringBuilder();
		// Writes three settings per kind, for example
		// watt.security.keystore.t6.file=config/t6.p12, then .type and .password under the same
		// alias.
		for (String kind : new String[] { "keystore", "truststore" }) {
			cnf.append("watt.security.").append(kind).append(".t6.file=config/t6.p12\nwatt.security.").append(kind)
					.append(".t6.type=PKCS12\nwatt.security.").append(kind).append(".t6.password=secret\n");
		}
		Files.writeString(new File(server, "config/server.cnf").toPath(), cnf);
		Server.start(server);
	}

	@Test
	public void clientContextHandshakes() throws Exception {
		// The arguments are the key alias inside the store, the keystore alias and the truststore
		// alias.
		SSLContext context = ARTSSLContextFactory.createSSLClientContext("t6key", "t6", "t6");
		assertEquals("TLS", context.getProtocol());
		assertEquals(1, CertStoreManager.getKeyManagers("t6").length);
		// the context's key is trusted by the context's truststore: a handshake with itself succeeds
		try (SSLServerSocket listener = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0)) {
			// The server side runs on another thread because both ends block during the handshake;
			// exceptions come back as text, so a failure shows in the assertion message.
			CompletableFuture<String> served = CompletableFuture.supplyAsync(() -> {
				try (SSLSocket s = (SSLSocket) listener.accept()) {
					s.startHandshake();
					return s.getSession().getProtocol();
				} catch (Exception e) {
					return e.toString();
				}
			});
			try (SSLSocket client = (SSLSocket) context.getSocketFactory().createSocket("localhost", listener.getLocalPort())) {
				client.startHandshake();
				// The peer's subject is the -dname given to keytool, proving the client was shown
				// the store's own certificate.
				assertEquals("CN=localhost", client.getSession().getPeerPrincipal().getName());
			}
			// get() waits for the server side, whose negotiated protocol name must start with TLS.
			assertTrue(served.get().startsWith("TLS"), served.get());
		}
	}

	@Test
	public void connectionMakesItsContext() throws Exception {
		String dir = folder("ssl-files").getPath();
		// Two placeholders: the alias suffix, and the extra SSL settings placed next to directory.
		String create = "wm.art.dev.connection:createConnectionNode {\"adapterTypeName\":\"WmFileAdapter\",\"connectionFactoryType\":"
				+ "\"com.wm.adapter.file.FileConnectionFactory\",\"packageName\":\"WmFileAdapter\",\"connectionAlias\":\"t6.ssl:%s\","
				+ "\"connectionSettings\":{\"directory\":\"" + dir + "\",%s}}";
		call(String.format(create, "good", "\"keyStoreAlias\":\"t6\",\"trustStoreAlias\":\"t6\""));
		// The connection writes its message to System.err, so that stream is captured and restored
		// in finally, even if enabling throws.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			call("pub.art.connection:enableConnection {\"connectionAlias\":\"t6.ssl:good\"}");
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("[ADA.9100.1006I] Connection to " + dir + ": made its SSL client context (keystore t6, truststore t6)."),
				log.toString());

		// Keystore alias none is not defined in server.cnf, so enabling must fail with
		// ART.114.1427.
		call(String.format(create, "none", "\"keyStoreAlias\":\"none\""));
		assertTrue(error("pub.art.connection:enableConnection {\"connectionAlias\":\"t6.ssl:none\"}").contains("[ART.114.1427]"));
	}
}
