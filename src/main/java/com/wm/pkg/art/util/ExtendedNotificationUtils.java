/*
 * Static helpers that list, create, update, delete, enable, disable, suspend, resume and query
 * adapter polling and listener notifications. Most public methods read their inputs from an IData
 * pipeline, then either write results back into it or forward a rebuilt request IData to ARTAdmin,
 * NotificationManager, NotificationScheduler or InteractionMetadataService. Create and update
 * paths share one sequence: template metadata is fetched through getNotificationMetadata, supplied
 * settings are validated (and on update merged with the current ones after password handling),
 * document definitions are built by createOutRecDefinition, and only then is the manager called.
 * Schedule and cluster settings address the notification by name, so they are applied after the
 * node exists. Synchronous listener notifications own request and reply documents, and
 * convertDocuments switches those between regular and publishable form to match the
 * publish-and-wait mode.
 */
package com.wm.pkg.art.util;

import com.wm.adk.notification.WmAsynchronousNotification;
import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.util.DebugUtil;
import com.wm.app.b2b.broker.conv.Transformer;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.app.b2b.ws.ns.NSFacade;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.pkg.art.admin.ARTAdmin;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.metadata.InteractionMetadataService;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.pkg.art.ns.NotificationFactory;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.pkg.art.ns.TemplateDataManager;
import com.wm.pkg.art.scheduler.NotificationData;
import com.wm.pkg.art.scheduler.NotificationScheduler;
import com.wm.util.Values;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for adapter notification management operations. The methods
 * in this class can be used to implement utility services used to manage
 * polling and listener notifications.
 * 
 */
public final class ExtendedNotificationUtils extends ExtendedUtils {
	/**
	 * Pipeline keys shared by the create, update and query services. _SCHED_PROPS and
	 * _CLUSTER_PROPS name the descriptor lists that fetchPollingNotificationTemplateMetadata
	 * appends. _NOTIF_STATE names the output of the two query services, and the record-definition
	 * keys name caller inputs.
	 */
	private static final String _SCHED_PROPS = "scheduleProperties";
	private static final String _CLUSTER_PROPS = "clusterProperties";
	private static final String _NOTIF_SETTINGS = "notificationSettings";
	private static final String _PUB_REC_DEF = "publishableRecordDef";
	private static final String _SCHED_SETTINGS = "scheduleSettings";
	private static final String _NOTIF_NAME = "notificationName";
	private static final String _NOTIF_STATE = "notificationState";
	private static final String _OUT_REC_DEF = "recordDef";
	private static final String _REQUEST_REC_DEF = "requestRecordDef";
	private static final String _REPLY_REC_DEF = "replyRecordDef";
	/**
	 * _ACTION is the key setNotificationStatus writes for ARTAdmin. The four action values below
	 * are also compared by setPollingNotificationStatus, so their spelling must match what
	 * ARTAdmin expects.
	 */
	private static final String _ACTION = "action";
	private static final String _ENABLE_NOTIF = "enableNotification";
	private static final String _DISABLE_NOTIF = "disableNotification";
	private static final String _SUSPEND_NOTIF = "suspendNotification";
	private static final String _RESUME_NOTIF = "resumeNotification";
	/**
	 * cascadeDelete is read from the caller's pipeline, but the value reaches NotificationManager
	 * under the different key isCascaded.
	 */
	private static final String _CASCADE_DELETE = "cascadeDelete";
	private static final String _IS_CASCADED = "isCascaded";
	/**
	 * Keys inside a record-definition IData. createOutRecFields reads them as two parallel String
	 * arrays of equal length.
	 */
	private static final String _FIELD_NAMES = "fieldNames";
	private static final String _FIELD_TYPES = "fieldTypes";
	private static final String _EXECUTION_MODE = "executionMode";
	private static final String _JMS_SETTINGS = "jmsSettings";
	/**
	 * Parallel arrays: the name at index i has the Java type at index i of schedPropTypes, so both
	 * arrays must keep the same length and order. fetchPollingNotificationTemplateMetadata sizes
	 * its loop by the names array and indexes both, giving descriptors such as
	 * {systemName=notificationInterval, parameterType=java.lang.Integer}.
	 */
	private static final String[] schedPropNames = { "notificationInterval", "notificationOverlap",
			"notificationImmediate" };
	private static final String[] schedPropTypes = { "java.lang.Integer", "java.lang.Boolean", "java.lang.Boolean" };
	/**
	 * Parallel arrays like the schedule pair above. For example, index 1 yields the descriptor
	 * {systemName=executeTimeout, parameterType=java.lang.Integer}.
	 */
	private static final String[] clusterSettingPropNames = { "coordinationMode", "executeTimeout" };
	private static final String[] clusterSettingPropTypes = { "java.lang.String", "java.lang.Integer" };

	/**
	 * Retrieves information about the polling notifications installed on the
	 * server for an adapter. The "notificationName" of each polling
	 * notification in the output, if any, can be used to perform further
	 * operations on the notifications, such as enabling or disabling the
	 * notification.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void listAdapterPollingNotifications(IData pipeline) throws DetailedServiceException {
		// pc reads the adapter type and later receives the result. rc works on a separate request
		// IData, so ARTAdmin's full output is not placed in the caller's pipeline. Both cursors
		// are destroyed in the finally block.
		IDataCursor pc = pipeline.getCursor();
		IData requestData = IDataFactory.create();
		IDataCursor rc = requestData.getCursor();
		try {
			String adapterType = IDataUtil.getString(pc, "adapterTypeName");
			// The adapter type name is checked before any query is made, so an unknown type fails
			// without calling ARTAdmin.
			AdapterTypeManager.validataAdapterTypeName(adapterType);
			IDataUtil.put(rc, "adapterTypeName", adapterType);
			// ARTAdmin writes notificationDataList into requestData, which is why the rc cursor,
			// not pc, is used to read the list back.
			ARTAdmin.retrievePollingNotifications(requestData);
			IData[] requestedNotifications = IDataUtil.getIDataArray(rc, "notificationDataList");
			IData[] responseNotifications = null;
			// Each entry is projected down to three keys: notificationNodeName, packageName and
			// notificationEnabled. Any other keys ARTAdmin returned are dropped. When the list is
			// null or empty, responseNotifications stays null rather than becoming an empty array.
			if (requestedNotifications != null && requestedNotifications.length > 0) {
				int count = requestedNotifications.length;
				responseNotifications = new IData[count];
				for (int i = 0; i < count; i++) {
					IDataCursor rqc = requestedNotifications[i].getCursor();
					responseNotifications[i] = IDataFactory.create();
					IDataCursor rsc = responseNotifications[i].getCursor();
					// The per-entry cursors are destroyed even if a get or put throws, before the
					// exception leaves the loop.
					try {
						IDataUtil.put(rsc, "notificationNodeName", IDataUtil.getString(rqc, "notificationNodeName"));
						IDataUtil.put(rsc, "packageName", IDataUtil.getString(rqc, "packageName"));
						IDataUtil.put(rsc, "notificationEnabled", IDataUtil.getString(rqc, "notificationEnabled"));
					} finally {
						rqc.destroy();
						rsc.destroy();
					}
				}
			}
			// The projected list is written on each successful call. It holds null when ARTAdmin
			// returned no entries, e.g. an adapter with zero polling notifications.
			IDataUtil.put(pc, "notificationDataList", responseNotifications);
		} finally {
			pc.destroy();
			rc.destroy();
		}
	}

	/**
	 * Retrieves information about the listener notifications installed on the
	 * server for an adapter. The "notificationName" of each listener
	 * notification in the output, if any, can be used to perform further
	 * operations on the notifications, such as enabling or disabling the
	 * notification.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void listAdapterListenerNotifications(IData pipeline) throws DetailedServiceException {
		// Same projection as listAdapterPollingNotifications, but the source is
		// ARTAdmin.retrieveListenerNotifications. Keep the two output shapes in step if either
		// changes.
		IDataCursor pc = pipeline.getCursor();
		IData requestData = IDataFactory.create();
		IDataCursor rc = requestData.getCursor();
		try {
			String adapterType = IDataUtil.getString(pc, "adapterTypeName");
			AdapterTypeManager.validataAdapterTypeName(adapterType);
			IDataUtil.put(rc, "adapterTypeName", adapterType);
			// ARTAdmin fills notificationDataList into requestData, and rc reads it back below.
			ARTAdmin.retrieveListenerNotifications(requestData);
			IData[] requestedNotifications = IDataUtil.getIDataArray(rc, "notificationDataList");
			IData[] responseNotifications = null;
			// A null or empty list leaves the output null. Otherwise, each entry keeps only its
			// node name, package and enabled flag.
			if (requestedNotifications != null && requestedNotifications.length > 0) {
				int count = requestedNotifications.length;
				responseNotifications = new IData[count];
				for (int i = 0; i < count; i++) {
					IDataCursor rqc = requestedNotifications[i].getCursor();
					responseNotifications[i] = IDataFactory.create();
					IDataCursor rsc = responseNotifications[i].getCursor();
					try {
						IDataUtil.put(rsc, "notificationNodeName", IDataUtil.getString(rqc, "notificationNodeName"));
						IDataUtil.put(rsc, "packageName", IDataUtil.getString(rqc, "packageName"));
						IDataUtil.put(rsc, "notificationEnabled", IDataUtil.getString(rqc, "notificationEnabled"));
					} finally {
						rqc.destroy();
						rsc.destroy();
					}
				}
			}
			// The output key is the same one ARTAdmin used, so callers read both list services the
			// same way.
			IDataUtil.put(pc, "notificationDataList", responseNotifications);
		} finally {
			pc.destroy();
			rc.destroy();
		}
	}

	/**
	 * Suspends an active polling notification.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void suspendPollingNotification(IData pipeline) throws DetailedServiceException {
		IDataCursor pc = pipeline.getCursor();
		IData requestData = IDataFactory.create();
		IDataCursor rc = requestData.getCursor();
		try {
			// The pipeline's notificationName is renamed to notificationNodeName, the key
			// ARTAdmin.setNotificationStatus reads. Unlike enablePollingNotification, the node
			// type and schedule state are not checked here.
			String notificationName = IDataUtil.getString(pc, "notificationName");
			IDataUtil.put(rc, "notificationNodeName", notificationName);
			// The literal equals _SUSPEND_NOTIF, the value setPollingNotificationStatus maps to
			// NotificationScheduler.setSuspend(name, true).
			IDataUtil.put(rc, "action", "suspendNotification");
			ARTAdmin.setNotificationStatus(requestData);
		} finally {
			pc.destroy();
			rc.destroy();
		}
	}

	/**
	 * Resumes a suspended polling notification.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void resumePollingNotification(IData pipeline) throws DetailedServiceException {
		IDataCursor pc = pipeline.getCursor();
		IData requestData = IDataFactory.create();
		IDataCursor rc = requestData.getCursor();
		try {
			// Mirrors suspendPollingNotification, with the action equal to _RESUME_NOTIF.
			// setPollingNotificationStatus maps that action to setSuspend(name, false).
			String notificationName = IDataUtil.getString(pc, "notificationName");
			IDataUtil.put(rc, "notificationNodeName", notificationName);
			IDataUtil.put(rc, "action", "resumeNotification");
			ARTAdmin.setNotificationStatus(requestData);
		} finally {
			pc.destroy();
			rc.destroy();
		}
	}

	/**
	 * Retrieves metadata for a polling or listener notification node template.
	 * Connection information, if needed, has to be provided to perform the
	 * operation.
	 * <P>
	 * This service is a wrapper service for
	 * com.wm.pkg.art.metadata:InteractionMetadataService.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void fetchPollingNotificationTemplateMetadata(IData pipeline) throws DetailedServiceException {
		try {
			// getNotificationMetadata resolves the adapter type from listenerNode or
			// connectionAlias in the pipeline. It throws a DetailedServiceException when neither
			// is given or the named node cannot be found, and that exception passes through the
			// first catch unchanged.
			IData[] props = getNotificationMetadata(pipeline);
			IDataExt.append(pipeline, "templateProperties", props);
			// Each descriptor has its nested properties IData applied to it through an
			// IDataAppender bound to that descriptor. The properties key is then removed from the
			// descriptor.
			for (int i = 0; i < props.length; i++) {
				IData attrs = (IData) IDataExt.get(props[i], "properties");
				ExtendedUtils.IDataAppender da = new ExtendedUtils.IDataAppender(props[i]);
				IDataExt.each(attrs, da);
				IDataExt.remove(props[i], "properties");
			}

			// Append schedule related settings
			IData[] schedProps = new IData[schedPropNames.length];
			for (int i = 0; i < schedProps.length; i++) {
				schedProps[i] = IDataFactory.create();
				IDataExt.set(schedProps[i], "systemName", schedPropNames[i]);
				IDataExt.set(schedProps[i], "parameterType", schedPropTypes[i]);
			}
			IDataExt.append(pipeline, _SCHED_PROPS, schedProps);

			// Append cluster related settings
			IData[] clusterProps = new IData[clusterSettingPropNames.length];
			for (int i = 0; i < clusterProps.length; i++) {
				clusterProps[i] = IDataFactory.create();
				IDataExt.set(clusterProps[i], "systemName", clusterSettingPropNames[i]);
				IDataExt.set(clusterProps[i], "parameterType", clusterSettingPropTypes[i]);
			}
			IDataExt.append(pipeline, _CLUSTER_PROPS, clusterProps);

		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(114, 215, pipeline, t);
		}
	}

	/**
	 * Retrieves metadata for a polling or listener notification node template.
	 * Connection information, if needed, has to be provided to perform the
	 * operation.
	 * <P>
	 * This service is a wrapper service for
	 * com.wm.pkg.art.metadata:InteractionMetadataService.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void fetchListenerNotificationTemplateMetadata(IData pipeline) throws DetailedServiceException {
		try {
			// Same flattening as the polling variant, but no scheduleProperties or
			// clusterProperties lists are appended.
			IData[] props = getNotificationMetadata(pipeline);
			IDataExt.append(pipeline, "templateProperties", props);
			for (int i = 0; i < props.length; i++) {
				IData attrs = (IData) IDataExt.get(props[i], "properties");
				ExtendedUtils.IDataAppender da = new ExtendedUtils.IDataAppender(props[i]);
				IDataExt.each(attrs, da);
				IDataExt.remove(props[i], "properties");
			}
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(114, 215, pipeline, t);
		}
	}

	/**
	 * Creates an adapter polling notification node.
	 * <P>
	 * This service is a wrapper service for
	 * com.wm.pkg.art.ns:NotificationManager and
	 * com.wm.pkg.art.scheduler:NotificationScheduler.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void createPollingNotificationNode(IData pipeline) throws DetailedServiceException {
		// The name is read before the try block so that the final error wrapper can include it
		// even when an early step fails.
		String nn = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		try {
			String ca = (String) IDataExt.get(pipeline, "connectionAlias");
			// The connection alias must resolve before anything is created. The adapterTypeName
			// passed on comes from this connection node, not from the pipeline.
			ConnectionDataNode cdn = ConnectionDataNodeManager.getConnectionDataNode(ca);
			if (cdn == null) {
				throw DetailedServiceException.create(118, 5013, new String[] { ca }, pipeline);
			}

			// Create the polling notification
			IData params = IDataFactory.create();
			IDataExt.set(params, "connDataNodeName", ca);
			IDataExt.set(params, "adapterTypeName", cdn.getAdapterTypeName());
			IDataExt.set(params, "nodeName", nn);

			String pn = (String) IDataExt.get(pipeline, "packageName");
			IDataExt.set(params, "packageName", pn);

			String nt = (String) IDataExt.get(pipeline, "notificationTemplate");
			IDataExt.set(params, "notificationClassName", nt);

			// Create user facing publishable document
			String docNodeName = new String(nn + "PublishDocument");
			String docName = makeDocName(nn, "PublishDocument");
			IDataExt.set(params, "publishableDocumentName", docName);
			IData ns = (IData) IDataExt.get(pipeline, _NOTIF_SETTINGS);
			// Validation uses the ConnectionDataNode overload. That overload looks up the template
			// metadata under the connectionAlias key and returns the validated settings, which
			// replace the raw input.
			ns = validateNotificationSettings(ns, cdn, nt);
			IDataExt.set(params, "notificationProperties", ns);

			IData pr = (IData) IDataExt.get(pipeline, _PUB_REC_DEF);
			// createOutRecDefinition builds an NSRecord from the fieldNames and fieldTypes in
			// publishableRecordDef. The encoded Values goes into params under recordDef.
			Values v = createOutRecDefinition(nn, docNodeName, pn, pr);
			IDataExt.add(params, _OUT_REC_DEF, v);

			// jmsSettings is optional. When it is absent, no JMS keys are put into params. When
			// present, setJMSConfiguration validates it and may throw before the notification is
			// created.
			IData jmsSettings = (IData) IDataExt.get(pipeline, _JMS_SETTINGS);
			if (jmsSettings != null) {
				params = setJMSConfiguration(pipeline, jmsSettings, params, nn);
			}

			// The node must exist before the schedule and cluster steps below, which both address
			// it by name. Nothing in this method removes the node again if a later step throws.
			NotificationManager.createNotification(params);

			// Create and schedule the polling task
			IData ss = (IData) IDataExt.get(pipeline, _SCHED_SETTINGS);
			// Scheduling happens only when IDataExt.isEmpty reports settings present and
			// convertScheduleSettings finds at least one of its three keys. For example, {foo=1}
			// converts to null and no schedule is set.
			if (!IDataExt.isEmpty(ss)) {
				ss = convertScheduleSettings(ss);
				if (ss != null) {
					NotificationScheduler.setSchedule(nn, ss);
				}
			}

			// Set the cluster properties
			IData cs = (IData) IDataExt.get(pipeline, "clusterSettings");
			if (!IDataExt.isEmpty(cs)) {
				NotificationManager.getInstance().getNotificationNode(nn).setClusterSettings(cs);
			}
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			// Any unexpected failure is reported with both the notification name and the
			// underlying message.
			throw DetailedServiceException.create(116, 3009, new String[] { nn, t.getMessage() }, pipeline, t);
		}
	}

	/**
	 * Validates the JMS settings and copies them into the notification
	 * creation parameters.
	 *
	 * @param pipeline
	 * @param jmsSettings
	 * @param params
	 * @param nn
	 * @return the updated creation parameters
	 * @throws DetailedServiceException
	 */
	private static IData setJMSConfiguration(IData pipeline, IData jmsSettings, IData params, String nn)
			throws DetailedServiceException {
		// isJMSConfigured must be the string true or false in any letter case. Anything else,
		// including a missing key, is rejected. The three destination keys are required only when
		// the value is true.
		IDataCursor cursor = null;
		cursor = jmsSettings.getCursor();
		String isJMSConfigured = IDataUtil.getString(cursor, "isJMSConfigured");
		if (isJMSConfigured != null
				&& (isJMSConfigured.equalsIgnoreCase("true") || isJMSConfigured.equalsIgnoreCase("false"))) {
			IDataExt.set(params, "isJMSConfigured", isJMSConfigured);
			if (isJMSConfigured.equalsIgnoreCase("true")) {
				String conAliasName = IDataUtil.getString(cursor, "ConnectionAliasName");
				String destinationName = IDataUtil.getString(cursor, "DestinationName");
				String destinationType = IDataUtil.getString(cursor, "DestinationType");
				// Alias, destination name and destination type must all be present together. Any
				// one missing fails the whole creation.
				if (conAliasName == null || destinationName == null || destinationType == null) {
					throw DetailedServiceException.create(116, 3054,
							new String[] { nn, "Illegal parameters provided to create notification" }, pipeline);
				}
				// The destination type is matched ignoring case and stored as a code. For example,
				// an input of topic is accepted and stored as 1, while an input of Queue is stored
				// as 0. Any other value is rejected.
				if (destinationType.equalsIgnoreCase("QUEUE") || destinationType.equalsIgnoreCase("TOPIC")) {
					IDataExt.set(params, "ConnectionAliasName", conAliasName);
					IDataExt.set(params, "DestinationName", destinationName);
					if (destinationType.equalsIgnoreCase("QUEUE")) {
						IDataExt.set(params, "DestinationType", "0"); // setting
																	// QUEUE
																	// Value
					} else {
						IDataExt.set(params, "DestinationType", "1"); // setting
																	// TOPIC
																	// Value
					}
				} else {
					throw DetailedServiceException.create(116, 3054,
							new String[] { nn, "Please provide correct destinationType value in order to create notification" },
							pipeline);
				}
			}
		} else {
			// A missing or non-boolean isJMSConfigured is rejected here, so giving jmsSettings
			// without that key fails creation.
			throw DetailedServiceException.create(116, 3054,
					new String[] { nn, "Illegal parameters provided to create notification" }, pipeline);
		}
		// params is the same IData object passed in, updated in place and returned so callers can
		// reassign it.
		cursor.destroy();
		return params;
	}

	/**
	 *
	 * @param pipeline
	 * @throws DetailedServiceException
	 *             Creates an adapter listener notification node.
	 * 
	 *             This service is a wrapper service for
	 *             com.wm.pkg.art.ns:NotificationManager.
	 * 
	 */
	public static void createListenerNotificationNode(IData pipeline) throws DetailedServiceException {
		// Read outside the try block so the name appears in the wrapped error for any failure
		// below.
		String nn = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		try {
			String ln = (String) IDataExt.get(pipeline, "listenerNode");
			// The listener is resolved through ListenerManager. A missing listener fails before
			// any parameters are built. Its adapter type then fills adapterTypeName.
			ListenerNode lNode = ListenerManager.getManager().getListenerNode(ln);
			if (lNode == null) {
				throw DetailedServiceException.create(115, 3236, ln, pipeline);
			}
			IData params = IDataFactory.create();
			IDataExt.set(params, "listenerNodeName", ln);
			IDataExt.set(params, "adapterTypeName", lNode.getAdapterTypeName());
			IDataExt.set(params, "nodeName", nn);
			String pn = (String) IDataExt.get(pipeline, "packageName");
			IDataExt.set(params, "packageName", pn);
			String nt = (String) IDataExt.get(pipeline, "notificationTemplate");
			IDataExt.set(params, "notificationClassName", nt);
			IData ns = (IData) IDataExt.get(pipeline, _NOTIF_SETTINGS);
			// Validation uses the ListenerNode overload, so template metadata is looked up under
			// the listenerNode key.
			ns = validateNotificationSettings(ns, lNode, nt);
			IDataExt.set(params, "notificationProperties", ns);
			// serviceName is read up front but used only on the synchronous branch below.
			String svcName = (String) IDataExt.get(pipeline, "serviceName");
			// support for asynchronous listener notifications
			IData pubRecDef = (IData) IDataExt.get(pipeline, _PUB_REC_DEF);
			// The template object decides the branch. A WmAsynchronousNotification gets one
			// publishable document, as polling notifications do. Any other template is treated as
			// synchronous and needs a service plus request and reply definitions.
			Object notificationTemplate = TemplateDataManager.getManager().getTemplate(lNode.getAdapterTypeName(), nt);
			if (notificationTemplate instanceof WmAsynchronousNotification) {
				String docNodeName = new String(nn + "PublishDocument");
				String docName = makeDocName(nn, "PublishDocument");
				IDataExt.set(params, "publishableDocumentName", docName);
				// asyncCommunication is set as the string true. On the synchronous branch the key
				// is not set at all.
				IDataExt.set(params, "asyncCommunication", new String("true"));
				Values v = createOutRecDefinition(nn, docNodeName, pn, pubRecDef);
				IDataExt.add(params, _OUT_REC_DEF, v);
				// JMS configuration is accepted only on the asynchronous branch. On the
				// synchronous branch jmsSettings is ignored, not rejected.
				IData jmsSettings = (IData) IDataExt.get(pipeline, _JMS_SETTINGS);
				if (jmsSettings != null) {
					params = setJMSConfiguration(pipeline, jmsSettings, params, nn);
				}
			} else {
				IDataExt.set(params, "serviceName", svcName);
				// Both request and reply definitions are mandatory for a synchronous notification.
				// Both are checked before any document definition is built.
				IData reqRecDef = (IData) IDataExt.get(pipeline, _REQUEST_REC_DEF);
				if (reqRecDef == null) {
					throw DetailedServiceException.create(116, 3019,
							new String[] { nn, "requestRecordDef not specified" }, pipeline);
				}
				IData repRecDef = (IData) IDataExt.get(pipeline, _REPLY_REC_DEF);
				if (repRecDef == null) {
					throw DetailedServiceException.create(116, 3019,
							new String[] { nn, "replyRecordDef not specified" }, pipeline);
				}
				// Create the request document definition
				String docNodeName = new String(nn + "RequestDocument");
				String docName = makeDocName(nn, "RequestDocument");
				IDataExt.set(params, "requestDocumentName", docName);
				Values v = createOutRecDefinition(nn, docNodeName, pn, reqRecDef);
				// params carries the encoded Values under requestRecordDef. This is distinct from
				// the raw IData that the caller supplied under the same key in the pipeline.
				IDataExt.add(params, "requestRecordDef", v);

				// Create the reply document definition
				docNodeName = new String(nn + "ReplyDocument");
				docName = makeDocName(nn, "ReplyDocument");
				IDataExt.set(params, "replyDocumentName", docName);
				v = createOutRecDefinition(nn, docNodeName, pn, repRecDef);
				IDataExt.add(params, "replyRecordDef", v);

				// executionMode is optional. Without it, no mode key is put into params, and the
				// stored mode comes from NotificationManager.
				IData executionMode = (IData) IDataExt.get(pipeline, _EXECUTION_MODE);
				if (executionMode != null) {
					IDataCursor cursor = null;
					cursor = executionMode.getCursor();
					// The mode must be publishAndWait or serviceInvoke, ignoring case.
					// publishAndWait maps to the string 1 and serviceInvoke to 0. For example,
					// PUBLISHANDWAIT gives mode 1.
					String isEventMode = IDataUtil.getString(cursor, "mode");
					if (isEventMode == null || !(isEventMode.equalsIgnoreCase("publishAndWait")
							|| isEventMode.equalsIgnoreCase("serviceInvoke"))) {
						throw DetailedServiceException.create(116, 3054, new String[] { nn,
								"Illegal parameters provided to create synchronous notification" }, pipeline);
					}

					if (isEventMode.equalsIgnoreCase("publishAndWait")) {

						IDataExt.set(params, "mode", "1");
					} else {
						IDataExt.set(params, "mode", "0");
					}

					// waitTime and local are copied only for publishAndWait. They are passed as
					// raw strings without checks and are null if absent.
					if (isEventMode.equalsIgnoreCase("publishAndWait")) {
						String waitTime = IDataUtil.getString(cursor, "waitTime");
						String local = IDataUtil.getString(cursor, "local");
						IDataExt.set(params, "waitTime", waitTime);
						IDataExt.set(params, "local", local);
					}
				}
			}
			// After creation the node is looked up by name again. A synchronous notification whose
			// stored mode is 1 has its request and reply documents passed through
			// convertDocuments, which transforms both and saves them.
			NotificationManager.createListenerNotification(params);
			if (!NotificationManager.getInstance().getNotificationNode(nn).isAsynchronous()
					&& NotificationManager.getInstance().getNotificationNode(nn).getSyncEventModeValue() == 1) {
				convertDocuments(NotificationManager.getInstance().getNotificationNode(nn));
			}
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3009, new String[] { nn, t.getMessage() }, pipeline, t);
		}
	}

	/**
	 * Updates the properties, schedule and publishable document for an existing
	 * polling notification. If some properties are omitted in the input, the
	 * values for those will remain unchanged.
	 * <P>
	 * This service is a wrapper service for
	 * com.wm.pkg.art.ns:NotificationManager and
	 * com.wm.pkg.art.scheduler:NotificationScheduler.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void updatePollingNotificationNode(IData pipeline) throws DetailedServiceException {
		// Read before the try block so that the error raised for any failure below names the
		// notification.
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		try {
			String connAlias = (String) IDataExt.get(pipeline, "connectionAlias");
			IData notifSettings = (IData) IDataExt.get(pipeline, _NOTIF_SETTINGS);
			IData schedSettings = (IData) IDataExt.get(pipeline, _SCHED_SETTINGS);
			IData clusterSettings = (IData) IDataExt.get(pipeline, "clusterSettings");
			IData pubRecDef = (IData) IDataExt.get(pipeline, _PUB_REC_DEF);
			IData jmsSettings = (IData) IDataExt.get(pipeline, _JMS_SETTINGS);
			// Any NotificationNode passes this check. Whether it is a polling notification is not
			// tested here.
			NSNode node = Namespace.current().getNode(notifName);
			if (node == null || !(node instanceof NotificationNode)) {
				throw DetailedServiceException.create(116, 3036, notifName, pipeline);
			}
			NotificationNode notifNode = (NotificationNode) node;
			// The package is taken from the existing node, not from the input. It is used for
			// password handling and for recreating the publishable document.
			String pkgName = notifNode.getPackage().getName();
			// An empty string skips this existence check but is still non-null, so it is passed on
			// below as connDataNodeName.
			if (connAlias != null && connAlias.length() > 0) { // if connAlias
																// is provided
																// for updation,
																// then it has to
																// exist
				ConnectionDataNode cdn = ConnectionDataNodeManager.getConnectionDataNode(connAlias);
				if (cdn == null) {
					throw DetailedServiceException.create(118, 5013, new String[] { connAlias }, pipeline);
				}
			}
			// The properties update runs only when notificationSettings, connectionAlias or
			// jmsSettings is given. The schedule, cluster and document updates below run
			// independently of it.
			if (notifSettings != null || connAlias != null || jmsSettings != null) {
				// Update the notification itself
				IData params = IDataFactory.create();
				if (notifSettings != null) {
					// Get current notification properties
					IData oldSettings = fetchCurrentSettings(notifName);
					IData[] props = getNotificationMetadata(notifNode);
					processPasswordFields(pkgName, props, notifSettings, oldSettings);

					// Merge with the updated ones
					IData mergedSettings = mergePropValues(notifSettings, oldSettings);
					// The NotificationNode overload derives the metadata key from the node's own
					// connection or listener name, not from the pipeline input.
					mergedSettings = validateNotificationSettings(mergedSettings, notifNode);
					IDataExt.set(params, "notificationProperties", mergedSettings);
				}
				if (connAlias != null) {
					IDataExt.set(params, "connDataNodeName", connAlias);
				}
				IDataExt.set(params, "nodeName", notifName);
				if (jmsSettings != null) {
					// Unlike setJMSConfiguration, this path writes the flag and the destination
					// type onto the node itself before NotificationManager is called. The
					// destination code in params is then read back from the node.
					IDataCursor cursor = null;
					cursor = jmsSettings.getCursor();
					String isJMSConfigured = IDataUtil.getString(cursor, "isJMSConfigured");
					if (isJMSConfigured == null || !(isJMSConfigured.equalsIgnoreCase("true")
							|| isJMSConfigured.equalsIgnoreCase("false"))) {
						throw DetailedServiceException.create(116, 3054,
								new String[] { notifName,
										"Illegal parameters provided to update polling notification" },
								pipeline);
					} else {
						// new Boolean(String) is true only for true in any letter case. For
						// example, FALSE yields false, so the destination checks below are
						// skipped.
						notifNode.setJMSConfiguration(new Boolean(isJMSConfigured));
						IDataExt.set(params, "isJMSConfigured", isJMSConfigured);
					}
					// The check reads the flag just stored on the node, so a false input skips all
					// destination validation.
					if (notifNode.isJMSConfigured()) {
						String conAliasName = IDataUtil.getString(cursor, "ConnectionAliasName");
						String destinationName = IDataUtil.getString(cursor, "DestinationName");
						String destinationType = IDataUtil.getString(cursor, "DestinationType");
						if (conAliasName == null || destinationName == null || destinationType == null) {
							throw DetailedServiceException.create(116, 3054,
									new String[] { notifName,
											"Illegal parameters provided to update polling notification" },
									pipeline);
						} else if (destinationType.equalsIgnoreCase("QUEUE")
								|| destinationType.equalsIgnoreCase("TOPIC")) {
							IDataExt.set(params, "ConnectionAliasName", conAliasName);
							IDataExt.set(params, "DestinationName", destinationName);
							if (destinationType.equalsIgnoreCase("QUEUE")) {
								notifNode.setJMSDestinationType("0");
							} else {
								notifNode.setJMSDestinationType("1");
							}
							IDataExt.set(params, "DestinationType", notifNode.getJMSDestinationType());
						} else {
							throw DetailedServiceException.create(116, 3054,
									new String[] { notifName,
											"Please provide correct destinationType value in order to update polling notification" },
									pipeline);
						}
					}
					cursor.destroy();
				}
				// Without jmsSettings, the node's current JMS configuration is copied into params,
				// so the update call still sees the existing flag and destination. Here
				// isJMSConfigured is a Boolean, whereas the other path passes a String.
				if (jmsSettings == null) {
					IDataExt.set(params, "isJMSConfigured", Boolean.valueOf(notifNode.isJMSConfigured()));
					if (notifNode.isJMSConfigured()) {
						IDataExt.set(params, "ConnectionAliasName", notifNode.getJMSConnectionAliasName());
						IDataExt.set(params, "DestinationName", notifNode.getJMSDestinationName());
						IDataExt.set(params, "DestinationType", notifNode.getJMSDestinationType());
					}
				}
				NotificationManager.updateNotificationProperties(params);
			}

			// Update the notification schedule
			if (schedSettings != null) {
				IData newSettings = convertScheduleSettings(schedSettings);
				IData oldSettings = NotificationScheduler.getNotificationData(notifName);
				IData mergedSettings = mergePropValues(newSettings, oldSettings);
				NotificationScheduler.setSchedule(notifName, mergedSettings);
			}

			// Update the notification cluster settings
			if (clusterSettings != null) {
				// Cluster settings replace the node's settings as given; they are not merged.
				notifNode.setClusterSettings(clusterSettings);
			}

			// Update outbound document definition
			if (pubRecDef != null) {
				// The publishable document is rebuilt by deleting the old record and creating a
				// new one, under the name notificationName plus PublishDocument.
				com.wm.app.b2b.server.Package pkg = PackageManager.getPackage(pkgName);

				// Recreate the publishable document definition
				String docNodeName = new String(notifName + "PublishDocument");
				Values v = createOutRecDefinition(notifName, docNodeName, pkgName, pubRecDef);
				NSName docName = NSName.create(docNodeName);
				// logical is read from the same pipeline. IDataUtil.getBoolean yields false when
				// it is absent, so the delete is then not logical.
				boolean isLogicalDelete = IDataUtil.getBoolean(pipeline.getCursor(), "logical");
				NotificationFactory.deleteRecord(docName, true, isLogicalDelete);
				NotificationFactory.createPublishableDocument(pkg, docName, v, null);
			}
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			// Failures are reported with the update error and the notification name.
			throw DetailedServiceException.create(116, 3023, notifName, pipeline, t);
		}
	}

	/**
	 *
	 * @param pipeline
	 * @throws DetailedServiceException
	 *             Method that sets the listener node for listener notifications.
	 * 
	 * 
	 */

	public static void setListenerNotificationNodeListener(IData pipeline) throws DetailedServiceException {
		// The request contains only notificationName and listenerNode.
		// updateListenerNotificationNode therefore changes the listener and rewrites the other
		// properties from the node's current values.
		IDataCursor pipeCursor = pipeline.getCursor();
		IData request = IDataFactory.create();
		IDataCursor rqCursor = request.getCursor();
		try {
			IDataUtil.put(rqCursor, _NOTIF_NAME, IDataUtil.getString(pipeCursor, _NOTIF_NAME));
			IDataUtil.put(rqCursor, "listenerNode", IDataUtil.getString(pipeCursor, "listenerNode"));
			updateListenerNotificationNode(request);
		} finally {
			pipeCursor.destroy();
			rqCursor.destroy();
		}
	}

	/**
	 *
	 * @param pipeline
	 * @throws DetailedServiceException
	 *             Method that sets the connection alias for polling
	 *             notifications.
	 * 
	 * 
	 */
	public static void setPollingNotificationNodeConnection(IData pipeline) throws DetailedServiceException {
		IDataCursor pipeCursor = pipeline.getCursor();
		try {
			// The name and alias are passed straight to NotificationManager, without the alias
			// existence check that updatePollingNotificationNode performs.
			NotificationManager.updatePollingNotificationConnection(IDataUtil.getString(pipeCursor, _NOTIF_NAME),
					IDataUtil.getString(pipeCursor, "connectionAlias"));
		} finally {
			pipeCursor.destroy();
		}
	}

	/**
	 * Updates the listeners and request/reply interface for an existing listener
	 * notification. If some properties are omitted in the input, the values for
	 * those will remain unchanged.
	 * <P>
	 * This service is a wrapper service for
	 * com.wm.pkg.art.ns:NotificationManager.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void updateListenerNotificationNode(IData pipeline) throws DetailedServiceException {
		// Read before the try block so any failure below is reported against this notification
		// name.
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		try {
			String lstnrNode = (String) IDataExt.get(pipeline, "listenerNode");
			IData notifSettings = (IData) IDataExt.get(pipeline, _NOTIF_SETTINGS);
			IData pubRecDef = (IData) IDataExt.get(pipeline, _PUB_REC_DEF);
			String svcName = (String) IDataExt.get(pipeline, "serviceName");
			IData reqRecDef = (IData) IDataExt.get(pipeline, _REQUEST_REC_DEF);
			IData repRecDef = (IData) IDataExt.get(pipeline, _REPLY_REC_DEF);
			IData executionMode = (IData) IDataExt.get(pipeline, _EXECUTION_MODE);
			IData jmsSettings = (IData) IDataExt.get(pipeline, _JMS_SETTINGS);
			// Publish-side inputs (publishableRecordDef, jmsSettings) and synchronous inputs
			// (serviceName, request or reply definition, executionMode) cannot be mixed. For
			// example, giving both jmsSettings and serviceName fails here, before the node is
			// looked up.
			if ((pubRecDef != null || jmsSettings != null)
					&& (svcName != null || reqRecDef != null || repRecDef != null || executionMode != null)) {
				throw DetailedServiceException.create(116, 3054,
						new String[] { notifName, "Ambiguous input parameters given" }, pipeline);
			}
			NSNode node = Namespace.current().getNode(notifName);
			if (node == null || !(node instanceof NotificationNode)) {
				throw DetailedServiceException.create(116, 3036, notifName, pipeline);
			}
			NotificationNode notifNode = (NotificationNode) node;
			// An asynchronous node rejects every synchronous-only input, even when the
			// publish-side inputs are absent.
			if ((notifNode.isAsynchronous())
					&& (svcName != null || reqRecDef != null || repRecDef != null || executionMode != null)) {
				throw DetailedServiceException.create(116, 3054,
						new String[] { notifName,
								"Illegal parameters provided to update asynchronous notification" },
						pipeline);
			}
			// A synchronous node rejects publishableRecordDef and jmsSettings.
			if ((!notifNode.isAsynchronous()) && (pubRecDef != null || jmsSettings != null)) {
				throw DetailedServiceException.create(116, 3054,
						new String[] { notifName,
								"Illegal parameters provided to update synchronous notification" },
						pipeline);
			}
			// validate if listener node exists
			if (lstnrNode != null) {
				// The new listener is validated through the namespace and must be a ListenerNode.
				// A missing listener or a node of another type raises the listener error.
				NSNode lstnr = Namespace.current().getNode(lstnrNode);
				if (lstnr == null || !(lstnr instanceof ListenerNode)) {
					throw DetailedServiceException.create(115, 3236, lstnrNode, pipeline);
				}
			}

			// The package is resolved even when no document changes are requested. It is needed by
			// both document rebuild paths below.
			String pkgName = notifNode.getPackage().getName();
			com.wm.app.b2b.server.Package pkg = PackageManager.getPackage(pkgName);

			// Update the notification itself
			if (notifSettings != null || svcName != null || lstnrNode != null || executionMode != null
					|| jmsSettings != null) {
				IData params = IDataFactory.create();
				// Get current notification properties
				IData oldSettings = fetchCurrentSettings(notifName);
				// newSettings defaults to the cloned current settings, so notificationProperties
				// is always written back, unchanged when notificationSettings is absent.
				IData newSettings = oldSettings;
				if (notifSettings != null) {
					IData[] props = getNotificationMetadata(notifNode);
					processPasswordFields(pkgName, props, notifSettings, oldSettings);

					// Merge with the updated ones
					IData mergedSettings = mergePropValues(notifSettings, oldSettings);
					newSettings = validateNotificationSettings(mergedSettings, notifNode);
				}
				// The mode is validated as in createListenerNotificationNode. The node's own mode
				// value is set before params, so the later conversion check sees the new mode.
				if (!notifNode.isAsynchronous() && executionMode != null) {

					IDataCursor cursor = null;
					cursor = executionMode.getCursor();
					String isEventMode = IDataUtil.getString(cursor, "mode");
					if (isEventMode == null || !(isEventMode.equalsIgnoreCase("publishAndWait")
							|| isEventMode.equalsIgnoreCase("serviceInvoke"))) {
						throw DetailedServiceException.create(116, 3054, new String[] { notifName,
								"Illegal parameters provided to update synchronous notification" }, pipeline);
					}

					if (isEventMode.equalsIgnoreCase("publishAndWait")) {

						notifNode.setSyncEventModeValue(1);
						IDataExt.set(params, "mode", "1");
					} else {
						notifNode.setSyncEventModeValue(0);
						IDataExt.set(params, "mode", "0");
					}

					// The local and waitTime parameters apply only to the
					// publish-and-wait execution mode
					if (notifNode.getSyncEventModeValue() == 1) {
						String waitTime = IDataUtil.getString(cursor, "waitTime");
						String local = IDataUtil.getString(cursor, "local");
						IDataExt.set(params, "waitTime", waitTime);
						IDataExt.set(params, "local", local);
					}
				}
				// Without executionMode, the current mode is copied from the node as an Integer.
				// waitTime and local are added only when that mode is 1.
				if (!notifNode.isAsynchronous() && executionMode == null) {
					IDataExt.set(params, "mode", Integer.valueOf(notifNode.getSyncEventModeValue()));
					if (notifNode.getSyncEventModeValue() == 1) {
						IDataExt.set(params, "local", Boolean.valueOf(notifNode.getSyncLocalPublish()));
						IDataExt.set(params, "waitTime", Integer.valueOf(notifNode.getSyncWaitTime()));
					}
				}
				// The JMS handling is the same as in updatePollingNotificationNode. The flag and
				// destination type are stored on the node first, then copied into params.
				if (notifNode.isAsynchronous() && jmsSettings != null) {

					IDataCursor cursor = null;
					cursor = jmsSettings.getCursor();
					String isJMSConfigured = IDataUtil.getString(cursor, "isJMSConfigured");
					if (isJMSConfigured == null || !(isJMSConfigured.equalsIgnoreCase("true")
							|| isJMSConfigured.equalsIgnoreCase("false"))) {
						throw DetailedServiceException.create(116, 3054, new String[] { notifName,
								"Illegal parameters provided to update Asynchronous notification" }, pipeline);
					} else {
						notifNode.setJMSConfiguration(new Boolean(isJMSConfigured));
						IDataExt.set(params, "isJMSConfigured", isJMSConfigured);
					}
					if (notifNode.isJMSConfigured()) {
						String conAliasName = IDataUtil.getString(cursor, "ConnectionAliasName");
						String destinationName = IDataUtil.getString(cursor, "DestinationName");
						String destinationType = IDataUtil.getString(cursor, "DestinationType");
						if (conAliasName == null || destinationName == null || destinationType == null) {
							throw DetailedServiceException.create(116, 3054, new String[] { notifName,
									"Illegal parameters provided to update Asynchronous notification" }, pipeline);
						} else if (destinationType.equalsIgnoreCase("QUEUE")
								|| destinationType.equalsIgnoreCase("TOPIC")) {
							IDataExt.set(params, "ConnectionAliasName", conAliasName);
							IDataExt.set(params, "DestinationName", destinationName);
							if (destinationType.equalsIgnoreCase("QUEUE")) {
								notifNode.setJMSDestinationType("0");
							} else {
								notifNode.setJMSDestinationType("1");
							}
							IDataExt.set(params, "DestinationType", notifNode.getJMSDestinationType());
						} else {
							throw DetailedServiceException.create(116, 3054, new String[] { notifName,
									"Please provide correct destinationType value to update Asynchronous notification" },
									pipeline);
						}
					}
					cursor.destroy();
				}
				if (notifNode.isAsynchronous() && jmsSettings == null) {
					IDataExt.set(params, "isJMSConfigured", Boolean.valueOf(notifNode.isJMSConfigured()));
					if (notifNode.isJMSConfigured()) {
						IDataExt.set(params, "ConnectionAliasName", notifNode.getJMSConnectionAliasName());
						IDataExt.set(params, "DestinationName", notifNode.getJMSDestinationName());
						IDataExt.set(params, "DestinationType", notifNode.getJMSDestinationType());
					}
				}
				// serviceName falls back to the node's current one, so params carries a
				// serviceName on every update, asynchronous nodes included.
				if (svcName == null) {
					svcName = notifNode.getServiceName();
				}
				IDataExt.set(params, "serviceName", svcName);
				if (lstnrNode != null) {
					IDataExt.set(params, "listenerNodeName", lstnrNode);
				}
				IDataExt.set(params, "nodeName", notifName);
				IDataExt.set(params, "notificationProperties", newSettings);
				NotificationManager.updateNotificationProperties(params);
			}

			// Update the request/reply document definitions if applicable
			if (!notifNode.isAsynchronous()) {
				if (reqRecDef != null || repRecDef != null) {
					updateReqRepRecDef(notifName, reqRecDef, repRecDef, pkgName, pkg);
				}
				if (notifNode.getSyncEventModeValue() == 1
						&& inspectNotificationDocuments(notifNode.getFullReqDocumentName())
						|| notifNode.getSyncEventModeValue() == 0
								&& !inspectNotificationDocuments(notifNode.getFullReqDocumentName())) {
					convertDocuments(notifNode);
				}
			} else if (notifNode.isAsynchronous()) {
				// For asynchronous nodes, the publishable document is recreated only when a new
				// definition is given, using the same delete-then-create steps as the polling
				// update.
				if (pubRecDef != null) {

					String docNodeName = new String(notifName + "PublishDocument");
					Values v = createOutRecDefinition(notifName, docNodeName, pkgName, pubRecDef);
					NSName docName = NSName.create(docNodeName);
					boolean isLogicalDelete = IDataUtil.getBoolean(pipeline.getCursor(), "logical");
					NotificationFactory.deleteRecord(docName, true, isLogicalDelete);
					NotificationFactory.createPublishableDocument(pkg, docName, v, null);
				}
			}

		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3023, notifName, pipeline, t);
		}
	}

	/**
	 *
	 * @param notifName
	 * @param reqRecDef
	 * @param repRecDef
	 * @param pkgName
	 * @param pkg
	 *
	 *            Method that sets the request and reply record definitions for
	 *            listener notifications.
	 * 
	 * 
	 */

	private static void updateReqRepRecDef(String notifName, IData reqRecDef, IData repRecDef, String pkgName,
			com.wm.app.b2b.server.Package pkg) {
		// Each supplied definition is deleted and recreated as a regular document, with logical
		// deletion off. An omitted definition leaves its document untouched. Because both come
		// back as regular documents, the caller's conversion check may then switch them to
		// publishable when the mode is 1.
		try {
			if (reqRecDef != null) {
				// Create the request document definition
				String docNodeName = new String(notifName + "RequestDocument");
				Values v = createOutRecDefinition(notifName, docNodeName, pkgName, reqRecDef);
				NSName docName = NSName.create(docNodeName);
				NotificationFactory.deleteRecord(docName, true, false);
				NotificationFactory.createRegularDocument(pkg, docName, v, null, true);
			}

			if (repRecDef != null) {
				// Create the reply document definition
				String docNodeName = new String(notifName + "ReplyDocument");
				Values v = createOutRecDefinition(notifName, docNodeName, pkgName, repRecDef);
				NSName docName = NSName.create(docNodeName);
				NotificationFactory.deleteRecord(docName, true, false);
				NotificationFactory.createRegularDocument(pkg, docName, v, null, true);
			}
		} catch (Exception e) {
			// Checked failures are rethrown unchecked. updateListenerNotificationNode catches them
			// as Throwable and reports them as an update failure.
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @param nodeName
	 * @return true if the document is a regular document, false if it is a
	 *         publishable document
	 * 
	 *         Method that identifies if a document is publishable
	 * 
	 */
	private static boolean inspectNotificationDocuments(String nodeName) {
		// A temporary NSRecord is filled from the stored node's data, just to ask isPublishable.
		// The result is inverted: true means a regular document and false a publishable one.
		boolean normalDoc = true;
		Namespace ns = Namespace.current();
		NSRecord nsrec = null;
		nsrec = new NSRecord(ns, nodeName, 0);
		NSNode nsNode = ns.getNode(nodeName);
		nsrec.setFromData(nsNode.getAsData());
		if (nsrec.isPublishable()) {
			normalDoc = false;
		}
		return normalDoc;
	}

	/**
	 *
	 * @param notifNode
	 * @throws DetailedException
	 * 
	 *             Method that converts regular documents to publishable
	 *             documents and vice-versa
	 * 
	 */

	private static void convertDocuments(NotificationNode notifNode) throws DetailedException {
		// Both documents are transformed before either result is checked. The reply result is
		// checked first, so a failing reply is reported even if the request transform also failed.
		Namespace ns = Namespace.current();
		IDataCursor idc = null;
		try {
			com.wm.app.b2b.server.Package pkg = ((com.wm.app.b2b.server.Package) notifNode.getPackage());
			IData replyResult = Transformer.transform(ns, notifNode.getFullReplyDocumentName(), 0, 1,
					true);
			IData requestResult = Transformer.transform(ns, notifNode.getFullReqDocumentName(), 0, 1,
					true);
			try {
				idc = replyResult.getCursor();
				boolean isSuccesful = IDataUtil.getBoolean(idc, "isSuccessful");
				// On failure, every error entry is gathered into one IData before the exception is
				// built.
				if (!isSuccesful) {
					IData[] errors = (IData[]) IDataUtil.get(idc, "errors");
					IData allErrors = IDataFactory.create();
					if (errors != null) {
						IDataCursor aec = null; // the all errors cursor
						try {
							aec = allErrors.getCursor();
							for (int i = 0; i < errors.length; i++) {
								// insertAfter with the same key each time stores one errors entry
								// per failure. For example, two errors give an IData with two keys
								// both named errors.
								aec.insertAfter("errors", errors[i]);
							}
						} finally {
							aec.destroy();
						}
					}
					// The second message argument is an empty string. The details travel in
					// allErrors rather than in the message text.
					throw new DetailedException(116, 3016, new String[] { notifNode.getNSName().getFullName(), "" },
							"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", allErrors, null);
				}
				idc = requestResult.getCursor();
				isSuccesful = IDataUtil.getBoolean(idc, "isSuccessful");
				if (!isSuccesful) {
					IData[] errors = (IData[]) IDataUtil.get(idc, "errors");
					IData allErrors = IDataFactory.create();
					if (errors != null) {
						IDataCursor aec = null; // the all errors cursor
						try {
							aec = allErrors.getCursor();
							for (int i = 0; i < errors.length; i++) {
								aec.insertAfter("errors", errors[i]);
							}
						} finally {
							aec.destroy();
						}
					}
					throw new DetailedException(116, 3016, new String[] { notifNode.getNSName().getFullName(), "" },
							"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", allErrors, null);
				}
			} finally {
				idc.destroy();
			}
			// conversion successful, persist to disk
			saveRecordToDisk((NSRecord) ns.getNode(notifNode.getFullReqDocumentName()), pkg);
			saveRecordToDisk((NSRecord) ns.getNode(notifNode.getFullReplyDocumentName()), pkg);
		} catch (DetailedException de) {
			// DetailedException passes through unchanged. Any other exception is wrapped with its
			// message as the second argument.
			throw de;
		} catch (Exception e) {
			throw new DetailedException(116, 3016,
					new String[] { notifNode.getNSName().getFullName(), e.getMessage() },
					"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", e);
		}
	}

	/**
	 *
	 * @param nsrec
	 * @param pkg
	 * @throws IOException
	 * 
	 *             Method that saves a new record definition to disk
	 * 
	 */

	private static void saveRecordToDisk(NSRecord nsrec, com.wm.app.b2b.server.Package pkg) throws IOException {
		// The record is wrapped under the key record and written to node.ndf in the package store.
		// It is then put into the namespace, so the in-memory node matches what was written.
		IData val = IDataFactory.create();
		IDataCursor ic = val.getCursor();
		ic.insertAfter("record", nsrec);
		ic.destroy();
		pkg.getStore().addToNode(nsrec.getNSName(), "node.ndf", val);
		Namespace.current().putNode(nsrec, pkg);
	}

	/**
	 * Deletes a polling notification node from the server.
	 * <P>
	 * This service is a wrapper service for
	 * com.wm.pkg.art.ns:NotificationManager.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void deletePollingNotificationNode(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		try {
			// Check to see if the specified node exists
			NSNode node = Namespace.current().getNode(notifName);
			if (node == null) {
				throw DetailedServiceException.create(116, 3036, notifName, pipeline);
			}

			IData svcParams = IDataFactory.create();
			IDataExt.set(svcParams, "nodeName", notifName);

			// cascadeDelete may be a Boolean or a String; a String goes through getBoolValue. It
			// defaults to false when absent. Any other type fails the cast and is reported as a
			// delete failure.
			Boolean cd = Boolean.FALSE;
			Object val = IDataExt.get(pipeline, _CASCADE_DELETE);
			if (val != null) {
				cd = (val instanceof Boolean) ? (Boolean) val : getBoolValue((String) val);
			}
			IDataExt.set(svcParams, _IS_CASCADED, cd);

			// Now delete the polling notification
			NotificationManager.deleteAdapterNotification(svcParams);
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3025, notifName, pipeline, t);
		}
	}

	/**
	 * Deletes a listener notification node from the server.
	 * <P>
	 * This service is a wrapper service for
	 * com.wm.pkg.art.ns:NotificationManager.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void deleteListenerNotificationNode(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		try {
			// Check to see if the specified node exists
			NSNode node = Namespace.current().getNode(notifName);
			if (node == null) {
				throw DetailedServiceException.create(116, 3036, notifName, pipeline);
			}

			IData svcParams = IDataFactory.create();
			IDataExt.set(svcParams, "nodeName", notifName);

			Boolean cd = Boolean.FALSE;
			Object val = IDataExt.get(pipeline, _CASCADE_DELETE);
			if (val != null) {
				// The value is read as a Boolean or String exactly as in the polling delete. It is
				// written under isCascaded.
				cd = (val instanceof Boolean) ? (Boolean) val : getBoolValue((String) val);
			}
			IDataExt.set(svcParams, _IS_CASCADED, cd);

			// Now delete the listener notification
			NotificationManager.deleteListenerNotification(svcParams);
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3025, notifName, pipeline, t);
		}
	}

	/**
	 * Enables a polling notification so that it can run on its schedule.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin and
	 * com.wm.pkg.art.scheduler:NotificationScheduler.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void enablePollingNotification(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		// isPollingNotification throws if the node cannot be found. Only a polling notification
		// that already has a schedule can be enabled. These errors carry no pipeline.
		if (isPollingNotification(notifName)) {
			// a schedule state of 0 means no schedule exists
			if (NotificationScheduler.getScheduleState(notifName) != NotificationData.UNSCHEDULED) {
				setNotificationStatus(notifName, _ENABLE_NOTIF);
			} else {
				throw DetailedServiceException.create(116, 3107,
						new String[] { notifName, "No schedule exists for this polling notification" });
			}
		} else {
			throw DetailedServiceException.create(116, 3107, new String[] { notifName, "Not a polling notification" });
		}
	}

	/**
	 * Enables a listener notification node.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void enableListenerNotification(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		// Any notification that is not polling is accepted as a listener notification here.
		if (!isPollingNotification(notifName)) {
			setNotificationStatus(notifName, _ENABLE_NOTIF);
		} else {
			throw DetailedServiceException.create(116, 3107, new String[] { notifName, "Not a listener notification" });
		}
	}

	/**
	 * Disables a polling notification so that it will not run on schedule.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin and
	 * com.wm.pkg.art.scheduler:NotificationScheduler.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void disablePollingNotification(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		// The same guards apply as for enablePollingNotification: it must be a polling
		// notification that has a schedule.
		if (isPollingNotification(notifName)) {
			// a schedule state of 0 means no schedule exists
			if (NotificationScheduler.getScheduleState(notifName) != NotificationData.UNSCHEDULED) {
				setNotificationStatus(notifName, _DISABLE_NOTIF);
			} else {
				throw DetailedServiceException.create(116, 3107,
						new String[] { notifName, "No schedule exists for this polling notification" });
			}
		} else {
			throw DetailedServiceException.create(116, 3107, new String[] { notifName, "Not a polling notification" });
		}
	}

	/**
	 * Disables a listener notification node so that it does not process
	 * incoming messages.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void disableListenerNotification(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		// Any notification that is not polling passes, mirroring enableListenerNotification.
		if (!isPollingNotification(notifName)) {
			setNotificationStatus(notifName, _DISABLE_NOTIF);
		} else {
			throw DetailedServiceException.create(116, 3107, new String[] { notifName, "Not a listener notification" });
		}
	}

	/**
	 * Common path for the enable and disable services. It builds ARTAdmin's request from the node
	 * name and action, and wraps any unexpected Throwable with the notification name.
	 */
	private static void setNotificationStatus(String notifName, String action) throws DetailedServiceException {
		try {
			IData svcParams = IDataFactory.create();
			IDataExt.set(svcParams, "notificationNodeName", notifName);
			IDataExt.set(svcParams, _ACTION, action);
			ARTAdmin.setNotificationStatus(svcParams);
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3107, new String[] { notifName, "Unexpected exception" }, t);
		}
	}

	/**
	 * Enables, disables, suspends or resumes a polling notification.
	 * <P>
	 * 
	 * @param notifName
	 *            notification node name
	 * @param status
	 *            enable/disable/suspend/resume status
	 * @throws DetailedServiceException
	 */
	public static void setPollingNotificationStatus(String notifName, String status) throws DetailedServiceException {
		// Suspend and resume go to setSuspend, with true only for suspendNotification. Every other
		// status, including null or an unknown string, goes to setEnable with true only for
		// enableNotification. For example, the string enable would disable.
		if (_SUSPEND_NOTIF.equals(status) || _RESUME_NOTIF.equals(status)) {
			NotificationScheduler.setSuspend(notifName, _SUSPEND_NOTIF.equals(status));
		} else {
			NotificationScheduler.setEnable(notifName, _ENABLE_NOTIF.equals(status));
		}
	}

	/**
	 * Retrieves information about whether the polling notification is enabled
	 * or disabled, and the current scheduler values.
	 * <P>
	 * This service is a wrapper service for
	 * com.wm.pkg.art.scheduler:NotificationScheduler.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void queryPollingNotificationState(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		IDataCursor pc = pipeline.getCursor();
		try {
			// A null or empty name is rejected before the scheduler is queried.
			if (notifName != null && notifName.length() > 0) {
				NotificationData data = NotificationScheduler.getDataObject(notifName);
				if (data == null) {
					throw DetailedServiceException.create(116, 3014, notifName, pipeline);
				} else {
					// Set the notification state
					String state = data.getSceduleStateString();
					if (state.equalsIgnoreCase("yes")) {
						state = "enabled";
					} else if (state.equalsIgnoreCase("no")) {
						state = "disabled";
					} else if (state.equalsIgnoreCase("pending")) {
						state = "pendingDisable";
					}
					IDataUtil.put(pc, _NOTIF_STATE, state);

					// Set the schedule settings
					IData nd = data.getNode().getExtendedStatus();
					IData ss = IDataFactory.create();
					String tmp = (String) IDataExt.get(nd, "notificationInterval");
					IDataExt.set(ss, "notificationInterval", new Integer(tmp));
					tmp = (String) IDataExt.get(nd, "notificationOverlap");
					IDataExt.set(ss, "notificationOverlap", getBoolValue(tmp));
					tmp = (String) IDataExt.get(nd, "notificationImmediate");
					IDataExt.set(ss, "notificationImmediate", getBoolValue(tmp));
					IDataUtil.put(pc, _SCHED_SETTINGS, ss);
				}
			} else {
				throw DetailedServiceException.create(116, 3039, _NOTIF_NAME);
			}
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3052, new String[] { notifName, "Unexpected exception" }, t);
		} finally {
			// The state and schedule outputs were written through pc, which is destroyed here
			// after success or failure.
			pc.destroy();
		}
	}

	/**
	 * Saves the enabled status of a notification node.
	 * <P>
	 * This method is a touchpoint for NotificationNode:setEnabledStatus.
	 * <P>
	 * 
	 * @param pipeline
	 *            input document IData with the notification name and the
	 *            state ("enable" enables, anything else disables)
	 * @throws DetailedServiceException
	 */
	public static void saveNotificationState(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		String state = (String) IDataExt.get(pipeline, "state");
		try {
			// Only the exact string enable turns the node on. Any other value, including Enable or
			// null, disables it.
			NotificationNode nn = NotificationManager.getManager().getNotificationNode(notifName);
			if ("enable".equals(state)) {
				nn.setEnabledStatus(true);
			}
			else {
				nn.setEnabledStatus(false);
			}
		} catch (DetailedException de) {
			// The converted exception is registered with ErrorManager before it is thrown.
			DetailedServiceException dse = DetailedServiceException.create(de);
			ErrorManager.put(dse);
			throw dse;
		}
	}

	/**
	 * Retrieves information about whether the listener notification is enabled
	 * or disabled.
	 * <P>
	 * This service is a wrapper service for com.wm.pkg.art.admin:ARTAdmin.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void queryListenerNotificationState(IData pipeline) throws DetailedServiceException {
		String notifName = (String) IDataExt.get(pipeline, _NOTIF_NAME);
		try {
			if (notifName != null && notifName.length() > 0) {
				// The node must be a NotificationNode. Its adapter type then selects which
				// ARTAdmin listener list to scan.
				NSNode node = Namespace.current().getNode(notifName);
				if (node == null || !(node instanceof NotificationNode)) {
					throw DetailedServiceException.create(116, 3014, notifName, pipeline);
				}
				NotificationNode notifNode = (NotificationNode) node;
				IData params = IDataFactory.create();
				IDataExt.set(params, "adapterTypeName", notifNode.getAdapterTypeName());
				ARTAdmin.retrieveListenerNotifications(params);
				IData[] ndl = (IData[]) IDataExt.get(params, "notificationDataList");
				// The name must match exactly. yes and no become enabled and disabled, and any
				// other value is stored unchanged. Only the first match is used.
				for (int i = 0; i < ndl.length; i++) {
					String nn = (String) IDataExt.get(ndl[i], "notificationNodeName");
					if (nn.equals(notifName)) {
						String ne = (String) IDataExt.get(ndl[i], "notificationEnabled");
						if ("yes".equals(ne) || "no".equals(ne)) {
							Boolean st = getBoolValue(ne);
							IDataExt.set(pipeline, _NOTIF_STATE, st.equals(Boolean.TRUE) ? "enabled" : "disabled");
						} else {
							IDataExt.set(pipeline, _NOTIF_STATE, ne);
						}
						return;
					}
				}
				// Reached when the name is a notification but not in the listener list, e.g. a
				// polling notification.
				throw DetailedServiceException.create(116, 3036, notifName);
			} else {
				throw DetailedServiceException.create(116, 3039, _NOTIF_NAME);
			}
		} catch (DetailedServiceException e) {
			throw e;
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3107, new String[] { notifName, "Unexpected exception" }, t);
		}
	}

	/**
	 * NotificationManager writes the current properties into params. A clone of them is returned
	 * for the caller to merge.
	 */
	private static IData fetchCurrentSettings(String notifName) throws DetailedServiceException {
		IData params = IDataFactory.create();
		IDataExt.set(params, "nodeName", notifName);
		NotificationManager.queryNotificationProperties(params);
		return IDataUtil.clone((IData) IDataExt.get(params, "notificationProperties"));
	}

	/**
	 * The metadata lookup key is chosen from the node class: connectionAlias for a
	 * ConnectionDataNode, listenerNode for a ListenerNode. The node's namespace name is passed,
	 * and getNotificationMetadata resolves it again.
	 */
	private static IData validateNotificationSettings(IData vals, Object node, String notifTempl) throws Exception {
		IData args = IDataFactory.create();
		String name = ((NSNode) node).getNSName().toString();
		String key = null;
		if (node instanceof ConnectionDataNode) {
			key = "connectionAlias";
		} else if (node instanceof ListenerNode) {
			key = "listenerNode";
		}
		IDataExt.set(args, key, name);
		IDataExt.set(args, "notificationTemplate", notifTempl);
		IData[] props = getNotificationMetadata(args);
		return validatePropValues(vals, props);
	}

	/**
	 * Used on update, where the notification already exists. The metadata comes from the node's
	 * stored connection or listener and template.
	 */
	private static IData validateNotificationSettings(IData vals, NotificationNode notifNode) throws Exception {
		IData[] props = getNotificationMetadata(notifNode);
		return validatePropValues(vals, props);
	}

	/**
	 * Rebuilds the same inputs a caller would pass to the template-metadata services, taken from
	 * the node's stored values.
	 */
	private static IData[] getNotificationMetadata(NotificationNode notifNode) throws Exception {
		IData params = IDataFactory.create();
		if (notifNode.isPollingNotification()) {
			String ca = notifNode.getConnectionDataNodeName();
			IDataExt.set(params, "connectionAlias", ca);
		} else {
			String ln = notifNode.getListenerNodeName();
			IDataExt.set(params, "listenerNode", ln);
		}
		String nt = notifNode.getNotificationClassName();
		IDataExt.set(params, "notificationTemplate", nt);
		return getNotificationMetadata(params);
	}

	/**
	 * A non-empty listenerNode takes precedence over connectionAlias when both are given. When
	 * both are empty, it fails. The adapter type comes from whichever node is resolved.
	 */
	private static IData[] getNotificationMetadata(IData pipeline) throws Exception {
		String atn = null;
		IData svcParams = IDataFactory.create();
		String ln = (String) IDataExt.get(pipeline, "listenerNode");
		String ca = (String) IDataExt.get(pipeline, "connectionAlias");
		if (ln != null && ln.length() > 0) {
			IDataExt.set(svcParams, "listenerNodeName", ln);
			NSNode node = Namespace.current().getNode(ln);
			if (node == null || !(node instanceof ListenerNode)) {
				throw DetailedServiceException.create(115, 3236, ln, pipeline);
			}
			atn = ((ListenerNode) node).getAdapterTypeName();
		} else if (ca != null && ca.length() > 0) {
			IDataExt.set(svcParams, "connectionAlias", ca);
			ConnectionDataNode cdn = ConnectionDataNodeManager.getConnectionDataNode(ca);
			if (cdn == null) {
				throw DetailedServiceException.create(118, 5013, ca, pipeline);
			}
			atn = cdn.getAdapterTypeName();
		} else {
			throw DetailedServiceException.create(114, 215, pipeline);
		}
		IDataExt.set(svcParams, "adapterTypeName", atn);
		String nt = (String) IDataExt.get(pipeline, "notificationTemplate");
		IDataExt.set(svcParams, "notificationTemplate", nt);
		// The metadata service fills parameters in svcParams. Those descriptors are returned as
		// they are, or null if the key is missing.
		InteractionMetadataService.getNotificationAdapterMetadata(svcParams);
		IData[] props = (IData[]) IDataExt.get(svcParams, "parameters");
		return props;
	}

	/**
	 * Each of the three keys is optional, and values are normalized to strings. key tracks the
	 * property being processed, so the outer wrapper names it. A specific type error thrown inside
	 * is caught by that same wrapper and nested in it.
	 */
	private static IData convertScheduleSettings(IData vals) throws DetailedServiceException {
		String key = null;
		try {
			IData results = IDataFactory.create();
			key = "notificationInterval";
			Object val = IDataExt.get(vals, key);
			if (val != null) {
				if (val instanceof Integer) {
					IDataExt.set(results, key, ((Integer) val).toString());
				} else {
					Integer test1 = null;
					try {
						// Integer parsing normalizes the text. For example, 030 becomes 30, while
						// abc or 30 with a leading space is rejected as not an Integer.
						test1 = new Integer((String) val);
					} catch (java.lang.NumberFormatException e) {
						throw DetailedServiceException.create(114, 238,
								new String[] { "notificationInterval", "java.lang.Integer" }, vals);
					}
					IDataExt.set(results, key, test1.toString());
				}
			}
			key = "notificationOverlap";
			val = IDataExt.get(vals, key);
			if (val != null) {
				if (val instanceof Boolean) {
					IDataExt.set(results, key, ((Boolean) val).toString());
				} else {
					String test = (String) val;
					// Boolean strings are accepted in any case and stored as given. For example,
					// TRUE stays TRUE, while a Boolean object becomes true or false.
					if (test.equalsIgnoreCase("true") || test.equalsIgnoreCase("false")) {
						IDataExt.set(results, key, test);
					} else {
						throw DetailedServiceException.create(114, 238,
								new String[] { "notificationOverlap", "java.lang.Boolean" }, vals);
					}
				}
			}
			key = "notificationImmediate";
			val = IDataExt.get(vals, key);
			if (val != null) {
				if (val instanceof Boolean) {
					IDataExt.set(results, key, ((Boolean) val).toString());
				} else {
					String test = (String) val;
					if (test.equalsIgnoreCase("true") || test.equalsIgnoreCase("false")) {
						IDataExt.set(results, key, test);
					} else {
						throw DetailedServiceException.create(114, 238,
								new String[] { "notificationImmediate", "java.lang.Boolean" }, vals);
					}
				}
			}

			// Returns null rather than an empty IData when none of the three keys is present.
			// Callers check for null before scheduling.
			return (IDataExt.isEmpty(results)) ? null : results;
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3060, key, t);
		}
	}

	/**
	 * Public guard used by the enable and disable services. A lookup failure becomes a
	 * DetailedServiceException naming the notification.
	 */
	public static boolean isPollingNotification(String notifName) throws DetailedServiceException {
		NotificationManager nm = NotificationManager.getManager();
		NotificationNode node;
		try {
			node = nm.getNotificationNode(notifName);
		} catch (DetailedException e) {
			throw DetailedServiceException.create(116, 3106, notifName, e);
		}
		return node.isPollingNotification();
	}

	private static Values createOutRecDefinition(String notifName, String docName, String pkgName, IData flds)
			throws Exception {
		// The returned null when NSName.create gives null is passed to callers unchecked.
		NSName notifNSName = NSName.create(notifName);
		if (notifNSName != null) {
			NSName docNSName = NSName.create(docName);
			Namespace ns = Namespace.current();

			NSPackage pkg = ns.getPackage(pkgName);

			NSRecord nsr = new NSRecord(ns);
			nsr.setNSName(docNSName);
			// The field name is the part after the first colon. For example,
			// a.b:pollPublishDocument gives pollPublishDocument. A name without a colon is used
			// whole, since indexOf returns -1 and -1 + 1 is 0.
			String fldName = docName.substring(docName.indexOf(':') + 1);
			nsr.setName(fldName);
			nsr.setPackage(pkg);

			IData hints = IDataFactory.create();
			IDataExt.set(hints, "NotificationDocument", "");
			IDataExt.set(hints, "CURRENT_NODE", null);
			nsr.setHints(hints);

			// Fields are added to the record before encoding, so the Values returned includes
			// them.
			createOutRecFields(nsr, notifNSName, flds);
			Values vals = NSFacade.valuesEncodeNSRecord(nsr.getValues());
			return vals;
		}
		return null;
	}

	private static void createOutRecFields(NSRecord nsr, NSName notifNSName, IData flds) throws DetailedServiceException {
		// outSigName is used only in the non-null test below.
		String outSigName = notifNSName.getNodeName().toString();

		String[] fldNames = (String[]) IDataExt.get(flds, _FIELD_NAMES);
		String[] fldTypes = (String[]) IDataExt.get(flds, _FIELD_TYPES);
		// When either array is missing, the record gets no fields. When the lengths differ, the
		// definition is rejected. Each pair otherwise goes through getType and setFieldType, in
		// input order.
		if (fldNames != null && fldTypes != null) {
			if (fldNames.length != fldTypes.length) {
				throw DetailedServiceException.create(114, 239, flds);
			} else {
				if (outSigName != null && fldNames != null && fldTypes != null) {
					for (int i = 0; i < fldNames.length; i++) {
						setFieldType(fldNames[i], getType(fldTypes[i]), nsr);
					}
				}
			}
		}
	}

	/**
	 * Analyzes the listener notifications and their corresponding listener node.
	 * If listener node has no entry for a particular notification, then all the
	 * relevant details are logged.
	 * <P>
	 * 
	 * @param pipeline
	 *            input/output document IData
	 * @throws DetailedServiceException
	 */
	public static void analyzeListenerNotifications(IData pipeline) throws DetailedServiceException {

		// Diagnostic only: the pipeline is neither read nor written, and all output goes through
		// DebugUtil's analysis log.
		DebugUtil.logForAnalysis(" *********************************************************************** ");
		DebugUtil.logForAnalysis(" Analyzing listener notifications ");
		ListenerManager lM = ListenerManager.getManager();

		NotificationManager nM = NotificationManager.getInstance();
		String[] listenerNotifications = NotificationManager.queryListenerNotifications();
		// With no listener notifications, it returns before the closing banner is logged.
		if (listenerNotifications == null) {
			return;
		}
		DebugUtil.logForAnalysis(" Number of listener notifications : " + listenerNotifications.length);
		ListenerNode tempListenerNode = null;
		NotificationNode notifNode = null;
		List<WmNotification> registeredNotifications;

		for (int i = 0; i < listenerNotifications.length; i++) {
			DebugUtil.logForAnalysis(" *********************************** ");
			try {
				notifNode = nM.getNotificationNode(listenerNotifications[i]);
				DebugUtil.logForAnalysis(" Evaluating listener notification : " + listenerNotifications[i]
						+ "( Class Name : " + notifNode.getNotificationClassName() + ")");
				// Each notification's listener node is looked up by its stored name. A missing
				// listener causes an exception that is logged, and the loop moves on to the next
				// notification.
				tempListenerNode = lM.getListenerNode(notifNode.getListenerNodeName());
				DebugUtil.logForAnalysis(
						" Linked listener node : " + notifNode.getListenerNodeName() + "( Class Name : "
								+ tempListenerNode.getListenerClassName() + ")");
				registeredNotifications = tempListenerNode.getRegisteredNotifications(false);
				Iterator<WmNotification> it = registeredNotifications.iterator();
				boolean found = false;
				String tempNotificationName = null;
				WmListenerNotification listenerNotification = null;
				// Registered notifications are scanned for one whose node name equals this
				// notification's name. An entry that is not a WmListenerNotification fails its
				// cast, is logged, and the scan continues.
				while (it.hasNext()) {
					try {
						listenerNotification = (WmListenerNotification) it.next();
					    tempNotificationName = listenerNotification.nodeName();
						if ((tempNotificationName != null) && (tempNotificationName.equals(listenerNotifications[i]))) {
							found = true;
							DebugUtil.logForAnalysis(" Listener notification (" + listenerNotifications[i]
									+ ") is registered for listener : " + notifNode.getListenerNodeName());
							break;
						}
					} catch (Exception ex) {
						DebugUtil.logErrrorForAnalysis(" Error for notification (" + listenerNotifications[i]
								+ ") & listener : " + notifNode.getListenerNodeName(), ex);
					}

				}
				// Logged when the scan finished without a match, including when every entry
				// failed.
				if (!found) {
					DebugUtil.logForAnalysis(" Listener notification (" + listenerNotifications[i]
							+ ") is not registered for listener : " + notifNode.getListenerNodeName());
				}
			} catch (Exception ex) {
				DebugUtil.logErrrorForAnalysis("Error for notification (" + listenerNotifications[i] + ") ", ex);
			}
		}
		DebugUtil.logForAnalysis(" *********************************************************************** ");
	}

	/**
	 * Enables publishing of events to the event bus for the given
	 * notification.
	 * 
	 * @param pipeline
	 * @throws DetailedServiceException
	 */
	public static void enablePublishEvents(IData pipeline) throws DetailedServiceException {
		// The cursor is destroyed after the two puts and before the call, since the values remain
		// in inputs.
		IData inputs = IDataFactory.create();
		IDataCursor cursor = inputs.getCursor();
		String notificationName = IDataUtil.getString(pipeline.getCursor(), _NOTIF_NAME);
		String action = "enablePublish";

		IDataUtil.put(cursor, "notificationNodeName", notificationName);
		// eventaction enablePublish is the value ARTAdmin.setPublishToEventbusStatus receives.
		IDataUtil.put(cursor, "eventaction", action);
		cursor.destroy();
		ARTAdmin.setPublishToEventbusStatus(inputs);
	}

	/**
	 * Disables publishing of events to the event bus for the given
	 * notification.
	 * 
	 * @param pipeline
	 * @throws DetailedServiceException
	 */
	public static void disablePublishEvents(IData pipeline) throws DetailedServiceException {
		// Same request as enablePublishEvents, but with eventaction set to disablePublish.
		IData inputs = IDataFactory.create();
		IDataCursor cursor = inputs.getCursor();
		String notificationName = IDataUtil.getString(pipeline.getCursor(), _NOTIF_NAME);
		String action = "disablePublish";

		IDataUtil.put(cursor, "notificationNodeName", notificationName);
		IDataUtil.put(cursor, "eventaction", action);
		cursor.destroy();
		ARTAdmin.setPublishToEventbusStatus(inputs);
	}

}
