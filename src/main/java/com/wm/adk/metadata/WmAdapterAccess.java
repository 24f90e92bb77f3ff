package com.wm.adk.metadata;

/**
 * Given to <code>registerResourceDomain</code>: the adapter registers here the resource domains it can
 * look up or check, optionally per service template, and the object that answers for them
 * (a ResourceDomainDataProvider, or the values themselves).
 */
public interface WmAdapterAccess {

	public void addResourceDomainLookup(String resourceDomainName, Object lookup);

	public void addResourceDomainLookup(String serviceName, String resourceDomainName, Object lookup);

	public void addResourceDomainWithCheck(String resourceDomainName, Object lookup);

	public void addResourceDomainWithCheck(String templateName, String resourceDomainName, Object lookup);

	public void addResourceDomain(ResourceDomainValues values);

	public void addResourceDomain(String templateName, ResourceDomainValues values);

	public void addResourceDomain(ResourceDomainValues[] values);

	public void addResourceDomain(String templateName, ResourceDomainValues[] values);

	public void addCheckValue(String resourceDomainName, Object lookup);

	public void addCheckValue(String templateName, String resourceDomainName, Object lookup);
}
