/*
 * Drives the server through service command lines to check file-polling notifications from
 * creation to output. Each test creates a notification from CREATE and enables it. It then drops a
 * file into the connection's directory and reads what the server prints to standard output, where
 * published documents, events and JMS sends appear as JSON. outputAfter captures System.out only
 * while it waits, so matches come from output made after the file appears. Other tests cover state
 * rules, suspend and resume, publishing events, rename, a move that keeps JMS settings, and the
 * order of a listener's notifications.
 */
package com.wm.pkg.art.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Polling notifications on the example's NewFilesNotification: created and enabled, they poll on their schedule and
 * publish each new matching file. Also the admin services' order of a listener's notifications.
 */
public class PollingNotificationTest extends ServerFixture {

	/**
	 * Format with the notification name, then the connection alias; it polls every 1 s for files
	 * matching *.txt and publishes fileName as a String and size as a Long, so the 6000 ms waits
	 * below span several polls.
	 */
	private static final String CREATE = "wm.art.dev.notification:createPollingNotificationNode {\"notificationName\":\"%s\","
			+ "\"connectionAlias\":\"%s\",\"packageName\":\"WmFileAdapter\",\"notificationTemplate\":\"com.wm.adapter.file.NewFilesNotification\","
			+ "\"notificationSettings\":{\"fileNamePattern\":\"*.txt\"},\"scheduleSettings\":{\"notificationInterval\":1},"
			+ "\"publishableRecordDef\":{\"fieldNames\":[\"fileName\",\"size\"],\"fieldTypes\":[\"java.lang.String\",\"java.lang.Long\"]}}";

	private static String published(String notif, String file) {
		// The published document's name is the notification name plus PublishDocument, e.g.
		// t.poll:files gives t.poll:filesPublishDocument; size is 0 because every test file is
		// created empty.
		return "{\"publish\":\"" + notif + "PublishDocument\",\"local\":\"false\",\"document\":{\"fileName\":\"" + file
				+ "\",\"size\":0}}";
	}

	private static String state(String notif) throws Exception {
		// Returns the notificationState text from the query's output, e.g. suspended or enabled.
		return IDataUtil.getString(call("pub.art.notification:queryPollingNotificationState {\"notificationName\":\""
				+ notif + "\"}").getCursor(), "notificationState");
	}

	/** Standard output from dropping the file until the expected text shows or the time is up. */
	private static String outputAfter(File file, String expected, long ms) throws Exception {
		// Kept so the finally block can restore it even when the assertion or the sleep throws;
		// otherwise later output would keep going into this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Autoflush pushes each printed line into the buffer at once, so the loop sees it on its
		// next check.
		System.setOut(new PrintStream(seen, true));
		try {
			// The file appears only after capture has begun, so its publication cannot be missed;
			// createNewFile returns false if the file already exists, which fails the test.
			assertTrue(file.createNewFile());
			// Checks every 100 ms and stops as soon as the text shows or ms runs out; with 1500 ms
			// and absent text that is about 15 checks, and the caller asserts on whatever was
			// captured.
			for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end
					&& !seen.toString().contains(expected);) {
				Thread.sleep(100);
			}
			return seen.toString();
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void pollsNewFiles() throws Exception {
		File dir = connection("t.poll:conn");
		call(String.format(CREATE, "t.poll:files", "t.poll:conn"));
		call("pub.art.notification:enablePollingNotification {\"notificationName\":\"t.poll:files\"}");
		// Created before the polled file; its name does not match *.txt, so it must never show in
		// the output.
		new File(dir, "skipped.log").createNewFile();
		String out = outputAfter(new File(dir, "a.txt"), published("t.poll:files", "a.txt"), 6000);
		assertTrue(out.contains(published("t.poll:files", "a.txt")), out);
		assertFalse(out.contains("skipped.log"), out);
	}

	@Test
	public void suspendedDoesNotPollAndOnlyADisabledOneChanges() throws Exception {
		File dir = connection("t.rule:conn");
		call(String.format(CREATE, "t.rule:n", "t.rule:conn"));
		call("pub.art.notification:enablePollingNotification {\"notificationName\":\"t.rule:n\"}");
		// While the notification is enabled, both kinds of update must fail with an error carrying
		// 116.3022.
		assertTrue(error("wm.art.notification:updateNotificationProperties {\"nodeName\":\"t.rule:n\"}").contains("116.3022"));
		assertTrue(error("wm.art.dev.notification:updatePollingNotificationNode {\"notificationName\":\"t.rule:n\","
				+ "\"scheduleSettings\":{\"notificationInterval\":30}}").contains("116.3022"));

		call("pub.art.notification:suspendPollingNotification {\"notificationName\":\"t.rule:n\"}");
		assertEquals("suspended", state("t.rule:n"));
		// 1500 ms is more than one poll interval; the expected text should never show, so this
		// wait runs to its end.
		String out = outputAfter(new File(dir, "while.txt"), "\"while.txt\"", 1500);
		assertFalse(out.contains("while.txt"), out);
		call("pub.art.notification:resumePollingNotification {\"notificationName\":\"t.rule:n\"}");
		assertEquals("enabled", state("t.rule:n"));

		// events go to the event bus only for a notification whose event type is in the store
		String enable = "pub.art.notification:enablePublishEvents {\"notificationName\":\"t.rule:n\"}";
		// Before the event type's schema file exists, enabling publish events must fail with
		// 116.3139.
		assertTrue(error(enable).contains("116.3139"));
		File type = tempDir.resolve("server/EventTypeStore/namespaces.softwareag.com/EDA/WmFileAdapter/t/rule/n.xsd").toFile();
		type.getParentFile().mkdirs();
		assertTrue(type.createNewFile());
		call(enable);
		String event = "{\"event\":{\"header\":{\"Kind\":\"Event\",\"Type\":\"{http://namespaces.softwareag.com/EDA/WmFileAdapter/t/rule}n\"},"
				+ "\"body\":{\"fileName\":\"ev.txt\",\"size\":0}}}";
		out = outputAfter(new File(dir, "ev.txt"), event, 6000);
		assertTrue(out.contains(published("t.rule:n", "ev.txt")) && out.contains(event), out);

		// Disabled first, since the earlier refusals show that an enabled notification cannot be
		// changed.
		call("pub.art.notification:disablePollingNotification {\"notificationName\":\"t.rule:n\"}");
		// Renames t.rule:n to t.rule:m and its publishable document from nPublishDocument to
		// mPublishDocument.
		call("wm.art.notification:renameAdapterNotification {\"nodeName\":\"t.rule:n\",\"newNodeName\":\"t.rule:m\","
				+ "\"newPkg\":\"WmFileAdapter\",\"newPublishableDocumentName\":\"mPublishDocument\"}");
		File ns = tempDir.resolve("server/packages/WmFileAdapter/ns/t/rule").toFile();
		assertTrue(new File(ns, "mPublishDocument/node.ndf").isFile() && !new File(ns, "nPublishDocument").exists());
		// The notification list must hold the new name and not the old one.
		java.util.List<String> names = java.util.Arrays.asList(IDataUtil.getStringArray(
				call("wm.art.notification:queryNotifications {}").getCursor(), "notificationNameList"));
		assertTrue(names.contains("t.rule:m") && !names.contains("t.rule:n"), names.toString());
	}

	@Test
	public void movedNotificationKeepsItsScheduleAndJmsSettings() throws Exception {
		File dir = connection("t.mv:conn");
		call(String.format(CREATE, "t.mv:n", "t.mv:conn"));
		// The expected send below shows DestinationType 0 printed as QUEUE.
		call("wm.art.admin.notification:setNotificationJMSSettings {\"notificationNodeName\":\"t.mv:n\",\"isJMSConfigured\":\"true\","
				+ "\"ConnectionAliasName\":\"jmsA\",\"DestinationName\":\"q1\",\"DestinationType\":\"0\"}");
		// Moved to another folder before it is ever enabled, keeping nPublishDocument as its
		// publishable document's name.
		call("wm.art.notification:moveAdapterNotification {\"nodeName\":\"t.mv:n\",\"newNodeName\":\"t.moved:n\","
				+ "\"newPkg\":\"WmFileAdapter\",\"newPublishableDocumentName\":\"nPublishDocument\"}");
		call("pub.art.notification:enablePollingNotification {\"notificationName\":\"t.moved:n\"}");
		// The expected send line puts the polled record under body.data.
		String sent = "{\"jmsSend\":\"jmsA\",\"destinationName\":\"q1\",\"destinationType\":\"QUEUE\",\"header\":{},"
				+ "\"properties\":{},\"body\":{\"data\":{\"fileName\":\"m.txt\",\"size\":0}}}";
		String out = outputAfter(new File(dir, "m.txt"), sent, 6000);
		assertTrue(out.contains(sent), out);
	}

	@Test
	public void listenerNotificationOrderIsQueriedAndSet() throws Exception {
		call("wm.art.dev.listener:createListenerNode {\"listenerName\":\"t.ord:lis\",\"packageName\":\"WmFileAdapter\","
				+ "\"listenerTemplate\":\"com.wm.adapter.file.InboxListener\",\"listenerSettings\":{\"inbox\":\"" + folder("inbox")
				+ "\",\"pollInterval\":\"100\",\"retryLimit\":\"0\",\"retryBackoffTimeout\":\"0\"}}");
		// Created in the order a, then b; the first order query expects exactly that order.
		for (String n : new String[] { "t.ord:a", "t.ord:b" }) {
			call("wm.art.dev.notification:createListenerNotificationNode {\"notificationName\":\"" + n + "\",\"listenerNode\":"
					+ "\"t.ord:lis\",\"packageName\":\"WmFileAdapter\",\"notificationTemplate\":\"com.wm.adapter.file.InboxFileNotification\","
					+ "\"notificationSettings\":{},\"publishableRecordDef\":{\"fieldNames\":[\"fileName\"],\"fieldTypes\":[\"java.lang.String\"]}}");
		}
		// An open JSON object; each use appends either a closing brace or more fields and then the
		// brace.
		String lis = "{\"listenerNodeName\":\"t.ord:lis\"";
		assertEquals(2, IDataUtil.getInt(call("wm.art.admin.notification:queryNotificationCount " + lis + "}").getCursor(),
				"notificationCount", 0));
		String order = "wm.art.admin.notification:queryNotificationOrder " + lis + "}";
		assertEquals("{0=t.ord:a, 1=t.ord:b}", IDataUtil.getIData(call(order).getCursor(), "notificationNames").toString());
		// Names are joined with the five-bar separator; listing b first swaps the two, as the next
		// query shows.
		call("wm.art.admin.notification:setNotificationOrder " + lis + ",\"notificationNames\":\"t.ord:b|||||t.ord:a\"}");
		assertEquals("{0=t.ord:b, 1=t.ord:a}", IDataUtil.getIData(call(order).getCursor(), "notificationNames").toString());
	}
}
