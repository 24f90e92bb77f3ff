/*
 * Serves as the handler that ARTAdminAPIProvider stores under type "connection". Each method
 * passes the request map unchanged to the static method of ARTConnection with the same name and
 * returns its result, so all logic and error handling live in ARTConnection.
 */
package com.wm.pkg.art.adminapi.res.connections;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.IResourceMethods;

public class ARTConnectionHandlers implements IResourceMethods{


	@Override
	public IDataMap create(IDataMap in) throws AdminAPIException {
		return ARTConnection.create(in);
	}

	@Override
	public IDataMap update(IDataMap in) throws AdminAPIException {
		return ARTConnection.update(in);
	}

	@Override
	public IDataMap stateChange(IDataMap in) throws AdminAPIException {
		return ARTConnection.stateChange(in);
	}

	@Override
	public IDataMap describe(IDataMap in) throws AdminAPIException {
		return ARTConnection.describe(in);
	}

	@Override
	public IDataMap get(IDataMap in) throws AdminAPIException {

		return ARTConnection.get(in);
	}

	@Override
	public IDataMap list(IDataMap in) throws AdminAPIException {
		return ARTConnection.list(in);
	}

	@Override
	public IDataMap delete(IDataMap in) throws AdminAPIException {
		return ARTConnection.delete(in);
	}

	@Override
	public IDataMap describeCF(IDataMap in) throws AdminAPIException {
		// Unlike the other methods, the target name differs here: describeCF maps to
		// describeConnectionFactory.
		return ARTConnection.describeConnectionFactory(in);
	}

}
