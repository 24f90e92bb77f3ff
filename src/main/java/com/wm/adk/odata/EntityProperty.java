/*
 * Describes one property of an entity: its name, a default data type, key and nullable flags, a
 * maximum length kept as a string, a scale, and a list of Java data types. Values come in through
 * the all-fields constructor or through the setters, and toIData copies some of them into a new
 * IData document.
 */
package com.wm.adk.odata;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

/**
 * A modeled class representation of an entity property.
 */
public class EntityProperty{

	/**
	 * Fields are package-private, so other classes in com.wm.adk.odata can read and change them
	 * directly without going through the setters.
	 */
	String name;
	String defaultdataType;
	boolean isKey;
	boolean isNullable;
	String[] javaDataTypes;
	String maxLength;
	/**
	 * Boxed so that an unset scale can stay null, while the two boolean flags default to false.
	 */
	Integer scale;



	/**
	 * Leaves every string field and scale null and both flags false until the setters are called.
	 */
	public EntityProperty(){
	}

	/**
	 * Argument order differs from field order: maxLength and scale come before javaDataTypes, so
	 * callers must pass them in that order.
	 */
	public EntityProperty(String name, String defaultdataType, boolean isKey, boolean isNullable, String maxLength, Integer scale,
			String[] javaDataTypes) {
		super();
		this.name = name;
		this.defaultdataType = defaultdataType;
		this.isKey = isKey;
		this.isNullable = isNullable;
		this.javaDataTypes = javaDataTypes;
		this.maxLength = maxLength;
		this.scale = scale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isKey() {
		return isKey;
	}

	public void setKey(boolean isKey) {
		this.isKey = isKey;
	}

	public boolean isNullable() {
		return isNullable;
	}

	public void setNullable(boolean isNullable) {
		this.isNullable = isNullable;
	}

	public String getDefaultdataType() {
		return defaultdataType;
	}

	public void setDefaultdataType(String defaultdataType) {
		this.defaultdataType = defaultdataType;
	}

	public String[] getJavaDataTypes() {
		return javaDataTypes;
	}

	public void setJavaDataTypes(String[] javaDataTypes) {
		this.javaDataTypes = javaDataTypes;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	/**
	 * Creates a new IData on each call and writes into it through one cursor, destroying the
	 * cursor before the document is returned; javaDataTypes is not written.
	 */
	public IData toIData() {
		IData props = IDataFactory.create();
		IDataCursor cursor = props.getCursor();
		IDataUtil.put(cursor, "" , name);
		IDataUtil.put(cursor, "" , defaultdataType);
		IDataUtil.put(cursor, "" , isKey);
		IDataUtil.put(cursor, "" , isNullable);
		IDataUtil.put(cursor, "" , maxLength);
		IDataUtil.put(cursor, "" , scale);
		cursor.destroy();
		return props;
	}

}
