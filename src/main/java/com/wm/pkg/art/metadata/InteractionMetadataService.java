/*
 * Static pipeline services that answer adapter design-time questions. They read inputs from an
 * IData pipeline and resolve an adapter type, a connection or a listener. They then fetch template
 * metadata or resource-domain lookup and check results, and write the answers back into the same
 * pipeline. Each public service opens one cursor, reads its required fields through unpackString,
 * and destroys the cursor in finally. Services holding a managed connection release it through
 * cleanupConnection in finally. Most failures leave as a DetailedServiceException with major code
 * 114 and minor code 243, tagged with the service name.
 */
package com.wm.pkg.art.metadata;

import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.connection.ConnectionEventManager;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.AdapterValues;
import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.ResourceDomainDataProvider;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.notification.WmNotificationListener;
import com.wm.adk.util.AdapterUtil;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.deployment.WmAdapterType;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.pkg.art.ns.TemplateDataManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;

/**
 * Holds no state: every service is static, works only on the pipeline it is given, and gets
 * adapters, connections, listeners and templates from the shared managers.
 */
public class InteractionMetadataService
{
  private static final String INTERACTION_METADATA_SVC = "getInteractionAdapterMetadata";// $NON-NLS-1$
  private static final String INTERACTION_METADATA_LIST_SVC = "getInteractionAdapterMetadataList";// $NON-NLS-1$

  private static final String NOTIFICATION_METADATA_SVC = "getNotificationAdapterMetadata";// $NON-NLS-1$
  private static final String NOTIFICATION_METADATA_LIST_SVC = "getNotificationAdapterMetadataList";// $NON-NLS-1$

  private static final String INTERACTION_RESOURCE_DOMAIN_SVC = "resourceDomainLookupValues";// $NON-NLS-1$
  private static final String INTERACTION_CHECK_VALUE_SVC = "resourceDomainCheckValue";// $NON-NLS-1$
  private static final String NOTIFICATION_RESOURCE_DOMAIN_SVC = "notificationLookupValues";// $NON-NLS-1$
  private static final String NOTIFICATION_CHECK_VALUE_SVC = "notificationCheckValue";// $NON-NLS-1$

  private static final String DEPRECATED_TEMPLATE = "deprecatedTemplate";// $NON-NLS-1$

  public static void getStatementInputFields(IData pipeline)
    throws DetailedServiceException
  {
  }

  /**
   * Needs the adapter type name and notification template directly, because notification metadata
   * is not tied to a connection alias. The metadata version defaults to 0 when absent.
   */
  public static void getNotificationAdapterMetadata(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();

    try {
      String adapterTypeName = unpackString(cursor, "adapterTypeName", true);//$NON-NLS-1$
      String templateName = unpackString(cursor, "notificationTemplate", true);//$NON-NLS-1$
      Locale locale = AdapterUtil.getClientLocale();
      // A locale entry that is present but null keeps the client locale. A value that is not a
      // Locale fails the cast, and the caller receives it as a DetailedServiceException.
      if (cursor.first("locale")) //$NON-NLS-1$
      {
        Object obj = cursor.getValue();
        locale = obj != null ? (Locale)obj : locale;
      }
      int metadataVersion = IDataUtil.getInt(cursor, "metadataVersion", 0);//$NON-NLS-1$
      ComplexMetadata metadata = getMetadata(adapterTypeName, templateName, locale, metadataVersion);
      // append copies the metadata's top-level entries into the pipeline itself instead of nesting
      // them under one key, so existing keys with the same names can be affected.
      IDataUtil.append(metadata.toIData(), pipeline);
    } catch (Throwable t) { throw DetailedServiceException.create(114, 243, "getNotificationAdapterMetadata", pipeline, t); }
    finally
    {
      cursor.destroy();
    }
  }

  /**
   * Pure delegation: input handling and error wrapping are whatever ConnectionMetadataService
   * does.
   */
  public static void getListenerAdapterMetadata(IData pipeline)
    throws DetailedServiceException
  {
    ConnectionMetadataService.getListenerAdapterMetadata(pipeline);
  }

  /**
   * Same result as the notification variant, except that the adapter type is not passed in. It is
   * read from the node registered for the connection alias.
   */
  public static void getInteractionAdapterMetadata(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();
    try
    {
      String connectionName = unpackString(cursor, "connectionAlias", true);// $NON-NLS-1$
      String serviceTemplateName = unpackString(cursor, "serviceTemplate", true);// $NON-NLS-1$
      Locale locale = AdapterUtil.getClientLocale();
      if (cursor.first("locale")) // $NON-NLS-1$
      {
        Object obj = cursor.getValue();
        locale = obj != null ? (Locale)obj : locale;
      }
      // Boxed only to be unboxed again on the getMetadata call; a missing entry gives 0.
      Integer metadataVersion = IDataUtil.getInt(cursor, "metadataVersion", 0);//$NON-NLS-1$

      String adapterName = ConnectionDataNodeManager.getConnectionDataNode(connectionName).getAdapterTypeName();

      ComplexMetadata md = getMetadata(adapterName, serviceTemplateName, locale, metadataVersion.intValue());

      IDataUtil.append(md.toIData(), pipeline);
    } catch (Throwable t) { throw DetailedServiceException.create(114, 243, "getInteractionAdapterMetadata", pipeline, t); }
    finally
    {
      cursor.destroy();
    }
  }

  /**
   * Looks up the values of one resource domain through a freshly created managed connection. It
   * writes them to resourceDomainValues and closes the connection afterwards, whether the lookup
   * succeeded or not.
   */
  public static void resourceDomainLookupValues(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();

    WmManagedConnection conn = null;

    try {
      String resourceDomainName = unpackString(cursor, "resourceDomainName", true);//$NON-NLS-1$
      // values may arrive as a String[] or as a single String; getValueSequence turns either into
      // one row per input value.
      String[][] values = getValueSequence(IDataUtil.get(cursor, "values"));// $NON-NLS-1$
      String connectionAlias = unpackString(cursor, "connectionAlias", true);//$NON-NLS-1$
      // The service template is optional, so null can reach doLookup here.
      String serviceTemplate = unpackString(cursor, "serviceTemplate", false);//$NON-NLS-1$
      int metadataVersion =IDataUtil.getInt(cursor, "metadataVersion", 0);//$NON-NLS-1$

      // Assigned to the outer variable before the lookup so that the finally block can close it
      // and the catch block can report on it.
      conn = getManagedConnection(connectionAlias);

      ResourceDomainServiceProvidor sp = new ResourceDomainServiceProvidor(conn);
      sp.setMetadataVersion(metadataVersion);
      ResourceDomainValues[] result = sp.doLookup(serviceTemplate, resourceDomainName, values);
      // toIData gives null for a null or empty result, so resourceDomainValues can be stored as
      // null rather than as an empty array.
      IDataUtil.put(cursor, "resourceDomainValues", toIData(result));//$NON-NLS-1$
    }
    catch (Throwable t) {
      // An event is fired only for connection failures that happen after the connection was
      // obtained. If getManagedConnection itself fails, conn is still null and only the wrapped
      // exception is thrown.
      if ((t instanceof AdapterConnectionException) && (conn != null)) {
        ConnectionEvent ce = ConnectionEventManager.createEvent(conn, ConnectionEvent.CONNECTION_ERROR_OCCURRED, (AdapterConnectionException)t, conn, true);

        // Connection event listeners registered on this managed connection learn that it hit an
        // error, before the finally block closes the handle.
        conn.fireConnectionEvent(ce);
      }

      throw DetailedServiceException.create(114, 243, "resourceDomainLookupValues", pipeline, t); } finally {
      cleanupConnection(conn);
      cursor.destroy();
    }
  }

  /**
   * Runs several domain lookups over one shared connection. Each element of resourceDomains names
   * its own domain, values and metadata version, and receives its own resourceDomainValues entry.
   * The service template is shared by all elements.
   */
  public static void multiResourceDomainLookupValues(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();

    WmManagedConnection conn = null;
    try
    {
      String connectionAlias = unpackString(cursor, "connectionAlias", true);// $NON-NLS-1$
      String serviceTemplate = unpackString(cursor, "serviceTemplate", false);// $NON-NLS-1$

      conn = getManagedConnection(connectionAlias);

      IData[] rds = IDataUtil.getIDataArray(cursor, "resourceDomains");

      // A missing or empty resourceDomains array performs no lookup and adds nothing to the
      // pipeline, yet a connection is still created and closed.
      if ((rds != null) && (rds.length > 0)) {
        // The first failing element stops the loop; elements already processed keep the results
        // written into them.
        for (IData iData : rds) {
          doResourceDomainLookupValues(iData, conn, serviceTemplate);
        }
      }
    }
    catch (AdapterConnectionException ace) {
      if (conn != null) {
        ConnectionEvent ce = ConnectionEventManager.createEvent(conn, ConnectionEvent.CONNECTION_ERROR_OCCURRED, ace, conn, true);

        conn.fireConnectionEvent(ce);
      }

      throw DetailedServiceException.create(114, 243, "resourceDomainLookupValues", pipeline, ace); } catch (Exception e) {
      // Only Exception is caught here, so an Error passes through unwrapped, though the finally
      // block still closes the connection.
      throw DetailedServiceException.create(114, 243, "resourceDomainLookupValues", pipeline, e); } finally {
      cleanupConnection(conn);
      cursor.destroy();
    }
  }

  /**
   * Works on one resourceDomains element rather than on the service pipeline, and writes the
   * result back into that element. The caller owns conn and closes it, so it is not released here.
   */
  private static void doResourceDomainLookupValues(IData pipeline, WmManagedConnection conn, String serviceTemplate)
    throws AdapterException
  {
    IDataCursor cursor = pipeline.getCursor();
    try {
      String resourceDomainName = unpackString(cursor, "resourceDomainName", true);//$NON-NLS-1$
      String[][] values = getValueSequence(IDataUtil.get(cursor, "values"));// $NON-NLS-1$
      int metadataVersion = IDataUtil.getInt(cursor, "metadataVersion", 0);//$NON-NLS-1$

      ResourceDomainServiceProvidor sp = new ResourceDomainServiceProvidor(conn);
      sp.setMetadataVersion(metadataVersion);
      ResourceDomainValues[] result = sp.doLookup(serviceTemplate, resourceDomainName, values);
      IDataUtil.put(cursor, "resourceDomainValues", toIData(result));//$NON-NLS-1$
    } finally { cursor.destroy(); }

  }

  /**
   * Asks the resource domain whether testValue is acceptable. Unlike the lookup, this sets no
   * metadata version on the provider.
   */
  public static void resourceDomainCheckValue(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();
    WmManagedConnection conn = null;

    try {
      String resourceDomainName = unpackString(cursor, "resourceDomainName", true);//$NON-NLS-1$
      String[][] values = getValueSequence(IDataUtil.get(cursor, "values"));// $NON-NLS-1$
      String connectionAlias = unpackString(cursor, "connectionAlias", true);//$NON-NLS-1$
      String testValue = unpackString(cursor, "testValue", false);//$NON-NLS-1$
      String serviceTemplate = unpackString(cursor, "serviceTemplate", false);//$NON-NLS-1$

      conn = getManagedConnection(connectionAlias);

      ResourceDomainServiceProvidor sp = new ResourceDomainServiceProvidor(conn);
      // The Boolean has three states: null means the provider could not decide, and otherwise it
      // gives the verdict.
      Boolean result = sp.doCheck(serviceTemplate, resourceDomainName, values, testValue);
      // testValue is echoed back under value even when it is null.
      IDataUtil.put(cursor, "value", testValue);//$NON-NLS-1$
      // The null result gives ableToConfirm false and no isValid. A non-null result gives
      // ableToConfirm true and isValid holding the verdict.
      if (result == null) {
        IDataUtil.put(cursor, "ableToConfirm", new Boolean(false));//$NON-NLS-1$
      }
      else {
        IDataUtil.put(cursor, "ableToConfirm", new Boolean(true));//$NON-NLS-1$
        IDataUtil.put(cursor, "isValid", result);//$NON-NLS-1$
      }
    } catch (Throwable t) { throw DetailedServiceException.create(114, 243, "resourceDomainCheckValue", pipeline, t); } finally {
      cleanupConnection(conn);
      cursor.destroy();
    }
  }

  /**
   * Same flow as resourceDomainLookupValues, but the data provider is chosen by
   * getNotificationRDDP: a connection when an alias is given, otherwise a listener.
   */
  public static void notificationLookupValues(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();
    WmManagedConnection conn = null;
    try {
      String resourceDomainName = unpackString(cursor, "resourceDomainName", true);//$NON-NLS-1$
      String[][] values = getValueSequence(IDataUtil.get(cursor, "values"));// $NON-NLS-1$
      String template = unpackString(cursor, "notificationTemplate", false);//$NON-NLS-1$
      int metadataVersion =IDataUtil.getInt(cursor, "metadataVersion", 0);//$NON-NLS-1$

      ResourceDomainDataProvider dp = getNotificationRDDP(cursor);

      // Only a managed connection is tracked for cleanup. A listener provider is never closed by
      // this service.
      if ((dp instanceof WmManagedConnection))
      {
        conn = (WmManagedConnection) dp;
      }

      ResourceDomainServiceProvidor sp = new ResourceDomainServiceProvidor(dp);
      sp.setMetadataVersion(metadataVersion);
      ResourceDomainValues[] result = sp.doLookup(template, resourceDomainName, values);
      IDataUtil.put(cursor, "resourceDomainValues", toIData(result));//$NON-NLS-1$
    } catch (Throwable t) { throw DetailedServiceException.create(114, 243, "notificationLookupValues", pipeline, t); } finally {
      cleanupConnection(conn);
      cursor.destroy();
    }
  }

  /**
   * Check counterpart of notificationLookupValues, with the same provider choice and cleanup, and
   * the same three-state output as resourceDomainCheckValue.
   */
  public static void notificationCheckValue(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();
    WmManagedConnection conn = null;
    try {
      String resourceDomainName = unpackString(cursor, "resourceDomainName", true);//$NON-NLS-1$
      String[][] values = getValueSequence(IDataUtil.get(cursor, "values"));// $NON-NLS-1$
      String testValue = unpackString(cursor, "testValue", false);//$NON-NLS-1$
      String template = unpackString(cursor, "notificationTemplate", false);//$NON-NLS-1$

      ResourceDomainDataProvider dp = getNotificationRDDP(cursor);

      if ((dp instanceof WmManagedConnection))
      {
        conn = (WmManagedConnection) dp;
      }

      ResourceDomainServiceProvidor sp = new ResourceDomainServiceProvidor(dp);
      Boolean result = sp.doCheck(template, resourceDomainName, values, testValue);
      IDataUtil.put(cursor, "value", testValue);//$NON-NLS-1$
      if (result == null) {
        IDataUtil.put(cursor, "ableToConfirm", new Boolean(false));//$NON-NLS-1$
      }
      else {
        IDataUtil.put(cursor, "ableToConfirm", new Boolean(true));//$NON-NLS-1$
        IDataUtil.put(cursor, "isValid", result);//$NON-NLS-1$
      }
    } catch (Throwable t) { throw DetailedServiceException.create(114, 243, "notificationCheckValue", pipeline, t); } finally {
      cleanupConnection(conn);
      cursor.destroy();
    }
  }

  /**
   * Builds one output entry per metadata of every interaction spec the connection's resource
   * supports. Each entry is tagged with its template and alias, and with whether it counts as
   * deprecated for this caller.
   */
  public static void getInteractionAdapterMetadataList(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();
    try {
      String connectionName = unpackString(cursor, "connectionAlias", true);// $NON-NLS-1$

      ConnectionDataNode connectionDataNode = ConnectionDataNodeManager.getConnectionDataNode(connectionName);

      String adapterName = connectionDataNode.getAdapterTypeName();
      // The loop below walks these supported specs, not the caller's templateList, which only
      // decides which specs can be marked current.
      String[] interactionSpecsSupported = connectionDataNode.getConnectionResource().getInteractionSpecsSupported();

      String[] templateList = IDataUtil.getStringArray(cursor, "templateList");// $NON-NLS-1$

      Set visibleTemplates = new HashSet();
      if (templateList != null) {
        for (String template : templateList) {
          visibleTemplates.add(template);
        }
      }

      // A missing or empty templateList yields an empty templateMetadataList instead of an error,
      // unlike the notification list, which rejects it with 242.
      if ((templateList == null) || (templateList.length < 1)) {
        IDataUtil.put(cursor, "templateMetadataList", new IData[0]);// $NON-NLS-1$
      }
      else {
        Locale locale = AdapterUtil.getClientLocale();
        if (cursor.first("locale")) // $NON-NLS-1$
        {
          Object obj = cursor.getValue();
          locale = obj != null ? (Locale)obj : locale;
        }

        List templateMetadataList = new ArrayList();
        int templateCurrentVersion = 0;
        for (int i = 0; i < interactionSpecsSupported.length; i++) {
          // The current version is fetched once per spec and compared with each metadata version
          // returned for that spec.
          templateCurrentVersion = getTemplateCurrentVersion(adapterName, interactionSpecsSupported[i]);

          List<ComplexMetadata> lMetadata = getMetadataList(adapterName, interactionSpecsSupported[i], locale);
          for (ComplexMetadata metadata : lMetadata) {
        	  IData serviceOutput = metadata.toIData();
              IDataCursor soc = serviceOutput.getCursor();
              IDataUtil.put(soc, "serviceTemplate", interactionSpecsSupported[i]);// $NON-NLS-1$
              IDataUtil.put(soc, "connectionAlias", connectionName);// $NON-NLS-1$

              // An entry is current only if its spec is in templateList and its version equals the
              // spec's current version. Example: current version 2 with metadata versions 1 and 2
              // gives "true" for 1 and "false" for 2; a spec absent from templateList gives "true"
              // for all.
              if ((visibleTemplates.contains(interactionSpecsSupported[i])) && (templateCurrentVersion == metadata.getMetadataVersion()))
              {
            	  IDataUtil.put(soc, "deprecatedTemplate", "false");// $NON-NLS-1$
              }
              else {
            	  IDataUtil.put(soc, "deprecatedTemplate", "true");// $NON-NLS-1$
              }

              // Only the entry's cursor is released here; serviceOutput stays in use and is added
              // to the list.
              soc.destroy();

              templateMetadataList.add(serviceOutput);
          }

        }

        IDataUtil.put(cursor, "templateMetadataList", (IData[])templateMetadataList.toArray(new IData[0]));//$NON-NLS-1$
      }
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(114, 243, "getInteractionAdapterMetadataList", pipeline, t); } finally {
      cursor.destroy();
    }
  }

  /**
   * Iterates the caller's templateList directly and tags each metadata entry with the template,
   * the optional connection alias and the listener node name.
   */
  public static void getNotificationAdapterMetadataList(IData pipeline)
    throws DetailedServiceException
  {
    IDataCursor cursor = pipeline.getCursor();
    try {
      String adapterName = unpackString(cursor, "adapterTypeName", true);//$NON-NLS-1$
      // Both are optional, so null values are copied into every entry unchanged.
      String connectionName = unpackString(cursor, "connectionAlias", false);//$NON-NLS-1$
      String listenerName = unpackString(cursor, "listenerNodeName", false);//$NON-NLS-1$

      String[] templateList = IDataUtil.getStringArray(cursor, "templateList");// $NON-NLS-1$

      // Thrown inside the try, so the caller sees it wrapped as minor code 243 with this detail
      // attached.
      if ((templateList == null) || (templateList.length < 1)) {
        throw makeDetailedException(242, "templateList");//$NON-NLS-1$
      }
      Locale locale = AdapterUtil.getClientLocale();
      if (cursor.first("locale")) // $NON-NLS-1$
      {
        Object obj = cursor.getValue();
        locale = obj != null ? (Locale)obj : locale;
      }

      List l = new ArrayList();
      int templateCurrentVersion = 0;
      for (int i = 0; i < templateList.length; i++) {
        templateCurrentVersion = getTemplateCurrentVersion(adapterName, templateList[i]);
        List<ComplexMetadata> lMetadata = getMetadataList(adapterName, templateList[i], locale);
        for (ComplexMetadata metadata : lMetadata) {
           IData serviceOutput = metadata.toIData();
           IDataCursor soc = serviceOutput.getCursor();
          IDataUtil.put(soc, "notificationTemplate", templateList[i]);// $NON-NLS-1$
          IDataUtil.put(soc, "connectionAlias", connectionName);// $NON-NLS-1$
          IDataUtil.put(soc, "listenerNodeName", listenerName);// $NON-NLS-1$
          // No visibility filter here: an entry is marked current purely when its version matches
          // the template's current version.
          if (templateCurrentVersion == metadata.getMetadataVersion())
          {
            IDataUtil.put(soc, "deprecatedTemplate", "false");// $NON-NLS-1$
          }
          else {
             IDataUtil.put(soc, "deprecatedTemplate", "true");// $NON-NLS-1$
          }

          soc.destroy();

          l.add(serviceOutput);
        }

      }

      IDataUtil.put(cursor, "templateMetadataList", (IData[])l.toArray(new IData[0]));//$NON-NLS-1$
    }
    catch (Throwable t) {
      throw DetailedServiceException.create(114, 243, "getNotificationAdapterMetadataList", pipeline, t); } finally {
      cursor.destroy();
    }
  }

  /**
   * Every exception built here carries major code 114 and messages from the adapter runtime
   * resource bundle.
   */
  private static DetailedException makeDetailedException(int minorCode, String[] params, IData pipeline, Throwable t) {
    return new DetailedException(114, minorCode, params, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, t);
  }

  /**
   * Single-parameter form, used for code 242 with the offending field name as the parameter.
   */
  private static DetailedException makeDetailedException(int minorCode, String param)
  {
    return makeDetailedException(minorCode, new String[] { param }, null, null);
  }

  /**
   * Parameterless form, used for code 236 when neither a connection alias nor a listener name is
   * given.
   */
  private static DetailedException makeDetailedException(int minorCode)
  {
    return makeDetailedException(minorCode, null, null, null);
  }

  /**
   * A required field must be non-null and non-empty, or code 242 names it. An optional field is
   * returned as found, so it may be null or "".
   */
  private static String unpackString(IDataCursor cursor, String tagName, boolean isRequired)
    throws DetailedException
  {
    String val = IDataUtil.getString(cursor, tagName);
    if ((isRequired) && ((val == null) || (val.length() <= 0)))
    {
      throw makeDetailedException(242, tagName);
    }
    return val;
  }

  /**
   * Opens a new connection handle from the alias's connection resource and returns the managed
   * connection behind it. The caller must release it with cleanupConnection.
   */
  private static WmManagedConnection getManagedConnection(String connectionAlias)
    throws DetailedException
  {
    WmConnection conn = (WmConnection)ConnectionDataNodeManager.getConnectionDataNode(connectionAlias).getConnectionResource().createConnection();

    return conn.getManagedConnection();
  }

  /**
   * Resolves the listener through the shared ListenerManager. The listener instance itself serves
   * as the resource-domain data provider.
   */
  private static WmNotificationListener getListener(String listenerNodeName)
    throws DetailedException
  {
    ListenerManager lm = ListenerManager.getManager();
    ListenerNode ln = lm.getListenerNode(listenerNodeName);

    return ln.getListener();
  }

  /**
   * A non-empty connection alias takes precedence. Only when it is missing or empty is
   * listenerNodeName used, and if both are missing, code 236 is thrown.
   */
  private static ResourceDomainDataProvider getNotificationRDDP(IDataCursor cursor)
    throws DetailedException
  {
    ResourceDomainDataProvider dp = null;
    String connectionAlias = unpackString(cursor, "connectionAlias", false);//$NON-NLS-1$

    if ((connectionAlias == null) || (connectionAlias.length() < 1))
    {
      String listenerName = unpackString(cursor, "listenerNodeName", false);//$NON-NLS-1$
      if ((listenerName == null) || (listenerName.length() <= 0))
      {
        throw makeDetailedException(236);
      }

      dp = getListener(listenerName);
    }
    else {
      dp = getManagedConnection(connectionAlias);
    }

    return dp;
  }

  /**
   * Version-specific lookup; the interaction and notification metadata services pass the caller's
   * version, which defaults to 0.
   */
  private static ComplexMetadata getMetadata(String adapterName, String templateName, Locale locale, int metadataVersion)
    throws ResourceException
  {
    return TemplateDataManager.getManager().getMetaData(adapterName, templateName, locale,metadataVersion);
  }
  /**
   * Used by the list services to decide which metadata entries are current and which are marked
   * deprecated.
   */
  private static int getTemplateCurrentVersion(String adapterName, String templateName)
    throws ResourceException
  {
    return TemplateDataManager.getManager().getTemplateVersion(adapterName, templateName);
  }
  /**
   * Returns every metadata the template manager holds for the template; each element becomes one
   * output entry in the list services.
   */
  private static List<ComplexMetadata> getMetadataList(String adapterName, String templateName, Locale locale)
    throws ResourceException
  {
    return TemplateDataManager.getManager().getMetaDataList(adapterName, templateName, locale);
  }
  /**
   * Overload without a version, left to the template manager's choice.
   */
  private static ComplexMetadata getMetadata(String adapterName, String templateName, Locale locale)
    throws ResourceException
  {
    return TemplateDataManager.getManager().getMetaData(adapterName, templateName, locale);
  }

  /**
   * Returns null, not an empty array, when rdvs is null or empty, so callers store null in that
   * case.
   */
  private static IData[] toIData(ResourceDomainValues[] rdvs)
  {
    IData[] resultsData = null;

    if ((rdvs != null) && (rdvs.length > 0))
    {
      resultsData = new IData[rdvs.length];
      for (int i = 0; i < rdvs.length; i++) {
        // Each element is assumed non-null; saveAsIData is called on it directly.
        resultsData[i] = rdvs[i].saveAsIData();
      }
    }

    return resultsData;
  }

  /**
   * Closes the connection handle associated with the managed connection. Any failure is recorded
   * through ErrorManager and swallowed, so a close error never replaces the exception or result of
   * the service.
   */
  private static void cleanupConnection(WmManagedConnection conn) {
    if (conn != null) {
      try {
        conn.retrieveAssociatedConn().close();
      } catch (Throwable t) {
        ErrorManager.put(t);
      }
    }
  }

  // Entries containing a newline hold several values and are split into their own array.
  private static String[][] getValueSequence(Object obj)
  {
    String[][] values = null;
    // Array input: each element becomes one row, and rows may differ in length.
    if ((obj instanceof String[])) {
      String[] seqValues = (String[])obj;
      values = new String[seqValues.length][];

      for (int i = 0; i < values.length; i++) {
        // indexOf is called on every element, so each element must be non-null.
        if (seqValues[i].indexOf('\n') != -1) {
          values[i] = AdapterValues.toArray(seqValues[i]);
        }
        else {
          values[i] = new String[] { seqValues[i] };
        }
      }
    }
    else
    {
      // Anything that is not a String[] becomes a 1x1 array. For example, "abc" gives {{"abc"}}
      // and null gives {{null}}, while a value of another type fails the String cast.
      values = new String[1][1];
      values[0][0] = ((String)obj);
    }

    return values;
  }

  /**
   * Returns null when no adapter type is registered under the name.
   */
  public static ClassLoader getAdapterClassLoader(String adapterTypeName)
  {
    WmAdapterType adapterType = (WmAdapterType)AdapterTypeManager.getAdapterType(adapterTypeName);

    return adapterType == null ? null : adapterType.getClassLoader();
  }
}
