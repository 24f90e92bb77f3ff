package com.wm.adk.notification;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceThread;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.UserManager;
import com.wm.app.b2b.server.dispatcher.DispatchFacade;
import com.wm.app.b2b.server.dispatcher.exceptions.DupeMsgException;
import com.wm.app.b2b.server.dispatcher.exceptions.PersistenceException;
import com.wm.app.b2b.server.indoubtresolver.jdbc.MessageHistoryJDBCHandler;
import com.wm.app.b2b.server.jms.JMSSubsystemException;
import com.wm.app.b2b.server.jms.ResourceUnavailableException;
import com.wm.app.b2b.server.jms.producer.ProducerFacade;
import com.wm.app.store.TSDupeMsgException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.isproxy.Server;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.resource.ResourceException;

/**
 * WmAsynchronousNotification is the base type for all asynchronous notification classes.
 *
 */
public abstract class WmAsynchronousNotification extends WmNotification {

    /**
     * This value represents the maximum number of characters reserved by ART
     * logic for its message ID. The maximum supported length for an
     * adapter-formatted message ID is the UUID column size minus this value.
     */

    public static final int ART_RESERVED_MSG_ID_CHARS = 36;
    
    /**
     * Without a message ID there is no duplicate key. In iLive mode the configured service is
     * invoked and the event bus is skipped.
     */
    public void doNotify(WmRecord rec) throws IllegalArgumentException, AdapterException {
        if (rec == null) {
            throw new IllegalArgumentException();
        }
        
        // Check for invocation of a service that was previously specified in
        // the ART Tools (setAsynchronousListener).
        //
        if (Server.inILive()) {
            invokeService(rec, null);
        } else {
            // Check to see if posting to JMS or a Callable Queue..
            Map<String, Object> jmsDetails = isJMSConfigured();

            // Both publish paths return normally after a swallowed duplicate, so the event bus
            // still receives the record. Any other publish failure throws and skips it.
            if (jmsDetails != null) {
                publishToProducer(rec, null, jmsDetails);
            } else {
                publishToDispatcher(rec, null);
            }
            
            // Send this event to the event bus
            sendEventToEventBus(rec.getIData());
        }
    }

    public void doNotify(WmRecord rec, String msgID) throws IllegalArgumentException, AdapterException {
        // The message ID is checked before the record. Both failures are bare
        // IllegalArgumentExceptions.
        if (msgID == null) {
            throw new IllegalArgumentException();
        }
        if (rec == null) {
            throw new IllegalArgumentException();
        }

        // Validate the size of the message id.
        //

        int adapterMax = adapterMaxMessageIdLen();

        // The check runs in iLive mode too. With a column size of 100, for example, IDs up to 64
        // characters pass. An empty ID is accepted.
        if (msgID.length() > adapterMax) {
            throw new AdapterException(116, 3108, new String[] {
                    msgID, Integer.toString(adapterMax) }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
        }

        // Check for invocation of a service that was previously specified in
        // the ART Tools (setAsynchronousListener).
        //

        if (Server.inILive()) {
            invokeService(rec, msgID);
        } else {
            // Check to see if posting to JMS or a Callable Queue..
            Map<String, Object> jmsDetails = isJMSConfigured();

            if (jmsDetails != null) {
                publishToProducer(rec, msgID, jmsDetails);
            } else {
                publishToDispatcher(rec, msgID);
            }
            
            // Send this event to the event bus.
            sendEventToEventBus(rec.getIData());        
        }
    }

    private void invokeService(WmRecord rec, String msgID) throws AdapterException {
        // Prepare the data for the service as a WmRecord.
        //
        IData input = rec.getIData();
        // The key is written even when msgID is null, so the service always finds MessageId in its
        // input.
        ValuesEmulator.put(input, "MessageId", msgID);

        NSName serviceName = _serviceName;

        try {
            // Any failure of the service is wrapped with the input attached, so the caller sees it
            // as an AdapterException.
            Service.doInvoke(serviceName, input);
        } catch (Exception e) {
            throw new AdapterException(116, 3143, new String[] {
                    serviceName.getFullName(), _notificationNodeName.getFullName() }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", input, e);
        }
    }

    /**
     * Retrieves the maximum message-id length supported by an adapter for its
     * formatted message-ids.
     * 
     * @see ART_RESERVED_MSG_ID_CHARS
     */
    public int adapterMaxMessageIdLen() {
        // Determine the maximum number of characters supported for the
        // adapter-formatted message id. Start with the number of characters
        // in the UUID, and then discount the reserved number of characters
        // which will be used for the ART-formatted message id.
        //
        return MessageHistoryJDBCHandler.UUID_COLUMN_SIZE - ART_RESERVED_MSG_ID_CHARS;
    }

    /**
     * <B>Overridden: this method always returns NULL</B>.
     * 
     * @return <code>null</code>.
     */
    @Override
    public final String inputRecordName() {
        return null;
    }

    /**
     * This method retrieves the name of the single output record.
     * 
     * @return Name of the single output record.
     */
    @Override
    public final String outputRecordName() {
        // Assumes _pubRecNodeName has been set. It is not checked for null.
        return _pubRecNodeName.getNodeName().toString();
    }

    /**
     * No-op method for receiving document properties to be employed by the
     * <code>WmRecord</code> being built. This method is appropriately invoked
     * during the <code>configureIOProperties</code> method call (which can be
     * overridden). This method's implementation for this class is a no-op.
     * 
     * @param props
     *            <code>PipelineRecordPropertie</code>s describing the output
     *            document's properties.
     */
    protected void setDocumentProperties(PipelineRecordProperties props) throws ResourceException {
        // Hook for subclasses. This version only logs.
        ARTJLog.debugPlus(5, 1111, new String[] {
                "setDocumentProperties", nodeNameOrUnknown() });
    }

    /**
     * This method is used to configure the Input and Output properties
     * descriptions.
     */
    @Override
    public void configureIOProperties(PipelineRecordProperties ipProperties, PipelineRecordProperties opProperties) throws ResourceException {
        try {
            // Only a missing connection is tolerated here. Any other ResourceException from an
            // override propagates.
            setDocumentProperties(opProperties);
        } catch (AdapterConnectionException e) {
            // Ignored: no connection is available.
        }
    }

    /**
     * Populates the metadata and turns off passing the full pipeline to the
     * async listener.
     * @param metadata <code>ComplexMetadata</code> to be populated.
     * @param locale <code>Locale</code> for which to fill the metadata.
     */
    @Override
    public final void populateMetadata(ComplexMetadata metadata, Locale locale) throws ResourceException {
        super.populateMetadata(metadata, locale);
        // Set after the superclass call so that call cannot turn full-pipeline passing back on.
        metadata.setPassFullPipeline(false);
    }

    private void publishToDispatcher(WmRecord data, String msgID) throws AdapterException {
        try {
            // A null node name is logged as "???" and a null message ID as a single space.
            ARTJLog.logDebugPlus(1, 3505, 116, new String[] {
                    _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(), msgID == null ? " " : msgID, _UUID });

            if (msgID == null) {
                DispatchFacade.publish(_pubRecNodeName, data.getIData(), _localPublish);
            } else {
                // The stored ID is _UUID followed by msgID. The length check in doNotify keeps
                // msgID within the column size minus the 36 reserved characters.
                DispatchFacade.publish(_pubRecNodeName, _UUID + msgID, data.getIData(), _localPublish);
            }
        } catch (DupeMsgException dme) {
            // Duplicate notification: log and ignore.
            ARTJLog.logDebugPlus(1, 3506, 116, new String[] {
                    _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(), msgID == null ? " " : msgID, _UUID });
        } catch (Throwable t) {
            // A duplicate can arrive as DupeMsgException or as a PersistenceException wrapping
            // TSDupeMsgException. Both are logged with 3506 and not rethrown.
            boolean eatit = false;

            if (t instanceof PersistenceException) {
                Throwable t2 = ((PersistenceException) t).getWrappedException();
                if (t2 != null) {
                    if (t2 instanceof TSDupeMsgException) {
                        eatit = true;
                        ARTJLog.logDebugPlus(1, 3506, 116, new String[] {
                                _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(), msgID == null ? " " : msgID,
                                _UUID });
                    }
                }
            }

            if (!eatit) {
                String[] args = { _notificationNodeName.getFullName(), t.getMessage() };
                throw new AdapterException(116, 3010, args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                        null, t);
            }
        }
    }

    /**
     * Returns null when the node has no JMS reference. Otherwise it returns a map with
     * ConnectionAliasName, DestinationName and DestinationType.
     */
    private Map<String, Object> isJMSConfigured() throws AdapterException {
        // Default of false
        boolean isJMSConfigured = false;
        Map<String, Object> JMSDetails = null;

        try {
            NotificationNode node = NotificationManager.getManager().getNotificationNode(_notificationNodeName.getFullName());
            isJMSConfigured = node.isJMSConfigured();

            // Return null if no JMS/Callable Queue reference has been
            // specified.
            if (!isJMSConfigured) {
                return JMSDetails;
            }

            String destinationType = node.getJMSDestinationType();

            JMSDetails = new HashMap<String, Object>();

            JMSDetails.put("ConnectionAliasName", node.getJMSConnectionAliasName());
            JMSDetails.put("DestinationName", node.getJMSDestinationName());
            // The type is parsed from its text, e.g. "1" becomes 1. A missing or non-numeric value
            // is caught below and raised as error 3010.
            JMSDetails.put("DestinationType", new Integer(destinationType.toString()));

            return JMSDetails;

        } catch (Throwable t) {
            String[] args = { _notificationNodeName.getFullName(), t.getMessage() };
            throw new AdapterException(116, 3010, args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    null, t);
        }

    }

    /**
     * This method publishes this notification to a JMS destination or Callable Queue.
     */
    private void publishToProducer(WmRecord data, String msgID, Map<String, Object> jmsDetails) throws AdapterException {
        try {
            ARTJLog.logDebugPlus(1, 3505, 116, new String[] {
                    _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(), msgID == null ? " " : msgID, _UUID });

            // Extract the connection alias name and destination name.
            String aliasName = jmsDetails.get("ConnectionAliasName").toString();
            String destinationName = jmsDetails.get("DestinationName").toString();
            // The type is parsed again from its text form, so the map entry only has to print as
            // an integer.
            int destinationType = new Integer(jmsDetails.get("DestinationType").toString());

            // Build out the JMS message to publish, header will always be empty.
            IData header = null;
            // The header is always sent empty. Properties carry only the optional uuid.
            IData properties = null;
            IData body = null;
            IDataCursor bodyCur = null;
            IDataCursor propertiesCur = null;

            header = IDataFactory.create();
            properties = IDataFactory.create();
            body = IDataFactory.create();
            bodyCur = body.getCursor();
            propertiesCur = properties.getCursor();

            try {
                bodyCur.first();
                if (msgID != null) {
                    propertiesCur.first();
                    // This is the same _UUID plus msgID key the dispatcher path uses, so both
                    // routes name a message the same way.
                    IDataUtil.put(propertiesCur, "uuid", _UUID + msgID);
                }
                IDataUtil.put(bodyCur, "data", data.getIData());
            } finally {
                if (msgID != null) {
                    propertiesCur.destroy();
                }
                bodyCur.destroy();
            }

            // Both settings are read on every publish. An absent property parses as false,
            // selecting ProducerFacade and no CSQ.
            Boolean useJmsSend = Boolean.valueOf(Config.getProperty("watt.art.notification.jmsSend.usePublicService"));
            boolean useCSQ = Boolean.valueOf(Config.getProperty("watt.art.notification.publishToJMS.useCSQ")).booleanValue();

            if (useJmsSend) {
                // invoke pub.jms:send internal service to send to Callable
                // Queue or JMS Destination
                sendToJMSProducer(aliasName, destinationName, destinationType, header, properties, body, useCSQ);
            } else {
                if (msgID == null) {
                    ProducerFacade.send(aliasName, destinationName, destinationType, header, properties, body, useCSQ);
                } else {
                    ProducerFacade.send(aliasName, destinationName, destinationType, header, properties, body, useCSQ);
                }
            }

        } catch (ResourceUnavailableException rue) {
            String[] args = { _notificationNodeName.getFullName(), rue.getMessage() };
            throw new AdapterException(116, 3010, args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    null, rue);
        } catch (JMSSubsystemException jse) {
            String[] args = { _notificationNodeName.getFullName(), jse.getMessage() };
            throw new AdapterException(116, 3010, args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    null, jse);
        } catch (Throwable t) {
            boolean eatit = false;

            if (t instanceof PersistenceException) {
                Throwable t2 = ((PersistenceException) t).getWrappedException();
                if (t2 != null) {
                    if (t2 instanceof TSDupeMsgException) {
                        eatit = true;
                        ARTJLog.logDebugPlus(1, 3506, 116, new String[] {
                                _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(), msgID == null ? " " : msgID,
                                _UUID });
                    }
                }
            }

            if (!eatit) {
                String[] args = { _notificationNodeName.getFullName(), t.getMessage() };
                throw new AdapterException(116, 3010, args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                        null, t);
            }
        }
    }

    /**
     * sendToJMSProducer() - Sends the JMSMessage to a destination using pub.jms:send() internal service.
     */
    private void sendToJMSProducer(String aliasName, String destinationName, int destinationType, IData header, IData properties, IData body,
            boolean useCSQ) throws Exception {

        String serviceName = "pub.jms:send";
        NSName service = NSName.create(serviceName);
        IData input = IDataFactory.create();
        IData JMSMessage = IDataFactory.create();

        // add header to JMSMessage object
        ValuesEmulator.put(JMSMessage, "header", header);

        // add properties to JMSMessage object
        ValuesEmulator.put(JMSMessage, "properties", properties);

        // add body to JMSMessage object
        ValuesEmulator.put(JMSMessage, "body", body);

        // put connectionAliasName to service input
        ValuesEmulator.put(input, "connectionAliasName", aliasName);

        // put destinationName to service input
        ValuesEmulator.put(input, "destinationName", destinationName);

        // put destinationType to service input
        ValuesEmulator.put(input, "destinationType", destinationType);

        // add JMSMessage object to service input
        ValuesEmulator.put(input, "JMSMessage", JMSMessage);

        // add 'useCSQ' to service input
        ValuesEmulator.put(input, "useCSQ", Boolean.valueOf(useCSQ));

        // add current user and current session
        boolean userAssigned = false;
        // With no current user, the send runs as the "Administrator" user, who is cleared
        // afterwards. A session created here is left on the thread.
        if (InvokeState.getCurrentUser() == null) {
            String userName = "Administrator";
            InvokeState.setCurrentUser(UserManager.getUser(userName));
            userAssigned = true;
        }

        if (InvokeState.getCurrentSession() == null) {
            Session session = new Session(" Session for ART Notificaiton : " + _notificationNodeName.getFullName());
            InvokeState.setCurrentSession(session);

        }


        try {
            // getIData waits for the invoked service to finish, so a failed send surfaces here.
            // The result itself is discarded.
            ServiceThread st = Service.doThreadInvoke(service, input);
            st.getIData();
        } catch (Exception e) {
            // Rethrown unchanged. publishToProducer then wraps it as error 3010 unless it is a
            // wrapped duplicate.
            throw e;
        } finally {
            if (userAssigned) {
                InvokeState.setCurrentUser(null);
            }
        }
    }

}
