/*
 * Single-operation strategy that runs one method of a resource methods object on an input map.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

public interface IResourceMethodInvoker
{
	IDataMap execute(IResourceMethods res, IDataMap i) throws AdminAPIException;
}
