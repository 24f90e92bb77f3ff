/*
 * Runs a synchronous adapter notification and returns the reply wrapped in a
 * SyncNotificationResults. invokeService reads the notification node's sync event mode. Mode 1
 * takes the publish-and-wait path, using the node's wait time and local-publish flag. Any other
 * mode calls serviceInvoke, which runs the configured service on a thread, optionally as a
 * configured user, and pulls the reply out of its output. Either way, the request record is then
 * sent to the event bus. Record names are crossed over: the notification's input record is the
 * reply document and its output record is the request document.
 */
package com.wm.adk.notification;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.adk.util.AdapterUtil;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceThread;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.User;
import com.wm.app.b2b.server.UserManager;
import com.wm.app.b2b.server.dispatcher.DispatchFacade;
import com.wm.app.b2b.server.dispatcher.exceptions.DupeMsgException;
import com.wm.app.b2b.server.dispatcher.exceptions.OutOfStorageException;
import com.wm.app.b2b.server.dispatcher.exceptions.PersistenceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.pkg.art.ns.TemplateDataManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.resource.ResourceException;

public abstract class WmSynchronousNotification
  extends WmNotification
{
  public final String inputRecordName()
  {
    return getReplyDocumentName();
  }
  
  public final String outputRecordName()
  {
    return getRequestDocumentName();
  }
  
  protected String getRequestDocumentName()
  {
    return this._reqRecNodeName.getNodeName().toString();
  }
  
  protected String getReplyDocumentName()
  {
    return this._repRecNodeName.getNodeName().toString();
  }
  
  /**
   * The base version only writes a debug log entry naming the node; subclasses can override it to
   * fill in the document properties.
   */
  protected void setDocumentProperties(PipelineRecordProperties outputDocProps, PipelineRecordProperties inputDocProps)
    throws ResourceException
  {
    ARTJLog.debugPlus(5, 1111, new String[] { "setDocumentProperties", nodeNameOrUnknown() });
  }
  
  public void configureIOProperties(PipelineRecordProperties input, PipelineRecordProperties output)
    throws ResourceException
  {
    try
    {
      // The arguments are reordered because this method takes output first. An
      // AdapterConnectionException is swallowed here, while other ResourceExceptions propagate to
      // the caller.
      setDocumentProperties(output, input);
    }
    catch (AdapterConnectionException e) {}
  }
  
  /**
   * Returns the wait time and local-publish flag when the notification runs in
   * publish-and-wait mode, or null otherwise.
   */
  private Map<String, Object> isPublishAndWaitConfigured()
    throws AdapterException
  {
    // A null return is the signal to invokeService that the direct service path should be used.
    Map<String, Object> pubAndWaitDetails = null;
    try
    {
      NotificationNode node = NotificationManager.getManager().getNotificationNode(this._notificationNodeName.getFullName());
      int executionMode = node.getSyncEventModeValue();
      // Only the mode value 1 selects publish-and-wait; every other value returns null.
      if (executionMode != 1) {
        return pubAndWaitDetails;
      }
      pubAndWaitDetails = new HashMap<>();
      pubAndWaitDetails.put("waitTime", node.getSyncWaitTime());
      pubAndWaitDetails.put("local", node.getSyncLocalPublish());
      return pubAndWaitDetails;
    }
    catch (Throwable t)
    {
      // Any failure, including the node lookup itself, is rethrown as an AdapterException carrying
      // the node's full name and the cause's message.
      String[] args = { this._notificationNodeName.getFullName(), t.getMessage() };
      throw new AdapterException(116, 3010, args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
    }
  }
  
  public SyncNotificationResults invokeService(WmRecord rec)
    throws AdapterException
  {
    // This initial result is always replaced by one of the two branches below.
    SyncNotificationResults snr = new SyncNotificationResults(super.nodeName(), false, null);
    Map<String, Object> isPubAndWaitDetails = isPublishAndWaitConfigured();
    if (isPubAndWaitDetails != null) {
      snr = invokePublishAndWaitService(rec, isPubAndWaitDetails);
    } else {
      snr = serviceInvoke(rec);
    }
    // Both paths record their errors in the result instead of throwing them, so this send runs
    // even when hadError is set. A failure in isPublishAndWaitConfigured skips it.
    sendEventToEventBus(rec.getIData());
    return snr;
  }
  
  private SyncNotificationResults serviceInvoke(WmRecord rec)
    throws AdapterException
  {
    User user = null;
    boolean userChanged = false;
    SyncNotificationResults snr = new SyncNotificationResults(super.nodeName(), false, null);
    try
    {
      String adapterName = this._adapterTypeName;
      String templateName = getClass().getName();
      Locale locale = AdapterUtil.getServerLocale();
      ComplexMetadata md = TemplateDataManager.getManager().getMetaData(adapterName, templateName, locale);
      IData input = null;
      IDataCursor cur = null;
      IData replyRec = null;
      // In full-pipeline mode the record's IData is passed as is, and the service's entire output
      // pipeline becomes the reply.
      if (md.isPassFullPipeline())
      {
        input = rec.getIData();
      }
      else
      {
        // wrap the request record under the request document name
        input = IDataFactory.create();
        cur = input.getCursor();
        try
        {
          cur.first();
          IDataUtil.put(cur, this._reqRecNodeName.getNodeName().toString(), rec.getIData());
        }
        finally
        {
          cur.destroy();
        }
      }
      // The user is switched only when the adapter's package is listed in the server property and
      // the node has a non-blank user name. The previous user is saved so the finally block can
      // restore it.
      if (selectUserForExecuteService(this._adapterTypeName))
      {
        String userName = getUserForExecuteService();
        if ((userName != null) && (userName.trim().length() > 0))
        {
          user = InvokeState.getCurrentUser();
          userChanged = true;
          InvokeState.setCurrentUser(UserManager.getUser(userName));
        }
      }
      // A session is created only if the thread has none; it is named after the notification node.
      if (InvokeState.getCurrentSession() == null)
      {
        Session session = new Session(" Session for ART Listener : " + this._notificationNodeName.getFullName());
        InvokeState.setCurrentSession(session);
      }
      ServiceThread st = Service.doThreadInvoke(this._serviceName, input);
      if (md.isPassFullPipeline())
      {
        replyRec = st.getIData();
      }
      else
      {
        IData output = st.getIData();
        cur = output.getCursor();
        try
        {
          // If the output has no key under the reply document name, replyRec stays null and the
          // result still reports no error.
          if (cur.first(this._repRecNodeName.getNodeName().toString())) {
            replyRec = IDataUtil.getIData(cur);
          }
        }
        finally
        {
          cur.destroy();
        }
      }
      snr.setReplyResults(replyRec);
      snr.setHadError(false);
    }
    catch (Throwable t)
    {
      // Every throwable is captured into the result instead of being thrown, and the finally block
      // still restores the original user.
      snr.setHadError(true);
      snr.setErrorInfo(t);
      return snr;
    }
    finally
    {
      if (userChanged) {
        InvokeState.setCurrentUser(user);
      }
    }
    return snr;
  }
  
  private String getUserForExecuteService()
    throws DetailedException
  {
    NotificationManager nm = NotificationManager.getManager();
    
    NotificationNode node = null;
    node = nm.getNotificationNode(this._notificationNodeName.getFullName());
    
    return node.getUserName();
  }
  
  public static boolean selectUserForExecuteService(String adapterTypeName)
  {
    // The property holds a semicolon-separated list of adapter package names. For example,
    // "pkgA;pkgB" matches package pkgB. Names are compared exactly, and spaces around the
    // separators are not trimmed.
    String adaptersStr = Config.getProperty("watt.art.synchronousNotification.selectExecuteUser");
    adaptersStr = adaptersStr == null ? "" : adaptersStr;
    String[] adapters = adaptersStr.split(";");
    // Sorting is required because binarySearch only gives defined results on a sorted array.
    Arrays.sort(adapters);
    AdapterType type = AdapterTypeManager.getAdapterType(adapterTypeName);
    return Arrays.binarySearch(adapters, type.getAdapterPackageName()) >= 0;
  }
  
  private SyncNotificationResults invokePublishAndWaitService(WmRecord data, Map<String, Object> pubAndWaitDetails)
    throws AdapterException
  {
    IData receivedDocument = null;
    SyncNotificationResults snr = new SyncNotificationResults(super.nodeName(), false, null);
    IDataCursor pipe_c = data.getCursor();
    try
    {
      // Both settings are parsed from their string form. A non-numeric wait time throws and falls
      // to the Throwable branch below.
      long waitTime = Long.parseLong(pubAndWaitDetails.get("waitTime").toString());
      boolean local = Boolean.parseBoolean(pubAndWaitDetails.get("local").toString());
      receivedDocument = DispatchFacade.publishAndWait(this._reqRecNodeName, this._UUID, data.getIData(), this._repRecNodeName, waitTime, local);
      snr.setReplyResults(receivedDocument);
      snr.setHadError(false);
    }
    catch (DupeMsgException e) {}
    catch (OutOfStorageException oos)
    {
      // Storage and persistence failures put a null receivedDocument into the request record's
      // pipeline before recording the error. The generic Throwable branch does not touch the
      // pipeline.
      IDataUtil.put(pipe_c, "receivedDocument", null);
      snr.setHadError(true);
      snr.setErrorInfo(oos);
    }
    catch (PersistenceException pe)
    {
      IDataUtil.put(pipe_c, "receivedDocument", null);
      snr.setHadError(true);
      snr.setErrorInfo(pe);
    }
    catch (Throwable t)
    {
      snr.setHadError(true);
      snr.setErrorInfo(t);
    }
    return snr;
  }
}
