/*
 * Queries Integration Server adapter services by name through Service.doInvoke. One method gathers
 * the registered adapter type names into a list, and the other four pass one such name under the
 * key "adapterTypeName" to a listing service and return its raw output pipeline.
 */
package com.wm.pkg.art.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariablesLogger;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.util.ArrayList;

public final class ServiceUtils {

    /**
     * Private so the class, which holds only static helpers, is never instantiated.
     */
    private ServiceUtils() {
    }

    /**
     * Get registed adapter list
     * @return list of registered adapters
     */
     static ArrayList<String> getRegisteredAdpaters() {
        ArrayList<String> adapterLst = new ArrayList<>();
        try {
            IData result = Service.doInvoke(NSName.create("pub.art:listRegisteredAdapters"), IDataFactory.create());
            IDataCursor iDataCursor = result.getCursor();
            IData[] iDataArray = IDataUtil.getIDataArray(iDataCursor, "registeredAdapterList");
            // If the output lacks "registeredAdapterList", the array is null, and the
            // NullPointerException here lands in the catch below.
            for (IData iData: iDataArray) {
                IDataCursor itemCursor = iData.getCursor();
                String adapterTypeName = IDataUtil.getString(itemCursor, "adapterTypeName");
                // Entries without an adapterTypeName are skipped rather than added as null.
                if (null != adapterTypeName) {
                    adapterLst.add( adapterTypeName);
                }
            }
        } catch (Exception e) {
            // Every failure is logged instead of thrown, so callers get the names collected so
            // far, possibly an empty list.
            DynamicVariablesLogger.logError(9999, e.getLocalizedMessage());
        }

        return adapterLst;
    }

    /**
     * Unlike getRegisteredAdpaters, errors from the invoke reach the caller.
     */
    static IData getListeners(String adapterTypeName) throws Exception {
        IData input = IDataFactory.create();
        IDataCursor cursor = input.getCursor();
        IDataUtil.put(cursor, "adapterTypeName", adapterTypeName);

        return Service.doInvoke(NSName.create("pub.art.listener:listAdapterListeners"), input);
    }

    static IData getConnections(String adapterTypeName) throws Exception {
        IData input = IDataFactory.create();
        IDataCursor cursor = input.getCursor();
        IDataUtil.put(cursor, "adapterTypeName", adapterTypeName);

        return Service.doInvoke(NSName.create("pub.art.connection:listAdapterConnections"), input);
    }

    /**
     * Built the same way as getListeners and getConnections; only the invoked service name
     * differs.
     */
    static IData getPollingNotifications(String adapterTypeName) throws Exception {
        IData input = IDataFactory.create();
        IDataCursor cursor = input.getCursor();
        IDataUtil.put(cursor, "adapterTypeName", adapterTypeName);
        return Service.doInvoke(NSName.create("pub.art.notification:listAdapterPollingNotifications"), input);
    }

    static IData getListenerNotifications(String adapterTypeName) throws Exception {
        IData input = IDataFactory.create();
        IDataCursor cursor = input.getCursor();
        IDataUtil.put(cursor, "adapterTypeName", adapterTypeName);
        return Service.doInvoke(NSName.create("pub.art.notification:listAdapterListenerNotifications"), input);
    }

}
