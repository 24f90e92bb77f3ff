/*
 * Tests that stopping the server halts a running polling notification. It first confirms polling
 * is under way, then stops the server while stderr is captured, and checks that no error log line
 * for the notification appears after the stop. Restarting on the same server dir must bring the
 * saved connection back enabled.
 */
package com.wm.pkg.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataUtil;

/**
 * Stopping the runtime unloads the example package without a poll running into the unloaded notification; the next
 * start brings the saved connection up again enabled.
 */
public class StartStopTest extends ServerFixture {

	/**
	 * Reads a connection's state through the query service.
	 */
	private static String state(String alias) throws Exception {
		return IDataUtil.getString(call("pub.art.connection:queryConnectionState {\"connectionAlias\":\"" + alias + "\"}")
				.getCursor(), "connectionState");
	}

	@Test
	public void stopsPollingAndRestartsSavedConnections() throws Exception {
		connection("t1.start:on");
		// A one-second interval with pattern "*" makes polls frequent enough to observe within the
		// sleeps below.
		call("wm.art.dev.notification:createPollingNotificationNode {\"notificationName\":\"t1.start:poll\","
				+ "\"connectionAlias\":\"t1.start:on\",\"packageName\":\"WmFileAdapter\","
				+ "\"notificationTemplate\":\"com.wm.adapter.file.NewFilesNotification\",\"notificationSettings\":{\"fileNamePattern\":\"*\"},\"scheduleSettings\":{\"notificationInterval\":1}}");
		call("pub.art.notification:enablePollingNotification {\"notificationName\":\"t1.start:poll\"}");
		// 1.5 seconds leaves room for at least one poll at a one-second interval.
		Thread.sleep(1500);
		IData stats = IDataUtil.getIData(call("wm.art.notification:queryNotificationStatistics {\"notificationNodeName\":"
				+ "\"t1.start:poll\"}").getCursor(), "nodeStatistics");
		assertTrue((Integer) IDataUtil.get(stats.getCursor(), "notificationCount") >= 1, "not polling before the stop");

		// stderr is swapped for a buffer during the stop, and restored in finally so later output
		// still reaches the console if stop throws.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			Server.stop();
			Thread.sleep(1500); // a poll would be due
		} finally {
			System.setErr(err);
		}
		// An error log line for the notification would mean a poll ran against the unloaded
		// package.
		assertFalse(log.toString().contains("[ERROR LOG] t1.start:poll"), log.toString());

		// The restart uses the same server dir, so it must reload the saved connection, and the
		// fixture's @AfterAll stops this server again.
		Server.start(tempDir.resolve("server").toFile());
		assertEquals("enabled", state("t1.start:on"));
	}
}
