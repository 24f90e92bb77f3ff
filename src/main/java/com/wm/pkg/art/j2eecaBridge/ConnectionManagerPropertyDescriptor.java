package com.wm.pkg.art.j2eecaBridge;

import com.wm.data.IData;
import com.wm.data.IDataFactory;

/**
 * Describes one connection manager (pool) setting: its name, display name, description,
 * type, default value and whether it is required.
 */
public class ConnectionManagerPropertyDescriptor {

	private String _name;
	private String _displayName;
	private String _description;
	private String _type;
	private String _defaultValue;
	private boolean _required;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/** @param type the simple name of the value type, e.g. "Integer", "Boolean" */
	public void setType(String type) {
		_type = type;
	}

	public void setDefaultValue(String defaultValue) {
		_defaultValue = defaultValue;
	}

	public void setRequired(boolean required) {
		_required = required;
	}

	/**
	 * Returns the descriptor in the form of the other property metadata: systemName,
	 * displayName, description, parameterType (a Java class name), defaultValue and
	 * properties/isRequired.
	 */
	public IData getAsIData() {
		String type = _type == null ? "java.lang.String" : (_type.indexOf('.') < 0 ? "java.lang." + _type : _type);
		return IDataFactory.create(new Object[][] {
				{"systemName", _name},
				{"displayName", _displayName},
				{"description", _description},
				{"parameterType", type},
				{"defaultValue", _defaultValue},
				{"properties", IDataFactory.create(new Object[][] {{"isRequired", Boolean.valueOf(_required)}})}
		});
	}
}
