package com.wm.pkg.art.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Cluster coordination on a single node: the server is not clustered, and a polling notification's coordination
 * modes are limited by the adapter's cluster properties (clusterProperties.cnf, written with the defaults).
 */
public class ClusterTest extends ServerFixture {

	private static final String CREATE = "wm.art.dev.notification:createPollingNotificationNode {\"notificationName\":\"%s\","
			+ "\"connectionAlias\":\"t.cl:conn\",\"packageName\":\"WmFileAdapter\",\"notificationTemplate\":"
			+ "\"com.wm.adapter.file.NewFilesNotification\",\"notificationSettings\":{},\"scheduleSettings\":{\"notificationInterval\":\"60\"}%s}";

	@Test
	public void coordinationModesOfASingleNode() throws Exception {
		connection("t.cl:conn");
		call(String.format(CREATE, "t.cl:poll", ""));
		IData caps = call("wm.art.admin.notification:retrievePollingNotificationCapabilities {\"notificationNodeName\":\"t.cl:poll\"}");
		assertEquals("false", IDataUtil.getString(caps.getCursor(), "isClusterAware"));
		IData[] modes = IDataUtil.getIDataArray(caps.getCursor(), "supportedModes");
		assertEquals(2, modes.length);
		assertEquals("standby", IDataUtil.getString(modes[1].getCursor(), "modeName"));
		String cnf = Files.readString(new File(tempDir.toFile(), "server/packages/WmFileAdapter/config/clusterProperties.cnf").toPath());
		assertTrue(cnf.contains("<template className=\"com.wm.adapter.file.NewFilesNotification\"><runtimeModeLimit>standby"), cnf);
		// beyond the adapter's limit (standby): refused
		assertTrue(error(String.format(CREATE, "t.cl:dist", ",\"clusterSettings\":{\"coordinationMode\":\"distribute\"}"))
				.contains("ART.114.707"));
	}
}
