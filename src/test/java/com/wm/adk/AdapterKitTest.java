package com.wm.adk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * The ADK as the example adapter uses it at design time: WriteFile's template descriptor and resource
 * bundle give its metadata, and the resource domain that metadata names for fileName is looked up and checked
 * through the services, answered by the example's connection.
 */
public class AdapterKitTest extends ServerFixture {

	@Test
	public void templateMetadataAndItsResourceDomain() throws Exception {
		// The connection's directory is where the resource domain looks for files.
		File dir = connection("t.adk:conn");
		// A fragment without braces, shared by every call on this connection and template.
		String on = "\"connectionAlias\":\"t.adk:conn\",\"serviceTemplate\":\"com.wm.adapter.file.WriteFile\"";
		IData md = call("wm.art.metadata:getInteractionAdapterMetadata {" + on + "}");
		assertEquals("Write File", IDataUtil.getString(md.getCursor(), "displayName"));
		Map<String, IData> params = new HashMap<>();
		for (IData p : IDataUtil.getIDataArray(md.getCursor(), "parameters")) {
			params.put(IDataUtil.getString(p.getCursor(), "systemName"), p);
		}
		IDataCursor append = params.get("append").getCursor();
		assertEquals("Append", IDataUtil.getString(append, "displayName"));
		assertEquals("Settings", IDataUtil.getString(append, "groupName"));
		// The default is one field name per line, each ending in a newline.
		assertEquals("fileName\ncontent\n", IDataUtil.getString(params.get("inputFieldNames").getCursor(), "defaultValue"));

		// fileName's resource domain: looked up and checked on the connection's directory
		Files.writeString(dir.toPath().resolve("a.txt"), "a");
		// The domain name is taken from the metadata, so the check follows whatever WriteFile
		// declares.
		String rd = ",\"resourceDomainName\":\"" + IDataUtil.getString(params.get("fileName").getCursor(), "resourceDomain") + "\"";
		IData[] values = IDataUtil.getIDataArray(call("wm.art.metadata:resourceDomainLookupValues {" + on + rd + "}").getCursor(),
				"resourceDomainValues");
		IData[] files = IDataUtil.getIDataArray(values[0].getCursor(), "values");
		assertEquals("a.txt", IDataUtil.getString(files[0].getCursor(), "value"));
		// a.txt is the only file in the directory.
		assertEquals(1, files.length);
		// A name not yet present is valid; a path that leaves the directory is not.
		assertEquals("true", IDataUtil.getString(call("wm.art.metadata:resourceDomainCheckValue {" + on + rd
				+ ",\"testValue\":\"b.txt\"}").getCursor(), "isValid"));
		assertEquals("false", IDataUtil.getString(call("wm.art.metadata:resourceDomainCheckValue {" + on + rd
				+ ",\"testValue\":\"../a.txt\"}").getCursor(), "isValid"));

		// A domain name the template does not declare fails with 114.244.
		assertTrue(error("wm.art.metadata:resourceDomainLookupValues {" + on + ",\"resourceDomainName\":\"size\"}")
				.contains("114.244"));
	}
}
