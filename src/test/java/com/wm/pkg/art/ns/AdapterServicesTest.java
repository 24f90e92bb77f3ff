/*
 * Takes one WriteFile adapter service through its life over two connection folders, a and b. The
 * helpers work together: write invokes the service and returns writeOutput.size, read returns a
 * folder's x.txt, and listed collects the listed service names. The assertions follow each step,
 * so the file contents track both the append setting and the connection in use, including across a
 * server stop and start. A second test checks the codes for a duplicate name, an unknown setting,
 * mismatched field arrays and a missing connection alias.
 */
package com.wm.pkg.art.ns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * Adapter services on the example's WriteFile template: created from the template's metadata, invoked by name on
 * their connection or on another one named by $connectionName, updated, moved, kept over a restart and deleted.
 */
public class AdapterServicesTest extends ServerFixture {

	/**
	 * The three arguments are the service name, its connection alias, and the inner entries of
	 * adapterServiceSettings.
	 */
	private static final String CREATE = "wm.art.dev.service:createAdapterServiceNode {\"serviceName\":\"%s\","
			+ "\"serviceTemplate\":\"com.wm.adapter.file.WriteFile\",\"packageName\":\"WmFileAdapter\","
			+ "\"connectionAlias\":\"%s\",\"adapterServiceSettings\":{%s}}";

	/**
	 * A non-null conn adds $connectionName, so only this invocation runs on that connection. The
	 * size comes back as a Number and is widened to long.
	 */
	private static long write(String svc, String content, String conn) throws Exception {
		IData out = call(svc + " {\"writeInput\":{\"fileName\":\"x.txt\",\"content\":\"" + content + "\"}"
				+ (conn == null ? "" : ",\"$connectionName\":\"" + conn + "\"") + "}");
		return ((Number) IDataUtil.get(IDataUtil.getIData(out.getCursor(), "writeOutput").getCursor(), "size")).longValue();
	}

	private static String listed() throws Exception {
		IData[] list = IDataUtil.getIDataArray(call("pub.art.service:listAdapterServices {\"adapterTypeName\":\"WmFileAdapter\"}")
				.getCursor(), "serviceDataList");
		StringBuilder names = new StringBuilder();
		// A null serviceDataList yields an empty string instead of failing.
		for (int i = 0; list != null && i < list.length; i++) {
			names.append(IDataUtil.getString(list[i].getCursor(), "serviceNodeName")).append(' ');
		}
		return names.toString();
	}

	private static String read(File dir) throws Exception {
		return Files.readString(new File(dir, "x.txt").toPath());
	}

	@Test
	public void createInvokeUpdateMoveDelete() throws Exception {
		File a = connection("t.svc:a");
		File b = connection("t.svc:b");
		assertEquals("com.wm.adapter.file.WriteFile", ((String[]) IDataUtil.get(call("wm.art.ic:getAdapterServiceTemplateList "
				+ "{\"connectionAlias\":\"t.svc:a\"}").getCursor(), "adapterServiceTemplateList"))[0]);
		// no signature settings given: the template's fixed signature comes from its metadata defaults
		call(String.format(CREATE, "t.svc:write", "t.svc:a", ""));
		// Writes "hello" (5 bytes) to a's x.txt. The next line writes "bb" to b through
		// $connectionName without changing the service's own connection.
		assertEquals(5, write("t.svc:write", "hello", null));
		assertEquals(2, write("t.svc:write", "bb", "t.svc:b"));
		assertEquals("hello", read(a));

		call("wm.art.dev.service:updateAdapterServiceNode {\"serviceName\":\"t.svc:write\",\"adapterServiceSettings\":{\"append\":\"true\"}}");
		// With append on, "!!" follows "hello", so a's file grows to 7 bytes.
		assertEquals(7, write("t.svc:write", "!!", null));
		call("wm.art.dev.service:setAdapterServiceNodeConnection {\"serviceName\":\"t.svc:write\",\"connectionAlias\":\"t.svc:b\"}");
		// Now bound to b, the write appends "c" to "bb", giving 3 bytes, "bbc".
		assertEquals(3, write("t.svc:write", "c", null));
		assertEquals("bbc", read(b));

		// Restarting from the same server folder shows that the connection and the append setting
		// were saved: "d" makes b's file 4 bytes, "bbcd".
		Server.stop();
		Server.start(tempDir.resolve("server").toFile());
		assertEquals(4, write("t.svc:write", "d", null));
		// Turning append off overwrites the file, so "e" leaves b with 1 byte while a still holds
		// "hello!!".
		call("wm.art.ic:updateAdapterService {\"serviceName\":\"t.svc:write\",\"adapterServiceSettings\":{\"append\":\"false\"}}");
		assertEquals(1, write("t.svc:write", "e", null));
		assertEquals("e", read(b));
		assertEquals("hello!!", read(a));

		assertTrue(listed().contains("t.svc:write"));
		call("wm.art.dev.service:deleteAdapterServiceNode {\"serviceName\":\"t.svc:write\"}");
		assertFalse(listed().contains("t.svc:write"));
		// The deleted service is called again and expected to fail; its message is not checked.
		error("t.svc:write {}");
	}

	@Test
	public void refusesBadSettings() throws Exception {
		connection("t.svc:c");
		call(String.format(CREATE, "t.svc:once", "t.svc:c", ""));
		// Creating t.svc:once a second time is refused.
		assertTrue(error(String.format(CREATE, "t.svc:once", "t.svc:c", "")).contains("117.4040"));
		assertTrue(error(String.format(CREATE, "t.svc:bad", "t.svc:c", "\"colour\":\"red\"")).contains("114.241"));
		// Two field names against one field type.
		assertTrue(error(String.format(CREATE, "t.svc:bad", "t.svc:c", "\"inputFieldNames\":[\"a\",\"b\"],\"inputFieldTypes\":[\"java.lang.String\"]"))
				.contains("114.239"));
		// No connectionAlias is given.
		assertTrue(error("wm.art.dev.service:setAdapterServiceNodeConnection {\"serviceName\":\"t.svc:once\"}").contains("114.22"));
	}
}
