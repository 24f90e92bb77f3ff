package com.wm.pkg.art.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;
import com.wm.util.coder.IDataJSONCoder;

/**
 * Transactions around calls of an adapter service of the example's WriteFile template, made as a user's service
 * (a flow) makes them: within one invocation. A transaction keeps the connection it used until it ends; names must
 * match; an inner transaction may not use a connection an outer one holds.
 */
public class TransactionServiceTest extends ServerFixture {

	private static final String STATS = "pub.art.connection:getConnectionStatistics {\"aliasName\":\"%s\"}";
	private static File dir;

	/** A user's service, like a flow: runs each of its steps (command lines) in this one invocation; their outputs. */
	public static void steps(IData pipeline) {
		IDataCursor c = pipeline.getCursor();
		String[] steps = IDataUtil.getStringArray(c, "steps");
		String[] results = new String[steps.length];
		for (int i = 0; i < steps.length; i++) {
			results[i] = Server.run(steps[i]);
		}
		IDataUtil.put(c, "results", results);
		c.destroy();
	}

	private static String[] flow(String... steps) throws Exception {
		IData out = call("t.tx:steps " + new IDataJSONCoder().encodeToString(IDataFactory.create(new Object[][] { { "steps", steps } })));
		return IDataUtil.getStringArray(out.getCursor(), "results");
	}

	private static String start(String name) {
		return "pub.art.transaction:startTransaction {\"startTransactionInput\":{\"transactionName\":\"" + name + "\"}}";
	}

	private static String end(String how, String name) {
		return "pub.art.transaction:" + how + "Transaction {\"" + how + "TransactionInput\":{\"transactionName\":\"" + name + "\"}}";
	}

	private static String write(String file, String content) {
		return "t.tx:write {\"writeInput\":{\"fileName\":\"" + file + "\",\"content\":\"" + content + "\"}}";
	}

	@BeforeAll
	static void createService() throws Exception {
		Service.register("t.tx:steps", TransactionServiceTest.class, "steps");
		dir = connection("t.tx:c");
		call("wm.art.dev.service:createAdapterServiceNode {\"serviceName\":\"t.tx:write\",\"serviceTemplate\":\"com.wm.adapter.file.WriteFile\","
				+ "\"packageName\":\"WmFileAdapter\",\"connectionAlias\":\"t.tx:c\",\"adapterServiceSettings\":{}}");
	}

	@Test
	public void commitsAroundAdapterServiceCalls() throws Exception {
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
		String[] r = flow(start("outer"), write("c.txt", "c"), end("commit", "inner"), start("inner"), write("d.txt", "d"),
				end("rollback", "outer"), end("rollback", "inner"), end("commit", "outer"), String.format(STATS, "t.tx:c"));
		assertTrue(r[2].startsWith("ERROR: [ART.114.302]"), r[2]);
		assertTrue(r[4].contains("117.4011"), r[4]);
		assertTrue(r[5].startsWith("ERROR: [ART.114.305]"), r[5]);
		assertFalse(r[6].startsWith("ERROR"), r[6]);
		assertFalse(r[7].startsWith("ERROR"), r[7]);
		assertTrue(r[8].contains("\"BusyConnections\":0"), r[8]);
		assertFalse(new File(dir, "d.txt").exists());
	}

	@Test
	public void anotherCallerWaitsForTheConnectionAtMostTheBlockingTimeout() throws Exception {
		call("wm.art.dev.connection:createConnectionNode {\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"connectionFactoryType\":\"com.wm.adapter.file.FileConnectionFactory\",\"packageName\":\"WmFileAdapter\","
				+ "\"connectionAlias\":\"t.tx:one\",\"connectionSettings\":{\"directory\":\"" + dir + "\"},"
				+ "\"connectionManagerSettings\":{\"maximumPoolSize\":\"1\",\"blockingTimeout\":\"300\"}}");
		call("pub.art.connection:enableConnection {\"connectionAlias\":\"t.tx:one\"}");
		String writeOne = "t.tx:write {\"$connectionName\":\"t.tx:one\",\"writeInput\":{\"fileName\":\"e.txt\",\"content\":\"e\"}}";
		String[][] held = new String[1][];
		Thread holder = new Thread(() -> {
			try {
				held[0] = flow(start("T"), writeOne, "sleep 1500", end("commit", "T"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		holder.start();
		for (int i = 0; i < 50 && !Server.run(String.format(STATS, "t.tx:one")).contains("\"BusyConnections\":1"); i++) {
			Thread.sleep(20);
		}
		long t0 = System.currentTimeMillis();
		String blocked = error(writeOne);
		assertTrue(System.currentTimeMillis() - t0 >= 300 && blocked.contains("118.5053"), blocked);
		holder.join();
		assertFalse(String.join("\n", held[0]).contains("ERROR"), String.join("\n", held[0]));
		call(writeOne);
	}
}
