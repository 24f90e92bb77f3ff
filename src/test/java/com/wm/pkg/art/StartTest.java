package com.wm.pkg.art;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.wm.app.b2b.server.Server;

/**
 * The start: the host loads WmART and the example adapter on a new server dir; the adapter is listed by
 * pub.art:listRegisteredAdapters, and again after a restart on the same server dir.
 */
public class StartTest {

	@TempDir
	Path serverDir;

	@Test
	public void listsTheExampleAdapterAfterEachStart() throws Exception {
		String expected = "{\"registeredAdapterList\":[{\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"adapterDisplayName\":\"File Adapter\"}]}";
		File dir = serverDir.toFile();
		// The first start on an empty server dir must already register the example adapter.
		Server.start(dir);
		assertEquals(expected, Server.run("pub.art:listRegisteredAdapters"));
		Server.stop();
		// After a stop the list is empty, so the second start has to register the adapter again
		// from what the first start left on the same dir.
		assertEquals("{\"registeredAdapterList\":[]}", Server.run("pub.art:listRegisteredAdapters"));
		Server.start(dir);
		assertEquals(expected, Server.run("pub.art:listRegisteredAdapters"));
		Server.stop();
	}
}
