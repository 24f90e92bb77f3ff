/*
 * Tests the InboxListener lifecycle through the listener services, using static helpers that
 * ListenerNotificationTest and ClusterTest also call. listener creates a node whose inbox is a
 * folder named after the node, with a 100 ms poll interval and zero retries. state and properties
 * query a node. awaitState and taken recheck every 100 ms for up to 5 s. Each test uses its own
 * node names and inbox folders, so one test's listener does not take another's files.
 */
package com.wm.pkg.art.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Listeners on the example's InboxListener: created, enabled (its thread takes the inbox files), suspended,
 * disabled; their settings, startup failures, copy/rename/delete and the listener types offered.
 */
public class ListenerTest extends ServerFixture {

	/** The listener manager starts the listeners once the server runs (it looks every 3 s). */
	@BeforeAll
	public static void listenerManagerRunning() throws Exception {
		// Up to 40 tries of 100 ms, 4 s in all, which covers the manager's 3 s cycle. The loop
		// stops as soon as _preInitAddList becomes null.
		for (int i = 0; i < 40 && ListenerManager.getManager()._preInitAddList != null; i++) {
			Thread.sleep(100);
		}
	}

	static File listener(String name, String settings) throws Exception {
		// Non-word characters become underscores, so t.lis:run gets the folder t_lis_run.
		File inbox = folder(name.replaceAll("\\W", "_"));
		// settings is inserted after retryBackoffTimeout, so any extra entries must begin with a
		// comma.
		call("wm.art.dev.listener:createListenerNode {\"listenerName\":\"" + name + "\",\"packageName\":\"WmFileAdapter\","
				+ "\"listenerTemplate\":\"com.wm.adapter.file.InboxListener\",\"listenerSettings\":{\"inbox\":\"" + inbox
				+ "\",\"pollInterval\":\"100\",\"retryLimit\":\"0\",\"retryBackoffTimeout\":\"0\"" + settings + "}}");
		return inbox;
	}

	static String state(String name) throws Exception {
		return IDataUtil.getString(call("pub.art.listener:queryListenerState {\"listenerName\":\"" + name + "\"}").getCursor(),
				"listenerState");
	}

	static String properties(String name) throws Exception {
		return IDataUtil.getIData(call("wm.art.ns:queryListenerProperties {\"nodeName\":\"" + name + "\"}").getCursor(),
				"listenerProperties").toString();
	}

	/**
	 * Rechecks every 100 ms for 5 s, then asserts on a fresh query, so a state never reached fails
	 * with the last state seen.
	 */
	static void awaitState(String name, String expected) throws Exception {
		for (int i = 0; i < 50 && !expected.equals(state(name)); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, state(name));
	}

	/** Waits until the file has left the inbox (up to 5 s). */
	static boolean taken(File file) throws Exception {
		for (int i = 0; i < 50 && file.exists(); i++) {
			Thread.sleep(100);
		}
		return !file.exists();
	}

	@Test
	public void enabledListenerTakesInboxFilesUntilDisabled() throws Exception {
		File inbox = listener("t.lis:run", "");
		call("pub.art.listener:enableListener {\"listenerName\":\"t.lis:run\"}");
		awaitState("t.lis:run", "enabled");
		File a = new File(inbox, "a.txt");
		assertTrue(a.createNewFile());
		assertTrue(taken(a));
		// This listener has no notification, so the file is rolled back into failed, and the
		// statistics count one execution and one failure.
		assertTrue(new File(inbox, "failed/a.txt").exists()); // no notification took it: rolled back
		IData stats = IDataUtil.getIData(call("wm.art.ns:queryListenerStatistics {\"listenerNodeName\":\"t.lis:run\"}").getCursor(),
				"nodeStatistics");
		assertEquals("1 1", IDataUtil.get(stats.getCursor(), "executionCount") + " " + IDataUtil.get(stats.getCursor(), "failureCount"));

		call("pub.art.listener:disableListener {\"listenerName\":\"t.lis:run\"}");
		awaitState("t.lis:run", "disabled");
		File b = new File(inbox, "b.txt");
		assertTrue(b.createNewFile());
		// Half a second is five poll intervals, time in which a running listener would have taken
		// b.
		Thread.sleep(500);
		assertTrue(b.exists());
	}

	@Test
	public void suspendedListenerLeavesFilesUntilResumed() throws Exception {
		File inbox = listener("t.lis:susp", "");
		call("pub.art.listener:enableListener {\"listenerName\":\"t.lis:susp\"}");
		awaitState("t.lis:susp", "enabled");
		call("pub.art.listener:suspendListener {\"listenerName\":\"t.lis:susp\"}");
		awaitState("t.lis:susp", "suspended");
		// Updating a suspended listener's settings is expected to fail.
		error("wm.art.dev.listener:updateListenerNode {\"listenerName\":\"t.lis:susp\",\"listenerSettings\":{\"pollInterval\":\"50\"}}");
		File a = new File(inbox, "a.txt");
		assertTrue(a.createNewFile());
		// Five poll intervals pass without the suspended listener taking the file.
		Thread.sleep(500);
		assertTrue(a.exists());
		call("pub.art.listener:resumeListener {\"listenerName\":\"t.lis:susp\"}");
		assertTrue(taken(a));
		call("pub.art.listener:disableListener {\"listenerName\":\"t.lis:susp\"}");
	}

	@Test
	public void listenerThatCannotStartIsDisabledAfterItsRetries() throws Exception {
		File inbox = listener("t.lis:fail", "");
		// Removing the inbox folder leaves the listener unable to start once it is enabled.
		assertTrue(inbox.delete());
		call("pub.art.listener:enableListener {\"listenerName\":\"t.lis:fail\"}");
		awaitState("t.lis:fail", "disabled");
		IData props = call("wm.art.ns:queryListenerProperties {\"nodeName\":\"t.lis:fail\"}");
		// The default is true, so the assertion also fails if listenerEnabled is missing, not only
		// if it is true.
		assertFalse(IDataUtil.getBoolean(props.getCursor(), "listenerEnabled", true));
	}

	@Test
	public void settingsAreValidatedAndKept() throws Exception {
		IData md = call("wm.art.dev.listener:fetchListenerTemplateMetadata {\"listenerTemplate\":\"com.wm.adapter.file.InboxListener\"}");
		StringBuilder names = new StringBuilder();
		for (IData p : IDataUtil.getIDataArray(md.getCursor(), "templateProperties")) {
			names.append(IDataUtil.getString(p.getCursor(), "systemName")).append(' ');
		}
		// The metadata lists the retry settings before the template's own inbox and pollInterval,
		// in this exact order.
		assertEquals("retryLimit retryBackoffTimeout inbox pollInterval ", names.toString());

		String create = "wm.art.dev.listener:createListenerNode {\"listenerName\":\"t.lis:set\",\"packageName\":\"WmFileAdapter\","
				+ "\"listenerTemplate\":\"com.wm.adapter.file.InboxListener\",\"listenerSettings\":{%s}}";
		// A missing inbox, missing retry settings, and an unknown key each get their own code:
		// 114.237, 114.238 and 114.241.
		assertTrue(error(String.format(create, "\"retryLimit\":\"1\",\"retryBackoffTimeout\":\"1\"")).contains("114.237"));
		assertTrue(error(String.format(create, "\"inbox\":\"x\"")).contains("114.238"));
		assertTrue(error(String.format(create, "\"inbox\":\"x\",\"retryLimit\":\"1\",\"retryBackoffTimeout\":\"1\",\"other\":\"1\""))
				.contains("114.241"));

		File inbox = listener("t.lis:set", "");
		// The stored properties hold only inbox and pollInterval; the retry settings do not appear
		// among them.
		assertEquals("{inbox=" + inbox + ", pollInterval=100}", properties("t.lis:set"));
		call("wm.art.dev.listener:updateListenerNode {\"listenerName\":\"t.lis:set\",\"listenerSettings\":{\"pollInterval\":\"300\"}}");
		assertEquals("{inbox=" + inbox + ", pollInterval=300}", properties("t.lis:set"));
	}

	@Test
	public void nodesAreCopiedRenamedAndDeleted() throws Exception {
		listener("t.lis:orig", "");
		call("wm.art.ns:copyAdapterListener {\"nodeName\":\"t.lis:orig\",\"newNodeName\":\"t.lis:copy\","
				+ "\"newPublishableDocumentName\":\"-\",\"newPkg\":\"WmFileAdapter\"}");
		call("wm.art.ns:renameAdapterListener {\"nodeName\":\"t.lis:copy\",\"newNodeName\":\"t.lis:renamed\","
				+ "\"newPublishableDocumentName\":\"-\",\"newPkg\":\"WmFileAdapter\"}");
		// After a copy and then a rename, the list shows the original and the renamed node but not
		// the intermediate copy name.
		String list = call("pub.art.listener:listAdapterListeners {\"adapterTypeName\":\"WmFileAdapter\"}").toString();
		assertTrue(list.contains("t.lis:orig") && list.contains("t.lis:renamed"), list);
		assertFalse(list.contains("t.lis:copy"), list);

		call("pub.art.listener:enableListener {\"listenerName\":\"t.lis:renamed\"}");
		// Deleting an enabled listener is refused with 115.3225. It is then disabled, and the
		// disabled state awaited, before the delete is tried again.
		assertTrue(error("wm.art.dev.listener:deleteListenerNode {\"listenerName\":\"t.lis:renamed\"}").contains("115.3225"));
		call("pub.art.listener:disableListener {\"listenerName\":\"t.lis:renamed\"}");
		awaitState("t.lis:renamed", "disabled");
		call("wm.art.dev.listener:deleteListenerNode {\"listenerName\":\"t.lis:renamed\"}");
		assertFalse(call("pub.art.listener:listAdapterListeners {\"adapterTypeName\":\"WmFileAdapter\"}").toString()
				.contains("t.lis:renamed"));
	}

	@Test
	public void listenerRenamedWhileEnabledRunsAtOnceAndWhileSuspendedResumes() throws Exception {
		File inbox = listener("t.lis:was", "");
		call("pub.art.listener:enableListener {\"listenerName\":\"t.lis:was\"}");
		awaitState("t.lis:was", "enabled");
		// The renamed node is expected to be enabled and to take files from the same inbox.
		call("wm.art.ns:renameAdapterListener {\"nodeName\":\"t.lis:was\",\"newNodeName\":\"t.lis:now\","
				+ "\"newPublishableDocumentName\":\"-\",\"newPkg\":\"WmFileAdapter\"}");
		awaitState("t.lis:now", "enabled");
		File a = new File(inbox, "a.txt");
		assertTrue(a.createNewFile());
		assertTrue(taken(a));

		call("pub.art.listener:suspendListener {\"listenerName\":\"t.lis:now\"}");
		awaitState("t.lis:now", "suspended");
		call("wm.art.ns:renameAdapterListener {\"nodeName\":\"t.lis:now\",\"newNodeName\":\"t.lis:then\","
				+ "\"newPublishableDocumentName\":\"-\",\"newPkg\":\"WmFileAdapter\"}");
		// Renaming while suspended keeps the state, checked at once without waiting. Resuming then
		// lets b be taken.
		assertEquals("suspended", state("t.lis:then"));
		call("pub.art.listener:resumeListener {\"listenerName\":\"t.lis:then\"}");
		File b = new File(inbox, "b.txt");
		assertTrue(b.createNewFile());
		assertTrue(taken(b));
		call("pub.art.listener:disableListener {\"listenerName\":\"t.lis:then\"}");
	}

	@Test
	public void listenerTypesOfTheAdapterAreOffered() throws Exception {
		IData[] types = IDataUtil.getIDataArray(call("wm.art.admin:retrieveListenerTypes {\"adapterTypeName\":\"WmFileAdapter\"}")
				.getCursor(), "listenerTypes");
		// Exactly one listener type is offered for the adapter.
		assertEquals(1, types.length);
		assertEquals("com.wm.adapter.file.InboxListener", IDataUtil.getString(types[0].getCursor(), "listenerTypeName"));
	}
}
