package com.wm.adk.metadata;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.beans.PropertyDescriptor;

/**
 * This class AdapterFeatureDescriptor provides the basic introspection
 * information for a single adapter parameter.
 */
public class AdapterFeatureDescriptor {
	private boolean _hidden;
	private boolean _required;
	private String _treeDelimiter;
	private String _description;
	private String _name;
	private String _displayName;
	private boolean _readOnly;
	private boolean _password;
	private boolean _fill;
	private String _type;
	private String _groupURL;
	private String _groupName;
	private String _useParam;
	private String _resourceDomain;
	private String _fieldMap;
	private String _tupleName;
	private String _treeName;
	private int _minSeqLength = -1;
	private int _maxSeqLength = -1;
	private int _minStringLength = -1;
	private int _maxStringLength = -1;
	private String _defaultValue;
	private Object _defaultObject;
	private boolean _multiline;
	private boolean _key;
	private boolean _disableAppendAll;
	private boolean isLookupKey;
	/*
	 * If the property is editable in flow service also
	 */
	private boolean editable;
	/*
	 * If the property is a field that is affected by changes in lookup field values
	 */
	private boolean isLookupDependent;
	/*
	 *  Set true for primitive fields. used to determine to introspect.
	 */
	private boolean _primitive;
	private String _treeView;

	/**
	 * Construct a default adapter feature descriptor.
	 */
	public AdapterFeatureDescriptor() {
	}


	/**
	 * Construct an adapter feature descriptor from a Java Beans PropertyDescriptor.
	 * The property is read only if it has no write method.
	 */
	public AdapterFeatureDescriptor(PropertyDescriptor old) {
		_name = old.getName();
		if (old.getWriteMethod() == null)
			_readOnly = true;

		// copy the property type here so we know whether to expand its fields
		_type = old.getPropertyType().getName();
		_primitive = old.getPropertyType().isPrimitive();
	}


	/**
	 * Gets the programmatic name of the feature.
	 * @return The programmatic name of the property/method/event.
	 */
	public String getName() {
		return _name;
	}


	/**
	 * Sets the programmatic name of the feature.
	 * @param name The new name for this feature.
	 */
	public void setName(String name) {
		_name = name;
	}


	/** 
	 * Gets the localized display name of the feature.
	 * This generally defaults to the name of the feature.
	 * @return The localized name of the feature.
	 */
	public String getDisplayName() {
		if (_displayName == null)
			return _name;
		else
			return _displayName;
	}


	/**
	 * Sets the localized display name of the feature.
	 * @param displayName The localized name of the feature.
	 */
	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}

	/**
	 * Sets the hidden attribute of this feature.  Components
	 * such as a user interface may want to use this property as a hint that the
	 * bean should be hidden from human editing.
	 * @param hidden The hidden state of the feature.
	 */
	public void setHidden(boolean hidden)
	{
		_hidden = hidden;
	}
	
	public void setRequired(boolean required)
	{
		_required = required;
	}

	public void setTreeDelimiter(String delimiter)
	{
		_treeDelimiter = delimiter;
	}

	/**
	 * Sets the read only attribute of this feature.
	 * @param readOnly The read only state of the feature.
	 */
	public void setReadOnly(boolean readOnly)
	{
		_readOnly = readOnly;
	}


	/**
	 * Sets the password attribute of this feature.  A password value is
	 * masked when saved as metadata.
	 * @param password The password state of the feature.
	 */
	public void setPassword(boolean password)
	{
		_password = password;
	}


	/**
	 * Return the password attribute of this feature.
	 * @return The password state of the feature.
	 */
	public boolean isPassword()
	{
		return _password;
	}


	/**
	 * Sets the fill attribute of this feature.
	 * @param fill The fill state of the feature.
	 */
	public void setFill(boolean fill)
	{
		_fill = fill;
	}

	
	/**
	 * Sets the multiline attribute of this feature.  This affects
	 * how the field is displayed, although it does not primarily set
	 * restrictions on the values.
	 * @param multiline The multiline state of the feature.
	 */
	public void setMultiline(boolean multiline)
	{
		_multiline = multiline;
	}

	
	/**
	 * Sets the key attribute of this feature.
	 * @param key The key state of the feature.
	 */
	public void setKey(boolean key)
	{
		_key = key;
	}

	
	/**
	 * Sets the min string length.
	 * @param value - the min string length.
	 */
	public void setMinStringLength(int value)
	{
		_minStringLength = value;
	}

	
	/**
	 * Sets the max string length.
	 * @param length - the maximum string length.
	 */
	public void setMaxStringLength(int length)
	{
		_maxStringLength = length;
	}

	
	/**
	 * Sets the min sequence length.
	 * @param length - the min sequence length.
	 */
	public void setMinSeqLength(int length)
	{
		_minSeqLength = length;
	}


	/**
	 * Set the max sequence length.
	 * @param length - the maximum sequence length.
	 */
	public void setMaxSeqLength(int length)
	{
		_maxSeqLength = length;
	}


	/** 
	 * Set the type of the parameter.
	 * @param type A string containing the name of the type.
	 */
	public void setType(String type) {
		_type = type;
	}

	
	/**
	 * Return the type of the parameter.
	 * @return A string containing the name of the type.
	 */
	public String getType() {
		return _type;
	}


	public void setGroupURL(String name) {
		_groupURL = name;
	}


	public void setGroupName(String name) {
		_groupName = name;
	}


	public String getGroupName() {
		return _groupName;
	}


	public void setUseParam(String name) {
		_useParam = name;
	}
	
	
	/**
	 * If the property is editable in flow service also.
	 * Default false
	 * @return If the property is editable in flow service also.
	 */
	public boolean isEditable() {
		return editable;
	}


	/**
	 * If the property is editable in flow service also.
	 * Default false.
	 * @param editable If the property is editable in flow service also.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	
	/**
	 * Sets the resource domain.
	 * @param name The resource domain.
	 */
	public void setResourceDomain(String name) {
		_resourceDomain = name;
	}


	/**
	 * Gets the resource domain.
	 * @return The resource domain.
	 */
	public String getResourceDomain() {
		return _resourceDomain;
	}


	public void setFieldMap(String name) {
		_fieldMap = name;
	}


	public String getFieldMap() {
		return _fieldMap;
	}


	public void setTupleName(String name) {
		_tupleName = name;
	}


	public String getTupleName() {
		return _tupleName;
	}

	public void setTreeName(String name) {
		_treeName = name;
	}


	public String getDefaultValue()
	{
		return _defaultValue;
	}
	
	/** Set the default value for this entry
	 * @param value the default value
	 */
	public void setDefaultValue(String value)
	{
		_defaultValue = value;
	}

	public void setDefaultObject(Object value) {
		_defaultObject = value;
	}


	/**
	 * Sets the description for this Java bean property.
	 * The description may be the same as the display name.
	 * @param text The description to associate with this property.
	 */
	public void setDescription(String text) {
		_description = text;
	}
	/**
	 * returns a composite of the field map and the resource domain,
	 * or the resource domain alone if there is no field map
	 */
	public String getMapAndResourceDomain() {
		if (_fieldMap != null && _resourceDomain != null)
			return _fieldMap + ": " + _resourceDomain;
		else if (_fieldMap != null)
			return _fieldMap + ":";
		else
			return _resourceDomain;
	}

	public void setDisableAppendAll(boolean mode)
	{
		_disableAppendAll = mode;
	}
	
	public boolean getDisableAppendAll()
	{
		return _disableAppendAll;
	}

	/**
	 * Is the field a key in a lookup. 
	 * Default value - false.
	 * 
	 * @return If the field is a key in a lookup.
	 */
	public boolean isLookupKey() {
		return isLookupKey;
	}
	
	/**
	 * Is the field a key in a lookup. 
	 * Default value - false.
	 * 
	 * @param lookupKey If the field is a key in a lookup.
	 */
	public void setLookupKey(boolean lookupKey) {
		this.isLookupKey = lookupKey;
	}

	/**
	 * If the property is a field that is affected by changes in lookup field values.
	   Default value - false.
	 * @return If the property is a field that is affected
     * by changes in lookup field values.
	 */
	public boolean isLookupDependent() {
		return isLookupDependent;
	}


	/**
	 * If the property is a field that is affected by changes in lookup field values.
	 * Default value - false.
	 * @param isLookupDependent If the property is a field that is affected
	 * by changes in lookup field values.
	 */
	public void setLookupDependent(boolean isLookupDependent) {
		this.isLookupDependent = isLookupDependent;
	}


	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("    parameter name      = " + _name);
		buf.append(" (" + getDisplayName() + ")");
		buf.append("\n");
		if (_description != null)
			buf.append("        description     = " + _description + "\n");
		if (_hidden || _readOnly || _password || _multiline || _key || _fill || _required || _disableAppendAll) {
			buf.append("        flags           =");
			if (_fill)
				buf.append(" fill");
			if (_required)
				buf.append(" required");
			if (_hidden)
				buf.append(" hidden");
			if (_readOnly)
				buf.append(" readOnly");
			if (_password)
				buf.append(" password");
			if (_multiline)
				buf.append(" multiline");
			if (_key)
				buf.append(" key");
			if (_disableAppendAll)
				buf.append(" disableAppendAll");
			buf.append("\n");
		}
		buf.append("        type            = " + _type + "\n");
		if (_groupURL != null)
			buf.append("        groupURL         = " + _groupURL + "\n");
		if (_groupName != null)
			buf.append("        group           = " + _groupName + "\n");
		if (getMapAndResourceDomain() != null)
			buf.append("        resourceDomain       = " + getMapAndResourceDomain() + "\n");
		if (_tupleName != null)
			buf.append("        tupleName       = " + _tupleName + "\n");
		if (_treeName != null)
			buf.append("        treeName       = " + _treeName + "\n");
		if (_treeDelimiter != null)
			buf.append("        treeDelimiter  = " + _treeDelimiter + "\n");
		if (_useParam != null)
			buf.append("        useParam         = " + _useParam + "\n");
		if (_minSeqLength != -1)
			buf.append("        minSeqLength    = " + _minSeqLength + "\n");
		if (_maxSeqLength != -1)
			buf.append("        maxSeqLength    = " + _maxSeqLength + "\n");
		if (_minStringLength != -1)
			buf.append("        minStringLength = " + _minStringLength + "\n");
		if (_maxStringLength != -1)
			buf.append("        maxStringLength = " + _maxStringLength + "\n");
		if (_defaultValue != null)
			buf.append("        value           = " + (_password ? "********" : _defaultValue) + "\n");
		if (_treeView != null)
			buf.append("        treeView           = " + _treeView + "\n");
		return buf.toString();
	}

	//typedef metadataPipeline
	//
	//	String		systemName;			// return the getName value.
	//	String		displayName;
	//	String		parameterType;		// class name of the property type
	//	String		description;
	//	String		groupURL;
	//	String		groupName;
	//	String		tupleName;
	//	String      treeName;
	//	String      treeDelimiter;
	//	String		resourceDomain;
	//	String		treeView;
	//	document	properties;			// property flags/values
	//	string		defaultValue;		// masked for passwords
	//
	//
	//typedef propertiesPipeline
	//
	//	Boolean		isRequired;
	//	Boolean		isHidden;
	//	Boolean		isReadOnly;
	//	Boolean		isFill;
	//	Boolean		isPassword;
	//	Boolean		isMultiline;
	//	Boolean		isKey;
	//	string		minSeqLength;
	//	string		maxSeqLength;
	//	string		minStringLength;
	// 	string		maxStringLength;
	//	string		useParam;
	//  Boolean		isLookupKey;
	//  Boolean		isLookupDependent;
	//  Boolean		exploreButton;
	//  Boolean		editable;

	public IData saveAsIData() {
		IData metadataPipeline =  IDataFactory.create();
		IDataCursor cursor = metadataPipeline.getCursor();
		cursor.last();
		cursor.insertAfter("systemName", _name);
		cursor.insertAfter("displayName", getDisplayName());
		cursor.insertAfter("description", _description);
		cursor.insertAfter("parameterType", _type);
		cursor.insertAfter("groupURL", _groupURL);
		cursor.insertAfter("groupName", _groupName);
		cursor.insertAfter("tupleName", _tupleName);
		cursor.insertAfter("treeName", _treeName);
		cursor.insertAfter("treeDelimiter", _treeDelimiter);
		cursor.insertAfter("resourceDomain", getMapAndResourceDomain());
		cursor.insertAfter("treeView", _treeView);
		IData propPipeline =  IDataFactory.create();
		IDataCursor propCursor = propPipeline.getCursor();

		if (_required)
			propCursor.insertAfter("isRequired", new Boolean(_required));
		if (_hidden)
			propCursor.insertAfter("isHidden", new Boolean(_hidden));
		if (_readOnly)
			propCursor.insertAfter("isReadOnly", new Boolean(_readOnly));
		if (_fill)
			propCursor.insertAfter("isFill", new Boolean(_fill));
		if (_password)
			propCursor.insertAfter("isPassword", new Boolean(_password));
		if (_multiline)
			propCursor.insertAfter("isMultiline", new Boolean(_multiline));
		if (_key)
			propCursor.insertAfter("isKey", new Boolean(_key));
		if (_minSeqLength != -1)
			propCursor.insertAfter("minSeqLength", String.valueOf(_minSeqLength));
		if (_maxSeqLength != -1)
			propCursor.insertAfter("maxSeqLength", String.valueOf(_maxSeqLength));
		if (_minStringLength != -1)
			propCursor.insertAfter("minStringLength", String.valueOf(_minStringLength));
		if (_maxStringLength != -1)
			propCursor.insertAfter("maxStringLength", String.valueOf(_maxStringLength));
		if (_useParam != null)
			propCursor.insertAfter("useParam", _useParam);
		if(isLookupKey)
			propCursor.insertAfter("isLookupKey", new Boolean(isLookupKey));
		if(isLookupDependent)
			propCursor.insertAfter("isLookupDependent", new Boolean(isLookupDependent));
		if(exploreButton)
			propCursor.insertAfter("exploreButton", new Boolean(exploreButton));
		if(editable)
			propCursor.insertAfter("editable", new Boolean(editable));
		cursor.insertAfter("properties", propPipeline);
		if (_password)
			cursor.insertAfter("defaultValue", "********");
		else
			cursor.insertAfter("defaultValue", _defaultValue);

		propCursor.destroy();
		cursor.destroy();

		return metadataPipeline;
	}


	protected Object getDefaultObject() {
		return _defaultObject;
	}


	protected boolean isPrimitive() {
		return _primitive;
	}


	public String getTreeView() {
		return _treeView;
	}


	public void setTreeView(String treeView) {
		this._treeView = treeView;
	}
	
	public void setExploreButton(boolean exploreButton) {
		this.exploreButton = exploreButton;
	}
	
	private boolean exploreButton;
}
