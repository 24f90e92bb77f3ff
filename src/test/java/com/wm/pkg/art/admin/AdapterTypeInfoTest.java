/*
 * Tests the deployment, admin and ic services that describe the example adapter type. It checks
 * the adapter's names, id, connection factory types, vendor, help path and writable packages. The
 * id and type name must convert into each other in both directions, and unknown names or ids must
 * fail with the expected error codes.
 */
package com.wm.pkg.art.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * What the runtime tells about the registered example adapter type: by name and by id, its connection factory
 * types, its online help, and the packages adapter assets can be written to.
 */
public class AdapterTypeInfoTest extends ServerFixture {

	/**
	 * The adapter type id expected from and passed to the ic services.
	 */
	private static final String ID = "com.wm.adapter.file.FileAdapter";

	/**
	 * Reads one string value and releases the cursor with destroy.
	 */
	private static String get(IData data, String key) {
		IDataCursor c = data.getCursor();
		String value = IDataUtil.getString(c, key);
		c.destroy();
		return value;
	}

	@Test
	public void describesTheExampleAdapter() throws Exception {
		assertArrayEquals(new String[] {"WmFileAdapter"},
				IDataUtil.getStringArray(call("wm.art.adapter.deployment:getAdapterTypeList").getCursor(), "AdapterTypeList"));
		IData mcfs = call("wm.art.adapter.deployment:getManagedConnectionFactoryTypes {\"adapterId\":\"" + ID + "\"}");
		// Factory names are reported with a "class " prefix, in the form Class.toString produces.
		assertArrayEquals(new String[] {"class com.wm.adapter.file.FileConnectionFactory"},
				IDataUtil.getStringArray(mcfs.getCursor(), "ManagedConnectionFactoryNames"));

		IData type = IDataUtil.getIDataArray(call("wm.art.admin:retrieveAdapterTypeList").getCursor(), "adapterTypes")[0];
		assertEquals("File Adapter", get(type, "displayName"));
		IData data = call("wm.art.admin:retrieveAdapterTypeData {\"adapterTypeName\":\"WmFileAdapter\"}");
		assertEquals("ADK Example", get(data, "vendorName"));
		assertEquals("WmFileAdapter", get(data, "adapterPackageName"));
		assertEquals("/WmFileAdapter/", get(call("wm.art.admin:getOnlineHelp {\"adapterTypeName\":\"WmFileAdapter\"}"), "helpsys"));
		// Only the example adapter's package is expected to accept adapter assets.
		IData[] pkgs = IDataUtil.getIDataArray(call("wm.art.admin:getWritablePackages").getCursor(), "availablePackages");
		assertEquals(1, pkgs.length);
		assertEquals("WmFileAdapter", get(pkgs[0], "name"));

		// The id and the type name must convert into each other in both directions.
		assertEquals(ID, get(call("wm.art.ic:getAdapterIDByTypeName {\"adapterTypeName\":\"WmFileAdapter\"}"), "adapterTypeId"));
		assertEquals("WmFileAdapter", get(call("wm.art.ic:getAdapterTypeNameByID {\"adapterTypeId\":\"" + ID + "\"}"), "adapterTypeName"));
		IData mcf = IDataUtil.getIDataArray(call("wm.art.ic:retrieveMgdConnFactoryTypes {\"adapterTypeName\":\"WmFileAdapter\"}")
				.getCursor(), "mgdConnTypes")[0];
		assertEquals("Directory Connection", get(mcf, "mgdConnFactoryDisplay"));
	}

	@Test
	public void rejectsUnknownAdapters() {
		// Unknown ids and names each fail with the expected code in brackets.
		assertTrue(error("wm.art.ic:getAdapterTypeNameByID {\"adapterTypeId\":\"x.Unknown\"}").contains("[ART.114.24]"));
		assertTrue(error("wm.art.ic:getAdapterIDByTypeName {\"adapterTypeName\":\"Unknown\"}").contains("[ART.114.24]"));
		assertTrue(error("wm.art.admin:getOnlineHelp {\"adapterTypeName\":\"Unknown\"}").contains("[ART.114.20]"));
	}
}
