/*
 * Contract for a registry of method routers keyed by name that forwards a request to the router
 * chosen by adapter type name; keySet exposes the registered names to callers that fan out.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

import java.util.Set;

public interface IResourceParticipant
{
	IDataMap process(String adapterTypeName, String resourceType, String methodType, IDataMap inputParams) throws AdminAPIException;

	void register(String resourceName, IResourceMethodRouter resource);

	boolean hasElement(String resourceName);

	Set<String> keySet();

	void deregister(String resourceName);
}
