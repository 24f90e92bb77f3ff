/*
 * Keeps a registry of routers by adapter name and dispatches each resource call to the router
 * registered for its adapter.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

import java.util.HashMap;
import java.util.Set;

public class NonARTResourceParticipator implements IResourceParticipant
{
	/**
	 * Static, so every instance shares one registry; registering an existing name replaces its
	 * router.
	 */
	private static HashMap<String, IResourceMethodRouter> resources;

	static
	{
		resources = new HashMap<String, IResourceMethodRouter>();
	}

	public IDataMap process(String adapterTypeName, String resourceType, String methodType, IDataMap iDataMap) throws AdminAPIException
	{
		// The adapter type name must match a name given to register; the router resolves resource
		// and method type.
		return resources.get(adapterTypeName).process(resourceType, methodType, iDataMap);
	}

	public void register(String adapterName, IResourceMethodRouter resource)
	{
		resources.put(adapterName, resource);
	}

	public void deregister(String adapterName)
	{
		resources.remove(adapterName);
	}

	public boolean hasElement(String resourceName)
	{
		return resources.containsKey(resourceName);

	}

	public Set<String> keySet()
	{
		return resources.keySet();
	}
}
