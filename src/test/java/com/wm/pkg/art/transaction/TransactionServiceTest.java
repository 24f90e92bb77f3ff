/*
 * Runs adapter service calls inside transactions as one flow block at the server's prompt and
 * checks each step's result. The helpers build command lines: start and end for the transaction
 * services, and write for the t.tx:write service created once before all tests on connection
 * t.tx:c. flow returns one result per step in step order, so tests read results by position.
 * Connection statistics, TotalConnections and BusyConnections, show whether a transaction still
 * holds its connection.
 */
package com.wm.pkg.art.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.pkg.art.ServerFixture;

/**
 * Transactions around calls of an adapter service of the example's WriteFile template, made as a user's service
 * (a flow) makes them: within one invocation. A transaction keeps the connection it used until it ends; names must
 * match; an inner transaction may not use a connection an outer one holds.
 */
public class TransactionServiceTest extends ServerFixture {

	/**
	 * Format with the connection alias.
	 */
	private static final String STATS = "pub.art.connection:getConnectionStatistics {\"aliasName\":\"%s\"}";
	/**
	 * Set once before all tests and shared by them, so files written by one test stay for the
	 * next.
	 */
	private static File dir;

	/** The steps (command lines) run as a flow block at the server's prompt, in one invocation; their results. */
	private static String[] flow(String... steps) {
		// Result i belongs to step i; all steps run in one invocation, which is what lets a
		// transaction span them.
		return Server.flow(List.of(steps)).toArray(new String[0]);
	}

	private static String start(String name) {
		return "pub.art.transaction:startTransaction {\"startTransactionInput\":{\"transactionName\":\"" + name + "\"}}";
	}

	/**
	 * how is commit or rollback and forms both the service name and its input key, e.g.
	 * commitTransaction with commitTransactionInput.
	 */
	private static String end(String how, String name) {
		return "pub.art.transaction:" + how + "Transaction {\"" + how + "TransactionInput\":{\"transactionName\":\"" + name + "\"}}";
	}

	private static String write(String file, String content) {
		// file and content go into the JSON unescaped, so they must not contain quotes or
		// backslashes.
		return "t.tx:write {\"writeInput\":{\"fileName\":\"" + file + "\",\"content\":\"" + content + "\"}}";
	}

	@BeforeAll
	static void createService() throws Exception {
		dir = connection("t.tx:c");
		call("wm.art.dev.service:createAdapterServiceNode {\"serviceName\":\"t.tx:write\",\"serviceTemplate\":\"com.wm.adapter.file.WriteFile\","
				+ "\"packageName\":\"WmFileAdapter\",\"connectionAlias\":\"t.tx:c\",\"adapterServiceSettings\":{}}");
	}

	@Test
	public void commitsAroundAdapterServiceCalls() throws Exception {
		// Steps 0 to 6: timeout, start, two writes, statistics while open, commit, statistics
		// after.
		String[] r = flow("pub.art.transaction:setTransactionTimeout {\"timeoutSeconds\":60}", start("T1"), write("a.txt", "abc"),
				write("b.txt", "de"), String.format(STATS, "t.tx:c"), end("commit", "T1"), String.format(STATS, "t.tx:c"));
		assertFalse(String.join("\n", r).contains("ERROR"), String.join("\n", r));
		assertTrue(r[1].contains("\"startTransactionOutput\":{\"transactionName\":\"T1\"}"));
		assertTrue(r[4].contains("\"TotalConnections\":1,\"BusyConnections\":1"), "both calls on the connection the transaction holds");
		assertTrue(r[6].contains("\"BusyConnections\":0"), "given back at commit");
		assertEquals("abc", Files.readString(new File(dir, "a.txt").toPath()));
		assertEquals("de", Files.readString(new File(dir, "b.txt").toPath()));
	}

	@Test
	public void namesMustMatchAndInnerTransactionsMayNotShareAConnection() throws Exception {
		// Steps 0 to 8: start outer, write c, commit an unstarted inner, start inner, write d,
		// roll back outer, roll back inner, commit outer, statistics.
		String[] r = flow(start("outer"), write("c.txt", "c"), end("commit", "inner"), start("inner"), write("d.txt", "d"),
				end("rollback", "outer"), end("rollback", "inner"), end("commit", "outer"), String.format(STATS, "t.tx:c"));
		// Ending a transaction under a name that was never started fails.
		assertTrue(r[2].startsWith("ERROR: [ART.114.302]"), r[2]);
		// The write in the inner transaction needs the connection the outer one holds, so it fails
		// with 117.4011.
		assertTrue(r[4].contains("117.4011"), r[4]);
		// Ending outer while inner is still open fails with ART.114.305.
		assertTrue(r[5].startsWith("ERROR: [ART.114.305]"), r[5]);
		assertFalse(r[6].startsWith("ERROR"), r[6]);
		assertFalse(r[7].startsWith("ERROR"), r[7]);
		assertTrue(r[8].contains("\"BusyConnections\":0"), r[8]);
		// d.txt was never written, because its write failed at step 4.
		assertFalse(new File(dir, "d.txt").exists());
	}

	@Test
	public void aTransactionLeftOpenEndsWithItsBlock() throws Exception {
		// No end step: the transaction is left open when the block finishes.
		String[] open = flow(start("T1"), write("f.txt", "f"));
		assertFalse(String.join("\n", open).contains("ERROR"), String.join("\n", open));
		// Runs one command outside any flow block.
		String stats = Server.run(String.format(STATS, "t.tx:c"));
		assertTrue(stats.contains("\"BusyConnections\":0"), "given back when the block ended: " + stats);
		// Starting T1 again succeeds, so the earlier T1 ended with its block.
		String[] r = flow(start("T1"), write("g.txt", "g"), end("commit", "T1"));
		assertFalse(String.join("\n", r).contains("ERROR"), String.join("\n", r));
	}

	@Test
	public void anotherCallerWaitsForTheConnectionAtMostTheBlockingTimeout() throws Exception {
		// Pool of at most one connection with blockingTimeout 300; the assertion below measures
		// the wait in milliseconds.
		call("wm.art.dev.connection:createConnectionNode {\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"connectionFactoryType\":\"com.wm.adapter.file.FileConnectionFactory\",\"packageName\":\"WmFileAdapter\","
				+ "\"connectionAlias\":\"t.tx:one\",\"connectionSettings\":{\"directory\":\"" + dir + "\"},"
				+ "\"connectionManagerSettings\":{\"maximumPoolSize\":\"1\",\"blockingTimeout\":\"300\"}}");
		call("pub.art.connection:enableConnection {\"connectionAlias\":\"t.tx:one\"}");
		// $connectionName makes the service use t.tx:one instead of its own t.tx:c.
		String writeOne = "t.tx:write {\"$connectionName\":\"t.tx:one\",\"writeInput\":{\"fileName\":\"e.txt\",\"content\":\"e\"}}";
		// A one-element array lets the lambda hand its result back to the test thread.
		String[][] held = new String[1][];
		Thread holder = new Thread(() -> {
			// Holds the only pooled connection through a 1500 ms sleep before committing.
			held[0] = flow(start("T"), writeOne, "sleep 1500", end("commit", "T"));
		});
		holder.start();
		// Waits up to 50 × 20 ms = 1 s for the holder to take the connection; otherwise the
		// blocked call below could take it first.
		for (int i = 0; i < 50 && !Server.run(String.format(STATS, "t.tx:one")).contains("\"BusyConnections\":1"); i++) {
			Thread.sleep(20);
		}
		long t0 = System.currentTimeMillis();
		String blocked = error(writeOne);
		// The second caller must have waited at least the 300 ms blocking timeout and failed with
		// 118.5053.
		assertTrue(System.currentTimeMillis() - t0 >= 300 && blocked.contains("118.5053"), blocked);
		holder.join();
		assertFalse(String.join("\n", held[0]).contains("ERROR"), String.join("\n", held[0]));
		// After the holder's commit the connection is free, so the same call now succeeds.
		call(writeOne);
	}
}
