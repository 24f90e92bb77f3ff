package com.wm.adk.metadata;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterException;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.util.AdapterUtil;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * This is the class for base metadata. It is contains names,
 * descriptions, and parameter information.
 */
public class BaseMetadata implements WmDescriptor, WmUIDescriptor
{
    // --------------------------------------------------------------------------------------
    // Members
    // --------------------------------------------------------------------------------------

    /**
     * Resource Bundle Manager
     */
    protected AdapterResourceBundleManager _resourceBundleManager = null;

    /**
     * Common name. In the case of a template this is the name of the java class.
     */
    protected String _name;

    /**
     * Display name for human consumption, may be null.
     */
    protected String _displayName;

    /**
     * All parameters
     */
    protected AdapterParameters _parameters;

    /**
     * Adapter description, may be null.
     */
    protected String _description;

    /**
     * URL to be used for help text and will be either a relative or absolute URL.
     */
    protected String _templateURL;

    /**
     * The version number for the metadata.
     */
    protected int _metadataVersion;

    /**
     * An IData containing the feature values of the metadata descriptor.
     */
    protected IData _features;

    // --------------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------------

    /**
     * constructor
     */
    public BaseMetadata()
    {
        // The is* getters call equalsIgnoreCase on these stored values, so these three features
        // must stay present in _features.
        _parameters = new AdapterParameters();
        _features   = IDataFactory.create();
        setShowConnectionName(true);
        setPassFullPipeline(false);
        setSignatureWrapped(true); // by default
    }
    
    /**
     * Returns the features IData for the metadata descriptor.
     * To add or change a feature value, use the setFeatureValue method:
     * <code><pre>
     *      ...
     *      myMetadata.setFeatureValue(myKey, myNewValue);
     *      ...
     * </pre></code>
     * 
     * @return IData features
     */
    public IData getFeatures()
    {
        // Returns the live object, so changes made through it act on this descriptor, including
        // the three flags the is* getters need.
        return _features;
    }
    
    /**
     * Sets the value for the given feature name. Does nothing if either
     * argument is null.
     * @param featureName the name of the feature
     * @param featureValue the value to save
     */
    @Override
    public void setFeatureValue(String featureName, String featureValue)
    {
        // Null arguments are ignored, so this method cannot clear or remove a feature.
        if (featureName == null || featureValue == null)
            return;
        IDataCursor cursor = _features.getCursor();
        // Check if feature has been previously set.
        String feat = IDataUtil.getString(cursor, featureName);
        // IDataUtil.getString leaves the cursor on the matching key, so setValue replaces that
        // entry. An absent key is inserted instead, keeping one entry per name.
        if (feat != null)
            cursor.setValue(featureValue);
        else cursor.insertAfter(featureName, featureValue);
        cursor.destroy();
    }
    
    /**
     * Returns the value for the given feature name or null
     * if none exists or if the feature name is null.
     * @param featureName the name of the feature
     * @return the feature value or null
     */
    @Override
    public String getFeatureValue(String featureName)
    {
        if (featureName == null)
            return null;
        IDataCursor cursor = _features.getCursor();
        String feat = IDataUtil.getString(cursor, featureName);
        cursor.destroy();
        return feat;
    }

    /**
     * Indicates whether the connection name is passed at run-time into a service based on the adapter service template.
     * @param value <code>true</code> if the connection name should be passed, <code>false</code> if not.
     */
    @Override
    public void setShowConnectionName(boolean value)
    {
    	setFeatureValue("isConnectionName", value?"true":"false");
    }
    
    /**
     * Indicates whether the entire service pipeline is passed at run-time into a service based on the adapter service template.
     * @param value <code>true</code> if the full pipeline should be passed, <code>false</code> if not.
     */
    @Override
    public void setPassFullPipeline(boolean value)
    {
    	setFeatureValue("isFullPipeline", value?"true":"false");
    }
    
    /**
     * Set the isSignatureWrapped flag for a service created from this
     * metadata descriptor.
     *
     * @param value <code>true</code> if the signature should be wrapped in the
     *              created service, <code>false</code> if not.
     */
    @Override
    public void setSignatureWrapped(boolean value)
    {
    	setFeatureValue("isSignatureWrapped", value?"true":"false");
    }

    /**
     * Indicates whether the connection name is passed at run-time into a service based on the adapter service template.
     * @return <code>true</code> if the connection name is passed, <code>false</code> if not.
     */
    @Override
    public boolean isShowConnectionName()
    {
    	String val = getFeatureValue("isConnectionName");
    	// Only "true" in any case counts. Unlike AdapterValues.isTrue, "1" and "Y" read as false
    	// here.
    	return val.equalsIgnoreCase("true") ? true : false;
    }
    
    /**
     * Indicates whether the entire service pipeline is passed at run-time into a service based on the adapter service template.
     * @return <code>true</code> if the full pipeline is passed, <code>false</code> if not.
     */
    @Override
    public boolean isPassFullPipeline()
    {
    	String val = getFeatureValue("isFullPipeline");
    	return val.equalsIgnoreCase("true") ? true : false;
    }

    /**
     * Retrieve the isSignatureWrapped metadata feature
     *
     * @return true if the signature is wrapped, false if not
     */
    @Override
    public boolean isSignatureWrapped()
    {
    	String val = getFeatureValue("isSignatureWrapped");
    	return val.equalsIgnoreCase("true") ? true : false;
    }

    /**
     * Returns all parameters.
     */
    public AdapterParameters getParameters()
    {
        return _parameters;
    }
    
    /**
     * Retrieves the descriptor of the parameter indicated by name, if found.
     * @param name name of the parameter to retrieve
     * @return parameter descriptor
     * @throws AdapterException if a parameter cannot be found
     */
    public AdapterFeatureDescriptor getParameterDescriptor(String name)
        throws AdapterException
    {
        // A null parameter set and an unknown name both give 114.547.
        if (_parameters == null)
            throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.547",
                                       new String[] {name},
                                       null, null);
        AdapterFeatureDescriptor d = _parameters.getAdapterParameter(name);
        if (d == null)
            throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.547",
                                       new String[] {name},
                                       null, null);
        return d;
    }
    
    /**
    * Sets descriptions using a resource bundle. The connection, type and
    * property values use these naming conventions
    * <br>name [adapter name]
    * <br>parameterName [name of any parameter on the adapter including any nested parameters].
    * <br>groupName [the name of any parameter group on the adapter including any nested groups].
    * 
    * @param ar resource bundle manager to use
    * @param locale locale to use, or null for the client locale
    * @throws AdapterException if the resource bundle manager is null
    */
    @Override
    public void setDescriptions(AdapterResourceBundleManager ar, Locale locale)
        throws AdapterException
    {
        // Checked before any parameter is touched, so a null manager changes nothing.
        if (ar == null)
            throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.533",
                                       null, null, null);

        // loop through all parameters (including group fields)
        Vector<String> names = _parameters.getPropertyKeys();
        for (int i=0; i<names.size(); i++) {
            String parameter = names.elementAt(i);
            try 
            {
                AdapterFeatureDescriptor fd = getParameterDescriptor(parameter);
                // check bundle for [name].[parameter].DESCRIPTION
                try { setDescription(parameter, getBundleString(ar, _name+"."+parameter+".DESCRIPTION", locale)); }
                catch (Exception e) {
                    // and check bundle for [parameter].DESCRIPTION
                    try { setDescription(parameter, getBundleString(ar, parameter+".DESCRIPTION", locale)); } catch (MissingResourceException mre) {}
                }
                
                // check bundle for [name].[parameter].DISPLAYNAME
                try { setDisplayName(parameter, getBundleString(ar, _name+"."+parameter+".DISPLAYNAME", locale)); }
                catch (Exception e) {
                    // and check bundle for [parameter].DISPLAYNAME
                    try { setDisplayName(parameter, getBundleString(ar, parameter+".DISPLAYNAME", locale)); } catch (MissingResourceException mre) {}
                }
                
                // set group names and urls by parameter
                String groupName = fd.getGroupName();
                if (groupName != null) 
                {
                	try { fd.setGroupName(getBundleString(ar, _name+"."+groupName+".GROUP", locale)); } catch (Throwable t) {
                		try { fd.setGroupName(getBundleString(ar, groupName+".GROUP", locale)); } catch (MissingResourceException mre) {}
                	}
                    try { fd.setGroupURL(getBundleString(ar, _name+"."+groupName+".GROUPURL", locale)); } catch (Throwable t) {
                    	try { fd.setGroupURL(getBundleString(ar, groupName+".GROUPURL", locale)); } catch (MissingResourceException mre) {}
                    }
                }
            }
            catch (Exception e) {
                // Unable to process descriptions for parameter
            }
        }
        // check bundle for [name].DESCRIPTION
        try { setDescription(getBundleString(ar, _name+".DESCRIPTION", locale)); } catch (MissingResourceException mre) {}
        // check bundle for [name].DISPLAYNAME
        try { setDisplayName(getBundleString(ar, _name+".DISPLAYNAME", locale)); } catch (MissingResourceException mre) {}
        // check bundle for [name].HELPURL
        try { setTemplateURL(getBundleString(ar, _name+".HELPURL", locale)); } catch (MissingResourceException mre) {}
    }
    
    @Override
    public String getName()
    {
        return _name;
    }
    
    @Override
    public void setName(String name)
    {
        _name = name;
    }

    /**
     * Same as setName.
     */
    public void setClassName(String className)
    {
        setName(className);
    }
    
    @Override
    public String getDisplayName()
    {
        // Falls back to the common name when no display name is set. getDescription falls back in
        // turn to this.
        if (_displayName == null)
            return _name;
        return _displayName;
    }
    
    @Override
    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    @Override
    public String getDescription()
    {
        if (_description == null)
            return getDisplayName();
        return _description;
    }
    
    @Override
    public void setDescription(String description)
    {
        _description = description;
    }

    /**
     * Returns the URL to be used for help text.
     * The URL can be either a relative or absolute URL.
     * @return template URL
     */
    public String getTemplateURL()
    {
        return _templateURL;
    }

    /**
     * Sets the URL to be used for help text.
     * @param name file name
     */
    public void setTemplateURL(String name)
    {
        _templateURL = name;
    }

    @Override
    public void setGroupName(String name, String groupName)
        throws AdapterException
    {
        AdapterFeatureDescriptor d = getParameterDescriptor(name);
        
        // A group can be set only once per parameter, and not on one that already has valid
        // values. The position is set only after both checks pass.
        if (d.getResourceDomain() != null)
            throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.548",
                                       null,
                                       null, null);
        // The AdapterFeatureDescriptor stores the group names for the parameters
        if (d.getGroupName() != null)
            throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.549",
                                       null,
                                       null, null);
        d.setGroupName(groupName);
        // ensure position values
        _parameters.setPosition(name);
    }

    @Override
    public void createGroup(String groupName, String[] members)
        throws AdapterException
    {
        // Stops at the first failing member. Earlier members keep the group already assigned.
        for (int i=0; i<members.length; i++)
            setGroupName(members[i], groupName);
    }

    @Override
    public void setDescription(String name, String description)
        throws AdapterException
    {
        getParameterDescriptor(name).setDescription(description);
    }

    @Override
    public void setDisplayName(String name, String display)
        throws AdapterException
    {
        getParameterDescriptor(name).setDisplayName(display);
    }

    @Override
    public void setHidden(String name, boolean hidden)
        throws AdapterException
    {
        getParameterDescriptor(name).setHidden(hidden);
    }    

    @Override
    public void setHidden(String name)
        throws AdapterException
    {
        getParameterDescriptor(name).setHidden(true);
    }    

    @Override
    public void setRequired(String name, boolean required)
        throws AdapterException
    {
        getParameterDescriptor(name).setRequired(required);
    }

    @Override
    public void setRequired(String name)
        throws AdapterException
    {
        getParameterDescriptor(name).setRequired(true);
    }
    
    @Override
    public void setMinStringLength(String name, int length)
        throws AdapterException
    {
        getParameterDescriptor(name).setMinStringLength(length);
    }

    @Override
    public void setMaxStringLength(String name, int length)
        throws AdapterException
    {
        getParameterDescriptor(name).setMaxStringLength(length);
    }

    @Override
    public void setMinSeqLength(String name, int length)
        throws AdapterException
    {
        getParameterDescriptor(name).setMinSeqLength(length);
    }

    @Override
    public void setMinSeqLength(String name, int seqLength, int stringLength)
        throws AdapterException
    {
        getParameterDescriptor(name).setMinSeqLength(seqLength);
        getParameterDescriptor(name).setMinStringLength(stringLength);
    }

    @Override
    public void setMaxSeqLength(String name, int length)
        throws AdapterException
    {
        getParameterDescriptor(name).setMaxSeqLength(length);
    }

    @Override
    public void setPassword(String name, boolean password)
        throws AdapterException
    {
        getParameterDescriptor(name).setPassword(password);
    }

    @Override
    public void setPassword(String name)
        throws AdapterException
    {
        setPassword(name, true);
    }
    
    @Override
    public void setValidValues(String name, String[] values)
        throws AdapterException
    {
        AdapterFeatureDescriptor fd = getParameterDescriptor(name);
        if (fd.getResourceDomain() != null)
            throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.546", new String[] {name},
                                       null, null);
        
		// Only a leading "$sag_editable$" is a marker. It is removed and the parameter is made
		// editable, so ["$sag_editable$","A","B"] stores "A\nB\n". The marker anywhere else stays
		// as a value, and editable is never reset here.
		if (null != values && values.length > 0) 
		{
			if (values[0].equals("$sag_editable$")) 
			{
				values = Arrays.copyOfRange(values, 1, values.length);
				fd.setEditable(true);
			}
		}

        // fromArray escapes the elements in place, so when no marker was stripped the caller's
        // array is changed. Once a resource domain is set, a second setValidValues call and
        // setGroupName on this parameter both fail.
        fd.setResourceDomain(AdapterValues.fromArray(values));
    }
    
    private String getBundleString(AdapterResourceBundleManager ar, String key, Locale locale)
    {
    	// A null locale is resolved to the client locale on every lookup.
    	if (locale == null)
    		locale = AdapterUtil.getClientLocale();
    	return ar.getStringResource(key, locale);
    }
    
    /**
     * Marks lookupKey as a lookup key, optionally with an explore button,
     * and marks each of the dependents as a lookup dependent.
     */
    public void setResourceDomainLookup(String lookupKey, String[] dependents, boolean exploreButton)
        throws AdapterException
    {
        // Flags are set in order. An unknown dependent throws after the lookup key and earlier
        // dependents are already flagged.
        getParameterDescriptor(lookupKey).setLookupKey(true);
        if (exploreButton) getParameterDescriptor(lookupKey).setExploreButton(true);
        if (null != dependents)
        {
        	for (String parameter : dependents)
        	{
        		getParameterDescriptor(parameter).setLookupDependent(true);
        	}
        }
    }

    @Override
	public void setResourceDomainLookup(String lookupKey, String[] dependents)
			throws AdapterException 
	{
		setResourceDomainLookup(lookupKey, dependents, false);
	}

	@Override
	public void setResourceDomainLookup(String lookupKey)
			throws AdapterException 
	{
		setResourceDomainLookup(lookupKey, null, false);
	}

    /**
     * Get an integer value that indicates the version of the metadata;
     * 0 if it has not been set.
     * 
     * @return metadata version
     */
    @Override
    public int getMetadataVersion() {
    	return _metadataVersion;
    }
    
    /**
     * Sets the metadata version for this adapter
     * 
     * @param metadataVersion metadata version value
     */
    public void setMetadataVersion(int metadataVersion) {
    	_metadataVersion = metadataVersion;
    }
}
