package com.wm.pkg.art.externalization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Externalized settings: at start, the lines of the server's application.properties for a connection are applied
 * to it, their ${variables} resolved from the server's settings (server.cnf).
 */
public class DynamicVariablesTest extends ServerFixture {

	/**
	 * A server dir of its own, "dv", used by every test in this class.
	 */
	private static File server;

	/** Starts again on a server dir whose server.cnf defines the variables. */
	@BeforeAll
	static void startWithSettings() throws Exception {
		// The fixture's server is stopped so this class runs on a server dir whose server.cnf it
		// writes.
		Server.stop();
		server = tempDir.resolve("dv").toFile();
		new File(server, "config").mkdirs();
		// t.dv.dir names the folder dv-b, and t.dv.max is 7.
		Files.writeString(new File(server, "config/server.cnf").toPath(), "t.dv.dir=" + folder("dv-b") + "\nt.dv.max=7\n");
		Server.start(server);
	}

	private static String setting(IData conn, String group, String key) {
		// String.valueOf compares non-string values as text, such as "7"; a missing key reads as
		// "null".
		return String.valueOf(IDataUtil.get(IDataUtil.getIData(conn.getCursor(), group).getCursor(), key));
	}

	@Test
	public void connectionSettingsFromVariables() throws Exception {
		connection("t.dv:conn");
		// application.properties is read at start, so it is written while the server is stopped.
		Server.stop();
		// artConnection, the package, then the alias with ":" as ".": t.dv:conn gives t.dv.conn.
		String prefix = "artConnection.WmFileAdapter.t.dv.conn.";
		Files.writeString(new File(server, "application.properties").toPath(), prefix + "connectionSettings.directory=${t.dv.dir}\n"
				+ prefix + "connectionManagerSettings.maximumPoolSize=${t.dv.max}\n"
				+ prefix + "connectionManagerSettings.minimumPoolSize=${t.dv.undefined}\n");
		Server.start(server);
		IData conn = call("GET /admin/adapters/connection/WmFileAdapter/t.dv:conn/");
		assertEquals(folder("dv-b").toString(), setting(conn, "connectionProperties", "directory"));
		assertEquals("7", setting(conn, "connectionManagerProperties", "maximumPoolSize"));
		// an unresolved variable is no number: the pool keeps its size
		assertEquals("1", setting(conn, "connectionManagerProperties", "minimumPoolSize"));
		// The unresolved variable does not keep the connection from starting.
		assertEquals("enabled", IDataUtil.getString(call("pub.art.connection:queryConnectionState {\"connectionAlias\":\"t.dv:conn\"}")
				.getCursor(), "connectionState"));
	}

	@Test
	public void templateHoldsEveryListener() throws Exception {
		// Two listeners, so the template has to hold both, not just one.
		for (String name : new String[] { "t.dv:lisA", "t.dv:lisB" }) {
			call("wm.art.dev.listener:createListenerNode {\"listenerName\":\"" + name + "\",\"packageName\":\"WmFileAdapter\","
					+ "\"listenerTemplate\":\"com.wm.adapter.file.InboxListener\",\"listenerSettings\":{\"inbox\":\"" + folder(name)
					+ "\",\"retryLimit\":\"0\",\"retryBackoffTimeout\":\"0\"}}");
		}
		// the example's listeners have no connection
		Properties template = new ListenerDynamicVariablesProcessor().getTemplateProperties();
		// A listener key is artListener, the package, then the name with ":" as "."; for example,
		// t.dv:lisA gives t.dv.lisA.
		assertTrue(template.getProperty("artListener.WmFileAdapter.t.dv.lisA.retryLimit") != null
				&& template.getProperty("artListener.WmFileAdapter.t.dv.lisB.retryLimit") != null, template.toString());
	}
}
