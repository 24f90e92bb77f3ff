/*
 * Operations one resource handler supports, each taking an input map and returning an output map.
 * Each of the eight operations has a matching method-name constant in ResourceConstants, which
 * ResourceMethodInvokerProvider maps to an invoker.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

public interface IResourceMethods
{
	IDataMap create(IDataMap inputParams) throws AdminAPIException;

	IDataMap update(IDataMap inputParams) throws AdminAPIException;

	IDataMap stateChange(IDataMap inputParams) throws AdminAPIException;

	IDataMap describe(IDataMap inputParams) throws AdminAPIException;

	IDataMap describeCF(IDataMap inputParams) throws AdminAPIException;

	IDataMap get(IDataMap inputParams) throws AdminAPIException;

	IDataMap list(IDataMap inputParams) throws AdminAPIException;

	IDataMap delete(IDataMap inputParams) throws AdminAPIException;
}
