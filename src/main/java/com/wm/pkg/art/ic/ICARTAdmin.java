/*
 * Static entry points behind admin services for adapter connections, adapter services and polling
 * notifications: each reads named values from the IData pipeline, hands the work to the connection
 * node, adapter type and notification managers, and writes any result back into the same pipeline.
 * Failures inside a try block reach the caller as DetailedServiceException, either passed through
 * unchanged or wrapped with a numeric code and the node, adapter or notification name. Creating,
 * updating or re-pointing a polling notification changes the node first and only then, if a
 * service name is present, rebinds its service through one shared private helper. Each cursor
 * taken from the pipeline is destroyed in a finally block.
 */
package com.wm.pkg.art.ic;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.pkg.art.admin.ARTAdmin;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.pkg.art.util.ExtendedNotificationUtils;
import com.wm.pkg.art.util.ExtendedServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.resource.spi.ManagedConnectionFactory;

public class ICARTAdmin {

    /**
     * Looks up the connection node named by connectionAlias, then its adapter type, and stores in
     * adapterServiceTemplateList the interaction specs that type supports for the node's
     * connection factory type. If either lookup returns null, nothing is written and no error is
     * raised; any throwable from the lookups is wrapped with code 5040 and the alias.
     */
    public static void getAdapterServiceTemplateList(IData pipeline)
        throws DetailedServiceException {

        IDataCursor cursor = pipeline.getCursor();
        String nodeName = IDataUtil.getString(cursor, "connectionAlias");

        try {
            ConnectionDataNode n = ConnectionDataNodeManager.getConnectionDataNode(nodeName);

            if (n != null) {
                String adapterTypeName = n.getAdapterTypeName();
                AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);

                if (adapterType != null) {
                    IDataUtil.put(cursor, "adapterServiceTemplateList", 
                                  adapterType.getInteractionSpecsSupported(n.getConnectionFactoryTypeName()));
                }
            }
        } catch(Throwable t) {
            throw DetailedServiceException.create(118,
                5040, nodeName,
                pipeline, t);
        } finally {
            cursor.destroy();
        }
    }

    public static void updateAdapterService(IData pipeline)
        throws DetailedServiceException {

        // The cast sits outside the try, so a non-String serviceName fails with ClassCastException
        // rather than being wrapped.
        String svcNodeName = (String) IDataExt.get(pipeline, 
                                                   "serviceName");

        try {
            // Now update the node
            ExtendedServiceUtils.updateAdapterServiceNode(pipeline, svcNodeName);

        } catch(DetailedServiceException e) {
            // Rethrown unchanged so the delegate's own code and message survive instead of being
            // rewrapped as 4039 by the generic catch below.
            throw e;
        } catch(Exception t) {
            throw DetailedServiceException.create(117, 4039, svcNodeName, 
                                                  pipeline, t);
        }
    }

    /**
     * Maps an adapter type id to its name; when the manager returns null, error 24 is raised with
     * the key name and the offending value, and the pipeline is left untouched.
     */
    public static void getAdapterTypeNameByID(IData pipeline)
        throws DetailedServiceException {

        String adapterTypeId = ValuesEmulator.getString(pipeline, "adapterTypeId");
        String adapterTypeName = AdapterTypeManager.getAdapterTypeName(adapterTypeId);

        if(adapterTypeName == null) {
            throw DetailedServiceException.create(114, 
                                                  24, new String[] { "adapterTypeId",
                                                                     adapterTypeId });
        }

        ValuesEmulator.put(pipeline, "adapterTypeName", adapterTypeName);

    }

    /**
     * Reverse of getAdapterTypeNameByID, with the same error 24 when the name has no id.
     */
    public static void getAdapterIDByTypeName(IData pipeline)
        throws DetailedServiceException {

        String adapterTypeName = ValuesEmulator.getString(pipeline, "adapterTypeName");
        String adapterTypeId = AdapterTypeManager.getAdapterTypeId(adapterTypeName);

        if(adapterTypeId == null) {
            throw DetailedServiceException.create(114, 
                                                  24, new String[] { "adapterTypeName",
                                                                     adapterTypeName });
        }

        ValuesEmulator.put(pipeline, "adapterTypeId", adapterTypeId);

    }

    /**
     *      Input: $adapterTypeName
     *     Output: $mgdConnTypes:
     *               $adapterTypeName
     *               $connectionFactoryType
     *               $mgdConnFactoryDisplay
     *               $mgdConnFactoryDesc
     */
    public static void retrieveMgdConnFactoryTypes(IData pipeline)
        throws DetailedServiceException {

        // The admin session's locale selects the language of the factory display names and
        // descriptions fetched below.
        Locale locale = ARTAdmin.getSessionLocale();
        ArrayList<IData> mgdConnFactoryTypes = new ArrayList<IData>();
        ManagedConnectionFactory[] mgdConnFactory = null;
        String adapterName = null;

        try {

            adapterName = (String) IDataExt.get(pipeline, "adapterTypeName");

            // A null or empty adapter name, or an unknown adapter type, makes the method return
            // without setting mgdConnTypes and without an error.
            if ((adapterName != null) && !adapterName.isEmpty()) {

                AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterName);

                if (adapterType != null) {

                    mgdConnFactory = adapterType.getManagedConnectionFactories();

                    // One IData is built per factory, keyed by the factory's runtime class name;
                    // for example, two factories yield a mgdConnTypes array of two entries, each
                    // carrying adapterTypeName, connectionFactoryType, mgdConnFactoryDisplay and
                    // mgdConnFactoryDesc.
                    for (int i = 0; i < mgdConnFactory.length; i++) {

                        String mcfName = mgdConnFactory[i].getClass().getName();
                        IData factoryType = IDataFactory.create();
                        IDataExt.set(factoryType, "adapterTypeName", adapterName);

                        if ((mcfName != null) && !mcfName.isEmpty()) {

                            // The returned map is read under the keys "displayName" and
                            // "description"; a missing key leaves a null value in the output
                            // entry.
                            HashMap<String, String> connInfo = adapterType.getManagedConnectionFactoryDisplayInfo(mcfName, locale);
                            IDataExt.set(factoryType, "connectionFactoryType", mcfName);
                            IDataExt.set(factoryType, "mgdConnFactoryDisplay", connInfo.get("displayName"));
                            IDataExt.set(factoryType, "mgdConnFactoryDesc", connInfo.get("description"));
                            mgdConnFactoryTypes.add(factoryType);
                        }
                    }

                    // Set whenever the adapter type exists, so a type with no factories still
                    // yields an empty array.
                    IDataExt.set(pipeline, "mgdConnTypes", mgdConnFactoryTypes.toArray(new IData[0]));
                }
            }

        } catch (Exception t) {
            // adapterName is null in the error when reading it from the pipeline is what failed.
            throw DetailedServiceException.create(118,
                                                  5007, 
                                                  adapterName, 
                                                  pipeline, t);
        }
    }

//
//        Notifications
//

    public static void updatePollingNotificaiton(IData pipeline)
        throws DetailedServiceException {

        // Both names are read before the try so the error message can name the notification
        // whichever step fails.
        String notifName = IDataExt.getString(pipeline, "notificationName");
        String svcName = IDataExt.getString(pipeline, "serviceName");

        try {
            // The node is updated first; if that throws, the service binding is left as it was.
            ExtendedNotificationUtils.updatePollingNotificationNode(pipeline);
            updatePollingNotificationService(notifName, svcName);
        } catch(DetailedServiceException e) {
            throw e;
        } catch(Throwable t) {
            throw DetailedServiceException.create(116, 3023, notifName, 
                                                  pipeline, t);
        }
    }
    
    public static void createPollingNotification(IData pipeline)
        throws DetailedServiceException {

        String notifName = IDataExt.getString(pipeline, "notificationName");
        String svcName = IDataExt.getString(pipeline, "serviceName");

        try {
            // create the notification node
            ExtendedNotificationUtils.createPollingNotificationNode(pipeline);
            updatePollingNotificationService(notifName, svcName);
        } catch(DetailedServiceException e) {
            throw e;
        } catch(Throwable t) {
            // Creation failures carry both the notification name and the underlying message as
            // message arguments, unlike the update path, which passes only the name.
            throw DetailedServiceException.create(116, 3009, new String[] { notifName,
                                                                            t.getMessage() }, pipeline, t);
        }
    }
    
    public static void deletePollingNotification(IData pipeline)
        throws DetailedServiceException {

        IDataCursor cursor = pipeline.getCursor();
        String notifName = IDataUtil.getString(cursor, "notificationName");
        // Both flags are passed straight to deleteAdapterNotification, which decides what
        // cascading and logical deletion mean.
        boolean isCascaded = IDataUtil.getBoolean(cursor, "isCascaded");
        boolean isLogicalDelete = IDataUtil.getBoolean(cursor, "logical");

        try {
            NotificationManager.deleteAdapterNotification(notifName, isCascaded, isLogicalDelete);
        }  catch(DetailedServiceException e) {
            throw e;
        } catch(Throwable t) {
            throw DetailedServiceException.create(116, 3025, notifName, 
                                                  pipeline, t);
        } finally {
            cursor.destroy();
        }
    }

    /**
     * A null or empty svcName makes this a no-op. Otherwise the name is stored on the node before
     * updateServiceName is called, because that call receives the node and reads the new name from
     * it.
     */
    private static void updatePollingNotificationService(String notifName, 
                                                  String svcName) throws DetailedException {

        // update the service name associated with the polling notification
        if ((svcName != null) && !svcName.isEmpty()) {

            NotificationNode notificationNode = 
                NotificationManager
                .getInstance()
                .getNotificationNode(notifName);
        
            notificationNode.setServiceName(svcName);
            notificationNode
                .getNotification()
                .updateServiceName(notificationNode);
        }
    }

    // $notificationName
    public static void enablePollingNotification(IData pipeline)
        throws DetailedServiceException {

        String notifName = 
            (String) IDataExt.get(pipeline, "notificationName");

        // Only polling notifications may change state; any other name raises 3107 with the name
        // and a reason. The four state methods differ only in the action string passed here:
        // enableNotification, disableNotification, suspendNotification or resumeNotification.
        if (ExtendedNotificationUtils.isPollingNotification(notifName)) {
            ExtendedNotificationUtils.setPollingNotificationStatus(
                notifName, "enableNotification");

        } else {
            throw DetailedServiceException.create(116, 3107, 
                new String[] { notifName, 
                               "Not a polling notification" });
        };
    }

    // $notificationName
    public static void disablePollingNotification(IData pipeline)
        throws DetailedServiceException {

        // Same check and error as enablePollingNotification, requesting disableNotification.
        String notifName = 
            (String) IDataExt.get(pipeline, "notificationName");

        if (ExtendedNotificationUtils.isPollingNotification(notifName)) {
            ExtendedNotificationUtils.setPollingNotificationStatus(
                notifName, "disableNotification");

        } else {
            throw DetailedServiceException.create(116, 3107, 
                new String[] { notifName, 
                               "Not a polling notification" });
        };
    }

    // $notificationName
    public static void suspendPollingNotification(IData pipeline)
        throws DetailedServiceException {

        // Same check and error as enablePollingNotification, requesting suspendNotification.
        String notifName = 
            (String) IDataExt.get(pipeline, "notificationName");

        if (ExtendedNotificationUtils.isPollingNotification(notifName)) {
            ExtendedNotificationUtils.setPollingNotificationStatus(
                notifName, "suspendNotification");

        } else {
            throw DetailedServiceException.create(116, 3107, 
                new String[] { notifName, 
                               "Not a polling notification" });
        };
    }

    // $notificationName
    public static void resumePollingNotification(IData pipeline)
        throws DetailedServiceException {

        // Same check and error as enablePollingNotification, requesting resumeNotification.
        String notifName = 
            (String) IDataExt.get(pipeline, "notificationName");

        if (ExtendedNotificationUtils.isPollingNotification(notifName)) {
            ExtendedNotificationUtils.setPollingNotificationStatus(
                notifName, "resumeNotification");

        } else {
            throw DetailedServiceException.create(116, 3107, 
                new String[] { notifName, 
                               "Not a polling notification" });
        };
    }

    public static void updatePollingNotificationConnection(IData pipeline)
        throws DetailedServiceException {

        IDataCursor pipeCursor = pipeline.getCursor();

        try
        { 
            // There is no catch here, so whatever the manager throws reaches the caller as is; the
            // finally block still releases the cursor.
            NotificationManager.updateICPollingNotificationConnection(
                IDataUtil.getString(pipeCursor, "notificationName"),
                IDataUtil.getString(pipeCursor, "connectionAlias"));
        }
        finally
        {
            pipeCursor.destroy();
        }
    }

    // $notificationName 
    // $serviceName 
    public static void setPollingNotificationService(IData pipeline)
        throws DetailedServiceException {

        // A null or empty serviceName passes the polling check but leaves the notification's
        // service unchanged.
        String notifName = 
            (String) IDataExt.get(pipeline, "notificationName");
        String svcName = IDataExt.getString(pipeline, "serviceName");

        try {

            // update the service name associated with the polling notification
            if (ExtendedNotificationUtils.isPollingNotification(notifName)) {
                updatePollingNotificationService(notifName, svcName);
            } else {
                // Thrown inside the try but caught by the first catch and rethrown as is, so code
                // 3120 is not rewrapped as 3023.
                throw DetailedServiceException.create(116, 3120, notifName);
            }

        } catch(DetailedServiceException e) {
            throw e;
        } catch(Throwable t) {
            throw DetailedServiceException.create(116, 3023, notifName, 
                                                  pipeline, t);
        }
    }
}
