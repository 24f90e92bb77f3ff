/*
 * Tests the admin REST routes by sending "METHOD path [json]" lines through the fixture's call and
 * error helpers, which start with a fresh server per class. Each resource goes through the same
 * round: it is created by POST or a dev service, read back by GET, switched with PUT
 * ?action=enable/disable, and removed by DELETE. A final read then shows it gone. Within a test
 * the steps run in order, because each one relies on the state the previous steps left on the
 * server.
 */
package com.wm.adapters.common.res;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * The admin REST API on the example adapter: requests routed by url to the ART handlers of adapters, connections,
 * listeners and notifications.
 */
public class AdminApiTest extends ServerFixture {

	/**
	 * Walks a slash-separated path such as "connectionProperties/directory" by descending into a
	 * nested IData for every key but the last, then returns String.valueOf of the last value, so
	 * an absent final key compares as the string "null". A key that itself contains "/" cannot be
	 * reached this way.
	 */
	private static String get(IData d, String path) {
		String[] keys = path.split("/");
		for (int i = 0; i < keys.length - 1; i++) {
			d = IDataUtil.getIData(d.getCursor(), keys[i]);
		}
		return String.valueOf(IDataUtil.get(d.getCursor(), keys[keys.length - 1]));
	}

	@Test
	public void connectionLifecycle() throws Exception {
		// The adapter listing maps each display name to its adapter type name.
		assertEquals("WmFileAdapter", get(call("GET /admin/adapters/"), "File Adapter"));
		File dir = folder("rest");
		// The JSON body follows the path after a space, and the connection directory is spliced
		// into it as a string.
		call("POST /admin/adapters/connection/ {\"adapterTypeName\":\"WmFileAdapter\",\"connectionFactoryType\":"
				+ "\"com.wm.adapter.file.FileConnectionFactory\",\"packageName\":\"WmFileAdapter\","
				+ "\"connectionAlias\":\"t.rest:conn\",\"connectionSettings\":{\"directory\":\"" + dir + "\"}}");
		IData conn = call("GET /admin/adapters/connection/WmFileAdapter/t.rest:conn/");
		assertEquals(dir.toString(), get(conn, "connectionProperties/directory"));
		// No pool settings were posted, so the test expects the runtime to fill in 10 as the
		// maximum pool size.
		assertEquals("10", get(conn, "connectionManagerProperties/maximumPoolSize"));
		call("PUT /admin/adapters/connection/t.rest:conn?action=enable");
		// The state is read through the service layer, not REST, which shows the REST enable
		// reached the same runtime state.
		assertEquals("enabled", get(call("pub.art.connection:queryConnectionState {\"connectionAlias\":\"t.rest:conn\"}"), "connectionState"));
		// In the listing's href, the ":" in the alias is percent-encoded as %3A.
		assertEquals("/admin/adapters/connection/WmFileAdapter/t.rest%3Aconn",
				get(IDataUtil.getIDataArray(call("GET /admin/adapters/connection/WmFileAdapter/").getCursor(), "connections")[0], "href"));
		// Disabling comes before DELETE, and the DELETE output still reports the state the
		// connection had when it was removed.
		call("PUT /admin/adapters/connection/t.rest:conn?action=disable");
		assertEquals("disabled", get(call("DELETE /admin/adapters/connection/t.rest:conn"), "connectionState"));
		// After deletion, the GET returns an empty pipeline, so the cursor has no first entry.
		assertFalse(call("GET /admin/adapters/connection/WmFileAdapter/t.rest:conn/").getCursor().first());
	}

	@Test
	public void listenersAndNotifications() throws Exception {
		File inbox = folder("rest-inbox");
		call("POST /admin/adapters/listener/ {\"listenerName\":\"t.rest:lis\",\"packageName\":\"WmFileAdapter\",\"listenerTemplate\":"
				+ "\"com.wm.adapter.file.InboxListener\",\"listenerSettings\":{\"inbox\":\"" + inbox + "\",\"retryLimit\":\"3\",\"retryBackoffTimeout\":\"5\"}}");
		IData lis = call("GET /admin/adapters/listener/WmFileAdapter/t.rest:lis/");
		assertEquals(inbox.toString(), get(lis, "listenerProperties/inbox"));
		assertEquals("3", get(lis, "retryLimit"));
		// an update with no settings keeps them
		call("PATCH /admin/adapters/listener/t.rest:lis {}");
		assertEquals("3", get(call("GET /admin/adapters/listener/WmFileAdapter/t.rest:lis/"), "retryLimit"));
		call("PUT /admin/adapters/listener/t.rest:lis?action=enable");
		// With expand=true the listing is keyed by listener name, hence the path
		// "t.rest:lis/listenerEnabled". Listeners report "true", while notifications report
		// "yes"/"no".
		assertEquals("true", get(call("GET /admin/adapters/listener/WmFileAdapter/?expand=true"), "t.rest:lis/listenerEnabled"));
		call("PUT /admin/adapters/listener/t.rest:lis?action=disable");
		call("DELETE /admin/adapters/listener/t.rest:lis");
		assertEquals(0, IDataUtil.getIDataArray(call("GET /admin/adapters/listener/WmFileAdapter/").getCursor(), "listeners").length);

		// A polling notification needs an enabled connection, which the fixture helper creates and
		// enables.
		connection("t.rest:pconn");
		// The notification is created through the dev service rather than a REST POST, and only
		// then managed over REST.
		call("wm.art.dev.notification:createPollingNotificationNode {\"notificationName\":\"t.rest:poll\",\"connectionAlias\":"
				+ "\"t.rest:pconn\",\"packageName\":\"WmFileAdapter\",\"notificationTemplate\":\"com.wm.adapter.file.NewFilesNotification\","
				+ "\"notificationSettings\":{},\"scheduleSettings\":{\"notificationInterval\":\"60\"}}");
		call("PUT /admin/adapters/notification/t.rest:poll?action=enable");
		assertEquals("yes", get(call("GET /admin/adapters/notification/WmFileAdapter/t.rest:poll/"), "notificationEnabled"));
		call("PUT /admin/adapters/notification/t.rest:poll?action=disable");
		assertEquals("no", get(call("GET /admin/adapters/notification/WmFileAdapter/?expand=true"), "t.rest:poll/notificationEnabled"));
		call("DELETE /admin/adapters/notification/t.rest:poll");
		assertEquals(0, IDataUtil.getIDataArray(call("GET /admin/adapters/notification/WmFileAdapter/").getCursor(), "notifications").length);
	}

	@Test
	public void badRequests() {
		// Enabling an alias that was never created must come back as an error line carrying HTTP
		// status 400.
		assertTrue(error("PUT /admin/adapters/connection/t.rest:none?action=enable").contains("ERROR 400"));
	}
}
