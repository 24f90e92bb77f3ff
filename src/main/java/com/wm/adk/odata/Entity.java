/*
 * Holds one entity's name, external mapping, arrays of property names and types, and entity type,
 * and flattens them into an IData document whose keys all carry an "entity." prefix. The setters
 * store the caller's arrays themselves, and the getters return those same arrays, so any later
 * change to an array is seen through the entity.
 */
package com.wm.adk.odata;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

/**
 * A modeled class representation of an Entity
 */
public class Entity {

	private String name;
	private String externalMapping;
	private String[] propertyNames;
	private String[] propertyTypes;
	private String entityType;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExternalMapping() {
		return externalMapping;
	}

	public void setExternalMapping(String externalMapping) {
		this.externalMapping = externalMapping;
	}

	public String[] getPropertyNames() {
		return propertyNames;
	}

	public void setPropertyNames(String[] propertyNames) {
		this.propertyNames = propertyNames;
	}

	public String[] getPropertyTypes() {
		return propertyTypes;
	}

	public void setPropertyTypes(String[] propertyTypes) {
		this.propertyTypes = propertyTypes;
	}

	/**
	 * Builds a fresh IData on each call, writes the five fields under fixed dotted keys through
	 * one cursor, and destroys that cursor before returning; null fields are handed to
	 * IDataUtil.put unchanged.
	 */
	public IData toIData() {
		IData data = IDataFactory.create();
		IDataCursor cursor = data.getCursor();
		IDataUtil.put(cursor, "entity.name" , name);
		IDataUtil.put(cursor, "entity.externalMapping" , externalMapping);
		IDataUtil.put(cursor, "entity.propertyNames" , propertyNames);
		IDataUtil.put(cursor, "entity.propertyTypes" , propertyTypes);
		IDataUtil.put(cursor, "entity.entityType" , entityType);
		cursor.destroy();
		return data;

	}


	public String getEntityType() {
		return entityType;
	}


	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

}
