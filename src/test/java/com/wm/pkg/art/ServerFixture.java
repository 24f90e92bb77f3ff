package com.wm.pkg.art;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.util.coder.IDataJSONCoder;

/**
 * Starts the host with WmART and the example adapter on a new server dir for a test class (each test class runs
 * in its own JVM), and runs commands as a user types them at the server's prompt.
 */
public abstract class ServerFixture {

	/**
	 * Static, so one directory serves the whole class and the server dir survives a restart.
	 */
	@TempDir
	protected static Path tempDir;

	@BeforeAll
	static void startServer() throws Exception {
		Server.start(tempDir.resolve("server").toFile());
	}

	@AfterAll
	static void stopServer() {
		Server.stop();
	}

	/** Runs a command line that must succeed; its output pipeline. */
	protected static IData call(String line) throws Exception {
		String out = Server.run(line);
		// Empty output counts as a failure, like an ERROR line.
		if (out == null || out.startsWith("ERROR")) {
			fail(line + " -> " + out);
		}
		// Output that is not JSON makes the decoder throw, failing the test.
		return new IDataJSONCoder().decodeFromString(out);
	}

	/** Runs a command line that must fail; its error line. */
	protected static String error(String line) {
		String out = Server.run(line);
		assertTrue(out != null && out.startsWith("ERROR"), line + " -> " + out);
		return out;
	}

	/** A new folder under the test's temporary dir. */
	protected static File folder(String name) {
		File dir = tempDir.resolve(name).toFile();
		// An existing folder is reused; the result of mkdirs is not checked.
		dir.mkdirs();
		return dir;
	}

	/** Creates and enables a connection of the example adapter to a new folder. */
	protected static File connection(String alias) throws Exception {
		// Non-word characters become '_', so "t.adk:conn" gets the folder "t_adk_conn".
		File dir = folder(alias.replaceAll("\\W", "_"));
		call("wm.art.dev.connection:createConnectionNode {\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"connectionFactoryType\":\"com.wm.adapter.file.FileConnectionFactory\",\"packageName\":\"WmFileAdapter\","
				+ "\"connectionAlias\":\"" + alias + "\",\"connectionSettings\":{\"directory\":\"" + dir + "\"}}");
		call("pub.art.connection:enableConnection {\"connectionAlias\":\"" + alias + "\"}");
		return dir;
	}
}
