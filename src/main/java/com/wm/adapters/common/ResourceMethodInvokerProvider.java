/*
 * Static lookup from a method name to the invoker that runs the matching IResourceMethods
 * operation. The table is filled once, when the class loads, and callers read it through
 * getInvoker.
 */
package com.wm.adapters.common;

import java.util.HashMap;

public final class ResourceMethodInvokerProvider
{
	private ResourceMethodInvokerProvider()
	{
	}
	
	/**
	 * Holds eight entries, one per method-name constant in ResourceConstants.
	 */
	static HashMap<String, IResourceMethodInvoker> providers;
	
	static
	{
		providers = new HashMap<String, IResourceMethodInvoker>();
		providers.put(ResourceConstants.CREATE_METHOD, new CreateResourceMethodInvoker());
		providers.put(ResourceConstants.UPDATE_METHOD, new UpdateResourceMethodInvoker());
		providers.put(ResourceConstants.GET_METHOD, new GetResourceMethodInvoker());
		providers.put(ResourceConstants.LIST_METHOD, new ListResourceMethodInvoker());
		providers.put(ResourceConstants.DELETE_METHOD, new DeleteResourceMethodInvoker());
		providers.put(ResourceConstants.DESCRIBE_METHOD, new DescribeResourceMethodInvoker());
		providers.put(ResourceConstants.DESCRIBECF_METHOD, new DescribeCFResourceMethodInvoker());
		providers.put(ResourceConstants.STATECHANGE_METHOD, new StateChangeResourceMethodInvoker());
	}
	
	public static IResourceMethodInvoker getInvoker(String mType)
	{
		// Returns null for any name not in the table, such as a differently cased method type,
		// since the lookup is an exact string match.
		return providers.get(mType);
	}
}
