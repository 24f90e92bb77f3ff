/*
 * Contract for dispatching a request by resource type and method type, returning the output map.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

public interface IResourceMethodRouter
{
	IDataMap process(String resourceType, String methodType, IDataMap inputParams) throws AdminAPIException;
}
