/*
 * Routes admin API requests for ART resources to per-type handlers. init stores one
 * IResourceMethods object per resource type ("connection", "listener", "notification", "adapter")
 * in a static map and registers the singleton with the shared ResourceRouter under the ART adapter
 * class. process then looks up the handler by type and lets an invoker chosen by subType run it.
 * deinit undoes both steps.
 */
package com.wm.pkg.art.adminapi;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.IResourceMethodInvoker;
import com.wm.adapters.common.IResourceMethodRouter;
import com.wm.adapters.common.IResourceMethods;
import com.wm.adapters.common.IResourceProvider;
import com.wm.adapters.common.IResourceRouter;
import com.wm.adapters.common.ResourceMethodInvokerProvider;
import com.wm.adapters.common.ResourceRouter;
import com.wm.pkg.art.adminapi.res.adapters.ARTAdapterHandlers;
import com.wm.pkg.art.adminapi.res.connections.ARTConnectionHandlers;
import com.wm.pkg.art.adminapi.res.listeners.ARTListenerHandlers;
import com.wm.pkg.art.adminapi.res.notifications.ARTNotificationsHandlers;

import java.util.HashMap;

public class ARTAdminAPIProvider implements IResourceProvider, IResourceMethodRouter{


	/**
	 * Static and keyed by resource type, so registering a type that is already present replaces
	 * its handler.
	 */
	private static HashMap<String, IResourceMethods> resources = new HashMap<String,IResourceMethods>();
	private static ARTAdminAPIProvider instance = null; 
	
	private ARTAdminAPIProvider() {}
	
	public static synchronized ARTAdminAPIProvider getInstance() {
		if (instance == null) {
			instance = new ARTAdminAPIProvider();
		}
		return instance;
	}
	
	public synchronized void init()
	{
		instance.register("connection", new ARTConnectionHandlers());
		instance.register("listener", new ARTListenerHandlers());
		instance.register("notification", new ARTNotificationsHandlers());
		instance.register("adapter", new ARTAdapterHandlers());
		// Runs after the four handlers are stored, so requests the router sends here can find
		// their handler.
		ResourceRouter.getInstance().register(IResourceRouter.AdapterClass.ART, "ART", instance);
	}
	
	public synchronized void deinit()
	{
		instance.deregister("connection");
		instance.deregister("listener");
		instance.deregister("notification");
		instance.deregister("adapter");
		// After this call, process finds no handler for any of the four types.
		ResourceRouter.getInstance().deregister(IResourceRouter.AdapterClass.ART, "ART");
	}
	
	@Override
	public IDataMap process(String type, String subType, IDataMap in)throws AdminAPIException {
		// An unknown type yields null here, and that null is still handed to the invoker.
		IResourceMethods  iResourceMethods = resources.get(type);
		IResourceMethodInvoker invoker = ResourceMethodInvokerProvider.getInvoker(subType);
		if(null != invoker)
			return invoker.execute(iResourceMethods, in);
		// Reached when ResourceMethodInvokerProvider has no invoker for subType; the caller gets
		// null rather than an exception.
		return null;
	}

	@Override
	public void register(String type, IResourceMethods o) {
		resources.put(type, o);
	}

	@Override
	public void deregister(String type) {
		resources.remove(type);
	}

}
