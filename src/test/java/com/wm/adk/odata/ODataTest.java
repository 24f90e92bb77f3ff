/*
 * Sets up a file connection whose directory holds two files, asks the connection's OData metadata
 * services for the adapter type, entity, type mappings and entity properties, and builds a V2
 * entity type from the returned properties. It then hands that entity to createODataServices and
 * runs the generated Get and Delete services against the directory. The second test disables its
 * connection first and expects each metadata service, and createODataServices, to fail with its
 * own error code, so every check pins down which service refused.
 */
package com.wm.adk.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.softwareag.is.odata.elements.WmEntityType;
import com.softwareag.is.odata.elements.WmProperty;
import com.softwareag.is.odata.external.ExternalODataElements;
import com.softwareag.is.odata.external.WmEntityExternalDetail;
import com.softwareag.is.odata.external.WmPropertyExternalDetail;
import com.softwareag.is.odata.factory.FactoryMaker;
import com.softwareag.is.odata.factory.ODataElementFactory;
import com.softwareag.is.odata.factory.ODataVersion;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ServerFixture;
import com.wm.pkg.art.ns.OdataAdapterServiceNode;

/**
 * OData on the example adapter (entity type "File", see com.wm.adapter.file.FileEntityProvider): the metadata services
 * on a connection, the adapter services generated for the entity as IS's OData tooling asks for them, and their run.
 */
public class ODataTest extends ServerFixture {

	@Test
	public void entityMetadataAndGeneratedServices() throws Exception {
		// The returned directory backs the alias, and the two files give known contents: "hello"
		// is 5 bytes, which the size check on the generated Get relies on.
		File dir = connection("t.odata:conn");
		Files.writeString(new File(dir, "a.txt").toPath(), "hello");
		Files.writeString(new File(dir, "b.txt").toPath(), "hi");
		// The JSON is left unclosed so each call can append more fields, such as entityName,
		// before adding the closing brace.
		String in = "{\"adapterTypeName\":\"WmFileAdapter\",\"connectionAlias\":\"t.odata:conn\"";
		IData[] types = IDataUtil.getIDataArray(call("wm.art.admin:retrieveAdapterTypeList {}").getCursor(), "adapterTypes");
		// Assumes the first listed adapter type is the file adapter.
		assertEquals(Boolean.TRUE, IDataUtil.get(types[0].getCursor(), "isODataCapable"));
		IData[] entities = IDataUtil.getIDataArray(call("wm.art.odata:getEntities " + in + "}").getCursor(), "entityList");
		assertEquals("File", IDataUtil.getString(entities[0].getCursor(), "name"));
		IData mappings = IDataUtil.getIData(call("wm.art.odata:getJavaToEdmTypeMappings " + in + "}").getCursor(), "javaToEdmTypeMapping");
		assertEquals("Int64", IDataUtil.getString(mappings.getCursor(), "java.lang.Long"));
		assertEquals("DateTime", IDataUtil.getString(mappings.getCursor(), "java.util.Calendar"));
		assertEquals("Int16", IDataUtil.getString(mappings.getCursor(), "java.lang.Short"));
		IData props = IDataUtil.getIData(call("wm.art.odata:getEntityPropertiesSet " + in + ",\"entityName\":\"File\"}").getCursor(), "propertyList");
		// An entity name the adapter does not know yields an empty props array, not an error.
		IData none = IDataUtil.getIData(call("wm.art.odata:getEntityPropertiesSet " + in + ",\"entityName\":\"Folder\"}").getCursor(), "propertyList");
		assertEquals(0, IDataUtil.getIDataArray(none.getCursor(), "props").length);

		// the entity type as IS's tooling builds it from the properties, handed to createODataServices
		ODataElementFactory factory = FactoryMaker.getInstance().makeFactory(ODataVersion.V2);
		// The external detail records the adapter type, connection alias and adapter-side entity
		// name that the properties were read from.
		WmEntityType entity = factory.createExternalEntityType("File", new WmEntityExternalDetail("WmFileAdapter", "t.odata:conn", "File"));
		// Each property record carries its name, EDM type name, key flag as a string and Java
		// type; parseBoolean turns a missing or non-"true" key flag into false.
		for (IData p : IDataUtil.getIDataArray(props.getCursor(), "props")) {
			IDataCursor c = p.getCursor();
			WmProperty prop = factory.createProperty(IDataUtil.getString(c, "name"));
			prop.setType(factory.getPrimitiveType(IDataUtil.getString(c, "type")));
			prop.setKey(Boolean.parseBoolean(IDataUtil.getString(c, "key")));
			// The external property name is the same as the OData property name.
			prop.setExternalDetail(new WmPropertyExternalDetail(IDataUtil.getString(c, "javaType"), prop.getName()));
			entity.getProperties().add(prop);
		}
		IData pipeline = IDataFactory.create();
		IDataCursor c = pipeline.getCursor();
		IDataUtil.put(c, "packageName", "WmFileAdapter");
		// The interface name becomes the namespace prefix of the generated services, giving
		// t.odata.File._ODataInteractions for the entity File.
		IDataUtil.put(c, "interfaceName", "t.odata");
		IDataUtil.put(c, "externalElements", new ExternalODataElements(Collections.singletonList(entity)));
		// Invoked directly rather than through call(), because the pipeline holds Java objects
		// that a JSON input string cannot express.
		Map<?, ?> generated = (Map<?, ?>) IDataUtil.get(Service.doInvoke("wm.art.odata", "createODataServices", pipeline).getCursor(), "generatedServices");
		// The map is keyed by entity name, and its value's text pairs operations with service
		// names; the whole map is shown if the check fails.
		assertTrue(generated.get("File").toString().contains("retrieve=t.odata.File._ODataInteractions:ODataGet"), generated.toString());
		for (String op : new String[] { "Get", "Post", "Put", "Delete" }) {
			// Each of the four operations must exist in the namespace as an adapter service node.
			assertTrue(Namespace.current().getNode("t.odata.File._ODataInteractions:OData" + op) instanceof OdataAdapterServiceNode, op);
		}

		// the generated services run their templates on the connection
		IData[] files = IDataUtil.getIDataArray(call("t.odata.File._ODataInteractions:ODataGet {}").getCursor(), "File");
		// The result array is named after the entity and holds one record per file written above.
		assertEquals(2, files.length);
		assertEquals("a.txt", IDataUtil.getString(files[0].getCursor(), "name"));
		assertEquals("5", String.valueOf(IDataUtil.get(files[0].getCursor(), "size"))); // a number through the JSON line
		call("t.odata.File._ODataInteractions:ODataDelete {\"name\":\"b.txt\"}");
		assertFalse(new File(dir, "b.txt").exists());
		// Deleting the now missing file again must fail with 9100.1002.
		assertTrue(error("t.odata.File._ODataInteractions:ODataDelete {\"name\":\"b.txt\"}").contains("9100.1002"));
	}

	@Test
	public void refusedWithoutARunningConnectionOrTheEntityTypes() throws Exception {
		connection("t.odata:off");
		// Disabling leaves the connection defined but not running, which the services below must
		// refuse.
		call("pub.art.connection:disableConnection {\"connectionAlias\":\"t.odata:off\"}");
		String in = " {\"adapterTypeName\":\"WmFileAdapter\",\"connectionAlias\":\"t.odata:off\",\"entityName\":\"File\"}";
		assertTrue(error("wm.art.odata:getJavaToEdmTypeMappings" + in).contains("114.806"));
		assertTrue(error("wm.art.odata:getEntities" + in).contains("114.800"));
		assertTrue(error("wm.art.odata:getEntityPropertiesSet" + in).contains("118.5046"));
		// Without externalElements or interfaceName in the input, generation is refused.
		assertTrue(error("wm.art.odata:createODataServices {\"packageName\":\"WmFileAdapter\"}").contains("114.804"));
	}
}
