package com.wm.adk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * The ADK as the example adapter uses it at design time: WriteFile's template descriptor and resource
 * bundle give its metadata, and the resource domain that metadata names is looked up through the service.
 */
public class AdapterKitTest extends ServerFixture {

	@Test
	public void templateMetadataAndItsResourceDomain() throws Exception {
		connection("t.adk:conn");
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
		assertEquals("fileName\ncontent\n", IDataUtil.getString(params.get("inputFieldNames").getCursor(), "defaultValue"));

		String domain = IDataUtil.getString(params.get("designTimeLocale").getCursor(), "resourceDomain");
		IData out = call("wm.art.metadata:resourceDomainLookupValues {" + on + ",\"resourceDomainName\":\"" + domain + "\"}");
		IData[] values = IDataUtil.getIDataArray(out.getCursor(), "resourceDomainValues");
		assertEquals(domain, IDataUtil.getString(values[0].getCursor(), "resourceDomainName"));
		assertFalse(IDataUtil.getIDataArray(values[0].getCursor(), "values").length == 0);

		assertTrue(error("wm.art.metadata:resourceDomainLookupValues {" + on + ",\"resourceDomainName\":\"size\"}")
				.contains("114.244"));
	}
}
