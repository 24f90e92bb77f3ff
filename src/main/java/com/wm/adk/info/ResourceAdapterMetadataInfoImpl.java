package com.wm.adk.info;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.resource.cci.ResourceAdapterMetaData;

/**
 * Default implementation of the resource adapter metadata (ARD).
 * Holds the adapter name, description, vendor, version and the
 * registered service templates.
 */
public class ResourceAdapterMetadataInfoImpl implements ResourceAdapterMetaData, ResourceAdapterMetadataInfo 
{


	// VERSION identifies this file.
	static final public String VERSION = "ResourceAdapterMetadataInfoImpl.java";

	String adapterName = null;
	String adapterShortDescription = null;
	String adapterVendorName = null;
	String adapterVersion = null;
	String connectorArchitectureVersion = null;

	Vector<String> serviceTemplateNames = new Vector<String>();

	private Set<String> visibleTemplates = new HashSet<String>();

	/**
	 * Sets the name for this resource adapter.
	 * @param name The adapter name.
	 */
	@Override
	public void setAdapterName(String name) 
	{
		this.adapterName = name;
	}

	public String getAdapterName() 
	{
		return this.adapterName;
	}

	/**
	 * Set the short description for this adapter.
	 * @param desc The description of the adapter.
	 */
	@Override
	public void setAdapterShortDescription(String desc) 
	{
		this.adapterShortDescription = desc;
	}

	public String getAdapterShortDescription() 
	{
		return this.adapterShortDescription;
	}

	/**
	 * Set the name of the vendor.
	 * @param name The name of the vendor.
	 */
	@Override
	public void setAdapterVendorName(String name) 
	{
		this.adapterVendorName = name;
	}

	public String getAdapterVendorName() 
	{
		return this.adapterVendorName;
	}

	/**
	 * Set the version of the adapter.
	 * @param ver The version of the adapter.
	 */
	@Override
	public void setAdapterVersion(String ver) 
	{
		this.adapterVersion = ver;
	}

	public String getAdapterVersion() 
	{
		return this.adapterVersion;
	}

	/**
	 * Add a visible service template class to the adapter.
	 * @param templateName The fully-qualified class name of the service template.
	 */
	@Override
	public synchronized void addServiceTemplate(String templateName)
	{
		addServiceTemplate(templateName, false);
	}


	/**
	 * Add a service template class to the adapter.
	 * @param serviceTemplateClassName	The fully-qualified class name of the service template.
	 * @param hidden	Determines if the template is to be visible (false) or hidden (true).
	 */
	@Override
	public void addServiceTemplate(String serviceTemplateClassName, boolean hidden)
	{
		serviceTemplateNames.addElement(serviceTemplateClassName);
		if (false == hidden)
		{
				visibleTemplates.add(serviceTemplateClassName);
		}
	}

	/**
	 * Returns the names of the service templates not added as hidden.
	 */
	@Override
	public String[] getVisibleServiceTemplates()
	{
		return visibleTemplates.toArray(new String[0]);
	}

	/**
	 * Returns the connector specification version supported by this resource adapter.
	 * @return The supported Connector Specification version, "1.0".
	 */
	public String getSpecVersion() 
	{
		return "1.0";
	}

	/**
	 * Returns the names of all registered service templates, hidden ones included.
	 */
	@Override
	public synchronized String[] getInteractionSpecsSupported() 
	{
		String[] temp = new String[serviceTemplateNames.size()];
		serviceTemplateNames.toArray(temp);
		return temp;
	}

	/**
	 * Returns true if this resource adapter supports the Record-in/Record-out mode of interaction.  This is hard-coded to "false".
	 * @return True or False for the support indicator of this interaction
	 */
	public boolean supportsExecuteWithInputAndOutputRecord() 
	{
		return false;
	}

	/**
	 * Returns true if this resource adapter supports the Record-in mode of interaction.  This is hard-coded to "true".
	 * @return True or False for the support indicator of this interaction
	 */
	public boolean supportsExecuteWithInputRecordOnly() 
	{
		return true;
	}

	/**
	 * Returns a flag indicating whether the Resource Adapter supports
	 * LocalTransaction demarcation. This is hard-coded to "false".
	 */
	public boolean supportsLocalTransactionDemarcation()
	{
		return false;
	}

}
