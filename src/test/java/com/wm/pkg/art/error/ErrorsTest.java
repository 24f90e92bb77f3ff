package com.wm.pkg.art.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.pkg.art.ServerFixture;

/**
 * Errors and logging: a detailed error thrown with its code and arguments, its message read from the runtime's or
 * the adapter's bundle and put in the error log; the example adapter's own log facility; a pipeline dump.
 */
public class ErrorsTest extends ServerFixture {

	/** What the command line printed to standard output and standard error (the server log), and its result. */
	private static String[] run(String line) {
		// The originals are put back in finally, even when the line throws, so later tests do not
		// print into these buffers.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream seen = new ByteArrayOutputStream(), log = new ByteArrayOutputStream();
		// Auto-flush, so everything printed is in the buffers when they are read.
		System.setOut(new PrintStream(seen, true));
		System.setErr(new PrintStream(log, true));
		try {
			String result = Server.run(line);
			return new String[] {seen.toString(), log.toString(), result};
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	@Test
	public void throwsLogsAndDumps() throws Exception {
		String[] ran = run("wm.art.error:throwDetailedError {\"errorCode\":\"114.3\",\"errorMessageArgs\":[\"Foo\"]}");
		// The message of 114.3 with "Foo" filled in as its argument.
		String message = "[ART.114.3] Adapter Runtime: Unable to get information about adapter type Foo.";
		// The result of a failing line is "ERROR: " followed by the message.
		assertEquals("ERROR: " + message, ran[2]);
		// The server log shows the error log entry, with the user, and the runtime's own 1007E
		// entry naming the message.
		assertTrue(ran[1].contains("[ERROR LOG] (user Administrator) " + message), ran[1]);
		assertTrue(ran[1].contains("[ART.0114.1007E] Adapter Runtime: Error Logged. See Error log for details. Error: " + message), ran[1]);
		// errorResourceBundleName takes code 1001 from the adapter's bundle; the code still
		// carries the ART prefix.
		assertEquals("ERROR: [ART.1001] Directory /x does not exist or is not a directory.", error("wm.art.error:throwDetailedError "
				+ "{\"errorCode\":\"1001\",\"errorResourceBundleName\":\"com.wm.adapter.file.FileAdapterResourceBundle\",\"errorMessageArgs\":[\"/x\"]}"));

		connection("t1.log:conn");
		call("wm.art.dev.service:createAdapterServiceNode {\"serviceName\":\"t1.log:write\",\"serviceTemplate\":\"com.wm.adapter.file.WriteFile\","
				+ "\"packageName\":\"WmFileAdapter\",\"connectionAlias\":\"t1.log:conn\",\"adapterServiceSettings\":{}}");
		ran = run("t1.log:write {\"writeInput\":{\"fileName\":\"x.txt\",\"content\":\"hi\"}}");
		// The adapter's own log entry; "hi" is 2 bytes.
		assertTrue(ran[1].contains("[ADA.9100.1004I] Wrote file x.txt (2 bytes)."), ran[1]);

		ran = run("wm.art.error:dump {\"a\":\"b\",\"c\":{\"d\":[\"e\"]}}");
		// %n matches the platform's line separator. Nested records are indented two spaces per
		// level, and list elements are named like d[0].
		assertEquals(String.format("a => <class java.lang.String> (((b)))%nc => %n  d => %n    d[0] => <class java.lang.String> (((e)))%n"), ran[0]);
		// a value is shown up to its first line break
		ran = run("wm.art.error:dump {\"a\":\"bc\\nd\"}");
		assertTrue(ran[0].startsWith("a => <class java.lang.String> (((bc)))"), ran[0]);
	}
}
