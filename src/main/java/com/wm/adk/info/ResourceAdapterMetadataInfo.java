package com.wm.adk.info;

/**
 * This interface provides methods for ADK adapter developers to describe
 * the resource adapter metadata (ARD).  A default implementation is
 * {@link com.wm.adk.info.ResourceAdapterMetadataInfoImpl
 * ResourceAdapterMetadataInfoImpl}.
 */
public interface ResourceAdapterMetadataInfo 
{

	// VERSION identifies this file.
	static final String VERSION = "ResourceAdapterMetadataInfo.java";

	/**
	 * Set the adapter name field for the ARD.
	 * @param name Adapter name
	 */
	public void setAdapterName(String name);
	/**
	 * Set the adapter short description field for the ARD.
	 * @param desc Adapter short description
	 */
	public void setAdapterShortDescription(String desc);
	/**
	 * Set the adapter vendor name field for the ARD.
	 * @param name Adapter vendor name
	 */
	public void setAdapterVendorName(String name);
	/**
	 * Set the adapter version field for the ARD.
	 * @param ver Adapter version
	 */
	public void setAdapterVersion(String ver);
	/**
	 * Add a service template for the ARD.
	 * @param templateName	The fully-qualified class name of the service template.
	 */
    public void addServiceTemplate(String templateName);
    /**
     * Add a service template for the ARD.
     * @param templateName	The fully-qualified class name of the service template.
     * @param hidden	true if the template is to be hidden, and false if visible.
     */
    public void addServiceTemplate(String templateName, boolean hidden);
    
    /**
     * Returns a String array of visible (i.e., not hidden) 
     * service templates.
     */
    public String[] getVisibleServiceTemplates();
}
