/*
 * Tests the connection admin services as the admin pages call them: test without saving, save,
 * list, read, update, validate pool settings and delete. A static initializer sets the page size
 * to one, so the search tests can walk pages of single connections. The last test checks that a
 * connection whose directory vanished while the server was stopped is reported as suspended when
 * asked for, and can be disabled together with others.
 */
package com.wm.pkg.art.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Connections as the admin pages keep them: tested, saved, listed (also page by page), read, updated and deleted;
 * connections that failed to start again are shown as suspended and can be disabled together.
 */
public class ConnectionAdminTest extends ServerFixture {

	static {
		// Set in the class's static initializer, before @BeforeAll starts the server, so every
		// listing page holds one connection.
		System.setProperty("watt.art.page.size", "1");
	}

	private static final String TYPE = "\"adapterTypeName\":\"WmFileAdapter\",\"connectionFactoryType\":\"com.wm.adapter.file.FileConnectionFactory\"";
	/**
	 * Manager settings with a %s slot for the maximum pool size; ".CMGRPROP." marks manager
	 * properties, as ".CPROP." marks connection properties in props.
	 */
	private static final String CMGR = "\".CMGRPROP.poolable\":\"true\",\".CMGRPROP.minimumPoolSize\":\"1\",\".CMGRPROP.maximumPoolSize\":\"%s\","
			+ "\".CMGRPROP.poolIncrementSize\":\"1\",\".CMGRPROP.blockingTimeout\":\"1000\",\".CMGRPROP.expireTimeout\":\"1000\","
			+ "\".CMGRPROP.startupRetryCount\":\"0\",\".CMGRPROP.startupBackoffSecs\":\"10\"";

	/**
	 * Builds the fields of a save, test or update request without the surrounding braces, e.g.
	 * props(dir, 3) gives a maximum pool size of "3".
	 */
	private static String props(File dir, int maxPool) {
		return TYPE + ",\"packageName\":\"WmFileAdapter\",\".CPROP.directory\":\"" + dir + "\"," + String.format(CMGR, maxPool);
	}

	private static String get(IData data, String key) {
		return IDataUtil.getString(data.getCursor(), key);
	}

	private static IData[] nodes(IData out) {
		return IDataUtil.getIDataArray(out.getCursor(), "connDataNode");
	}

	@Test
	public void testSaveUpdateDelete() throws Exception {
		File dir = folder("adm"), other = folder("adm2");
		// Left open so that props can be appended before the closing brace.
		String test = "wm.art.admin.connection:testConnectionData {\"resourceFolderName\":\"t.adm\",\"resourceName\":\"tried\",";
		assertTrue(get(call(test + props(dir, 3) + "}"), "message").contains("successful"));
		// Testing against a directory that does not exist must fail with the expected error code.
		assertTrue(error(test + props(new File(dir, "missing"), 3) + "}").contains("118.5011"));
		String list = "wm.art.admin.connection:retrieveConnectionDataNodes {" + TYPE + "}";
		assertFalse(call(list).toString().contains("t.adm:"), "a tested connection is not kept");

		call("wm.art.admin.connection:saveConnectionData {\"resourceFolderName\":\"t.adm\",\"resourceName\":\"a\"," + props(dir, 3) + "}");
		// The first node of the first page, which holds one connection because the page size is 1.
		IData node = nodes(call(list))[0];
		assertEquals("t.adm:a", get(node, "connectionAlias"), "sorted by alias, before t.page:*");
		// Saving does not enable, so the new connection is disabled.
		assertEquals("disabled", get(node, "connectionState"));
		assertEquals("Directory Connection", get(node, "mcfDisplayName"));
		IData param = IDataUtil.getIDataArray(call("wm.art.admin.connection:getConnectionData {\"connectionAlias\":\"t.adm:a\"}")
				.getCursor(), "parameters")[0];
		assertEquals(dir.toString(), get(param, "value"));

		// The update changes both the directory and the maximum pool size, each read back below.
		call("wm.art.admin.connection:updateConnectionData {\"connectionAlias\":\"t.adm:a\"," + props(other, 5) + "}");
		IData meta = call("wm.art.admin.connection:getAllConnectionMetadata {" + TYPE + ",\"connectionAlias\":\"t.adm:a\","
				+ "\"getConnectionPropertiesValue\":\"true\",\"getConnectionManagerPropertiesValue\":\"true\"}");
		assertEquals(other.toString(), get(IDataUtil.getIData(meta.getCursor(), "connectionPropertiesValues"), "directory"));
		assertEquals("5", get(IDataUtil.getIData(meta.getCursor(), "connectionManagerPropertiesValues"), "maximumPoolSize"));

		// Validation with maximumPoolSize 2: a minimum of 2 passes and a minimum of 3 fails.
		String validate = "wm.art.admin.connection:validateConnectionManagerSettings {\"poolable\":\"true\",\"minimumPoolSize\":\"%d\","
				+ "\"maximumPoolSize\":\"2\",\"poolIncrementSize\":\"1\",\"blockingTimeout\":\"1000\",\"expireTimeout\":\"1000\","
				+ "\"startupRetryCount\":\"0\",\"startupBackoffSecs\":\"10\"}";
		call(String.format(validate, 2));
		assertTrue(error(String.format(validate, 3)).contains("118.5078"));

		// Deletion removes the connection from the listing and its node folder under the package's
		// ns directory.
		call("wm.art.admin.connection:deleteConnectionData {\"connectionAlias\":\"t.adm:a\"}");
		assertFalse(call(list).toString().contains("t.adm:"));
		assertFalse(new File(tempDir.toFile(), "server/packages/WmFileAdapter/ns/t/adm/a").exists());
	}

	@Test
	public void pagesStayWithinTheResults() throws Exception {
		// The helper also enables each connection, which is why c is disabled before its deletion
		// below.
		for (String name : new String[] { "a", "b", "c" }) {
			connection("t.page:" + name);
		}
		String search = "wm.art.admin.connection:retrieveConnectionDataNodesBySearch {\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"searchConnectionName\":\"t.page*\"";
		// Page size 1 gives the label "first - last of total".
		assertEquals("1 - 1 of 3", get(call(search + "}"), "pageLabel"));
		// prev false moves one page forward from the first page, to b.
		assertEquals("t.page:b", get(nodes(call(search + ",\"prev\":\"false\"}"))[0], "connectionAlias"));
		// Page 3 holds the third connection by alias, c.
		assertEquals("t.page:c", get(nodes(call(search + ",\"pageNumber\":\"3\"}"))[0], "connectionAlias"));
		call("pub.art.connection:disableConnection {\"connectionAlias\":\"t.page:c\"}");
		call("wm.art.admin.connection:deleteConnectionData {\"connectionAlias\":\"t.page:c\"}");
		// sorting again after the last page went away shows the new last page (it used to loop for ever)
		IData out = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> call(search + ",\"sort\":\"CA\",\"action\":\"deleteConnection\"}"));
		assertEquals("2 - 2 of 2", get(out, "pageLabel"));
	}

	@Test
	public void connectionsThatFailToStartAreSuspended() throws Exception {
		// The connection is saved and enabled, then its directory is deleted while the server is
		// down, so the restart cannot start it.
		File dir = connection("t.sus:a");
		Server.stop();
		assertTrue(dir.delete());
		Server.start(tempDir.resolve("server").toFile());
		String search = "wm.art.admin.connection:retrieveConnectionDataNodesBySearch {\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"searchConnectionName\":\"t.sus*\",\"sort\":\"CA\"";
		// Without showConnectionSuspendedState the failed connection is shown as disabled; with
		// it, as suspended.
		assertEquals("disabled", get(nodes(call(search + "}"))[0], "connectionState"));
		assertEquals("suspended", get(nodes(call(search + ",\"showConnectionSuspendedState\":true}"))[0], "connectionState"));
		// After the bulk disable, the flag no longer turns up a suspended state.
		call("wm.art.admin.connection:disableAllSuspendedConnections {\"adapterTypeName\":\"WmFileAdapter\"}");
		assertEquals("disabled", get(nodes(call(search + ",\"showConnectionSuspendedState\":true}"))[0], "connectionState"));
	}
}
