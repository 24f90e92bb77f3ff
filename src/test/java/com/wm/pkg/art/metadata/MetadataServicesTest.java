package com.wm.pkg.art.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * The metadata the design-time tools ask for, on the example adapter: connection type, service, notification and
 * listener templates, lookups (ART's own design-time locale domain), node properties and node errors.
 */
public class MetadataServicesTest extends ServerFixture {

	private static final String FACTORY = "\"adapterTypeName\":\"WmFileAdapter\",\"connectionFactoryType\":\"com.wm.adapter.file.FileConnectionFactory\"";

	private static Object get(IData data, String key) {
		return IDataUtil.get(data.getCursor(), key);
	}

	/**
	 * The key of the i-th parameter. List services wrap their answer in templateMetadataList, of
	 * which the first template is taken; single-template services return the parameters at the top
	 * level.
	 */
	private static Object param(String line, int i, String key) throws Exception {
		IData data = call(line);
		IData[] list = (IData[]) get(data, "templateMetadataList");
		return get(((IData[]) get(list == null ? data : list[0], "parameters"))[i], key);
	}

	@Test
	public void describesTheExampleTemplates() throws Exception {
		// The service and lookup calls below name this connection by its alias.
		connection("t.md:conn");
		assertEquals("Directory Connection", get(call("wm.art.metadata:getConnectionDisplayInfo {" + FACTORY + "}"), "displayName"));
		assertEquals("directory", param("wm.art.metadata:getConnectionAdapterMetadata {" + FACTORY + "}", 0, "systemName"));
		// A directory lookup adds no dynamic lookups and hides or shows no parameters; the answer
		// is compared as JSON text.
		assertEquals("{\"lookups\":[],\"hiddenParams\":[],\"showParams\":[]}", get(call("wm.art.metadata:getLookUpData {" + FACTORY
				+ ",\"lookupKey\":\"directory\",\"lookupKeyValue\":\"/tmp\"}"), "dynamicLookups"));
		String svc = "\"connectionAlias\":\"t.md:conn\",\"serviceTemplate\":\"com.wm.adapter.file.WriteFile\"";
		assertEquals("append", param("wm.art.metadata:getInteractionAdapterMetadata {" + svc + "}", 0, "systemName"));
		// The second WriteFile parameter has a multi-line default, compared as it stands.
		assertEquals("fileName\ncontent\n", param("wm.art.metadata:getInteractionAdapterMetadataList {\"connectionAlias\":\"t.md:conn\","
				+ "\"templateList\":[\"com.wm.adapter.file.WriteFile\"]}", 1, "defaultValue"));
		String notif = "\"adapterTypeName\":\"WmFileAdapter\",\"notificationTemplate\":\"com.wm.adapter.file.NewFilesNotification\"";
		// The first parameter of NewFilesNotification defaults to "*".
		assertEquals("*", param("wm.art.metadata:getNotificationAdapterMetadata {" + notif + "}", 0, "defaultValue"));
		assertEquals("fileNamePattern", param("wm.art.metadata:getNotificationAdapterMetadataList {\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"templateList\":[\"com.wm.adapter.file.NewFilesNotification\"]}", 0, "systemName"));
		assertEquals("no", get(call("wm.art.metadata:getListenerAdapterMetadata {\"adapterTypeName\":\"WmFileAdapter\","
				+ "\"listenerTypeName\":\"com.wm.adapter.file.InboxListener\"}"), "requiresConnection"));

		// the design-time locale domain every template names, answered by ART on a pooled connection
		String expected = "[{\"resourceDomainName\":\"ART.dtlRD\",\"values\":[{\"value\":\"" + java.util.Locale.getDefault()
				+ "\",\"isRequired\":false}],\"isComplete\":true,\"canValidate\":false,\"isDisabled\":false}]";
		String lookup = "wm.art.metadata:resourceDomainLookupValues {" + svc + ",\"resourceDomainName\":\"ART.dtlRD\"}";
		for (int i = 0; i < 12; i++) { // more than the pool's 10 connections: each lookup gives its connection back
			// endsWith: the resource domain values close the answer.
			assertTrue(Server.run(lookup).endsWith("\"resourceDomainValues\":" + expected + "}"));
		}
		// contains: with several domains asked for, the values need not close the answer.
		assertTrue(Server.run("wm.art.metadata:multiResourceDomainLookupValues {" + svc + ",\"resourceDomains\":[{\"resourceDomainName\":"
				+ "\"ART.dtlRD\"}]}").contains("\"resourceDomainValues\":" + expected));
		assertTrue(Server.run("wm.art.metadata:notificationLookupValues {\"connectionAlias\":\"t.md:conn\","
				+ "\"resourceDomainName\":\"ART.dtlRD\"}").endsWith(expected + "}"));
		// "size" is refused with 114.244. Checking a value is refused with 114.219, for ART.dtlRD
		// and for an unknown domain alike.
		assertTrue(error("wm.art.metadata:resourceDomainLookupValues {" + svc + ",\"resourceDomainName\":\"size\"}").contains("114.244"));
		assertTrue(error("wm.art.metadata:resourceDomainCheckValue {" + svc + ",\"resourceDomainName\":\"ART.dtlRD\",\"testValue\":\"en\"}")
				.contains("114.219"));
		assertTrue(error("wm.art.metadata:notificationCheckValue {\"connectionAlias\":\"t.md:conn\",\"resourceDomainName\":\"x\"}")
				.contains("114.219"));
	}

	@Test
	public void listenerNotificationPropertiesAndNodeErrors() throws Exception {
		File inbox = folder("inbox");
		call("wm.art.dev.listener:createListenerNode {\"listenerName\":\"t.md:inbox\",\"packageName\":\"WmFileAdapter\","
				+ "\"adapterTypeName\":\"WmFileAdapter\",\"listenerTemplate\":\"com.wm.adapter.file.InboxListener\","
				+ "\"listenerSettings\":{\"inbox\":\"" + inbox + "\",\"retryLimit\":\"1\",\"retryBackoffTimeout\":\"1\"}}");
		// One field, content, of type String, used for the published, request and reply records.
		String fields = "{\"fieldNames\":[\"content\"],\"fieldTypes\":[\"java.lang.String\"]}";
		// With a publishable record the notification is of subType publish; the one below, with a
		// service and request and reply records, is of subType service.
		call("wm.art.dev.notification:createListenerNotificationNode {\"notificationName\":\"t.md:async\",\"listenerNode\":\"t.md:inbox\","
				+ "\"packageName\":\"WmFileAdapter\",\"notificationTemplate\":\"com.wm.adapter.file.InboxFileNotification\","
				+ "\"notificationSettings\":{},\"publishableRecordDef\":" + fields + "}");
		call("wm.art.dev.notification:createListenerNotificationNode {\"notificationName\":\"t.md:sync\",\"listenerNode\":\"t.md:inbox\","
				+ "\"packageName\":\"WmFileAdapter\",\"notificationTemplate\":\"com.wm.adapter.file.InboxRequestNotification\","
				+ "\"notificationSettings\":{},\"serviceName\":\"t.md:reply\",\"requestRecordDef\":" + fields + ",\"replyRecordDef\":" + fields + "}");
		String prop = "wm.art.ns:getPropertyValue {\"nodeName\":\"t.md:%s\",\"propertyName\":\"%s\"}";
		assertEquals("publish", get(call(String.format(prop, "async", "subType")), "propertyValue"));
		assertEquals("service", get(call(String.format(prop, "sync", "subType")), "propertyValue"));
		assertEquals("asyncPublishDocument", get(call(String.format(prop, "async", "requestDocumentName")), "propertyValue"));
		assertEquals("syncRequestDocument", get(call(String.format(prop, "sync", "requestDocumentName")), "propertyValue"));
		// Without a nodeName the property cannot be read: 116.3131.
		assertTrue(error("wm.art.ns:getPropertyValue {\"propertyName\":\"subType\"}").contains("116.3131"));
		assertEquals("Inbox Listener", get(call("wm.art.metadata:getListenerAdapterMetadata {\"listenerNodeName\":\"t.md:inbox\"}"), "displayName"));

		// a saved node damaged by hand fails to load; its error is kept on the node
		assertNull(get(call("wm.art.ns:getArtNodeErrorDetail {\"nodeName\":\"t.md:async\"}"), "errorDetail"));
		// The node is read from its file only at start, so the file is changed while the server is
		// stopped.
		Server.stop();
		Path ndf = tempDir.resolve("server/packages/WmFileAdapter/ns/t/md/async/node.ndf");
		// IRTNODE_VERSION becomes a string "x" where an int is read, so loading fails with a
		// NumberFormatException. If the pattern is not found the file stays as it was, and the
		// check at the end fails.
		Files.writeString(ndf, Files.readString(ndf).replace("name=\"IRTNODE_VERSION\" type=\"int\">1<", "name=\"IRTNODE_VERSION\" type=\"string\">x<"));
		Server.start(tempDir.resolve("server").toFile());
		IData detail = (IData) get(call("wm.art.ns:getArtNodeErrorDetail {\"nodeName\":\"t.md:async\"}"), "errorDetail");
		assertEquals("java.lang.NumberFormatException", get(detail, "exceptionClass"));
	}
}
