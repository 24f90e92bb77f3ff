/*
 * Publishes the admin REST operations for adapter connections: get, create, enable or disable,
 * delete, list, describe, describe connection factory, and update. Each method does no work of its
 * own and passes the incoming map unchanged to the shared router as target "connection" with an
 * action string, then returns the router's map as the response. Path placeholders such as
 * adapterTypeName and connectionAlias are declared only in the annotations; nothing here reads
 * them, so any checking of them happens in whatever handles the routed call.
 */
package com.wm.adapters.common.res;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Parameter;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.ResourceRouter;

@Resource(name = "Connections", tags = "connections")
public class ConnectionResource {

	@ResourceOperation(description = "Retrieves a connection", method = "GET", url = "/admin/adapters/connection/{adapterTypeName}/{connectionAlias}/", expandable = true)
	public IDataMap get(IDataMap in) throws AdminAPIException {
		return ResourceRouter.getInstance().notify("connection", "get", in);
	}

	@ResourceOperation(description = "Creates a connection", method = "POST", url = "/admin/adapters/connection/")
	public IDataMap post(IDataMap in) throws AdminAPIException {
		// The POST verb reaches the router as action "create", not "post".
		return ResourceRouter.getInstance().notify("connection", "create", in);
	}

	@ResourceOperation(description = "Enable or disable given connection", method = "PUT", url = "/admin/adapters/connection/{connectionAlias}")
	@Parameter(description = "The action to identify enable or disable connection.", name = "action", values = {
			"enable", "disable" })
	public IDataMap stateChange(IDataMap in) throws AdminAPIException {
		// Whether the connection is enabled or disabled is not decided here; the declared "action"
		// parameter, enable or disable, is left for the router's handler to read from the input
		// map.
		return ResourceRouter.getInstance().notify("connection", "stateChange",
				in);
	}

	@ResourceOperation(description = "Deletes a connection", method = "DELETE", url = "/admin/adapters/connection/{connectionAlias}")
	public IDataMap delete(IDataMap in) throws AdminAPIException {
		return ResourceRouter.getInstance().notify("connection", "delete", in);
	}

	@ResourceOperation(description = "Retrieves all connections of given adapter type", method = "GET", url = "/admin/adapters/connection/{adapterTypeName}/", expandable = true)
	public IDataMap list(IDataMap in) throws AdminAPIException {
		return ResourceRouter.getInstance().notify("connection", "list", in);
	}

	@ResourceOperation(description = "Describe connection details of given adapter type", method = "GET", url = "/admin/adapters/describe/{adapterTypeName}/connection/{connectionFactoryTypeName}/")
	public IDataMap describe(IDataMap in) throws AdminAPIException {
		// The URL that names a connectionFactoryTypeName routes as "describe".
		return ResourceRouter.getInstance().notify("connection", "describe", in);
	}
	
	@ResourceOperation(description = "Describe connection details of given adapter type", method = "GET", url = "/admin/adapters/describe/{adapterTypeName}/connection/")
	public IDataMap describeConnectionFactory(IDataMap in) throws AdminAPIException {
		// The shorter URL, without a factory type, routes as "describeCF", so the action names do
		// not follow the URL depth.
		return ResourceRouter.getInstance().notify("connection", "describeCF", in);
	}
	
	@ResourceOperation(description = "Updates connection", method = "PATCH", url = "/admin/adapters/connection/{connectionAlias}")
	public IDataMap update(IDataMap in) throws AdminAPIException {
		// PATCH reaches the router as action "update".
		return ResourceRouter.getInstance().notify("connection", "update", in);
	}

}
