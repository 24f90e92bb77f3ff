package com.wm.pkg.art.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.pkg.art.ServerFixture;
import com.wm.pkg.art.error.ServerException;

/**
 * SSL contexts made from the server's keystore and truststore aliases (server.cnf settings).
 */
public class SSLContextTest extends ServerFixture {

	/** Starts again on a server dir with a keystore (a self-signed key, also used as truststore) named in server.cnf. */
	@BeforeAll
	static void startWithStores() throws Exception {
		Server.stop();
		File server = tempDir.resolve("ssl").toFile();
		File store = new File(server, "config/t6.p12");
		store.getParentFile().mkdirs();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "t6key",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, p.waitFor());
		StringBuilder cnf = new StringBuilder();
		for (String kind : new String[] { "keystore", "truststore" }) {
			cnf.append("watt.security.").append(kind).append(".t6.file=config/t6.p12\nwatt.security.").append(kind)
					.append(".t6.type=PKCS12\nwatt.security.").append(kind).append(".t6.password=secret\n");
		}
		Files.writeString(new File(server, "config/server.cnf").toPath(), cnf);
		Server.start(server);
	}

	@Test
	public void clientContextHandshakes() throws Exception {
		SSLContext context = ARTSSLContextFactory.createSSLClientContext("t6key", "t6", "t6");
		assertEquals("TLS", context.getProtocol());
		// the context's key is trusted by the context's truststore: a handshake with itself succeeds
		try (SSLServerSocket listener = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0)) {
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
				assertEquals("CN=localhost", client.getSession().getPeerPrincipal().getName());
			}
			assertTrue(served.get().startsWith("TLS"), served.get());
		}
	}

	@Test
	public void unknownAliasFails() {
		ServerException e = assertThrows(ServerException.class, () -> ARTSSLContextFactory.createSSLClientContext("none", "t6"));
		assertTrue(e.getMessage().contains("1427"), e.getMessage());
	}
}
