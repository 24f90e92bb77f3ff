package com.wm.adapter.file;

import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.odata.EntityMetadataProvider;
import com.wm.adk.odata.EntityProperty;
import com.wm.adk.odata.ODataEntityProvider;
import com.wm.adk.odata.ODataInsertOperation;
import com.wm.adk.odata.ODataUpdateOperation;
import com.wm.adk.odata.util.DataTypeMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The OData entity type of the file adapter (registered as "File"): the files of the connection's
 * directory, with the properties <code>name</code> (the key) and <code>size</code>. They are listed by
 * {@link ListFiles} and deleted by {@link DeleteFile}; inserting and updating keep the ADK's default
 * operations, which do nothing.
 */
public class FileEntityProvider implements ODataEntityProvider, EntityMetadataProvider {

	static final String ENTITY = "File";

	public EntityMetadataProvider getEntityMetadataProvider() {
		return this;
	}

	public String getOperationTemplate(String operationType) {
		switch (operationType) {
			case "Get": return ListFiles.class.getName();
			case "Delete": return DeleteFile.class.getName();
			case "Post": return ODataInsertOperation.class.getName();
			case "Put": return ODataUpdateOperation.class.getName();
			default: return null;
		}
	}

	public List<String> getEntities(WmManagedConnection connection) {
		return Collections.singletonList(ENTITY);
	}

	/** The properties of the entity type File; other entity names have none. */
	public List<EntityProperty> getEntityProperties(WmManagedConnection connection, String entityName) {
		if (!ENTITY.equals(entityName)) {
			return Collections.emptyList();
		}
		return Arrays.asList(
				new EntityProperty("name", "java.lang.String", true, false, null, null, new String[] { "java.lang.String" }),
				new EntityProperty("size", "java.lang.Long", false, false, null, null, new String[] { "java.lang.Long" }));
	}

	/** No own mapping: the default one of the OData version. */
	public DataTypeMapper getDataTypeMapper(String version, WmManagedConnection connection) {
		return null;
	}
}
