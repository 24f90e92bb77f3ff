package com.wm.adk.metadata;

import com.wm.adk.error.AdapterException;
import com.wm.app.b2b.server.jca.LogDescriptor;

/**
 * Interface which adapters implement to provide resource domain values and
 * value validation for adapter parameters.
 */
public interface ResourceDomainDataProvider extends LogDescriptor 
{
	
	/**
	 * Registers the resource domains of the adapter.
	 * @param adapterAccess
	 * @throws AdapterException
	 */
	public void registerResourceDomain(WmAdapterAccess adapterAccess) throws AdapterException;

	/**
	 * Looks up the values of a resource domain.
	 * 
	 * @param adapterClassName
	 * @param resourceDomainName
	 * @param inputs
	 *            names and values of the parameters the resource domain depends on
	 * @return the resource domain values
	 * @throws AdapterException
	 */
	public ResourceDomainValues[] adapterResourceDomainLookup(String adapterClassName,
			String resourceDomainName, String[][] inputs) throws AdapterException;
	
	/**
	 * Looks up the values of a tree view resource domain.
	 * 
	 * @param adapterClassName 
	 * @param resourceDomainName 
	 * @param parentResourceDomainValue 
	 * @param expand 
	 * @param recurseDepth 
	 * 	  
	 * @return the resource domain values
	 * @throws AdapterException
	 */
	public ResourceDomainValues[] adapterTreeViewResourceDomainLookup(String adapterClassName,
			String resourceDomainName, String parentResourceDomainValue,
			boolean expand, int recurseDepth) throws AdapterException;
		


	/**
	 * Validates a parameter value against a resource domain. 
	 * 
	 * @param adapterClassName
	 * @param resourceDomainName
	 * @param inputs
	 * @param value
	 * @return the validation result
	 * @throws AdapterException
	 */
	public Boolean adapterCheckValue(String adapterClassName, 
			String resourceDomainName, 
			String inputs[][], 
			String value) throws AdapterException;
}
