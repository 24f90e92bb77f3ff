/*
 * Publishes the admin REST operations for adapter listeners: enable or disable, delete, get, list,
 * describe, describe templates, create, and update. Every method forwards its input map unchanged
 * to the shared router with target "listener" and an action string, and returns the router's map
 * as the response. The layout matches the connection resource, and several methods reuse its
 * action strings, so a router handler for listeners sees the same action vocabulary as one for
 * connections.
 */
package com.wm.adapters.common.res;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Parameter;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.ResourceRouter;

@Resource(name = "Listeners", tags = "listeners")
public class ListenerResource {

	@ResourceOperation(description = "Enable or disable given listener", method = "PUT", url = "/admin/adapters/listener/{listenerAlias}")
	@Parameter(description = "The action to identify enable or disable listener.", name = "action", values = {
			"enable", "disable" })
	public IDataMap stateChange(IDataMap in) throws AdminAPIException {
		// The enable or disable choice travels in the input map as the declared "action"
		// parameter; this method does not inspect it.
		return ResourceRouter.getInstance().notify("listener", "stateChange", in);
	}
	
	@ResourceOperation(description = "Deletes a listener", method = "DELETE", url = "/admin/adapters/listener/{listenerAlias}")
	public IDataMap delete(IDataMap in) throws AdminAPIException {
		return ResourceRouter.getInstance().notify("listener", "delete", in);
	}
	
	@ResourceOperation(description = "Retrieves a listener", method = "GET", url = "/admin/adapters/listener/{adapterTypeName}/{listenerAlias}/", expandable = true)
	public IDataMap get(IDataMap in) throws AdminAPIException {
		return ResourceRouter.getInstance().notify("listener", "get", in);
	}
	
	@ResourceOperation(description = "Retrieves a list of listener", method = "GET", url = "/admin/adapters/listener/{adapterTypeName}/", expandable = true)
	public IDataMap list(IDataMap in) throws AdminAPIException {
		return ResourceRouter.getInstance().notify("listener", "list", in);
	}

	@ResourceOperation(description = "Describe listener details of given adapter type", method = "GET", url = "/admin/adapters/describe/{adapterTypeName}/listener/{listenerTemplate}/")
	public IDataMap describe(IDataMap in) throws AdminAPIException {
		// Describes one listener template named in the URL.
		return ResourceRouter.getInstance().notify("listener", "describe", in);
	}
	
	@ResourceOperation(description = "Describe listener template details of given adapter type", method = "GET", url = "/admin/adapters/describe/{adapterTypeName}/listener/")
	public IDataMap describeConnectionFactory(IDataMap in) throws AdminAPIException {
		// Keeps the method name and the "describeCF" action used for connection factories,
		// although here it covers listener templates for an adapter type.
		return ResourceRouter.getInstance().notify("listener", "describeCF", in);
	}
	
	@ResourceOperation(description = "Creates a listener", method = "POST", url = "/admin/adapters/listener/")
	public IDataMap post(IDataMap in) throws AdminAPIException {
		// POST reaches the router as action "create".
		return ResourceRouter.getInstance().notify("listener", "create", in);
	}
	
	/**
	 * The URL placeholder here is listenerName, while the delete and stateChange URLs use
	 * listenerAlias.
	 */
	@ResourceOperation(description = "Updates listener", method = "PATCH", url = "/admin/adapters/listener/{listenerName}")
	public IDataMap update(IDataMap in) throws AdminAPIException {
		return ResourceRouter.getInstance().notify("listener", "update", in);
	}
	

}
