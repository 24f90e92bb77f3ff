package com.wm.pkg.art.ic.moc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.util.ExtendedConnectionUtils;
import com.wm.pkg.art.util.ExtendedListenerUtils;
import com.wm.pkg.art.util.ExtendedNotificationUtils;

import java.util.ArrayList;

/**
 * For each registered adapter type, builds one record with its connections, listeners and
 * notifications, and puts the records under "adapterInfo".
 */
public class AdapterMonitor
{
    /**
     * Populates the pipeline with data about each type of adapter available on the system.
     *
     * @param pipeLine - No input required, populates the pipeline with all adapter data.
     */
    public static void getAdapterAssetsData (IData pipeLine)
    {
        // variables for the data to be produced
        IDataCursor pipeLineCursor;
        ArrayList<String> registeredAdapterTypes;
        IData[] data;
        IData adapterData;
        IDataCursor cursor;
        IData[] connections;
        AdapterType adapterType;
        IData[] listeners;
        IData[] pollingNotifications;
        IData[] listenerNotifications;

        // get a cursor on the pipeline
        pipeLineCursor = pipeLine.getCursor();

        // get the list of registered adapter types
        registeredAdapterTypes = AdapterTypeManager.getAdapterTypeList();

        // we will store the data for each adapter in this array
        data = new IData[registeredAdapterTypes.size()];

        // iterate through the array
        for (int i = 0; i < registeredAdapterTypes.size(); i++)
        {
            // create a new IData object to hold the adapter data
            String adaType = registeredAdapterTypes.get(i);
            adapterType = AdapterTypeManager.getAdapterType(adaType);
            adapterData = IDataFactory.create();
            cursor = adapterData.getCursor();
            // The list calls below are given adapterData itself, so the type name is put first and
            // their results land in the same record.
            IDataUtil.put(cursor, "adapterTypeName", adaType);

            // get all of the connection data for this adapter
            try {
                ExtendedConnectionUtils.listAdapterConnections(adapterData);
                connections = IDataUtil.getIDataArray(cursor, "connectionDataList");
                // Statistics are added to the connection records themselves, so the array stored
                // under "connections" carries them.
                getConnectionStats(connections);
                rename(cursor, connections, "connectionDataList", "connections");
            } catch(Exception e) {
                ErrorManager.put(e, true);
            }

            // get all of the listener data for this adapter
            try {
                // Only DetailedServiceException is caught in this and the next two steps; any
                // other exception leaves the method and "adapterInfo" is never put.
                if (adapterType.supportsListeners() ||
                    adapterType.supportsAdvancedListeners()) {
                    ExtendedListenerUtils.listAdapterListeners(adapterData);
                    listeners = IDataUtil.getIDataArray(cursor, "listenerDataList");
                    rename(cursor, listeners, "listenerDataList", "listeners");
                }
            } catch (DetailedServiceException e) {
                ErrorManager.put(e, true);
            }

            // get all of the polling notification data for this adapter
            try {
                if (adapterType.supportsPollingNotifications()) {
                    ExtendedNotificationUtils.listAdapterPollingNotifications(adapterData);
                    pollingNotifications = IDataUtil.getIDataArray(cursor, "notificationDataList");
                    // Polling and listener notifications both arrive under "notificationDataList",
                    // so renaming right away removes the key before the next call writes it.
                    rename(cursor, pollingNotifications, "notificationDataList", "pollingNotifications");
                }
           } catch (DetailedServiceException e) {
                ErrorManager.put(e, true);
            }

            // get all of the listener notifications data for this adapter
            try {
                if (AdapterTypeManager.getAdapterType(adaType).supportsListenerNotifications()) {
                    ExtendedNotificationUtils.listAdapterListenerNotifications(adapterData);
                    listenerNotifications = IDataUtil.getIDataArray(cursor, "notificationDataList");
                    rename(cursor, listenerNotifications, "notificationDataList", "listenerNotifications");
                    }
                } catch (DetailedServiceException e) {
                    ErrorManager.put(e, true);
                }
            // Only the cursor is released; adapterData is kept for the result.
            cursor.destroy();
            // put the idata object into the array, which will in turn will be populated into the pipeline
            data[i] = adapterData;
         }
        // Holds one record per registered type, in list order; with no types an empty array is
        // put.
        IDataUtil.put(pipeLineCursor, "adapterInfo", data);
    }

    private static void rename(IDataCursor cursor, IData[] data, String fromName, String toName)
    {
        IDataUtil.remove(cursor, fromName);
        IDataUtil.put(cursor, toName, data);
    }

    /**
     * Only connections whose state is exactly "enabled" are queried; a null or empty array does
     * nothing, and a failing statistics call stops the remaining connections.
     */
    private static void getConnectionStats(IData[] connections)
        throws DetailedServiceException
    {
        IData statsPipeline;
        String aliasName;
        String state;
        IData stats;

        if (connections != null && connections.length > 0)
        {
            for (IData connection : connections)
            {
                // A fresh pipeline per connection keeps one alias's input and output from carrying
                // into the next.
                statsPipeline = IDataFactory.create();
                aliasName = IDataUtil.getString(connection.getCursor(), "connectionAlias");
                state = IDataUtil.getString(connection.getCursor(), "connectionState");
                if (state != null && state.equals("enabled"))
                {
                    IDataUtil.put(statsPipeline.getCursor(),"aliasName", aliasName);
                    ExtendedConnectionUtils.getConnectionStatistics(statsPipeline);
                    stats = IDataUtil.getIData(statsPipeline.getCursor(), "connectionStatistics");
                    IDataUtil.put(connection.getCursor(), "connectionStatistics", stats);
                }
            }
        }
    }
}
