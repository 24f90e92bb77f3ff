/*
 * Publishes four admin REST operations for adapter notifications: enable or disable, delete, get,
 * and list, each forwarded with its unchanged input map to the shared router under target
 * "notification". Unlike the connection and listener resources, every operation declares a "node"
 * parameter that selects listener or polling notifications, and the router's handler must use it
 * to find the right kind. No create or update operation is published here.
 */
package com.wm.adapters.common.res;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Parameter;
import com.softwareag.is.admin.anno.Parameters;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.ResourceRouter;

@Resource(name = "Notifications", tags = "notifications")
public class NotificationResource {

	@ResourceOperation(description = "Enable or disable given notification", method = "PUT", url = "/admin/adapters/notification/{notificationAlias}")
	@Parameters({
			// Two declared parameters: "action" chooses enable or disable, and "node" chooses the
			// listener or polling kind.
			@Parameter(description = "The action to identify enable or disable notification.", name = "action", values = {
					"enable", "disable" }),
			@Parameter(description = "node to be listed either listener or polling.", name = "node", values = {
					"listener", "polling" }) })
	public IDataMap stateChange(IDataMap in) throws AdminAPIException {
		return ResourceRouter.getInstance().notify("notification",
				"stateChange", in);
	}

	@ResourceOperation(description = "Deletes notification", method = "DELETE", url = "/admin/adapters/notification/{notificationAlias}")
	@Parameter(description = "node to be deleted either listener or polling.", name = "node", values = {
			"listener", "polling" })
	public IDataMap delete(IDataMap in) throws AdminAPIException {
		// Delete needs only the alias and node, not the adapter type.
		return ResourceRouter.getInstance().notify("notification", "delete", in);
	}
	
	@ResourceOperation(description = "Retrieves a notification", method = "GET", url = "/admin/adapters/notification/{adapterTypeName}/{notificationAlias}/", expandable = true)
	@Parameter(description = "node to be deleted either listener or polling.", name = "node", values = {
			"listener", "polling" })
	public IDataMap get(IDataMap in) throws AdminAPIException {
		// Get and list include adapterTypeName in the URL, which stateChange and delete do not.
		return ResourceRouter.getInstance().notify("notification", "get", in);
	}
	
	@ResourceOperation(description = "Retrieves all notifications of given adapter type", method = "GET", url = "/admin/adapters/notification/{adapterTypeName}/", expandable = true)
	@Parameter(description = "node to be listed either listener or polling.", name = "node", values = {
			"listener", "polling" })
	public IDataMap list(IDataMap in) throws AdminAPIException {
		// Lists the notifications of one adapter type, filtered by the declared node value.
		return ResourceRouter.getInstance().notify("notification", "list", in);
	}

}
