/*
 * Lists the registered adapters for the admin API by invoking pub.art:listRegisteredAdapters and
 * reducing its registeredAdapterList into an IDataMap from display name to adapter type name.
 */
package com.wm.pkg.art.adminapi.res.adapters;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.util.HashMap;

public final class ARTAdapters {
	
	private ARTAdapters()
    {
    }
	
	public static IDataMap get() throws com.softwareag.is.admin.AdminAPIException {
        try {
			HashMap<String, String> adapterMap = new HashMap<String, String>();
            IData input = null;
            IData result = null;
            input = IDataFactory.create();
            // The service is called with an empty input, and only registeredAdapterList is read
            // from its output.
            result = Service.doInvoke(NSName.create("pub.art:listRegisteredAdapters"), input);
            IDataCursor iDataCursor = result.getCursor();
            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "registeredAdapterList" );
            
            for (IData iData : iDataArray) {
            	IDataCursor cursor2 = iData.getCursor();
            	String adapterDisplayName = IDataUtil.getString( cursor2, "adapterDisplayName" );
            	String adapterTypeName = IDataUtil.getString( cursor2, "adapterTypeName" );
            	// Entries with a null or empty display name are dropped; when two adapters share a
            	// display name, the later entry overwrites the earlier one.
            	if(null != adapterDisplayName && !adapterDisplayName.isEmpty())
            		adapterMap.put(adapterDisplayName, adapterTypeName);
			}
            
            return new IDataMap(adapterMap);
        }
        catch(Exception e) {
            // Any failure, including a failed service call, becomes an AdminAPIException with
            // status 400 that carries the original message and cause.
            throw new com.softwareag.is.admin.AdminAPIException(e.getLocalizedMessage(), 400, null, e);
        }
    }
	
}
