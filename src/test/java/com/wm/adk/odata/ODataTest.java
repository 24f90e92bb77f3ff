package com.wm.adk.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;

/**
 * OData on an adapter that registers no OData entity provider (the example): it is listed as not OData capable,
 * and the OData services refuse with their own errors.
 */
public class ODataTest extends ServerFixture {

	@Test
	public void refusedForAnAdapterWithoutEntityProviders() throws Exception {
		connection("t.odata:conn");
		IData[] types = IDataUtil.getIDataArray(call("wm.art.admin:retrieveAdapterTypeList {}").getCursor(), "adapterTypes");
		assertEquals(Boolean.FALSE, IDataUtil.get(types[0].getCursor(), "isODataCapable"));
		String in = " {\"adapterTypeName\":\"WmFileAdapter\",\"connectionAlias\":\"t.odata:conn\",\"entityType\":\"File\",\"entityName\":\"a\"}";
		assertTrue(error("wm.art.odata:getJavaToEdmTypeMappings" + in).contains("114.806"));
		assertTrue(error("wm.art.odata:getEntities" + in).contains("114.800"));
		assertTrue(error("wm.art.odata:getEntityPropertiesSet" + in).contains("114.81"));
		assertTrue(error("wm.art.odata:createODataServices {\"packageName\":\"WmFileAdapter\"}").contains("114.804"));
	}
}
