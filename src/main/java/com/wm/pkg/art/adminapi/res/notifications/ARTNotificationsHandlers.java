/*
 * Passes admin API requests for notification resources to static methods of ARTNotifications.
 * stateChange, get, list and delete hand the incoming IDataMap through unchanged and return that
 * call's result. Any AdminAPIException from those calls reaches the caller as is. The class keeps
 * no state, so calls need no set order.
 */
package com.wm.pkg.art.adminapi.res.notifications;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.IResourceMethods;

public class ARTNotificationsHandlers implements IResourceMethods {

	@Override
	public IDataMap create(IDataMap dataMap) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap update(IDataMap dataMap) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap stateChange(IDataMap dataMap) throws AdminAPIException {
		// The request map is not checked or copied here, so whatever keys
		// ARTNotifications.stateChange reads must already be in dataMap.
		return ARTNotifications.stateChange(dataMap);
	}

	@Override
	public IDataMap describe(IDataMap dataMap) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap describeCF(IDataMap dataMap) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap get(IDataMap dataMap) throws AdminAPIException {
		return ARTNotifications.get(dataMap);
	}

	@Override
	public IDataMap list(IDataMap dataMap) throws AdminAPIException {
		return ARTNotifications.list(dataMap);
	}

	@Override
	public IDataMap delete(IDataMap dataMap) throws AdminAPIException {
		return ARTNotifications.delete(dataMap);
	}

}
