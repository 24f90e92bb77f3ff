/*
 * Contract for registering and removing resource method handlers by adapter name.
 */
package com.wm.adapters.common;

public interface IResourceProvider
{
	void register(String adapterName, IResourceMethods resource);

	void deregister(String adapterName);
}
