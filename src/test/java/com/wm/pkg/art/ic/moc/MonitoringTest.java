/*
 * Builds one connection, one WriteFile service invoked once, and one polling notification enabled
 * at a 1-second interval. It waits 1.5 s, then reads the assets overview and the statistics
 * services. The expected counts follow from these steps: one total connection, one service
 * invocation, and at least one poll, with every poll completed and none failed.
 */
package com.wm.pkg.art.ic.moc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Monitoring: the adapter assets overview (connections with pool statistics, polling notifications) and the
 * invocation statistics of an adapter service and a polling notification.
 */
public class MonitoringTest extends ServerFixture {

	@Test
	public void assetsDataAndInvocationStatistics() throws Exception {
		connection("t.moc:conn");
		call("wm.art.dev.service:createAdapterServiceNode {\"serviceName\":\"t.moc:write\",\"serviceTemplate\":"
				+ "\"com.wm.adapter.file.WriteFile\",\"packageName\":\"WmFileAdapter\",\"connectionAlias\":\"t.moc:conn\","
				+ "\"adapterServiceSettings\":{}}");
		// This single invocation is why invocationCount is expected to be 1 below.
		call("t.moc:write {\"writeInput\":{\"fileName\":\"x.txt\",\"content\":\"hi\"}}");
		call("wm.art.dev.notification:createPollingNotificationNode {\"notificationName\":\"t.moc:poll\",\"connectionAlias\":"
				+ "\"t.moc:conn\",\"packageName\":\"WmFileAdapter\",\"notificationTemplate\":\"com.wm.adapter.file.NewFilesNotification\","
				+ "\"notificationSettings\":{},\"scheduleSettings\":{\"notificationInterval\":1}}");
		call("pub.art.notification:enablePollingNotification {\"notificationName\":\"t.moc:poll\"}");
		// At a 1-second interval, 1.5 s lets at least one poll run. Extra runs do not break the
		// test, since it only requires polls >= 1.
		Thread.sleep(1500);

		IData adapter = IDataUtil.getIDataArray(call("wm.art.ic.moc:getAdapterAssetsData").getCursor(), "adapterInfo")[0];
		assertEquals("WmFileAdapter", IDataUtil.getString(adapter.getCursor(), "adapterTypeName"));
		IData conn = IDataUtil.getIDataArray(adapter.getCursor(), "connections")[0];
		// The statistic is compared as an object, so the int 1 is boxed to Integer and must match
		// an Integer value.
		assertEquals(1, IDataUtil.get(IDataUtil.getIData(conn.getCursor(), "connectionStatistics").getCursor(), "TotalConnections"));
		IData notif = IDataUtil.getIDataArray(adapter.getCursor(), "pollingNotifications")[0];
		assertEquals("t.moc:poll yes", IDataUtil.getString(notif.getCursor(), "notificationNodeName") + " "
				+ IDataUtil.getString(notif.getCursor(), "notificationEnabled"));

		IData svcStats = IDataUtil.getIData(IDataUtil.getIData(call("wm.art.ns:queryAdapterServiceStatistics").getCursor(),
				"adapterServiceStatistics").getCursor(), "t.moc:write");
		assertEquals(1, IDataUtil.get(svcStats.getCursor(), "invocationCount"));
		IData pollStats = IDataUtil.getIData(call("wm.art.notification:queryNotificationStatistics {\"notificationNodeName\":"
				+ "\"t.moc:poll\"}").getCursor(), "nodeStatistics");
		int polls = (Integer) IDataUtil.get(pollStats.getCursor(), "notificationCount");
		// Each poll counted must also have completed; for example, a notificationCount of 2 needs
		// a completionCount of 2.
		assertTrue(polls >= 1 && polls == (Integer) IDataUtil.get(pollStats.getCursor(), "completionCount"), "" + polls);
		assertEquals(0, IDataUtil.get(pollStats.getCursor(), "failureCount"));

	}
}
