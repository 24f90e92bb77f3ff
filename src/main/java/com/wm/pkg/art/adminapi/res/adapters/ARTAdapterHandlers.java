/*
 * Exposes the adapter resource to the admin API through IResourceMethods: get delegates to
 * ARTAdapters.get, and each of the other seven operations returns null.
 */
package com.wm.pkg.art.adminapi.res.adapters;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.IResourceMethods;

public class ARTAdapterHandlers implements IResourceMethods{

	@Override
	public IDataMap create(IDataMap in) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap update(IDataMap in) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap stateChange(IDataMap in) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap describe(IDataMap in) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap describeCF(IDataMap in) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap get(IDataMap in) throws AdminAPIException {
		
		// The request map is not read, so every call returns the full map of registered adapters.
		return ARTAdapters.get();
	}

	@Override
	public IDataMap list(IDataMap in) throws AdminAPIException {
		return null;
	}

	@Override
	public IDataMap delete(IDataMap in) throws AdminAPIException {
		return null;
	}


}
