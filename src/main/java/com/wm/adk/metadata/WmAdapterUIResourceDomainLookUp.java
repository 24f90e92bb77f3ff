package com.wm.adk.metadata;

import com.wm.adk.error.AdapterException;

public interface WmAdapterUIResourceDomainLookUp {
	/** 
	 * Look up method invoked for a resource domain associated with a parameter <code>ResourceDomain</code> property.
	 * <code>resourceDomainName</code> can be used to identify the adapter parameter for which lookup needs to be done.
	 * <code>inputs</code> array contains the parameters and respective values.
	 * Update adapter parameter values with lookup values using {@link LookUpResult#fillParameterValues(String, String[])}.
	 * 
	 */
	public abstract LookUpResult resourceDomainLookup(
			String adapterClassName, String resourceDomainName,
			String[][] inputs) throws AdapterException;

}
