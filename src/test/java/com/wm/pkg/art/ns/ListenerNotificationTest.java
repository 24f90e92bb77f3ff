/*
 * Registers the Java method reply as service t.lisn:reply. Each test then builds its own listener,
 * with an asynchronous notification for *.txt files and a synchronous one for *.req files bound to
 * that service. The helpers run in order: notifications creates the nodes, enable turns them on,
 * and drop writes a file and waits until the listener takes it. The tests then check the published
 * document on standard output, the reply file, the failed folder, or the user the service ran as.
 * Listener creation and waiting come from ListenerTest's helpers.
 */
package com.wm.pkg.art.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Listener notifications on the example's InboxListener: the synchronous InboxRequestNotification invokes its
 * service and the listener writes the reply; the asynchronous InboxFileNotification publishes each file.
 */
public class ListenerNotificationTest extends ServerFixture {

	@BeforeAll
	static void replyService() throws Exception {
		// Registered once for the class, so every synchronous notification below can name
		// t.lisn:reply. The listener manager is awaited here because each test enables a listener.
		Service.register("t.lisn:reply", ListenerNotificationTest.class, "reply");
		ListenerTest.listenerManagerRunning();
	}

	/**
	 * Written by reply on the listener's thread and read by the test thread, hence volatile.
	 */
	static volatile String replyUser;

	/** The service of the synchronous notifications: replies "re: " + the request's content; fails on "fail". */
	static void reply(IData pipeline) {
		replyUser = InvokeState.getCurrentUser().getName();
		IDataCursor c = pipeline.getCursor();
		String content = IDataUtil.getString(IDataUtil.getIData(c, "reqRequestDocument").getCursor(), "content");
		// Content starting with "fail" throws; the rollback test relies on this to send the
		// request file to failed.
		if (content.startsWith("fail")) {
			throw new IllegalStateException("failed on request");
		}
		// For example, a request with content "question" becomes the reply "re: question", which
		// the test later reads from replies/b.req.
		IDataUtil.put(c, "reqReplyDocument", IDataFactory.create(new Object[][] { { "content", "re: " + content } }));
		c.destroy();
	}

	/**
	 * Record definition used for both the publishable document and the synchronous request: two
	 * String fields, fileName and content.
	 */
	static final String FIELDS = "{\"fieldNames\":[\"fileName\",\"content\"],\"fieldTypes\":[\"java.lang.String\",\"java.lang.String\"]}";

	/** A listener (folder:inbox) with an asynchronous notification "files" (*.txt) and a synchronous one "req" (*.req). */
	static File notifications(String folder) throws Exception {
		// For a prefix such as t.lisn, this creates listener t.lisn:inbox and notifications
		// t.lisn:files and t.lisn:req. Each test uses its own prefix, and so its own inbox folder.
		File inbox = ListenerTest.listener(folder + ":inbox", "");
		// Filled in with the node suffix, the template class, the file pattern, and the extra
		// record-definition entries.
		String create = "wm.art.dev.notification:createListenerNotificationNode {\"notificationName\":\"" + folder
				+ ":%s\",\"packageName\":\"WmFileAdapter\",\"listenerNode\":\"" + folder + ":inbox\","
				+ "\"notificationTemplate\":\"com.wm.adapter.file.%s\",\"notificationSettings\":{\"fileNamePattern\":\"%s\"},%s}";
		call(String.format(create, "files", "InboxFileNotification", "*.txt", "\"publishableRecordDef\":" + FIELDS));
		call(String.format(create, "req", "InboxRequestNotification", "*.req", "\"serviceName\":\"t.lisn:reply\","
				+ "\"requestRecordDef\":" + FIELDS + ",\"replyRecordDef\":{\"fieldNames\":[\"content\"],\"fieldTypes\":[\"java.lang.String\"]}"));
		return inbox;
	}

	/** Enables the notifications and the listener made by {@link #notifications(String)}. */
	static void enable(String folder) throws Exception {
		// Notifications are enabled before the listener. The listener's enabled state is then
		// awaited, so a file dropped right after is picked up.
		call("pub.art.notification:enableListenerNotification {\"notificationName\":\"" + folder + ":files\"}");
		call("pub.art.notification:enableListenerNotification {\"notificationName\":\"" + folder + ":req\"}");
		call("pub.art.listener:enableListener {\"listenerName\":\"" + folder + ":inbox\"}");
		ListenerTest.awaitState(folder + ":inbox", "enabled");
	}

	static File drop(File inbox, String name, String content) throws Exception {
		File file = new File(inbox, name);
		// If the file is still in the inbox after the 5 s wait, the assertion fails the test.
		Files.write(file.toPath(), content.getBytes());
		assertTrue(ListenerTest.taken(file));
		return file;
	}

	@Test
	public void syncNotificationRepliesAndAsyncOnePublishes() throws Exception {
		File inbox = notifications("t.lisn");
		enable("t.lisn");
		// Standard output is captured only while a.txt is taken, since the published document
		// appears there as one JSON line. It is restored in finally even if drop fails.
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			drop(inbox, "a.txt", "hello");
		} finally {
			System.setOut(out);
		}
		assertEquals("{\"publish\":\"t.lisn:filesPublishDocument\",\"local\":\"false\",\"document\":{\"fileName\":\"a.txt\","
				+ "\"content\":\"hello\"}}", seen.toString().trim());

		drop(inbox, "b.req", "question");
		// The reply is written under replies, using the request's file name.
		assertEquals("re: question", new String(Files.readAllBytes(new File(inbox, "replies/b.req").toPath())));
	}

	@Test
	public void dataThatASyncNotificationFailsIsRolledBack() throws Exception {
		File inbox = notifications("t.lisn2");
		enable("t.lisn2");
		drop(inbox, "a.req", "fail");
		// The service threw, so the request file is rolled back into failed.
		assertTrue(new File(inbox, "failed/a.req").exists());
	}

	@Test
	public void copiedRenamedAndMovedNotificationsKeepTheirDocumentAndListener() throws Exception {
		notifications("t.lisn3");
		// Copy, rename and move each set a publishable document name; the move also changes the
		// folder from t.lisn3 to t.lisn4.
		call("wm.art.notification:copyListenerNotification {\"nodeName\":\"t.lisn3:files\",\"newNodeName\":\"t.lisn3:copy\","
				+ "\"newPkg\":\"WmFileAdapter\",\"newPublishableDocumentName\":\"copyPublishDocument\"}");
		call("wm.art.notification:renameListenerNotification {\"nodeName\":\"t.lisn3:copy\",\"newNodeName\":\"t.lisn3:renamed\","
				+ "\"newPkg\":\"WmFileAdapter\",\"newPublishableDocumentName\":\"renamedPublishDocument\"}");
		call("wm.art.notification:moveListenerNotification {\"nodeName\":\"t.lisn3:renamed\",\"newNodeName\":\"t.lisn4:renamed\","
				+ "\"newPkg\":\"WmFileAdapter\",\"newPublishableDocumentName\":\"renamedPublishDocument\"}");
		// The moved node keeps its listener: it is still third in t.lisn3:inbox's order, after the
		// two created by notifications.
		assertEquals("{0=t.lisn3:files, 1=t.lisn3:req, 2=t.lisn4:renamed}", IDataUtil.getIData(call("wm.art.admin.notification:"
				+ "queryNotificationOrder {\"listenerNodeName\":\"t.lisn3:inbox\"}").getCursor(), "notificationNames").toString());
		// The renamed document's node.ndf, in the package's ns folder, still holds both record
		// fields.
		String doc = new String(Files.readAllBytes(tempDir.resolve("server/packages/WmFileAdapter/ns/t/lisn4/renamedPublishDocument/node.ndf")));
		assertTrue(doc.contains(">fileName<") && doc.contains(">content<"), doc);

		// Once the notification is enabled, updating its settings is refused with 116.3022.
		call("pub.art.notification:enableListenerNotification {\"notificationName\":\"t.lisn3:files\"}");
		assertTrue(error("wm.art.dev.notification:updateListenerNotificationNode {\"notificationName\":\"t.lisn3:files\","
				+ "\"notificationSettings\":{\"fileNamePattern\":\"*.log\"}}").contains("116.3022"));
	}

	@Test
	public void syncServiceRunsAsTheSavedUserWhenTheAdapterIsSelected() throws Exception {
		// The property names the adapter whose synchronous notifications run as a saved user. It
		// is cleared in finally so later tests run without it.
		System.setProperty("watt.art.synchronousNotification.selectExecuteUser", "WmFileAdapter");
		try {
			assertEquals("true", IDataUtil.getString(call("wm.art.notification:adapterEnabledForListenerNotificationUser "
					+ "{\"adapterTypeName\":\"WmFileAdapter\"}").getCursor(), "adapterEnabledForLNUser"));
			File inbox = notifications("t.lisn5");
			// The user is saved under the key named by _nodeName, here t.lisn5:req.
			call("wm.art.notification:saveUserForSynchronousNotification {\"_nodeName\":\"t.lisn5:req\",\"t.lisn5:req\":\"bob\","
					+ "\"adapterTypeName\":\"WmFileAdapter\"}");
			enable("t.lisn5");
			drop(inbox, "a.req", "who");
			// reply stored InvokeState's current user, which must be the saved user bob.
			assertEquals("bob", replyUser);
		} finally {
			System.clearProperty("watt.art.synchronousNotification.selectExecuteUser");
		}
	}
}
