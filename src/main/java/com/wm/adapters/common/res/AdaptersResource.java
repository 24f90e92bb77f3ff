/*
 * Exposes one admin GET endpoint that lists installed adapters by handing the request map to the
 * shared router under target "adapter" and action "get".
 */
package com.wm.adapters.common.res;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.ResourceRouter;

@Resource(name = "Adapter", tags = "adapters")
public class AdaptersResource {

	@ResourceOperation(description = "Retrieves a list of Adapters installed", method = "GET", url = "/admin/adapters/", expandable = true)
	public IDataMap get(IDataMap in) throws AdminAPIException {
		// Uses notifyAll, unlike every call in the other resource classes, which use notify.
		return ResourceRouter.getInstance().notifyAll("adapter", "get", in);
	}
}
