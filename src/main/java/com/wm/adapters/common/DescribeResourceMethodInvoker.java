/*
 * Invoker that runs the describe operation of the given resource methods object on the input map
 * and returns its result.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

class DescribeResourceMethodInvoker implements IResourceMethodInvoker
{
	public IDataMap execute(IResourceMethods res, IDataMap i) throws AdminAPIException
	{
		return res.describe(i);
	}
}
