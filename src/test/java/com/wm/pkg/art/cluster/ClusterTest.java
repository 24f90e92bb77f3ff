/*
 * Runs one test against a server whose cluster-aware property is switched on. It creates a polling
 * notification with standby coordination and checks the capabilities and the cluster properties
 * file the adapter wrote. It then changes the notification's execute timeout through the
 * cluster-settings service. Next it enables an inbox listener with no notifications and waits for
 * a dropped file to end up in the failed folder. Last, it checks that the listener reports this
 * node as its primary. Both nodes use the connection alias set up at the start.
 */
package com.wm.pkg.art.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;
import com.wm.pkg.art.isproxy.ClusterManager;
import com.wm.pkg.art.ns.ListenerTest;

/**
 * Cluster coordination on a one-node cluster (the server started with watt.server.cluster.aware on): a polling
 * notification's coordination modes are limited by the adapter's cluster properties (clusterProperties.cnf, written
 * with the defaults) and its cluster settings are kept; a cluster-aware listener runs with this node as its primary.
 */
public class ClusterTest extends ServerFixture {

	static {
		// Set in a static initializer, so the flag is in the system properties when the class is
		// loaded, before any test method calls the server.
		System.setProperty("watt.server.cluster.aware", "true");
	}

	/**
	 * The first %s is the node name. The second %s is placed right after scheduleSettings, so the
	 * argument must begin with a comma, as in ",\"clusterSettings\":{...}", or be empty.
	 */
	private static final String CREATE = "wm.art.dev.notification:createPollingNotificationNode {\"notificationName\":\"%s\","
			+ "\"connectionAlias\":\"t.cl:conn\",\"packageName\":\"WmFileAdapter\",\"notificationTemplate\":"
			+ "\"com.wm.adapter.file.NewFilesNotification\",\"notificationSettings\":{},\"scheduleSettings\":{\"notificationInterval\":\"60\"}%s}";

	/**
	 * Reads executeTimeout back from the stored data of t.cl:poll, so the assertions check what
	 * the server kept rather than what was sent.
	 */
	private static String executeTimeout() throws Exception {
		IData data = call("wm.art.admin.notification:retrievePollingNotificationData {\"notificationNodeName\":\"t.cl:poll\"}");
		return IDataUtil.getString(IDataUtil.getIData(data.getCursor(), "notificationData").getCursor(), "executeTimeout");
	}

	@Test
	public void coordinationOnAOneNodeCluster() throws Exception {
		// Creates the alias that both create calls below name as connectionAlias.
		connection("t.cl:conn");
		// the cluster properties the template metadata offers
		call(String.format(CREATE, "t.cl:poll", ",\"clusterSettings\":{\"coordinationMode\":\"standby\",\"executeTimeout\":\"60\"}"));
		IData caps = call("wm.art.admin.notification:retrievePollingNotificationCapabilities {\"notificationNodeName\":\"t.cl:poll\"}");
		assertEquals("true", IDataUtil.getString(caps.getCursor(), "isClusterAware"));
		// Two modes are expected, with standby second; index 1 relies on the order in which the
		// service returns them.
		IData[] modes = IDataUtil.getIDataArray(caps.getCursor(), "supportedModes");
		assertEquals(2, modes.length);
		assertEquals("standby", IDataUtil.getString(modes[1].getCursor(), "modeName"));
		// The file is read from the package's config folder under the fixture's temp directory.
		// Its entry for NewFilesNotification caps the runtime mode at standby, which is why
		// distribute is refused next.
		String cnf = Files.readString(new File(tempDir.toFile(), "server/packages/WmFileAdapter/config/clusterProperties.cnf").toPath());
		assertTrue(cnf.contains("<template className=\"com.wm.adapter.file.NewFilesNotification\"><runtimeModeLimit>standby"), cnf);
		// beyond the adapter's limit (standby): refused
		assertTrue(error(String.format(CREATE, "t.cl:dist", ",\"clusterSettings\":{\"coordinationMode\":\"distribute\"}"))
				.contains("ART.114.707"));
		// Still 60, the value given at creation, before the settings service changes it to 90.
		assertEquals("60", executeTimeout());
		call("wm.art.admin.notification:setNotificationClusterSettings {\"notificationNodeName\":\"t.cl:poll\",\"coordinationMode\":\"standby\","
				+ "\"executeTimeout\":\"90\"}");
		assertEquals("90", executeTimeout());

		// Waits up to 4 s for the listener manager to start, so the listener enabled below is
		// actually run.
		ListenerTest.listenerManagerRunning();
		File inbox = folder("t_cl_inbox");
		call("wm.art.dev.listener:createListenerNode {\"listenerName\":\"t.cl:inbox\",\"packageName\":\"WmFileAdapter\",\"listenerTemplate\":"
				+ "\"com.wm.adapter.file.InboxListener\",\"listenerSettings\":{\"inbox\":\"" + inbox + "\",\"pollInterval\":\"100\","
				+ "\"retryLimit\":\"0\",\"retryBackoffTimeout\":\"0\"}}");
		call("pub.art.listener:enableListener {\"listenerName\":\"t.cl:inbox\"}");
		File a = new File(inbox, "a.txt");
		assertTrue(a.createNewFile());
		// Rechecks every 100 ms for up to 5 s; the loop ends early once the listener has taken the
		// file.
		for (int i = 0; i < 50 && a.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(new File(inbox, "failed/a.txt").exists()); // taken; no notification took it: rolled back
		IData[] listeners = IDataUtil.getIDataArray(call("wm.art.admin.listener:retrieveListeners {\"adapterTypeName\":\"WmFileAdapter\"}")
				.getCursor(), "listenerDataList");
		// On a one-node cluster, the first listed listener's primary node is this server's own
		// node name.
		assertEquals(ClusterManager.getNodeName(), IDataUtil.getString(listeners[0].getCursor(), "primaryNodeMachineName"));
	}
}
