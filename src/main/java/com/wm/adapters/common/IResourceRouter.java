/*
 * Top-level routing contract: routers are registered per adapter class and name, notify sends a
 * request to one target, and notifyAll sends it to every registered one.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

public interface IResourceRouter
{
	/**
	 * NONE works as a not-found marker in ResourceRouter and is never given a participant.
	 */
	public enum AdapterClass{ART, NON_ART, ALL, NONE};

	void register(AdapterClass adapterClass, String resourceName, IResourceMethodRouter resource);

	void deregister(AdapterClass adapterClass, String resourceName);

	IDataMap notify(String resourceName, String invokerName, IDataMap inputParams) throws AdminAPIException;

	IDataMap notifyAll(String resourceName, String invokerName, IDataMap inputParams) throws AdminAPIException;
}
