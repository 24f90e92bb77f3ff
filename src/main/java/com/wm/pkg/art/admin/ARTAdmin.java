package com.wm.pkg.art.admin;

import com.wm.adk.connection.WmManagedConnectionFactory;
import com.wm.adk.metadata.AdapterValues;
import com.wm.adk.metadata.LookUpResult;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmNotificationListener;
import com.wm.adk.util.AdapterUtil;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.app.b2b.server.scheduler.ScheduleManager;
import com.wm.app.b2b.server.scheduler.ScheduledTask;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.cluster.ClusterConfig;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.error.MultiReasonException;
import com.wm.pkg.art.ism.ISMNodeManager;
import com.wm.pkg.art.isproxy.ClusterManager;
import com.wm.pkg.art.j2eecaBridge.ConnectionManagerPropertiesBridge;
import com.wm.pkg.art.j2eecaBridge.ConnectionManagerPropertyDescriptor;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeFactory;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.ConnectionResource;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.pkg.art.ns.ListenerProperties;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.pkg.art.scheduler.NotificationData;
import com.wm.pkg.art.scheduler.NotificationScheduler;
import com.wm.pkg.art.scheduler.SchedulerData;
import com.wm.pkg.art.util.DataTypeUtil;
import com.wm.pkg.art.util.Page;
import com.wm.pkg.art.util.Paginator;
import com.wm.pkg.art.util.PaginatorImpl;
import com.wm.pkg.art.util.PaginatorUtil;
import com.wm.pkg.art.util.StringExt;
import com.wm.pkg.art.util.StringUtil;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import com.wm.util.Values;
import com.wm.util.xform.StringDT;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Run-time Administrative Interface.
 *
 * This is the main application interface to the ART functionality. It
 * allows administration of connections, notifications and listeners.
 * The methods that take a pipeline represent a standard service signature.
 */
public class ARTAdmin {

    // For Connection Parameter processing
    private final static String EDITABLE = "editable";
    private final static String EXPLORE_BUTTON = "exploreButton";
    private final static String IS_LOOKUP_DEPENDENT = "isLookupDependent";
    private final static String VALUES = "values";
    private final static String NAME = "name";
    private final static String IS_LOOKUP_KEY = "isLookupKey";

    /**
     * Falls back to Locale.US when there is no session, or when the session has no locale.
     */
    public static Locale getSessionLocale() {
        Session session = Service.getSession();
        Locale locale = session == null ? null : session.getLocale();
        return locale == null ? Locale.US : locale;
    }

    /**
     * The metadata service invoked to describe a connection factory's parameters; several methods
     * below depend on its "parameters", "displayName" and "TemplateURL" outputs.
     */
    private final static String SERVICE_CONNECTION_PROPERTIES_METADATA = "wm.art.metadata:getConnectionAdapterMetadata";
    private final static String METADATA_PARAM_NAME = "systemName";
    private final static String METADATA_PARAM_DISPLAYNAME = "displayName";
    private final static String METADATA_PARAM_DESCRIPTION = "description";
    private final static String METADATA_PARAM_DATATYPE = "parameterType";
    /**
     * Prefix of pipeline keys that carry posted connection manager property values; the property
     * name follows it.
     */
    public static final String CONNECTION_MANAGER_PROPERTIES_PREFIX = ".CMGRPROP.";
    /**
     * Prefix of keys that carry posted connection property values; the parameter systemName
     * follows it.
     */
    public static final String CONNECTION_PROPERTIES_PREFIX = ".CPROP.";

    private static ARTAdmin _instance = null;

    /**
     * Creates a new instance of ARTAdmin.
     */
    private ARTAdmin() {
    }

    /**
     * Lazily created singleton with double-checked locking. The instance is only passed as the
     * caller argument to _getConnectionProperties.
     */
    private static ARTAdmin getInstance() {
        if (_instance == null) {
            synchronized (ARTAdmin.class) {
                if (_instance == null)
                    _instance = new ARTAdmin();
            }
        }
        return _instance;
    }

    //--------------------------------------------------------------------------
    /**
     * Provide inline documentation for the UI.
     *
     * Service: getOnlineHelp
     *
     * @param pipeline <br>
     *                 @param adapterTypeName Adapter Type name.
     * @param dspName  Developer Name, i.e. DSP name.
     *
     * @pipelineOut helpsys HTML page with inline docs.
     *
     * @throws DetailedServiceException
     */
	public static void getOnlineHelp(IData pipeline) throws DetailedServiceException {
        // Returns the help page for a DSP of the adapter type. Any failure, including an unknown
        // type name, becomes 114/20.
        Locale locale = getSessionLocale();

        String adapterTypeName = null;

        try {
            adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");
            String dspName = (String)IDataExt.get(pipeline, "dspName");
            // Without a DSP name, the ".ABOUT" page is returned.
            if (dspName == null) {
                dspName = ".ABOUT";
            }
	        
        	String onlineHelpFile = AdapterTypeManager.getAdapterType(adapterTypeName).getAdapterOnlineHelp(locale, dspName);
        	IDataExt.set(pipeline, "helpsys", onlineHelpFile);

        } catch (Throwable t) {
            throw DetailedServiceException.create(114, 20, toString(adapterTypeName), pipeline, t);
        }
    }

    /**
     * Service: retrieveAdapterTypeList
     *
     * @param pipeline
     * @throws DetailedServiceException
     *
     * @pipelineOut adapterTypes
     *         ├── adapterName
     *         ├── vendorName               Adapter Vendor Name.
     *         ├── displayName              Adapter Display Name.
     *         ├── description
     *         ├── adapterVersion
     *         ├── jcaSpecVersion               JCA Specification Version. Ex 1.0, 1.5
     *         └── isODataCapable
     *
     */
	@SuppressWarnings("unchecked")
	public static void retrieveAdapterTypeList(IData pipeline) throws DetailedServiceException {

        // Lists metadata for every deployed adapter type. adapterTypes is not set when no types
        // are returned.
        Locale locale = getSessionLocale();
        IDataCursor adMetadataCur = null;
        IDataCursor adCursor = null;

        try {
            IData adapterTypes = (IData)AdapterTypeManager.getAllAdapterTypes("IData");

            if(adapterTypes != null) {
            	adCursor = adapterTypes.getCursor();

            	// The array is sized from the entry count and filled in cursor order.
            	IData[] adapterMetadata = new IData[IDataUtil.size(adCursor)];

            	if (adCursor.first()) {
            		int i = 0;
	                do {
	                	adapterMetadata[i] = IDataFactory.create();
	                	adMetadataCur = adapterMetadata[i].getCursor();
	                    AdapterType adapterType = (AdapterType)IDataUtil.get(adCursor, adCursor.getKey());

		                IDataUtil.put(adMetadataCur, "adapterName", adapterType.getAdapterName());
		                IDataUtil.put(adMetadataCur, "vendorName", adapterType.getAdapterVendorName(locale));
		                IDataUtil.put(adMetadataCur, "displayName", adapterType.getAdapterDisplayName(locale));
		                IDataUtil.put(adMetadataCur, "description", adapterType.getAdapterDescription(locale));
		                IDataUtil.put(adMetadataCur, "adapterVersion", adapterType.getAdapterVersion());
		                IDataUtil.put(adMetadataCur, "jcaSpecVersion", adapterType.getAdapterJCASpecVersion());
		                IDataUtil.put(adMetadataCur, "isODataCapable", adapterType.isOdataCapable());

		                i++;
	                } while(adCursor.next());
            	}
            	IDataExt.set(pipeline, "adapterTypes", adapterMetadata);
            }

        } catch (Throwable t) {
            throw DetailedServiceException.create(114, 2, pipeline, t);
        } finally {
        	if(adMetadataCur != null)
            	adMetadataCur.destroy();
        	if(adCursor != null)
            	adCursor.destroy();
        }
    }

    /**
     * Provide Adapter Information for the UI.
     *
     * Service: retrieveAdapterTypeData
     *
     * @param pipeline ├── adapterTypeName
     * @pipelineOut vendorName String              Adapter Vendor Name.
     * @pipelineOut displayName String             Adapter Display Name.
     * @pipelineOut description String
     * @pipelineOut adapterVersion String
     * @pipelineOut jcaSpecVersion String          JCA Specification Version. Ex 1.0, 1.5.
     * @pipelineOut RELEASENOTEURL
     * @pipelineOut THIRDPARTYCOPYRIGHTURL
     * @pipelineOut adapterPackageName The package name of adapter build is deployed on.
     * @pipelineOut installedUpdates The list of updates installed on adapter.
     *
     * @throws DetailedServiceException
     */
    public static void retrieveAdapterTypeData(IData pipeline) throws DetailedServiceException {

        // Fills the adapter detail fields. An empty or unknown name clears them instead.
        Locale locale = getSessionLocale();
        IDataExt pipeData = new IDataExt(pipeline);
        String adapterTypeName = null;
        try {
            adapterTypeName = (String)pipeData.get("adapterTypeName");

            if (adapterTypeName == null || adapterTypeName.equals("")) {

				clearUnsafeData(pipeline);
            } else {

            	AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);

	            if (adapterType != null) {

                    // Process 3rd Party Copyright URL
                    String copyright =  getCopyright( adapterType.getAdapterCopyright(locale),
                                                      adapterType.getAdapterDisplayName(locale),
                                                      adapterType.getCopyrightEncoding(locale) );

	                pipeData.set("vendorName",           adapterType.getAdapterVendorName(locale));
	                pipeData.set("displayName",          adapterType.getAdapterDisplayName(locale));
	                pipeData.set("description",          adapterType.getAdapterDescription(locale));
                    pipeData.set("adapterVersion",       adapterType.getAdapterVersion());
	                pipeData.set("jcaSpecVersion",       adapterType.getAdapterJCASpecVersion());
	                pipeData.set("RELEASENOTEURL",       adapterType.getAdapterReleaseNote(locale));
	                pipeData.set("THIRDPARTYCOPYRIGHTURL", copyright);
                    pipeData.set("adapterPackageName", adapterType.getAdapterPackageName());

                    String[] updates = adapterType.getInstalledUpdates();
                    // installedUpdates is set only when at least one update is installed.
                    if (updates != null && updates.length > 0) {

                        IDataCursor idc = pipeline.getCursor();
                        try {
                            IDataUtil.put(idc, "installedUpdates", updates);

                        } finally {
                            idc.destroy();
                        }
                    }
	            } else {

	            	clearUnsafeData(pipeline);
	            }
            }
        } catch (Throwable t) {
            throw DetailedServiceException.create(114, 3, toString(adapterTypeName), pipeline, t);
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Retrieves all Managed Connection Factories.
     *
     * Service: retrieveMgdConnFactoryTypes
     *
     * @param pipeline
     *                 <br>
     *                 @param adapterTypeName Adapter Type Name.
     * @pipelineOut mgdConnTypes
     *        ├── adapterTypeName             Adapter Name.
     *        ├── connectionFactoryType       Connection Factory Type.
     *        ├── mgdConnFactoryDisplay       Display Name.
     *        └── mgdConnFactoryDesc          Description.
     *
     * @throws DetailedServiceException
     */
	@SuppressWarnings("unchecked")
	public static void retrieveMgdConnFactoryTypes(IData pipeline) throws DetailedServiceException {

        // Lists the managed connection factory types of an adapter, leaving out factories marked
        // hidden.
        Locale locale = getSessionLocale();

		ArrayList<IData> mgdConnFactoryTypes = new ArrayList<IData>();
        ManagedConnectionFactory[] mgdConnFactory = null;

		String adapterName = null;
        try {
            adapterName = (String)IDataExt.get(pipeline, "adapterTypeName");
			if (adapterName != null && !adapterName.equals("")) {
                AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterName);
	            if (adapterType != null) {
                    mgdConnFactory = adapterType.getManagedConnectionFactories();
	                for (int i=0; i<mgdConnFactory.length; i++) {
	                	String mcfName = mgdConnFactory[i].getClass().getName();

		                IData factoryType = IDataFactory.create();
		                IDataExt.set(factoryType, "adapterTypeName", adapterName);

		                if (mcfName != null && !mcfName.equals("")) {
		                	// Metadata for Managed Connection Factory Display Name.
		                    HashMap<String, String> connInfo = adapterType.getManagedConnectionFactoryDisplayInfo(mcfName, locale);
		                    // Only the string "true" hides a factory.
		                    String hidden = connInfo.get("hideDisplay");
		                    if(!"true".equals(hidden)) {
			                    IDataExt.set(factoryType, "connectionFactoryType", mcfName);
			                    IDataExt.set(factoryType, "mgdConnFactoryDisplay", connInfo.get("displayName"));
			                    IDataExt.set(factoryType, "mgdConnFactoryDesc", connInfo.get("description"));
			                    mgdConnFactoryTypes.add(factoryType);
		                    }
		                }
	                }
	                // mgdConnTypes is set only when the adapter type was found.
	                IDataExt.set(pipeline, "mgdConnTypes", mgdConnFactoryTypes.toArray(new IData[0]));
	            }
            }
        } catch (Throwable t) {
              throw DetailedServiceException.create(118, 5007, adapterName, pipeline, t);
        }
    }

    /**
    * Retrieves the Connection definitions of an adapter type matching the search name.
    *
    * Service: retrieveConnectionDataNodesBySearch
    *
    * @param pipeline
    * <br>
    *
    * @pipelineIn adapterTypeName String Adapter Type Name.
    * @pipelineIn displayName
    * @pipelineIn sort
    * @pipelineIn action      String   editConnection, lastAccessPage
    *                         deleteConnection saveConnection
    * @pipelineIn prev        String   true - Previous False - Next
    * @pipelineIn searchConnectionName String (Optional)
    * @pipelineIn pageNumber String (Optional)
    *
    * @pipelineOut connDataNode
    * @pipelineOut pageLabel String
    * @pipelineOut pageSize int
    * @pipelineOut totalNosOfPages String[]
    * @pipelineOut pStart
    *
    * @throws DetailedServiceException
    */
	@SuppressWarnings("unchecked")
	public static void retrieveConnectionDataNodesBySearch(IData pipeline)
	throws DetailedServiceException, DetailedException,IllegalArgumentException {
    	Session session = Service.getSession();

        String                           adapterTypeName   = null;
        boolean                          reverse           = false;
        String                           sortKey           = "connectionAlias";

        Page                             currentPage       = null;
        Paginator                        paginator         = null;
        HashMap<String, ArrayList<ConnectionDataNode>> connDataNodes     = null;
        IData                            connData[]        = null;
        int                              pageNumber        = 1;


        adapterTypeName                = (String)IDataExt.get(pipeline, "adapterTypeName");
        String connectionState         = (String)IDataExt.get(pipeline, "connectionState");
        String action                  = (String)IDataExt.get(pipeline, "action");
        String sortCriteria            = (String)IDataExt.get(pipeline, "sort");
        String filterByConnName        = (String)IDataExt.get(pipeline, "searchConnectionName");
        // A missing or empty search name is treated as "*", so the unfiltered list is cached under
        // the key ending in "_*".
        String searchConnectionName    = (filterByConnName != null && !filterByConnName.equals(""))?filterByConnName:"*";
        // Session keys are built as adapterTypeName + "_" + sessionID + suffix. The search name is
        // kept under "_searchKey", and the cached Page under "_" + searchName. Example: adapter
        // "A", session "s1", search "*" gives keys "A_s1_searchKey" and "A_s1_*".
        String previousSearchName      = (String)session.get(adapterTypeName + "_"+session.getSessionID()+"_searchKey");
        String goToPageNumber          = (String)IDataExt.get(pipeline, "pageNumber");

        ArrayList< String > connectionFactoryTypes = null;

        // Resolve to ArrayList<String>
        if((IDataExt.get(pipeline, "connectionTypes")) != null){
        	// When connectionTypes is given, the search is limited to those connection factory
        	// types.
        	List< String > asList = Arrays.asList((String[])IDataExt.get(pipeline, "connectionTypes"));

        	connectionFactoryTypes = new ArrayList< String >( asList );
        }

        // On a new search, the previous search results and search key are removed from the session.
        // The new results are stored in the session for further paging, sorting etc.
        if(filterByConnName == null || !searchConnectionName.equals(previousSearchName)) {
	        // A request without searchConnectionName always drops the cached result, so the list
	        // is rebuilt below rather than paged.
	        session.remove(adapterTypeName + "_" + session.getSessionID()+"_"+ previousSearchName);  //Last search result
	        session.remove(adapterTypeName+ "_"+session.getSessionID()+"_searchKey");               //Last search key
        }
        // A state change, a sort, a delete or a save discards the cached page so the list is
        // rebuilt from current data. The page number is remembered first so the rebuilt list can
        // return to the same page.
        if((connectionState != null && connectionState.length() > 0) || sortCriteria != null || (action != null &&
			(action.equalsIgnoreCase("deleteConnection") || action.equalsIgnoreCase("saveConnection")))) {
          currentPage = (Page)session.get(adapterTypeName+ "_"+ session.getSessionID()+"_"+searchConnectionName);
          if(currentPage != null) {
            pageNumber = currentPage.getPageNum();
          }
          session.remove(adapterTypeName + "_" + session.getSessionID()+"_"+ searchConnectionName);
        }
          if (adapterTypeName != null && !adapterTypeName.equals("")) {
            if(session.containsKey(adapterTypeName + "_"+session.getSessionID()+"_"+ previousSearchName)) {
              currentPage = (Page)session.get(adapterTypeName + "_"+session.getSessionID()+"_"+ previousSearchName);
              paginator = currentPage.getPaginator();

              String prev = (String)IDataExt.get(pipeline, "prev");
              // editConnection and lastAccessPage keep the cached page as it is, so returning from
              // an edit shows the same page.
              if(action == null || (action != null && !action.equalsIgnoreCase("editConnection") && !action.equalsIgnoreCase("lastAccessPage"))) {
                if(prev != null && prev.equalsIgnoreCase("true")) {
                  currentPage = paginator.getPrevPage(currentPage);
                } else if(prev != null && prev.equalsIgnoreCase("false")) {
                  currentPage = paginator.getNextPage(currentPage);
                } else if(goToPageNumber != null && goToPageNumber.length() >0 && Integer.parseInt(goToPageNumber) > 0){
                	currentPage = paginator.getPage(currentPage, Integer.parseInt(goToPageNumber));
                }
              }
                // The navigated page is stored back under the previous search name, which equals
                // the current one on this path.
                session.setValue(adapterTypeName + "_"+ session.getSessionID()+"_"+previousSearchName, currentPage);
              //After page navigation of current search result set, same search result set is stored in session
            } else {

                  if(connectionFactoryTypes != null) {
                	  connDataNodes = ConnectionDataNodeManager.getManager().getConnectionFilterByDataNodes(adapterTypeName, searchConnectionName, connectionFactoryTypes);

                  } else {
                	  connDataNodes = ConnectionDataNodeManager.getManager().getConnectionFilterByDataNodes(adapterTypeName, searchConnectionName);
                  }

                  if ( ( connDataNodes != null ) && ( connDataNodes.size() > 0 ) ) {

                	// Marks the request as coming from IS Admin, so the suspended state can be shown.
                	IDataExt.set(pipeline, "ISAdmin", "ISAdmin");
                	// fetchConNodes reads the ISAdmin marker to decide how suspended connections
                	// are shown. The marker must be set before the call and removed after it.
                	connData = fetchConNodes(connDataNodes, adapterTypeName, pipeline);
                    /*
                     * The ISAdmin variable only tells fetchConNodes to compute the
                     * Suspended State of a Connection. It is no longer required and
                     * is therefore removed from the pipeline.
                     */
                	IDataExt.remove(pipeline, "ISAdmin");

                    if(sortCriteria != null &&
                            (sortCriteria.equalsIgnoreCase("CA") || sortCriteria.equalsIgnoreCase("PN") || sortCriteria.equalsIgnoreCase("EN")
                            		|| sortCriteria.equalsIgnoreCase("CT")
                            ) ) {
                        Map<String,Object> map = sortByConnection(pipeline,sortCriteria);
                        // for connection jsp page
                        sortKey = "connectionAlias";
                        reverse = false;

                        // sortByConnection is only reached for CA, PN, EN or CT, so sortKey is
                        // always present and the defaults above are overwritten.
                        sortKey = map.get("sortKey").toString();

                        reverse = (boolean)map.get("reverse");

                        connData = IDataUtil.sortIDataArrayByKey(connData, sortKey, 0, null, reverse);
                    } else{
                        //default sort, by alias ascending
                        connData = IDataUtil.sortIDataArrayByKey(connData, "connectionAlias", 0, null, false);
                    }

                    // Rows per page come from the runtime setting
                    // AdapterRuntimeGlobals.getPageSize().
                    paginator = new PaginatorImpl(connData, AdapterRuntimeGlobals.getPageSize());
                    currentPage = paginator.getFirstPage();

                    // The repositioning walks forward from page 1 until it reaches the remembered
                    // number or the last page. Example: 3 pages and remembered page 5 end on page
                    // 3. Only state changes and sorts reposition; after a delete or save the
                    // rebuilt list starts at page 1.
                    if((connectionState != null && connectionState.length() > 0) || sortCriteria != null) {
                    	do {
                            if(currentPage.getPageNum() == pageNumber) {
                              break;
                            }
                            currentPage = paginator.getNextPage(currentPage);
                        } while(currentPage.getPageNum() < currentPage.getTotalPage());
                    }

                    // The search name and its first page are cached only when nodes were found. An
                    // empty result leaves no cache entry, so the next call searches again.
                    session.setValue(adapterTypeName+ "_"+session.getSessionID()+"_searchKey",searchConnectionName);
                    session.setValue(adapterTypeName+ "_"+session.getSessionID()+"_"+ searchConnectionName, currentPage);
                }
              }
           }

          if(currentPage != null) {
            IDataExt.set(pipeline, "pStart",currentPage.getPageNum());
            IDataExt.set(pipeline, "connDataNode",(IData[])currentPage.getContents());
            // pageSize carries the total number of pages, not the number of rows per page. pStart
            // is the current page number.
            IDataExt.set(pipeline, "pageSize",currentPage.getTotalPage());
            IDataExt.set(pipeline, "pageLabel",currentPage.displayFormat());
            String[] arr = PaginatorUtil.getPages(currentPage.getTotalPage(),currentPage.getPageNum());
            IDataExt.set(pipeline, "totalNosOfPages",arr);
          } else if(currentPage == null) {
            IDataExt.set(pipeline, "pStart",1);
            IDataExt.set(pipeline, "pageSize",1);
          	IDataExt.set(pipeline, "connDataNode", connData);
            IDataExt.set(pipeline, "pageLabel","No Records Found");
          }
      }

    //--------------------------------------------------------------------------
    private static Map<String,Object>  sortByConnection(IData pipeline,String sortCriteria){
        // A DES value of "true", in any case, gives descending order. An unrecognised criterion
        // leaves no sortKey in the map.
        boolean reverse = false;
        Map<String,Object> map = new HashMap<String, Object>();

        String desc = (String)IDataExt.get(pipeline, "DES");
        if(desc != null && desc.equalsIgnoreCase("true")){
            reverse = true;
        }
        map.put("reverse", reverse);

        // Code-to-field mapping: CA is alias, PN is package, EN is state, CT is factory type.
        if(sortCriteria.equalsIgnoreCase("CA")){
            map.put("sortKey", "connectionAlias");
        }else if(sortCriteria.equalsIgnoreCase("PN")){
            map.put("sortKey", "packageName");
        }else if(sortCriteria.equalsIgnoreCase("EN")){
            map.put("sortKey", "connectionState");
        }else if(sortCriteria.equalsIgnoreCase("CT")){
          map.put("sortKey", "connectionFactoryType");
        }
        return map;
    }

    //--------------------------------------------------------------------------
    /**
     * Retrieves all Connection definitions for given adapter type.
     *
     * Service: retrieveConnectionDataNodes
     *
     * @param pipeline <br>
     *                 @param adapterTypeName String Adapter Type Name.
     *
     * @pipelineOut connDataNode Array of Connection Data Nodes.
     *        ├── packageName
     *        ├── connectionFactoryType
     *        └── connectionState
     *
     * @throws DetailedServiceException
     */
	@SuppressWarnings("unchecked")
	public static void retrieveConnectionDataNodes(IData pipeline)
	throws DetailedServiceException {

        // Returns every connection of the adapter type sorted by alias, or delegates to the paged
        // search when a Developer search key is present.
        String adapterTypeName = null;
        HashMap<String, ArrayList<ConnectionDataNode>> connDataNodes = null;
        IData connData[] = null;
        String fromDeveloper = null;

        try {
            adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");
            fromDeveloper = (String)IDataExt.get(pipeline, "displayName");
            String listAllConnection = (String)IDataExt.get(pipeline, "listAllConnection");

            // Without a search key, or when all connections are requested, the full list is returned.
            // Otherwise the connections are filtered by name.
            if((fromDeveloper == null) || (listAllConnection != null && listAllConnection.equalsIgnoreCase("listAllConnection"))) {

	            // An empty or missing adapter type name leaves connDataNode empty instead of
	            // failing.
	            if (adapterTypeName != null && !adapterTypeName.equals("")) {
	                connDataNodes = ConnectionDataNodeManager.getManager().getConnectionDataNodes(adapterTypeName);

	                if (connDataNodes != null && connDataNodes.size() > 0) {
	                	connData = fetchConNodes(connDataNodes, adapterTypeName, pipeline);
	                }
	            }

                //default sort
                connData = IDataUtil.sortIDataArrayByKey(connData, "connectionAlias", 0, null, false);

	            IDataExt.set(pipeline, "connDataNode", connData);
	        } else {

            	// The search path's exceptions, including a bad page number, are wrapped as
            	// 118/5006 by the catch below.
            	retrieveConnectionDataNodesBySearch(pipeline);
	        }

        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5006, toString(adapterTypeName), pipeline, t);
        }
    }

    //--------------------------------------------------------------------------
	/**
	 * Fetches the Connection nodes for the input hash map.
	 *
	 * @param connDataNodes HashMap<String, ConnectionDataNode>
	 * @return Array of pipeline var containing Connection details.
	 *
	 * @throws DetailedServiceException
	 */
	@SuppressWarnings("unchecked")
	public static IData[] fetchConNodes(HashMap<String, ArrayList<ConnectionDataNode>> connDataNodes, String adapterTypeName, IData pipeline) throws DetailedServiceException {
		// Counts the nodes first to size the array, then fills it in a second pass. Both passes
		// skip null or empty keys, so the counts match.
		int nodeCount = 0;
		IData[] connData = null;

		try {
			Boolean  displaySuspendedState = Boolean.TRUE;

			/*
			 * ISAdmin being present signifies that pipeline belongs to ISAdmin.
			 * Therefore, the Suspended state of a Connection will be computed
			 * to have the correct state of the Connection displayed by ISAdmin.
			 */
			if(IDataExt.get(pipeline, "ISAdmin") != null) {
				// With the ISAdmin marker, a suspended connection is shown as suspended only when
				// showConnectionSuspendedState is TRUE. Without the marker it is always shown as
				// suspended.
				displaySuspendedState = (Boolean) IDataExt.get(pipeline, "showConnectionSuspendedState", Boolean.FALSE);
			}

			for (Iterator ckeys = connDataNodes.keySet().iterator(); ckeys.hasNext();) {
	           String key = (String) (ckeys.next());
	           if (key != null && !key.equals("")) {
	                ArrayList<ConnectionDataNode> val = connDataNodes.get(key);
	                if(val != null) {
			            nodeCount += val.size();
  	            }
              }
			}

			connData = new IData[nodeCount];
			if (nodeCount > 0) {
	         	int	nodeIndex = 0;
	         	HashMap<String, String> connFactoryDisplayNames = new HashMap<String, String>();
	         	Locale locale = getSessionLocale();
	           for (Iterator ckeys = connDataNodes.keySet().iterator(); ckeys.hasNext();) {
	             String key = (String) (ckeys.next());
	               if (key != null && !key.equals("")) {
		               ArrayList<ConnectionDataNode> val = connDataNodes.get(key);
			           for (int i=0; val != null && i<val.size(); i++) {
			          	   ConnectionDataNode cdataNode = val.get(i);
			          	   String connFactoryTypeName = cdataNode.getConnectionFactoryTypeName();
			          	   ConnectionResource resource = cdataNode.getConnectionResource();
			          	   // Display names are cached per factory type to avoid repeated adapter
			          	   // lookups. A null display name is not cached and is looked up again.
			          	   String connFactoryDisplayName = connFactoryDisplayNames.get(connFactoryTypeName);
			          	   if (connFactoryDisplayName == null) {
			          		   AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
			          		   if (adapterType != null) {
			          			   connFactoryDisplayName = adapterType.getManagedConnectionFactoryDisplayInfo(connFactoryTypeName, locale).get("displayName");
			          			   if (connFactoryDisplayName != null)
			          				   connFactoryDisplayNames.put(connFactoryTypeName, connFactoryDisplayName);
			          		   }
			          	   }
			          	   // The "hasError" entry is the string "true" or "false", depending on
			          	   // whether the node has a recorded error.
			          	   connData[nodeIndex++] = IDataFactory.create(new Object[][]{
			          			   {"connectionAlias", cdataNode.getNSName().toString()},
			          			   {"packageName", cdataNode.getPackage().getName()},
			          			   {"connectionFactoryType", connFactoryTypeName},
			          			   {"mcfDisplayName", connFactoryDisplayName},
			          			   {"connectionState", getConnectionStateString(resource, displaySuspendedState.booleanValue())},
			          			   {"hasError", cdataNode.getError()!=null?"true":"false"}
			          	   });
			           }
	                }
	           }
	        }
		} catch (Throwable t) {
           throw DetailedServiceException.create(118, 5006, toString(adapterTypeName), pipeline, t);
        }

		return connData;
	}

	/**
	 * Returns the State of Connection.
	 *
	 * @param resource
	 * @param displaySuspendedState
	 * @return the state name; a suspended state is shown as disabled unless displaySuspendedState is set.
	 */
	private static String getConnectionStateString(ConnectionResource resource, boolean displaySuspendedState) {
		// A null resource reports the unknown state.
		int state = ConnectionResource.STATE_UNKNOWN;

		if (resource != null) {
        	state = resource.getUnsynchronizedState();

        	// A suspended state is reported as disabled unless the caller asked to show
        	// suspension.
        	if (ConnectionResource.STATE_SUSPENDED == state && !displaySuspendedState) {
        		state = ConnectionResource.STATE_DISABLED;
 			}
        }

		return ConnectionResource.getStateString(state);
	}

    /**
     * Retrieves all Connection details from the input Connection Data Node.
     *
     * Service: getConnectionData
     *
     * @param pipeline <br>
     *                 <br>
     * @pipelineIn connectionAlias     Connection Alias. Same as Data Node Name. 'Folder:Name'.
     * @pipelineIn readOnly            Flag to Indicate Edit Mode.
     *
     * @pipelineOut nodeType
     * @pipelineOut adapterTypeName
     * @pipelineOut connectionFactoryType
     * @pipelineOut mcfDisplayName
     * @pipelineOut parameters
     * @pipelineOut connectionManagerProperties
     * @pipelineOut packageName
     *
     * @throws DetailedServiceException
     */
    public static void getConnectionData(IData pipeline) throws DetailedServiceException {

        // Builds the edit and display form data for one connection node. With test=true the
        // in-memory node from testConnectionData is read and then removed.
        NSName nodeNameNS = null;
        IDataExt pipeData = new IDataExt(pipeline);

        String alias = (String) pipeData.get("connectionAlias");
        String testBtnVal = (String) pipeData.get("test");
        boolean testConnection = "true".equalsIgnoreCase(testBtnVal);

        try {

            // Provides the 'folder:name' naming convention.
            nodeNameNS = NSName.create(alias);

            // Editable in the UI - Edit Mode.
            String readOnly = (String) pipeData.get("readOnly");
            // Only an explicit readOnly="false" enables edit mode. Lookup-dependent and
            // explore-button flags are emitted only in edit mode.
            boolean edit = "false".equalsIgnoreCase(readOnly);

            if (nodeNameNS != null && !nodeNameNS.toString().equals("")) {

                NSNode ns = null;

                if (testConnection) {

                    // Test connection uses the uncommitted in-memory node
                    ns = ConnectionDataNodeFactory.getInMemoryNode(alias);

                } else {

                    // Without test, the committed namespace node is read.
                    ns = Namespace.current().getNode(nodeNameNS);
                }

                if (ns != null) {

                    // Node Type
                    pipeData.set("nodeType", ns.getClass().getName());

                    // Connection Node
                    ConnectionDataNode connectionDataNode = (ConnectionDataNode)ns;

                    IData input = IDataFactory.create();

                    // Adapter Type Name
                    String adapterTypeName = connectionDataNode.getAdapterTypeName();
                    IDataExt.set(input, "adapterTypeName", adapterTypeName);

                    // Connection Factory Type
                    String mcfClassName = connectionDataNode.getConnectionFactoryTypeName();
                    IDataExt.set(input, "connectionFactoryType", mcfClassName);

		            AdapterType at = AdapterTypeManager.getAdapterType(adapterTypeName);
		            if (at == null) {
		                // An unknown adapter type or factory class stops the request before the
		                // metadata service is invoked.
		                throw DetailedServiceException.create(114, 232, adapterTypeName, pipeline);
		            }
                    WmManagedConnectionFactory inst = (WmManagedConnectionFactory)at.getManagedConnectionFactory(mcfClassName);
                    if (inst == null) {
                        throw DetailedServiceException.create(114, 233, mcfClassName, pipeline);
                    }

                    // Invoke Connection Definition Metadata Service
                    IData connProp = Service.doInvoke(NSName.create(SERVICE_CONNECTION_PROPERTIES_METADATA), input);

                    // Display Name
                    pipeData.set("mcfDisplayName", IDataExt.get(connProp, "displayName"));

                    pipeData.set("TemplateURL", IDataExt.get(connProp, "TemplateURL"));

                    // Connection Data Node (containing the values)
                    IData connDataNode = connectionDataNode.getConnectionProperties();

                    // Fetch the Original Parameters to gather metadata for the Nodes.
                    IData[] params = (IData[])IDataExt.get(connProp, "parameters");

                    // The final array to be pumped onto the Web Page.
                    IData[] connectionProp = new IData[params.length]; // N.B: Will match the above length.

                    // These collections exist only for the duration of this node's parameter loop
                    // and carry lookup results from earlier parameters to later ones.
                    Map<String,String[]> domainLookUps = new HashMap<String,String[]>();
                    HashSet<String> hideParameters = new HashSet<String>();
                    HashSet<String> visibleParameters = new HashSet<String>();

                    for (int i = 0; i < params.length; i++) { // for each param

                        // ---------------------------------------------------------------------
                        // Copy the following
                        // ---------------------------------------------------------------------
                        IDataExt paramData = new IDataExt(params[i]);
                        connectionProp[i] = IDataFactory.create();

                        paramData.copyTo(connectionProp[i], "systemName");            // * Mandatory
                        paramData.copyTo(connectionProp[i], "displayName");           // * Mandatory
                        paramData.copyTo(connectionProp[i], "description");           // * Mandatory

                        // Datatype
                        String paramType = (String)paramData.get("parameterType");  // * Mandatory
                        IDataExt.set(connectionProp[i], "parameterType", paramType);

                        // Value - Get the matching variable for cProps.
                        String paramName = (String)paramData.get("systemName");
                        // Stored values are turned into display strings. Arrays show only their
                        // first element.
                        Object val = convertValueToDSPPipelineValues(IDataExt.get(connDataNode, paramName), paramType);

                        IDataExt.set(connectionProp[i], "value", val);

                        // ---------------------------------------------------------------------
                        // The following requires special handling.
                        // ---------------------------------------------------------------------
                        IData prop = (IData)paramData.get("properties");

                        if (prop != null) {

                            IDataCursor propCursor = prop.getCursor();

                            // Password Field.
                            if (propCursor.first("isPassword")) {
                                IDataExt.set(connectionProp[i], "isPassword", new Boolean(IDataUtil.getBoolean(propCursor)));
                            }

                            // Editable Field
                            if (propCursor.first(EDITABLE)) {
                                IDataExt.set(connectionProp[i], EDITABLE, new Boolean(IDataUtil.getBoolean(propCursor)));
                            }

                            // Hidden Field.
                            if ((propCursor.first("isHidden") && false == visibleParameters.contains(paramName)) || hideParameters.contains(paramName)) {
                                // A lookup-key parameter can add names to hideParameters or
                                // visibleParameters. These sets only affect parameters processed
                                // after it in metadata order, so a lookup key must come before the
                                // parameters it shows or hides. A name in hideParameters is forced
                                // hidden; one in visibleParameters ignores its own isHidden flag.
                                IDataExt.set(connectionProp[i], "isHidden", hideParameters.contains(paramName) ? Boolean.TRUE : new Boolean(IDataUtil.getBoolean(propCursor)));
                            }

                            // Lookup Key.
                            if (propCursor.first(IS_LOOKUP_KEY)) {
                                IDataExt.set(connectionProp[i], IS_LOOKUP_KEY, new Boolean(IDataUtil.getBoolean(propCursor)));

                                if (inst instanceof  WmManagedConnectionFactory){
                                    String value = "";
                                    // A null stored value is passed to the lookup as an empty
                                    // string.
                                    if (null != val) {
                                        value = val.toString();
                                    }
                                    LookUpResult lookUps = null;
                                    // Exceptions from resourceDomainLookup are swallowed. The
                                    // parameter is still emitted with its metadata flags but gets
                                    // no lookup-driven domain or visibility changes.
                                    try{
                                        lookUps = inst.resourceDomainLookup(paramName, value, (String[][])null);
                                    }
                                    catch(Exception e){
                                    }
                                    if (lookUps != null) {
                                        List<IData> resourceDomainLookUps = lookUps.getResourceDomainLookUps();
                                        for (IData iData : resourceDomainLookUps) {
                                              IDataCursor cursor = iData.getCursor();
                                              String connParamName = IDataUtil.getString(cursor, NAME);
                                              String [] connParamResourceDomain = IDataUtil.getStringArray(cursor, VALUES);
                                              // Each lookup result names a parameter and its
                                              // allowed values. They are applied to that parameter
                                              // through the override at the end of its own loop
                                              // pass.
                                              domainLookUps.put(connParamName,connParamResourceDomain);
                                        }

                                        // Names from the lookup's hide and unhide lists are added
                                        // to the sets that later parameters consult.
                                        if(lookUps.getHideConnectionParameters().size()>0) {
                                            hideParameters.addAll(lookUps.getHideConnectionParameters());
                                        }
                                        if(lookUps.getUnHideConnectionParameters().size()>0) {
                                            visibleParameters.addAll(lookUps.getUnHideConnectionParameters());
                                        }
                                    }
                                }
                            }

                            // Lookup Dependent
                            if (edit && propCursor.first(IS_LOOKUP_DEPENDENT)) {
                                IDataExt.set(connectionProp[i], IS_LOOKUP_DEPENDENT, new Boolean(IDataUtil.getBoolean(propCursor)));
                                // A dependent field that no lookup has filled in gets its current
                                // value as a one-entry domain. Example: stored value "x" gives
                                // resourceDomain ["x"], so an edit form can still show the saved
                                // choice.
                                if(false == domainLookUps.containsKey(paramName) && null!=val) //if this is a dependent field that has not been explicitly set by the lookup dependency processing
                                	domainLookUps.put(paramName, new String [] {val.toString()});
                            }

                            // Java Method Explorer
                            if (edit && propCursor.first(EXPLORE_BUTTON)) {
                                IDataExt.set(connectionProp[i], EXPLORE_BUTTON, new Boolean(IDataUtil.getBoolean(propCursor)));
                            }
                            propCursor.destroy();
                        }

                        // Resource Domain.
                        IDataCursor paramsCursor = params[i].getCursor();
                        if (paramsCursor.first("resourceDomain")) {
                            // The metadata resourceDomain string is split on whitespace into the
                            // allowed values.
                            String[] rDomain = parseResourceDomain(IDataUtil.getString(paramsCursor));
                            if(rDomain != null) {
    							IDataExt.set(connectionProp[i], "resourceDomain", rDomain);
                            }
                        }
                        paramsCursor.destroy();

                        //Finally override with any values provided from lookups, if any
                        if(domainLookUps.containsKey(paramName)) {
                            // Lookup results replace any resourceDomain parsed from the metadata
                            // string, because this override runs last in the pass.
                            IDataExt.set(connectionProp[i], "resourceDomain", domainLookUps.get(paramName));
                        }
                    } // End forloop.
                    // Clearing keeps the collections from holding lookup data after the loop; they
                    // are local and are not reused.
                    domainLookUps.clear();
                    hideParameters.clear();
                    visibleParameters.clear();

                    // Gather the Connection Manager Properties for Datatypes and Values.
                    IData[] connectionManagerProperties = getConnectionManagerPropertiesFromNode(connectionDataNode);
                    for (int i=0; i<connectionManagerProperties.length; i++) {

	             		IDataCursor paramsCursor = connectionManagerProperties[i].getCursor();
	            		if (paramsCursor.first("properties") ) {
	            			IData prop = IDataUtil.getIData(paramsCursor);

	            			// If nothing defined inside properties, then there should not be empty properties node.
	            			// Set Properties node as null
	            			IDataCursor propCursor = prop.getCursor();
	            			// A properties IData with no entries is replaced by null, so the UI
	            			// sees no properties at all.
	            			if ( !propCursor.first()) {
	            				IDataUtil.put(paramsCursor, "properties", null);
	            			}
	            			propCursor.destroy();
	            		}
	            		paramsCursor.destroy();
	            	}


                    // ---------------------------------------------------------------------
                    // Repackage the Data Elements For UI
                    // ---------------------------------------------------------------------
                    pipeData.set("adapterTypeName", connectionDataNode.getAdapterTypeName());
                    pipeData.set("connectionFactoryType",  connectionDataNode.getConnectionFactoryTypeName());

                    pipeData.set("parameters", connectionProp);
                    pipeData.set("connectionManagerProperties", connectionManagerProperties);
                    pipeData.set("packageName", connectionDataNode.getPackage().getName());
                }
            }
        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5008, nodeNameNS.toString(), pipeline, t);
        } finally {
            if (testConnection) {
                // The in-memory test node is always removed, even when building the form data
                // failed.
                ConnectionDataNodeFactory.removeINode(alias);
            }
        }
    }

    /**
     * Retrieves all Connection Properties given the Adapter Type and Managed Connection Factory Type. Service Name:
     * "wm.art.metadata:getConnectionAdapterMetadata" This service returns some of the Managed Connection Factory's
     * properties, serialized into an IData.
     *
     * @param pipeline IData containing the following keys/value pairs: <br>
     *                 @param adapterTypeName The Adapter ID as returned by the Adapter's JAR deployer file. Example :
     *                 "demo" or "epic" or "sap" <br>
     *                 @param connectionFactoryType Specifies which Connection Definition to be returned.
     *
     * @pipelineOut IData containing the following keys/value pairs: <br>
     * @pipelineOut adapterTypeName String <br>
     * @pipelineOut displayName String <br>
     * @pipelineOut description String <br>
     * @pipelineOut connectionFactoryType String <br>
     *
     * @throws Exception
     */
	@SuppressWarnings("unchecked")
	public static void getConnectionProperties(IData pipeline) throws DetailedServiceException, Exception {

        String adapterTypeName = null;
        String mcfClassName = null;

        try {
           	adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");
        	mcfClassName = (String)IDataExt.get(pipeline, "connectionFactoryType");

            // returns the connection metadata
            IData connParam = Service.doInvoke(NSName.create(SERVICE_CONNECTION_PROPERTIES_METADATA), pipeline);

            if (connParam != null) {
                IData[] params = (IData[])IDataExt.get(connParam, "parameters");
                for (int i=0; i<params.length; i++) {
                	IDataCursor paramsCursor = params[i].getCursor();
                    if (paramsCursor.first("properties") ) {
	                    IData prop = IDataUtil.getIData(paramsCursor);
                    	IDataCursor propCursor = prop.getCursor();
                    	if (propCursor.first()) {
		                    if (propCursor.first("isPassword")) {
		                    	IDataUtil.put(paramsCursor, "isPassword", new Boolean(IDataUtil.getBoolean(propCursor)));
		                    }
		                    if (propCursor.first("isHidden")) {
		                    	IDataUtil.put(paramsCursor, "isHidden", new Boolean(IDataUtil.getBoolean(propCursor)));
		                    }

		                    if (propCursor.first("isLookupKey")) {
		                    		IDataUtil.put(paramsCursor, "isLookupKey", new Boolean(IDataUtil.getBoolean(propCursor)));
		                    }


		                    if (propCursor.first("editable")) {
		                    	IDataUtil.put(paramsCursor, "editable", new Boolean(IDataUtil.getBoolean(propCursor)));
		                    }
		                    if (propCursor.first("isLookupDependent")) {
		                    	IDataUtil.put(paramsCursor, "isLookupDependent", new Boolean(IDataUtil.getBoolean(propCursor)));
		                    }
		                    if (propCursor.first("exploreButton")) {
		                    	IDataUtil.put(paramsCursor, "exploreButton", new Boolean(IDataUtil.getBoolean(propCursor)));
		                    }

		                    IDataExt.copy(prop, params[i], "minStringLength");
		                    IDataExt.copy(prop, params[i], "maxStringLength");
                    	} else {
                    		IDataExt.set(params[i], "properties", null);
                    	}
            		    propCursor.destroy();

                    }

                    String res = (String)IDataExt.get(params[i], "resourceDomain");
                    if(res != null) {
                        String[] rDomain = parseResourceDomain(res);
                        if(rDomain != null) {
                            IDataExt.set(params[i], "resourceDomain", rDomain);
                        }
                    }
                    paramsCursor.destroy();
                }
	            IDataExt.set(connParam, "parameters", params);

	            pipeline = IDataFactory.create();
	            IDataCursor pipeCursor = pipeline.getCursor();
	            pipeCursor.setValue(connParam);
	            pipeCursor.destroy();

            }
        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5009, new String [] { adapterTypeName, mcfClassName }, pipeline, t);
        }
    }

    /**
     * Tests a Managed Connection Factory by creating a connection.
     *
     * Service: testConnectionData
     *
     * @param if Resource Services requires a <br>
     *           @pipelineIn resourceFolderName      <br>
     *           @pipelineIn resourceName            <br>
     *           If Development connectionAlias not required as the following 3 parammeters
     *           are enough.
     * @pipelineIn connectionAlias uniquely identifies connection node <br>
     *             @pipelineIn mcfClassName Standard Managed Connection Factory Input expected for metadata
     *             processing <br>
     *             @pipelineIn connectionFactoryClassName Used to create the instance. <br>
     *             @pipelineIn adapterTypeName
     * @pipelineOut connectionAlias The alias of the created Connection Node.
     *              <br>
     */
    public static void testConnectionData(IData pipeline) throws DetailedServiceException {

        // Tests connection settings by building a factory and opening one managed connection.
        // Without a connectionAlias, the name is built from the folder and resource names and
        // tested through an in-memory node.
        IDataCursor pipeCursor = pipeline.getCursor();
        boolean newConnectionTest = false;
        String connectionAliasName = IDataUtil.getString(pipeCursor, "connectionAlias");
        // An alias that is missing or only whitespace marks a new, unsaved connection.
        if(null == connectionAliasName || connectionAliasName.trim().length()==0) {
            String folderName = IDataUtil.getString(pipeCursor, "resourceFolderName");
            String resourceName = IDataUtil.getString(pipeCursor, "resourceName");
            connectionAliasName = toString(folderName) + ":" + toString(resourceName);
            newConnectionTest = true;
        }

        String packageName       = IDataUtil.getString(pipeCursor, "packageName");
        String adapterType       = IDataUtil.getString(pipeCursor, "adapterTypeName");
        String connectionFactoryType = IDataUtil.getString(pipeCursor, "connectionFactoryType");

        // The alias is validated before any node is created or updated. An invalid name fails with
        // 5010.
        if (NSName.validateName(connectionAliasName) != null) {
            throw DetailedServiceException.create(118, 5010, pipeline);
        }

       	try {

            Object[] results = getConnectionPropertyValuesFromPipeline(pipeline);
            IData connectionProperties = (IData)results[0];
            IDataCursor connectionPropertiesCursor = connectionProperties.getCursor();

            String[] fields = (String[])results[1];
            IDataCursor c = connectionProperties.getCursor();

            IData connectionManagerProperties = getConnectionManagerPropertyValuesFromPipeline(pipeline);
            connectionManagerProperties = validateConnectionManagerProperties(connectionManagerProperties);

            if (null != fields) {

                if(newConnectionTest) {
                	// For a new connection, blank or masked password fields are filled from the
                	// password store before the in-memory node is created.
                	populatePwdFields(connectionAliasName, fields, c, packageName);

                    // The in-memory node lets getConnectionData with test=true read these values
                    // back. getConnectionData removes it afterwards.
                    ConnectionDataNodeFactory.createINode(connectionAliasName, packageName, adapterType, connectionFactoryType, connectionProperties, fields, connectionManagerProperties);
                    // The built alias is returned so the caller can refer to the in-memory node.
                    IDataUtil.put(pipeCursor, "connectionAlias", connectionAliasName);
                } else {

                    // For an existing connection, masked passwords that were not changed are
                    // replaced by the values stored in the node.
                    populatePwdFields(pipeCursor, connectionAliasName, connectionPropertiesCursor, fields);

                    // The existing node is updated with the submitted values before the test
                    // connection is opened.
                    ConnectionDataNodeFactory.updateNode(connectionAliasName, connectionProperties, fields,connectionManagerProperties, false);
                }
           }

            // Create the settings. Just created for the Test
            ManagedConnectionFactory factory = ConnectionDataNodeManager.createManagedConnectionFactoryInstance(connectionAliasName, adapterType, AdapterTypeManager.getAdapterType(adapterType), connectionFactoryType, connectionProperties);
            if (null != factory) {

                // A null subject and null request info are passed. The connection is destroyed at
                // once, so the test only proves a connection can be created.
                ManagedConnection connection = factory.createManagedConnection(null, null);
                connection.destroy();
                IDataUtil.put(pipeCursor, "message", "Test Connection for {" + connectionAliasName + "} is successful." );

            }

        } catch (DetailedServiceException dse) {

            // The message is put into the pipeline as well as thrown, so a page can show it.
            IDataUtil.put(pipeCursor, "errorMessage", dse.getMessage() );
            throw dse;

        } catch (Throwable t) {
            IDataUtil.put(pipeCursor, "errorMessage", t.getMessage() );
            throw DetailedServiceException.create(118, 5011, connectionAliasName, pipeline, t);
        }

    }


    /**
     * A value that is null, empty or "******" is read from the password store under field + "." +
     * alias. Example: field "password" and alias "f:c" give "password.f:c". Lookup failures are
     * swallowed and the value is left as it was.
     */
    private static void populatePwdFields(String connectionAliasName, String[] fields, IDataCursor c, String packageName) {
        for (String f : fields) {
        	String o = IDataUtil.getString(c, f);
            if ("******".equals(o) || o == null || o.length() == 0) {
                try {
                    o = StringUtil.getFromPassman(packageName, f + "." + connectionAliasName);
                    IDataUtil.put(c,f,o);
                } catch (Exception e) {}
            }
        }
    }


    /**
     * Restores stored passwords for fields the user left masked. The original values come from the
     * existing node.
     */
    private static void populatePwdFields( IDataCursor pipeCursor, String connectionAliasName, IDataCursor connectionPropertiesCursor, String[] fields ) throws DetailedException {

        ConnectionDataNode n = ConnectionDataNodeManager.getConnectionDataNode(connectionAliasName);

        // The ARTAdmin instance is passed as the caller token that _getConnectionProperties
        // requires.
        IData origConnProp = n._getConnectionProperties(ARTAdmin.getInstance());
        IDataCursor origConnPropCursor = origConnProp.getCursor();

        // All the Values list.
    	for (String f : fields) {	// Iterate the list and replace with original values

            String pwChg = "false";
            String pwList = IDataUtil.getString(pipeCursor, "passwordChange");

            // This is a plain substring search of the field name in the passwordChange string. Any
            // field whose name occurs anywhere in that string counts as changed. The value "false"
            // means no field changed.
            if( pwList != null && !pwList.equals("false") && pwList.indexOf(f) != -1 ) {
                pwChg = "true";
            }

            // Only an exact "******" counts as unchanged. Any other value is kept as entered.
            if( pwChg.equals("false") && "******".equals(IDataUtil.getString(connectionPropertiesCursor, f))) {

            	// User has not modified the Password(s) and represented with '******', so set original values
        		IDataUtil.put( connectionPropertiesCursor, f, IDataUtil.getString( origConnPropCursor, f ) );
            }
        } // end all properties loop.
    }


    //--------------------------------------------------------------------------
	/**
     * Creates Managed Connection Factory Node.
     *
     * Service: saveConnectionData
     *
     * @param if Resource Services requires a         <br>
     *           @pipelineIn resourceFolderName      <br>
     *           @pipelineIn resourceName            <br>
     *           If Development connectionAlias not required as the following 3 parammeters
     *           are enough.
     * @pipelineIn connectionAlias uniquely identifies connection node     <br>
     *             @pipelineIn mcfClassName Standard Managed Connection Factory Input expected for metadata
     *             processing             <br>
     *             @pipelineIn connectionFactoryClassName Used to create the instance.                     <br>
     *             @pipelineIn adapterTypeName            <br>
     * @pipelineIn  connectionProperties String Array Containing all the Connection Factory Properties an their Values.                              <br>
     * <p>
     * @pipelineOut connectionAlias The alias of the created Connection Node.
     *              <br>
     */
    public static void saveConnectionData(IData pipeline) throws DetailedServiceException {

        // Creates a new connection node named folder:resource from the posted values.
        IDataCursor pipeCursor = pipeline.getCursor();

        String folderName = IDataUtil.getString(pipeCursor, "resourceFolderName");
        String resourceName = IDataUtil.getString(pipeCursor, "resourceName");
        String connectionAliasName = toString(folderName) + ":" + toString(resourceName);
        String packageName       = IDataUtil.getString(pipeCursor, "packageName");
        String adapterType       = IDataUtil.getString(pipeCursor, "adapterTypeName");
        String connectionFactoryType = IDataUtil.getString(pipeCursor, "connectionFactoryType");

        // The cursor is released early; everything after this works on the pipeline directly.
        pipeCursor.destroy();

        if (NSName.validateName(connectionAliasName) != null) {
            throw DetailedServiceException.create(118, 5010, pipeline);
        }

        try {

            Object[] results = getConnectionPropertyValuesFromPipeline(pipeline);
            IData connectionProperties = (IData)results[0];
            String[] fields = (String[])results[1];
            IDataCursor c = connectionProperties.getCursor();

           	// Blank or masked passwords are taken from the password store before the node is
           	// created.
           	populatePwdFields(connectionAliasName, fields, c, packageName);

        	IData connectionManagerProperties = getConnectionManagerPropertyValuesFromPipeline(pipeline);
            // The bridge may return a different IData than it was given; only its result is
            // stored.
            connectionManagerProperties = validateConnectionManagerProperties(connectionManagerProperties);

            ConnectionDataNodeFactory.createNode(connectionAliasName, packageName, adapterType,  connectionFactoryType, connectionProperties, fields, connectionManagerProperties);

            // The status notification runs only after the node was created successfully.
            ISMNodeManager.statusChange(connectionAliasName, 0, 0);
        } catch (DetailedServiceException dse) {
            throw dse;
        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5011, connectionAliasName, pipeline, t);
        }
    } // end saveConnectionData


    //--------------------------------------------------------------------------
    /**
     * Updates Managed Connection Factory Node.
     *
     * Service: updateConnectionData
     *
     * @param pipeline *                 <br>
     *                 @pipelineIn packageName      <br>
     * @pipelineIn connectionAlias uniquely identifies connection node     <br>
     *             @pipelineIn connectionProperties String Array Containing all the Connection Factory Properties an their
     *             Values.                              <br>
     * @pipelineOut connectionAlias The alias of the created Connection Node.
     *              <br>
     * @throws DetailedServiceException
     */
    public static void updateConnectionData(IData pipeline) throws DetailedServiceException {

        // Updates an existing connection. Masked, unchanged passwords keep their stored values.
        IDataCursor pipeCursor = pipeline.getCursor();
        String connectionAliasName = (String)IDataExt.get(pipeline, "connectionAlias");
        // A null or invalid alias skips all work and fails with 5010.
        if ((connectionAliasName != null) && (NSName.validateName(connectionAliasName) == null)) {
            try {
                ConnectionDataNode n = ConnectionDataNodeManager.getConnectionDataNode(connectionAliasName);
                IData origConnProp = n._getConnectionProperties(ARTAdmin.getInstance());
                IDataCursor origConnPropCursor = origConnProp.getCursor();

                // adapterTypeName and connectionFactoryType are filled in from the node when
                // absent, because the metadata and manager-property lookups below read them from
                // the pipeline.
                if (!pipeCursor.first("adapterTypeName")) {
                    pipeCursor.last();
                    pipeCursor.insertAfter("adapterTypeName", n.getAdapterTypeName());
                }

                if (!pipeCursor.first("connectionFactoryType")) {
                    pipeCursor.last();
                    pipeCursor.insertAfter("connectionFactoryType", n.getConnectionFactoryTypeName());
                }


                // The password field names returned here drive the restore loop below. With no
                // parameters, both values are null.
                Object[] results = getConnectionPropertyValuesFromPipeline(pipeline);
                IData connectionProperties = (IData)results[0];
                IDataCursor connectionPropertiesCursor = connectionProperties.getCursor();
                String[] fields = (String[])results[1];

                if (fields != null) {
                      for (int i=0; i<fields.length ; i++) {
                          String pwChg = "false";
                          String pwList = IDataUtil.getString(pipeCursor, "passwordChange");
                          // The same substring rule as for testing applies: a field counts as
                          // changed when its name occurs anywhere in passwordChange.
                          if( pwList != null && !pwList.equals("false") && pwList.indexOf(fields[i]) != -1 ) {
                              pwChg = "true";
                          }
                        //update Connection Properties from DSP pipeline
                          if( pwChg.equals("false")
                        		  && "******".equals(IDataUtil.getString(connectionPropertiesCursor, fields[i]))) {
                              String oldPwd = IDataUtil.getString(origConnPropCursor, fields[i]);
                              String fromPassman;
                              try{
                                  fromPassman = StringUtil.
                                      getFromPassman(n.getPackage().getName(), fields[i] + "." + connectionAliasName);
                                  // The password store value wins over the node's stored value
                                  // when they differ. If the store lookup fails, the node value is
                                  // used.
                                  if(!fromPassman.equals(oldPwd)) {
                                      oldPwd = fromPassman;
                                  }
                              }catch(Exception e) {}
                              IDataUtil.put(connectionPropertiesCursor, fields[i], oldPwd);
                          }
                      }
                  }
                connectionPropertiesCursor.destroy();
                origConnPropCursor.destroy();

                IData connectionManagerProperties = getConnectionManagerPropertyValuesFromPipeline(pipeline);
                connectionManagerProperties = validateConnectionManagerProperties(connectionManagerProperties);

                // Properties and manager properties are written together after every password has
                // been resolved.
                ConnectionDataNodeFactory.updateNode(connectionAliasName, connectionProperties, fields, connectionManagerProperties);

            } catch (Throwable t) {
                throw DetailedServiceException.create(118, 5012, connectionAliasName, pipeline, t);
            } finally {

                if (pipeCursor != null) {
                    pipeCursor.destroy();
                }
            }
        } else {
            throw DetailedServiceException.create(118, 5010, pipeline);
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Deletes a Connection.
     *
     * Service: deleteConnectionData
     *
     * @param pipeline <br>
     *                 @pipelineIn connectionAlias String Connection Node name.
     *
     *
     * @throws DetailedServiceException
     */
    public static void deleteConnectionData(IData pipeline) throws DetailedServiceException {
        // Deletes the connection node. An invalid name fails with 5013, and delete failures with
        // 5014.
        String name = (String)IDataExt.get(pipeline, "connectionAlias");
        if (NSName.validateName(name) != null) {
            throw DetailedServiceException.create(118, 5013, toString(name), pipeline);
        }
        try {
            ConnectionDataNodeFactory.deleteNode(name);

        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5014, name, pipeline, t);
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Provides the Connection Manager properties and metadata.
     *
     * Service: getConnectionManagerProperties
     *
     * @param pipeline <br>
     *                 @param <pipelineIn> adapterTypeName    <dt> The Adapter ID as returned by the Adapter's JAR deployer
     *                 file. Example : "demo" or "epic" or "sap" <br>
     *                 @param <pipelineIn> connectionFactoryType <dt> Specifies which Connection Definition to be
     *                 returned.
     * @pipelineOut connectionManagerProperties (String Table)
     *        ├── name                        The name of the property.
     *        ├── type                        The type of the property.
     *        ├── displayName                 The name for the property that will be used for UI purposes.
     *        ├── description                 A description of the property.
     *        ├── inputAcceptedValues         Null, or a comma-separated list of values to use as a picklist of values in the UI.
     *        ├── required                    Value can not be empty
     *        └── defaultValue                The default value for this property
     *
     * @throws DetailedServiceException
     */
    public static void getConnectionManagerProperties(IData pipeline) throws DetailedServiceException {

        // The descriptors depend on adapter type, factory type and session locale, and are
        // converted one-to-one.
        Locale locale = getSessionLocale();

        ConnectionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge();

        try {

            // Adapter Name
            String adapterTypeName = ValuesEmulator.getString(pipeline, "adapterTypeName");

            // Managed Connection Factory Type
            String connectionFactoryType = ValuesEmulator.getString(pipeline, "connectionFactoryType");

            ConnectionManagerPropertyDescriptor[] properties = bridge.getManagerPropertiesDescriptor(adapterTypeName, connectionFactoryType, locale);

            int propertyCount = properties.length;
            IData[] propertiesIData = new IData[propertyCount];

            for (int i = 0; i < propertyCount; i++) {
                propertiesIData[i] = connectionManagerPropertyDescriptorToIData(properties[i]);
            }

            ValuesEmulator.put(pipeline, "connectionManagerProperties", propertiesIData);

        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5015, pipeline, t);
        }
    }


    private static IData validateConnectionManagerProperties (IData properties)
    throws DetailedException {

        ConnectionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge();
        // The bridge's result replaces the posted properties for storage.
        return bridge.validateProperties(properties);

    }

    //--------------------------------------------------------------------------
    /**
     * Convert ConnectionManagerPropertyDescriptor to IData
     *
     * @param descriptor the property descriptor
     *
     * @return the descriptor as IData.
     *
     * @throws DetailedServiceException
     */

    private static IData connectionManagerPropertyDescriptorToIData(ConnectionManagerPropertyDescriptor descriptor) throws DetailedServiceException {
        return descriptor.getAsIData();
    }


    //--------------------------------------------------------------------------
    /**
     * Retrieves all Connection Property Values from pipeline.
     *
     * @param pipeline
     * <br>
     * @param adapterTypeName The Adapter ID as returned by the Adapter's JAR deployer file. Example : "demo" or "epic" or "sap"
     * <br>
     * @param connectionFactoryType Specifies which Connection Definition to be returned.
     *
     * @return the property values and the names of the password fields.
     *
     * @throws DetailedServiceException
     */
    private static Object[] getConnectionPropertyValuesFromPipeline(IData pipeline) throws DetailedServiceException {
      // Returns { values, passwordFieldNames }. It returns { null, null } when the metadata has no
      // parameters. Values are appended in metadata order.
      Locale locale = getSessionLocale();
      // The session locale is put into the caller's pipeline, so the metadata service invoked with
      // that pipeline receives it. The entry stays in the pipeline afterwards.
      ValuesEmulator.put(pipeline, "locale", locale);
      IData connProp = null;
      try{
        connProp = Service.doInvoke(NSName.create(SERVICE_CONNECTION_PROPERTIES_METADATA), pipeline);
      } catch (Throwable t) {
        throw DetailedServiceException.create(118, 5005, pipeline, t);
      }
      IDataCursor connPropCursor = connProp.getCursor();
      IData[] params = (IData[])IDataUtil.get(connPropCursor, "parameters");

      if (params == null) {
        connPropCursor.destroy();
        return new Object[] { null, null };
      }

      LinkedList<String> xformlist = new LinkedList<String>();
      IData connectionPropertyValues = IDataFactory.create();
      IDataCursor connectionPropertyValuesCursor = connectionPropertyValues.getCursor();
      MultiReasonException me = null;

      for (int i=0; i<params.length; i++) {

        IDataCursor propCursor        = null;
        IDataCursor paramCursor       = null;
        String      paramName         = null;
        String      paramVal          = null;

        try {
          // Null metadata entries are skipped and add no value.
          if(params[i] != null) {
            paramCursor = params[i].getCursor();
            paramName = IDataUtil.getString(paramCursor, METADATA_PARAM_NAME);
            // Submitted values are looked up under ".CPROP." + systemName in the output of the
            // metadata service, which was invoked with the whole pipeline. Example: parameter
            // "user" is read from ".CPROP.user".
            paramVal = IDataUtil.getString(connPropCursor, CONNECTION_PROPERTIES_PREFIX + paramName);

            // Metadata without a systemName is reported with its index only, because there is no
            // name to show.
            if (paramName == null) {
              throw new DetailedException(118, 5001, new String[] { String.valueOf(i) }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                          IDataFactory.create(new Object [][] {{ "paramName",   null     },
                                                                               { "paramValue",  null     },
                                                                               { "paramIndex",  String.valueOf(i) }}), null);
            }

            IData propMetadata = IDataUtil.getIData(paramCursor, "properties");

            // A null or blank value takes the metadata defaultValue, except for password fields. A
            // password never silently takes a default.
            if(null == paramVal || 0 == paramVal.trim().length()) {
              String defaultValue = IDataUtil.getString(paramCursor, "defaultValue");
              if ((null != defaultValue) && (null == propMetadata || !IDataUtil.getBoolean(propMetadata.getCursor(), "isPassword"))) {
                paramVal = defaultValue;
              }
            }
            // Validation sees the value after the default has been applied but before type
            // conversion.
            validateConnectionProperty(paramName, paramVal, propMetadata);
            String paramType = IDataUtil.getString(paramCursor, METADATA_PARAM_DATATYPE);

            try {
              // Conversion rules: with no parameterType the raw string is stored. Array types are
              // parsed into an array. Other types are converted to their basic type. If a
              // converter returns null, the raw string is kept.
              if (paramType == null) {    // Default Type
                connectionPropertyValuesCursor.insertAfter(paramName, paramVal);

              } else if ( DataTypeUtil.isArrayType(paramType) ) {

                Object v = DataTypeUtil.stringToBasicDataTypeArray(paramVal,paramType);
                if(v==null) {
                  v=paramVal;
                }
                connectionPropertyValuesCursor.insertAfter(paramName, v);
              } else {

                Object v = DataTypeUtil.stringToBasicDataType(paramVal, paramType);
                if(v == null) {
                  v=paramVal;
                }
                connectionPropertyValuesCursor.insertAfter(paramName, v);
              }
            } catch (Throwable t) {
              throw new DetailedException(118, 5004, new String[] { paramName }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                          IDataFactory.create(new Object [][] {{ "paramName",   paramName     },
                                                                               { "paramValue",  paramVal      },
                                                                               { "paramIndex",  String.valueOf(i) }}), t);
            }

            if (propMetadata != null) {

              propCursor = propMetadata.getCursor();
              if (propCursor != null) {

                Object isp = IDataUtil.get(propCursor, "isPassword");
                // A field counts as a password only when isPassword is stored as a Boolean TRUE.
                // These names are what the callers use to restore masked or stored passwords.
                if (isp != null && isp instanceof Boolean && ((Boolean)isp).booleanValue()) {
                    xformlist.add(paramName);
                }
              }
            }
          }
        } catch (DetailedException detailedErr) {

            // Collect the error and continue with the next parameter
            if (me == null) {
                // A bad parameter does not stop the loop. Every DetailedException is collected
                // into one MultiReasonException (118/5000), so the caller sees all invalid
                // parameters at once.
                me = new MultiReasonException(118, 5000, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
            }
            me.addReason(detailedErr);

        } catch (Throwable t) {
          if (me == null) {
            me = new MultiReasonException(118, 5000, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
          }
          // Unexpected failures for a parameter are recorded as a 5004 reason for that parameter,
          // with "<???>" if its name was not yet known.
          me.addReason(new DetailedException(118, 5004, new String[] { toString(paramName) }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                             IDataFactory.create(new Object [][] {{ "paramName",   paramName     },
                                                                                  { "paramValue",  paramVal      },
                                                                                  { "paramIndex",  String.valueOf(i) }}), t));
        } finally {

          if (paramCursor != null) {
            paramCursor.destroy();
          }

          if (propCursor != null) {
            propCursor.destroy();
          }
        }

      } // end for.

      if (connectionPropertyValuesCursor != null) {
        connectionPropertyValuesCursor.destroy();
      }

      if (connPropCursor != null) {
        connPropCursor.destroy();
      }

      // The collected reasons are thrown only after every parameter has been processed, wrapped as
      // 118/5005.
      if (me != null) {
        throw DetailedServiceException.create(118, 5005, pipeline, me);
      }

      // The array is always non-null once parameters exist; it is empty when no field is a
      // password.
      String[] xformfields = new String[xformlist.size()];

      if (xformlist.size() > 0 ) {
          xformlist.toArray(xformfields);
      }

      return (new Object[] { connectionPropertyValues, xformfields });
    }



    //--------------------------------------------------------------------------
    /**
     * Retrieves all Connection Manager Property Values from pipeline.
     *
     * @param pipeline
     * <br>
     *
     * @param adapterTypeName      The Adapter ID as returned by the Adapter's JAR deployer file. Example : "demo" or
     *                             "epic" or "sap"
     * <br>
     * @param connectionFactoryType Specifies which Connection Definition to be returned.
     *
     * @return IData containing only names and values.
     *
     * @throws DetailedException
     */
    private static IData getConnectionManagerPropertyValuesFromPipeline(IData pipeline) throws DetailedException {

        // Builds the name/value IData of connection manager properties for the adapter type and
        // factory type named in the pipeline.
        Locale locale = getSessionLocale();
        IData connectionManagerProperties = IDataFactory.create();
        IDataCursor cmpCursor = connectionManagerProperties.getCursor();

        try {

            ConnectionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge();

            // Adapter Name
            String adapterTypeName = ValuesEmulator.getString(pipeline, "adapterTypeName");

            // Managed Connection Factory Type
            String connectionFactoryType = ValuesEmulator.getString(pipeline, "connectionFactoryType");

            ConnectionManagerPropertyDescriptor[] properties = bridge.getManagerPropertiesDescriptor(adapterTypeName, connectionFactoryType, locale);

            for (int i=0; i<properties.length; i++) {

                String propertyName  = properties[i].getName();

                if (propertyName != null) {

                    // Connection manager values are read from the pipeline under ".CMGRPROP." +
                    // name. Example: "poolable" comes from ".CMGRPROP.poolable".
                    String value         = (String)IDataExt.get(pipeline, CONNECTION_MANAGER_PROPERTIES_PREFIX + propertyName);
                    // Every described property gets a key, even when no value was posted, so
                    // validation sees the full set.
                    cmpCursor.insertAfter(propertyName, value);
                }
            }

        } catch (DetailedException de) {

            throw de;

        } catch (Throwable t) {

            throw new DetailedException(118, 5016, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, t);

        } finally {

            if (cmpCursor != null) {

                cmpCursor.destroy();
            }
        }

        return connectionManagerProperties;
    }


    //--------------------------------------------------------------------------
    /**
     * Converts a stored value to its string form for the UI; for arrays, the first element is used.
     *
     */
    private static Object convertValueToDSPPipelineValues(Object storedVal, String paramType) throws DetailedException {

        // Non-arrays are shown by toString. Arrays show their first element, and an empty array
        // gives null.
        if (storedVal != null) {

            Class c = storedVal.getClass();

            if (c.isArray() == false  ) {

                return storedVal.toString();

            } else {

                // Array Type
                String[] s = DataTypeUtil.basicDataTypeArrayToStringArray(storedVal);

                if (s != null && s.length > 0) {
                    return s[0];
                }
            }
        }

        return null;
    }

    /**
     * Parses the connection manager properties stored in the connection data node
     */
    private static IData[] getConnectionManagerPropertiesFromNode(ConnectionDataNode node) throws DetailedException {

        // Returns each manager property descriptor with a "value" entry appended last. The entry
        // holds the stored value, or the default when none is stored.
        Locale locale = getSessionLocale();
        IData connManagerPropertyValues = node.getConnectionManagerProperties();
        IData[] propertiesIData = null;

        try {

            ConnectionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getConnectionManagerPropertiesBridge();

            // Get the properties metadata.
            ConnectionManagerPropertyDescriptor[] properties = bridge.getManagerPropertiesDescriptor(node.getAdapterTypeName(), node.getConnectionFactoryTypeName(), locale);

            propertiesIData = new IData[properties.length];

            for (int i = 0; i<properties.length; i++) {

                String propertyName  = properties[i].getName();
                propertiesIData[i] = properties[i].getAsIData();

                // A node with no stored manager properties gets no "value" entries.
                if (connManagerPropertyValues != null) {

                    IDataCursor cursor = propertiesIData[i].getCursor();

                    cursor.last();

                    String value = (String)IDataExt.get(connManagerPropertyValues, propertyName);

                    if (value == null) {

                        value = IDataUtil.getString(cursor, "defaultValue");
                    }
                    cursor.insertAfter("value", value);
                    cursor.destroy();
                }
            }

        } catch (DetailedException de) {

            throw de;

        } catch (Throwable t) {

            throw new DetailedException(118, 5016, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
        }

        return propertiesIData;
    }

    //--------------------------------------------------------------------------
    /**
     * Provide Design Time Metadata
     *
     * Service: getAllConnectionMetadata
     *
     * @param pipeline metadata        Boolean Specify whether to fetch Adapter, Connection type and connection Properties data/metadata
     * @param connectionPropertiesValue  Boolean Specify whether to fetch connection properties values like connection user id, password, database name, port etc. Use only if connectionAlias is available
     * @param connectionAlias String Connection name
     * @param connectionManagerPropertiesValue Boolean Specify whether to fetch transaction support yes/no, connection pool size. Use only if connectionAlias is available
     * @param connectionState Boolean Give connection current state
     *
     * @pipelineOut adapterTypeName String                               <br>
     * @pipelineOut adapterTypeDisplayName String  Adapter Display Name. <br>
     * @pipelineOut connectionManagerProperties   String Table          <br>
     * @pipelineOut connectionTypeDisplayName     String                <br>
     * @pipelineOut connectionTypeDescription     String                <br>
     * @pipelineOut connectionProperties          String Table          <br>
     * @pipelineOut connectionManagerPropertiesValues
     * @pipelineOut connectionPropertiesValues
     *
     * @throws DetailedServiceException
     */
    @SuppressWarnings("unchecked")
	public static void getAllConnectionMetadata(IData pipeline) throws DetailedServiceException, Exception {

        // Each get* flag selects one block of output. Value blocks need connectionAlias to resolve
        // to a ConnectionDataNode; the metadata block also works from adapterTypeName and
        // connectionFactoryType.
        IDataCursor pipeCursor = pipeline.getCursor();
        IDataCursor pipeCursor2 = null;

        boolean    getMetadata                = IDataUtil.getBoolean(pipeCursor, "getMetadata");
        boolean    getConnectionProperties    = IDataUtil.getBoolean(pipeCursor, "getConnectionPropertiesValue");
        boolean    getConnectionManagerProperties = IDataUtil.getBoolean(pipeCursor, "getConnectionManagerPropertiesValue");
        boolean    getConnectionState             = IDataUtil.getBoolean(pipeCursor, "getConnectionState");

        String     connectionAlias            = IDataUtil.getString(pipeCursor, "connectionAlias");

        // Determine the Locale.
        Locale     locale = null;
        // A Locale object in the pipeline takes precedence. Any other value falls back to the
        // client locale.
        Object     loc = IDataUtil.get(pipeCursor, "locale");
        if(loc instanceof Locale) {
            locale = (Locale)loc;
        } else {
      	  	locale = AdapterUtil.getClientLocale();
        }

        boolean dontWrap = false;
        try {
            // Get connection properties values
            ConnectionDataNode connectionDataNode = null;
            if(connectionAlias != null) {
                NSNode ns = Namespace.current().getNode(NSName.create(connectionAlias));
                if((ns != null) && (ns instanceof ConnectionDataNode) ) {
                    connectionDataNode = (ConnectionDataNode) ns;
                }
            }
            // The cloned cursor is moved to the end, so every value output is appended after the
            // existing pipeline entries.
            if(connectionDataNode != null && (getConnectionProperties || getConnectionManagerProperties || getConnectionState)) {
                pipeCursor2 = pipeCursor.getCursorClone();
                pipeCursor2.last();
            } else {
                // Value flags are cleared when the alias does not resolve, so the blocks below can
                // rely on connectionDataNode.
                getConnectionProperties = false;
                getConnectionManagerProperties = false;
                getConnectionState = false;
            }
            if(getConnectionProperties) {
                pipeCursor2.insertAfter("connectionPropertiesValues", connectionDataNode.getConnectionProperties());
            }
            if(getConnectionManagerProperties) {
                IData cp = connectionDataNode.getConnectionManagerProperties();
                // A deep clone is edited, so localizing "poolable" does not change the node's
                // stored properties.
                IData cmp = IDataUtil.deepClone(cp);
                IDataCursor cu = cmp.getCursor();
                if(cu.first()){
                    do{
                        // Only the first "poolable" key, compared case-insensitively, is replaced
                        // with the localized true or false label.
                        if(cu.getKey().equalsIgnoreCase("poolable")){
                            if(IDataUtil.getString(cu).equalsIgnoreCase("true")) {
                                cu.setValue(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.true.display", locale));
                            } else {
                              cu.setValue(AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.false.display", locale));
                            }
                            break;
                          }
                    }while(cu.next());
                }
                cu.destroy();
                pipeCursor2.insertAfter("connectionManagerPropertiesValues", cmp);
            }
            if(getConnectionState){
                ConnectionResource resource = connectionDataNode.getConnectionResource();
                String  er  = connectionDataNode.getError()!=null?AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.true.display", locale):AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.false.display", locale);
                String st = ConnectionResource.getStateString(resource==null?ConnectionResource.STATE_UNKNOWN:resource.getUnsynchronizedState());
                if(st.equalsIgnoreCase("enabled")){
                    st = AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.enabled.display", locale);
                } else if(st.equalsIgnoreCase("pendingEnabled")){
                    st = AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.pendingEnabled.display", locale);
                } else if(st.equalsIgnoreCase("disabled")) {
                    st = AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.disabled.display", locale);
                } else if(st.equalsIgnoreCase("unknown")) {
                    st = AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.unknown.display", locale);
                } else {
                    // Every state string other than the four handled above is shown with the
                    // shutting-down label.
                    st = AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("ARTAdmin.shuttingdown.display", locale);
                }
                IData state = IDataFactory.create(new Object [][] { { "connectionState", st},{"hasError",er }});
                pipeCursor2.insertAfter("connectionState", state);
            }
            if(getConnectionProperties || getConnectionManagerProperties || getConnectionState) {
                pipeCursor2.destroy();
                pipeCursor2 = null;
            }
            if(getMetadata) {
                pipeCursor2 = pipeCursor.getCursorClone();
                pipeCursor2.last();
                String adapterTypeName = null;
                String connectionFactoryType = null;
                // Without a resolved node, adapter and factory type are read from the caller's
                // pipeline.
                if(connectionDataNode != null) {
                    adapterTypeName = connectionDataNode.getAdapterTypeName();
                    connectionFactoryType = connectionDataNode.getConnectionFactoryTypeName();
                } else {
                    pipeCursor2 = pipeCursor.getCursorClone();
                    adapterTypeName = IDataUtil.getString(pipeCursor2, "adapterTypeName");
                    connectionFactoryType = IDataUtil.getString(pipeCursor2, "connectionFactoryType");
                }
                if(adapterTypeName == null) {
                    // dontWrap makes the outer catch throw 5019 without a cause when no adapter
                    // type is known.
                    dontWrap = true;
                    throw new DetailedException(118, 5019, null,  "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, null);
                }
                AdapterType atype  = AdapterTypeManager.getAdapterType(adapterTypeName);
                if(atype != null){
                    pipeCursor2.insertAfter("adapterTypeDisplayName", atype.getAdapterDisplayName(locale));
                }
                try{
                    // The sub-calls get fresh pipelines, so their inputs and outputs do not mix
                    // with the caller's.
                    IData res = IDataFactory.create(new Object [][] { { "adapterTypeName", adapterTypeName},{"connectionFactoryType", connectionFactoryType}});
                    getConnectionManagerProperties(res);
                    pipeCursor2.insertAfter("connectionManagerProperties", ValuesEmulator.get(res,"connectionManagerProperties"));
                }catch(Throwable t) {
                    throw new DetailedException(118, 5017, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, t);
                }
                try{
                    IData res = IDataFactory.create(new Object [][] { { "adapterTypeName", adapterTypeName},{"locale", locale },{"connectionFactoryType", connectionFactoryType}});
                    getConnectionProperties(res);
                    IDataCursor resCursor = res.getCursor();
                    pipeCursor2.insertAfter("connectionTypeDisplayName", IDataUtil.getString(resCursor, "displayName"));
                    pipeCursor2.insertAfter("connectionTypeDescription", IDataUtil.getString(resCursor, "description"));
                    pipeCursor2.insertAfter("connectionProperties", IDataUtil.getIDataArray(resCursor, "parameters"));
                    resCursor.destroy();
                }catch(Throwable t) {
                    throw new DetailedException(118, 5018, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, t);
                }
                pipeCursor2.destroy();
            }
        } catch (Throwable t) {
            // Failures of the sub-calls arrive here as 5017 or 5018 and are wrapped in 5019.
            if(dontWrap) {
                  throw DetailedServiceException.create(118, 5019, pipeline);
            } else {
                  throw DetailedServiceException.create(118, 5019, pipeline, t);
            }
        } finally {

            if(pipeCursor2 != null) {
                pipeCursor2.destroy();
            }

            if(pipeCursor != null) {
                pipeCursor.destroy();
            }
        }
    }

  		/***************************************************************
     * Service to HTML encode String Connection Properties
     **************************************************************/
	@SuppressWarnings("unchecked")
	public static void htmlEncodeConnProps(IData pipeline)
			throws DetailedServiceException {

		// Each parameter whose parameterType contains "String" has its value HTML-encoded in place
		// in the parameters array.
		IDataCursor idc = pipeline.getCursor();
		IData encodedValues = IDataFactory.create();
		try {
			IData[] params = (IData[]) IDataUtil.get(idc, "parameters");
			if (params != null) {
				IDataCursor pdc = null;
				try {
					for (int i = 0; i < params.length; i++) {
						pdc = params[i].getCursor();

						if (pdc.first("parameterType")) {
							String dType = IDataUtil.getString(pdc);
							if (dType.indexOf("String") != -1) {

								pdc.first("value");
								String val = IDataUtil.getString(pdc);
								pdc.first("value");
								pdc.setValue(StringDT.HTMLEncode(val));

							}
						}
					}
				} finally {
					if (pdc != null) {
						pdc.destroy();
					}
				}
			}
			// encodedParameters receives an IData with no entries; the encoded values stay inside
			// parameters.
			IDataUtil.put(idc, "encodedParameters", encodedValues);
		} finally {
			idc.destroy();
		}
	}

	/**
	 * Retrieve the Polling Notifications data
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: retrievePollingNotificationsBySearch
	 *
	 * @param pipeline
	 *            <br>
	 * @pipelineIn adapterTypeName Adapter Type Name. <br>
	 * @pipelineIn sort <br>
	 * @pipelineIn action String editNotification,'lastAccessPage'
	 *             deleteConnection, saveConnection <br>
	 * @pipelineIn prev String - 'true' - Previous page. Default - 'Next'
	 *             page.
	 * @pipelineIn searchNotificationName Filters data on the notification
	 *             names. <br>
	 * @pipelineIn pageNumber String<br>
	 *  @pipelineOut notificationDataList
	 *  @pipelineOut pageSize   int              <br>
	 *  @pipelineOut pStart
	 *  @pipelineOut pageLabel
	 *  @pipelineOut totalNosOfPages
	 *
	 * @throws DetailedServiceException
	 */
	@SuppressWarnings("unchecked")
	private static void retrievePollingNotificationsBySearch(IData pipeline)
			throws DetailedServiceException, DetailedException {
		// Paged search over polling notifications. Cache keys are adapter + "_" + sessionID +
		// "_Polling_Notification_searchKey", followed by "_searchKey" for the search name or "_" +
		// searchName for the Page.
		String polling_notification_searchkey_suffix = "_Polling_Notification_searchKey";
		Session session = Service.getSession();

		String adapterTypeName =    null;
		Page currentPage        =    null;
		Paginator paginator     =    null;
		IData[] notications		= 	 null;
		int    pageNumber       =    1;

		adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");
		String action                  = (String) IDataExt.get(pipeline, "action");
		String sortCriteria            = (String) IDataExt.get(pipeline, "sort");
		String filterByNotificationName        = (String) IDataExt.get(pipeline, "searchNotificationName");
		String searchNotificationName    = (filterByNotificationName != null
				&& !filterByNotificationName.equals("")) ? filterByNotificationName : "*";
		String previousSearchName      = (String) session.get(adapterTypeName+ "_"+session.getSessionID()+polling_notification_searchkey_suffix+"_searchKey");
		String goToPageNumber          = (String)IDataExt.get(pipeline, "pageNumber");

		// On a new search, the previous search results and search key are
		// removed from the session. The new results are stored in the
		// session for further paging, sorting etc.
		if(filterByNotificationName == null || !searchNotificationName.equals(previousSearchName)) {
			// On a new search name the cached result and key are dropped, as in the connection
			// search.
			session.remove(adapterTypeName + "_" + session.getSessionID()
					+ polling_notification_searchkey_suffix + "_" + previousSearchName); // Last search result
			session.remove(adapterTypeName + "_" + session.getSessionID()
					+ polling_notification_searchkey_suffix + "_searchKey"); // Last search key
		}
		// A sort or a status/edit action rebuilds the list and remembers the page number to return
		// to.
		if ((sortCriteria != null)
				|| 	(
				  action != null
						&& (action.equalsIgnoreCase("disableNotification")
							|| action.equalsIgnoreCase("suspendNotification")
							|| action.equalsIgnoreCase("resumeNotification")
							|| action.equalsIgnoreCase("edit")
							|| action.equalsIgnoreCase("enableNotification")
			            )
	        )
	    ) {
			currentPage = (Page) session.get(adapterTypeName
							+ "_" + session.getSessionID() + polling_notification_searchkey_suffix + "_" + searchNotificationName);
			if (currentPage != null) {
				pageNumber = currentPage.getPageNum();
			}
			session.remove(adapterTypeName + "_" + session.getSessionID()
					+ polling_notification_searchkey_suffix + "_" + searchNotificationName);
		}

		// Unlike the connection search, there is no empty-adapter check, so a cached page is used
		// whenever one exists.
		if(session.containsKey(adapterTypeName + "_"
				+ session.getSessionID() + polling_notification_searchkey_suffix + "_" + previousSearchName)) {
			  currentPage = (Page) session.get(adapterTypeName + "_"
									+ session.getSessionID() + polling_notification_searchkey_suffix + "_" + previousSearchName);
			if( currentPage !=null ){
			paginator = currentPage.getPaginator();

			String prev = (String) IDataExt.get(pipeline, "prev");
			// The action names checked here are the same ones the connection search uses.
			if(action == null || (action != null && !action
					.equalsIgnoreCase("editConnection") && !action
					.equalsIgnoreCase("lastAccessPage"))) {
				if(prev != null && prev.equalsIgnoreCase("true")) {
					currentPage = paginator.getPrevPage(currentPage);
				} else if(prev != null && prev.equalsIgnoreCase("false")) {
					currentPage = paginator.getNextPage(currentPage);
				} else if(goToPageNumber != null && goToPageNumber.length() > 0 && Integer.parseInt(goToPageNumber) > 0) {
					currentPage = paginator.getPage(currentPage, Integer.parseInt(goToPageNumber));
				}
			}
			session.setValue(adapterTypeName + "_" + session.getSessionID()
					+ polling_notification_searchkey_suffix + "_"
					+ previousSearchName, currentPage);
		  }
			// After page navigation of current search result set, same search
			// result set is stored in session
		} else {

				List<IData> filteredNotifications = new ArrayList<IData>();

				// The list is rebuilt from the scheduler and filtered by name against each
				// notification node.
				IData [] data = NotificationScheduler.getAllNotificationData(adapterTypeName);

				for (IData data2 : data) {

					String nodeName = (String) IDataExt.get(data2,
					"notificationNodeName");

					NotificationNode node = NotificationManager.getManager()
					.getNotificationNode(nodeName);

					if (ConnectionDataNodeManager.getManager().filterByName(node,
							searchNotificationName)) {
						filteredNotifications.add(data2);
					}
				}
				data = filteredNotifications.toArray(new IData[filteredNotifications.size()]);

				if (sortCriteria != null) {
					boolean reverse = false;

					String desc = (String) IDataExt.get(pipeline, "DES");
					if (desc != null && desc.equalsIgnoreCase("true")) {
						reverse = true;
					}

					// PN sorts by the "WmART" entry, State sorts by notificationEnabled, and any
					// other code sorts by node name.
					if (sortCriteria.equalsIgnoreCase("PN"))
						data = IDataUtil.sortIDataArrayByKey(data, "WmART", 0, null, reverse);
					else if (sortCriteria.equalsIgnoreCase("State"))
						data = IDataUtil.sortIDataArrayByKey(data,"notificationEnabled", 0, null, reverse);
					else
						data = IDataUtil.sortIDataArrayByKey( data, "notificationNodeName", 0, null, reverse);
				} else {

					data = IDataUtil.sortIDataArrayByKey(data,"notificationNodeName", 0, null,false);
				}

				// Run As User is editable only for disabled or unscheduled notifications.
				for (IData dataUser : data) {

					String state = (String) IDataExt.get(dataUser,"notificationEnabled");

					// Run As User is editable only for the states "no" and "unsched".
					if (state.equals("no") || state.equals("unsched")) {

						IDataExt.add(dataUser, "runASUserEditable", "true");
					} else {

						IDataExt.add(dataUser, "runASUserEditable", "false");
					}
				}
				paginator = new PaginatorImpl(data, AdapterRuntimeGlobals.getPageSize());

				currentPage = paginator.getFirstPage();

				if( currentPage !=null ){

					// Any non-empty action or a sort moves the rebuilt list back to the remembered
					// page, stopping at the last page.
					if((action != null && action.length() > 0) || sortCriteria != null) {
						do {
							if (currentPage.getPageNum() == pageNumber) {
								break;
							}
							currentPage = paginator.getNextPage(currentPage);
						} while (currentPage.getPageNum() < currentPage.getTotalPage());
					}


					// The search name and first page are cached only when the paginator produced a
					// page.
					session.setValue(adapterTypeName+ "_"+session.getSessionID()+polling_notification_searchkey_suffix+"_searchKey",searchNotificationName);
					session.setValue(adapterTypeName+ "_"+session.getSessionID()+polling_notification_searchkey_suffix+"_"+searchNotificationName,currentPage);
			    }
		}

		if (currentPage != null) {
			IDataExt.set(pipeline, "pageLabel", currentPage.displayFormat());

			String[] arr = PaginatorUtil.getPages(currentPage.getTotalPage(),currentPage.getPageNum());
			IDataExt.set(pipeline, "totalNosOfPages", arr);
			IDataExt.set(pipeline, "pageSize", currentPage.getTotalPage());
			// pageSize is the total page count.
			IDataExt.set(pipeline, "pStart", currentPage.getPageNum());

			// Polling Notifications data is changed in memory and not
			// persisted in the data node, so it is synchronized here
			NotificationManager.getManager()
					.syncWithUIChangePollingNotifications(adapterTypeName, (IData[]) currentPage.getContents());
			IDataExt.set(pipeline, "notificationDataList", (IData[]) currentPage.getContents());

		} else {
			IDataExt.set(pipeline, "pageSize", 1);
			IDataExt.set(pipeline, "pStart", 1);
			// notications is always null here, so the list output is cleared.
			IDataExt.set(pipeline, "notificationDataList", notications);
			IDataExt.set(pipeline, "pageLabel", "No Records Found");
		}

	}

	/**
	 * Retrieve the Polling Notifications data NOTE: This method is invoked from
	 * a helper service.
	 *
	 * Service: retrievePollingNotifications
	 *
	 * @param pipeline
	 *            <br>
	 * @pipelineIn adapterTypeName Adapter Type Name. <br>
	 *  @pipelineOut notificationDataList
	 *  @pipelineOut pageSize   int              <br>
	 *  @pipelineOut pStart
	 *  @pipelineOut pageLabel
	 *  @pipelineOut totalNosOfPages
	 *
	 * @throws DetailedServiceException
	 */
	@SuppressWarnings("unchecked")
	public static void retrievePollingNotifications(IData pipeline)
			throws DetailedServiceException {

		// Returns all polling notifications sorted by node name, or the paged search when a
		// Developer search key is present.
		String adapterTypeName = null, fromDeveloper = null;

		// A missing adapter type fails with 3100 before the try, so it is not wrapped as 3020.
		adapterTypeName = (String) IDataExt.get(pipeline, "adapterTypeName");
		if (adapterTypeName == null)
			throw DetailedServiceException.create(116,
					3100, pipeline);

		try {
			fromDeveloper = (String) IDataExt.get(pipeline, "displayName");

			// A search from Developer passes displayName (i.e., search key)
			// as non null. In normal case it will be null.
			if (fromDeveloper == null) {

				IData[] data = NotificationScheduler.getAllNotificationData(adapterTypeName);
				data = IDataUtil.sortIDataArrayByKey(data,	"notificationNodeName", 0, null, false);

				// notificationDataList is set only when there is at least one notification.
				if (data.length > 0) {
					IDataExt.set(pipeline, "notificationDataList", data);
				}
			} else {
				// Search for notifications by name
				retrievePollingNotificationsBySearch(pipeline);

			}

		} catch (Throwable t) {
			throw DetailedServiceException.create(116,
					3020, toString(adapterTypeName),
					pipeline, t);
		}
	}

	/**
	 * Retrieve the notification namespace elements
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: retrieveListenerNotifications
	 *
	 * @param pipeline
	 *            <br>
	 * @pipelineIn adapterTypeName Adapter Type Name. <br>
	 *  @pipelineOut notificationDataList
	 *  @pipelineOut pageSize   int              <br>
	 *  @pipelineOut pStart
	 *  @pipelineOut pageLabel
	 *  @pipelineOut totalNosOfPages
	 *
	 * @throws DetailedServiceException
	 */
	@SuppressWarnings("unchecked")
	public static void retrieveListenerNotifications(IData pipeline)
			throws DetailedServiceException {

		String adapterTypeName = null, fromDeveloper = null;

		adapterTypeName = (String) IDataExt.get(pipeline, "adapterTypeName");
		if (adapterTypeName == null)
			throw DetailedServiceException.create(116,
					3100, pipeline);

		// An unknown adapter type fails with 4006 before any lookup.
		AdapterType at = AdapterTypeManager.getAdapterType(adapterTypeName);
		if (at == null) {
			throw DetailedServiceException.create(117,
					4006, adapterTypeName, pipeline);
		}

		try {
			fromDeveloper = (String) IDataExt.get(pipeline, "displayName");

			// A search from Developer passes displayName (i.e., search key)
			// as non null. In normal case it will be null.
			if (fromDeveloper == null) {
				NotificationManager nm = NotificationManager.getManager();
				// The full listener-notification display list is returned sorted by node name when
				// no Developer search key is present.
				IData data[] = nm.getAllListenerNotificationDisplay(adapterTypeName);

				data = IDataUtil.sortIDataArrayByKey(data,"notificationNodeName", 0, null, false);

				if (data.length > 0) {
					IDataExt.set(pipeline, "notificationDataList", data);
				}
			} else
				// Search for notifications by name
				retrieveListenerNotificationsBySearch(pipeline);

		} catch (Throwable t) {
			throw DetailedServiceException.create(116,
					3020, toString(adapterTypeName),
					pipeline, t);
		}
	}

	/**
	 * Retrieve the notification namespace elements
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: retrieveListenerNotificationsBySearch
	 *
	 * @param pipeline
	 *            <br>
	 * @pipelineIn adapterTypeName Adapter Type Name. <br>
	 * @pipelineIn sort           - EN - Enabled status <br>
	 * - PN - WmART <br>
	 * - RunAsUser - Service user <br>
	 * - otherwise - Node Name <br>
	 * @pipelineIn action String 'lastAccessPage' deleteConnection,
	 *             saveConnection <br>
	 * @pipelineIn prev String - 'true' - Previous page. Default - 'Next'
	 *             page.
	 * @pipelineIn searchListenerNotificationName Filters data on the
	 *             notification names. <br>
	 * @pipelineIn pageNumber String<br>
	 *  @pipelineOut notificationDataList
	 *  @pipelineOut pageSize   int              <br>
	 *  @pipelineOut pStart
	 *  @pipelineOut pageLabel
	 *  @pipelineOut totalNosOfPages
	 *
	 * @throws DetailedServiceException
	 */
	@SuppressWarnings("unchecked")
	private static void retrieveListenerNotificationsBySearch(IData pipeline)
			throws DetailedServiceException, DetailedException {

	  // Paged search over listener notifications. DetailedExceptions are rethrown as 3104 with
	  // their message; other exceptions propagate unwrapped to the caller's catch.
	  try {

		String listener_notification_searchkey_suffix = "_Notification_Listener_searchKey";
		Session session = Service.getSession();

		String adapterTypeName = null;
		Page currentPage = null;
		Paginator paginator = null;
		IData[] data = null;
		int pageNumber = 1;

		adapterTypeName = (String) IDataExt.get(pipeline, "adapterTypeName");
		String action = (String) IDataExt.get(pipeline, "action");
		String sortCriteria = (String) IDataExt.get(pipeline, "sort");
		String filterByListenerName = (String) IDataExt.get(pipeline,"searchListenerNotificationName");
		String searchListenerName = (filterByListenerName != null && !filterByListenerName.equals("")) ? filterByListenerName : "*";
		// Here the search name is cached under adapter + "_" + sessionID + suffix with no extra
		// "_searchKey". Pages are cached under that key + "_" + searchName.
		String previousSearchName = (String) session.get(adapterTypeName + "_"+ session.getSessionID()+listener_notification_searchkey_suffix);
		String goToPageNumber     = (String)IDataExt.get(pipeline, "pageNumber");

		// On a new search, the previous search results and search key are
		// removed from the session. The new results are stored in the
		// session for further paging, sorting etc.
		if(filterByListenerName == null || !searchListenerName.equals(previousSearchName)) {
			session.remove(adapterTypeName + "_" + session.getSessionID()
					+ listener_notification_searchkey_suffix + "_"
					+ previousSearchName); // Last search result
			// This removes the cached search name key.
			session.remove(adapterTypeName + "_" + session.getSessionID() + listener_notification_searchkey_suffix); // Last search key
		}
		// Only a sort, or an enable or disable action, triggers a rebuild with page restore.
		if (sortCriteria != null
				|| (action != null && (action
						.equalsIgnoreCase("disableNotification") 			|| action
						.equalsIgnoreCase("enableNotification")
						))) {
			currentPage = (Page) session.get(adapterTypeName
					+ "_" + session.getSessionID() + listener_notification_searchkey_suffix
					+ "_" + searchListenerName);


			if (currentPage != null) {
				pageNumber = currentPage.getPageNum();
			}
			session.remove(adapterTypeName + "_" + session.getSessionID() + listener_notification_searchkey_suffix + "_" + searchListenerName);
		}

		boolean reverse =false;
		String  sortKey = null;

		if (adapterTypeName != null && !adapterTypeName.equals("")) {

			if (session.containsKey(adapterTypeName+"_"+ session.getSessionID()+ listener_notification_searchkey_suffix + "_" + previousSearchName)) {

				currentPage = (Page) session.get( adapterTypeName +"_" + session.getSessionID()+ listener_notification_searchkey_suffix	+ "_"	+ previousSearchName);

				if (currentPage != null) {

					paginator = currentPage.getPaginator();

					String prev = (String) IDataExt.get(pipeline, "prev");

					if (action == null || (action != null	&& !action.equalsIgnoreCase("editConnection") && !action	.equalsIgnoreCase("lastAccessPage"))) {

						if (prev != null && prev.equalsIgnoreCase("true")) {

							currentPage = paginator.getPrevPage(currentPage);

						} else if (prev != null && prev.equalsIgnoreCase("false")) {

							currentPage = paginator.getNextPage(currentPage);

						} else if (goToPageNumber != null && goToPageNumber.length() > 0 && Integer.parseInt(goToPageNumber) > 0) {
							currentPage = paginator.getPage(currentPage,Integer.parseInt(goToPageNumber));
						}
					}

					session.setValue(adapterTypeName + "_" + session.getSessionID()
									+ listener_notification_searchkey_suffix + "_"	+ previousSearchName,	currentPage);

				}

			} else {

				data = NotificationManager.getManager().
						getAllListenerNotificationDisplay(adapterTypeName);

				// Name filtering happens only when a search name was posted; otherwise all
				// listener notifications are kept.
				if (filterByListenerName != null) {
					List<IData> filteredListeners = new ArrayList<IData>();

					for (IData data2 : data) {

						String nodeName = (String) IDataExt.get(data2,	"notificationNodeName");

						NotificationNode node = NotificationManager.getManager().
										getNotificationNode(nodeName);

						if (ConnectionDataNodeManager.getManager().
								filterByName(node,searchListenerName)) {
							filteredListeners.add(data2);
						}
					}
					data = filteredListeners.toArray(new IData[filteredListeners.size()]);
				}

				if (sortCriteria != null) {

					String desc = (String) IDataExt.get(pipeline, "DES");

					if (desc != null && desc.equalsIgnoreCase("true")) {
						reverse = true;
					}

					if (sortCriteria.equalsIgnoreCase("PN")) {
						data = IDataUtil.sortIDataArrayByKey(data, "WmART", 0, null, reverse);
						// sortKey is remembered because the synced page below is sorted again with
						// the same key.
						sortKey = "WmART";
					} else if (sortCriteria.equalsIgnoreCase("EN")) {
						data = IDataUtil.sortIDataArrayByKey(data, "notificationEnabled", 0, null,reverse);
						sortKey = "notificationEnabled";
					} else if(sortCriteria.equalsIgnoreCase("RunAsUser")){
						data = IDataUtil.sortIDataArrayByKey(data, "serviceUser", 0, null,reverse);
						sortKey = "serviceUser";
					} else {
						data = IDataUtil.sortIDataArrayByKey(data,"notificationNodeName", 0, null, reverse);
						sortKey = "notificationNodeName";
					}
				} else{
					data = IDataUtil.sortIDataArrayByKey( data,	"notificationNodeName", 0, null, false);
				}

				// The rebuilt list is paged with the runtime page size.
				paginator = new PaginatorImpl(data,AdapterRuntimeGlobals.getPageSize());
				currentPage = paginator.getFirstPage();

				// A non-empty action or a sort returns to the remembered page, stopping at the
				// last page.
				if ((action != null && action.length() > 0) || sortCriteria != null) {

					do {
						if (currentPage.getPageNum() == pageNumber) {
							break;
						}
						currentPage = paginator.getNextPage(currentPage);
					} while (currentPage.getPageNum() < currentPage.getTotalPage());
				}

				// The search name and the page are cached together for later navigation.
				session.setValue(adapterTypeName + "_" + session.getSessionID()
						+ listener_notification_searchkey_suffix, searchListenerName);

				session.setValue(adapterTypeName + "_" + session.getSessionID()
						+ listener_notification_searchkey_suffix + "_"
						+ searchListenerName, currentPage);
			}
		}

		if (currentPage != null) {
			IDataExt.set(pipeline, "pageLabel", currentPage.displayFormat());

			String[] arr = PaginatorUtil.getPages(
					currentPage.getTotalPage(), currentPage.getPageNum());
			IDataExt.set(pipeline, "totalNosOfPages", arr);
			IDataExt.set(pipeline, "pageSize", currentPage.getTotalPage());
			IDataExt.set(pipeline, "pStart", currentPage.getPageNum());

			IData[] syncedNotifications = NotificationManager.getManager()
					.syncWithLatestListenerNotifications(adapterTypeName,
							(IData[]) currentPage.getContents());

			// Syncing can change the page's entries, so a page built with a sort in this call is
			// sorted again. Pages taken from the cache keep the order of the synced list.
			if(sortKey != null) {
				syncedNotifications = IDataUtil.sortIDataArrayByKey(syncedNotifications, sortKey, 0, null,reverse);
			}
			IDataExt.set(pipeline, "notificationDataList", syncedNotifications);

		} else {
			IDataExt.set(pipeline, "pageSize", 1);
			IDataExt.set(pipeline, "pStart", 1);
			IDataExt.set(pipeline, "notificationDataList", data);
			IDataExt.set(pipeline, "pageLabel", "No Records Found");
		}
	  } catch (DetailedException e) {
		// The original message is passed as the only message argument.
		throw DetailedServiceException.create( 116, 3104,
									new String[] {e.getLocalizedMessage()}, pipeline, e);
	  }
	}


	/**
	 * Retrieve a namespace polling notificationNode
	 *
	 * @param pipeline
	 *			  @param notificationNodeName String Notification Node Name. <br><br>
	 *  @pipelineOut notificationData                <br>
	 *        ├── notificationType                 Notification User Display Name.
	 *        ├── notificationDescription          Notification Description.
	 *        ├── notificationEnabled              Notification Enable Status. Values 'yes'|'no'|'sched'|'unsched'|'susp'|'unsusp'
	 *        ├── scheduleType                     The Schedule Type name from getScheduleDisplayTypes.
	 *        ├── repStartDate                     Repeating Schedule Parameter: The specific date to start Date Format is MM/dd/yyyy.
	 *        ├── repHour                          Repeating Schedule Parameter: The specific hour at 14:00 format of run.
	 *        ├── repMinute                        Repeating Schedule Parameter: The specific minute format of run.
	 *        ├── repHours                         Repeating Schedule Parameter: Hours (every) between successive runs.
	 *        ├── repMinutes                       Repeating Schedule Parameter: Minutes (every) between successive runs.
	 *        ├── repSeconds                       Repeating Schedule Parameter: Seconds (every) between successive runs.
	 *        ├── repEndTime                       Repeating Schedule Parameter: Date Format is MM/dd/yyyy.
	 *        ├── monthDays                        Monthly Schedule Parameter: comma separated String of days of week e.g. 11,2,3.
	 *        ├── monthInclude                     Monthly Schedule Parameter: Value of 1,2,3,4 or "L" (Last) to specify which month dates.
	 *        ├── monthHour                        Monthly Schedule Parameter: The specific hour at 14:00 format of run.
	 *        ├── monthMinute                      Monthly Schedule Parameter: The specific minute format of run."
	 *        ├── cronlExpression
	 *        ├── cronRunMonths
	 *        ├── cronRunDays
	 *        ├── cronRunOnce
	 *        ├── cronRunWeekdays
	 *        ├── nativeData
	 *        ├── WmART
	 *        ├── runASUserEditable
	 *        ├── runASUser
	 *        ├── classFile
	 *        └── notificationNodeName
	 *
	 *
	 * @throws DetailedServiceException
	 */
	public static void retrievePollingNotificationData(IData pipeline)
			throws DetailedServiceException {
		// Returns the scheduler's data for one polling notification. A missing name fails with
		// 3101.
		String notificationName = (String) IDataExt.get(pipeline,
				"notificationNodeName");
		if (notificationName == null)
			throw DetailedServiceException
					.create(116,
							3101, pipeline);
		IData data = NotificationScheduler
				.getNotificationData(notificationName);
		IDataExt.set(pipeline, "notificationData", data);
	}

	/**
	 * Retrieve the JMS properties configured for a given notification node name
	 *
	 * @param		  @param notificationNodeName String Notification Node Name. <br><br>
	 *  @pipelineOut isJMSConfigured
	 *  @pipelineOut ConnectionAliasName		  <br>
	 *  @pipelineOut DestinationName             <br>
	 *  @pipelineOut DestinationType		<br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void retrievePollingNotificationJMSData(IData pipeline)
			throws DetailedServiceException {

		// Returns the JMS settings stored on the notification node. isJMSConfigured is always set,
		// and the other keys only when it is true.
		String notificationName = (String) IDataExt.get(pipeline,
				"notificationNodeName");
		if (notificationName == null) {
			throw DetailedServiceException.create(116,
					3101, pipeline);
		}

		IDataCursor pCursor = null;
		try {
			pCursor = pipeline.getCursor();
			NotificationNode node = NotificationManager.getManager()
					.getNotificationNode(notificationName);

			// This error is thrown inside the try, so the catch below wraps it again as 3101.
			if (node == null)
				throw DetailedServiceException.create(116,
						3101, pipeline);

			// Get JMS settings that are stored in the node
			boolean isJMSConfigured = node.isJMSConfigured();
			if (isJMSConfigured) {
				String jmsConnectionAliasName = node
				.getJMSConnectionAliasName();
				String jmsDestinationName = node.getJMSDestinationName();
				// The destination type is stored as a string on the node and put into the pipeline
				// as an Integer. A non-numeric value fails as 3101.
				String jmsDestinationType = node.getJMSDestinationType();
				// Add settings to the pipeline
				IDataUtil.put(pCursor, "DestinationType", Integer
						.parseInt(jmsDestinationType));
				IDataUtil.put(pCursor, "ConnectionAliasName",
						jmsConnectionAliasName);
				IDataUtil.put(pCursor, "DestinationName", jmsDestinationName);
			}

			IDataUtil.put(pCursor, "isJMSConfigured", isJMSConfigured);

		} catch (Throwable t) {
			throw DetailedServiceException.create(116,
					3101, pipeline, t);
		} finally {
			if (pCursor != null) {
				pCursor.destroy();
			}
		}
	}

	/**
	 * Retrieve a list of supported polling modes
	 *
	 * @param pipeline
	 *			  @param notificationNodeName String Notification Node Name. <br><br>
	 *  @pipelineOut isClusterAware             <br>
	 *  @pipelineOut supportedModes
	 *        ├── modeName
	 *        └── displayName
	 *
	 * @throws DetailedServiceException
	 */
	public static void retrievePollingNotificationCapabilities(IData pipeline)
			throws DetailedServiceException {
		String notificationName = (String) IDataExt.get(pipeline,
				"notificationNodeName");
		if (notificationName == null) {
			throw DetailedServiceException.create(116,
					3101, pipeline);
		}

		IDataCursor pCursor = null;
		try {
			// isClusterAware is the string "true" or "false", not a Boolean.
			pCursor = pipeline.getCursor();

			// Store cluster type
			IDataUtil.put(pCursor, "isClusterAware", String.valueOf(ClusterConfig.isServerClustered()));

			// Store supported polling modes
			NotificationNode node = NotificationManager.getManager()
					.getNotificationNode(notificationName);

			if (node == null)
				throw DetailedServiceException.create(116,
						3101, pipeline);

			// Pull supported modes for this node
			String adapterName = node.getAdapterTypeName();
			String templateName = node.getNotificationClassName();
			// The supported modes depend on the adapter and the notification template class.
			ArrayList supportedModes = ClusterConfig.getSupportedPollingModes(adapterName, templateName);

			// Build an iterable data set
			ArrayList displayModes = new ArrayList();
			for (int i=0; i<supportedModes.size(); i++) {
				String modeName = (String) supportedModes.get(i);
				// Labels come from resource key "Cluster.mode." + modeName in the client locale.
				String displayName = AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResourceClientLocale("Cluster.mode." + modeName);

				IData entry = IDataFactory.create(new Object [][] {
						{ "modeName", modeName },
						{ "displayName", displayName }
				});
				displayModes.add(entry);
			}

			// Add modes to parameters
			IDataUtil.put(pCursor, "supportedModes", displayModes.toArray(new IData[displayModes.size()]));

		} catch (Throwable t) {
			throw DetailedServiceException.create(116,
					3101, pipeline, t);
		} finally {
			if (pCursor != null) {
				pCursor.destroy();
			}
		}
	}

	/**
	 * Set the status of the notificationNodeName to the state noted by action. Will
	 * work on both listener and polling notifications
	 *
	 * @param pipeline
	 *     @pipelineIn action
	 *            String - "disableNotification",
	 *            "enableNotification", "suspendNotification" or
	 *            "resumeNotification"<br>
	 *     @pipelineIn notificationNodeName Notification Node Name.
	 *
	 * @throws DetailedServiceException
	 */
	public static void setNotificationStatus(IData pipeline)
			throws DetailedServiceException {
		// Handles both polling and listener notifications. The name must be non-empty.
		String notificationName = (String) IDataExt.get(pipeline,
				"notificationNodeName");

		if (notificationName == null || notificationName.length() <= 0) {
			throw DetailedServiceException.create(116,
					3105,
					"notificationNodeName", pipeline);
		}

		NotificationManager nm = NotificationManager.getManager();
		NotificationNode node;

		try {
			node = nm.getNotificationNode(notificationName);
		} catch (DetailedException de) {

			throw DetailedServiceException.create(116, 3106,
							notificationName, pipeline, de);
		}

		String status = (String) IDataExt.get(pipeline, "action");

		// Polling notifications: suspend and resume switch suspension. Any other action, including
		// none, sets enable to true only for "enableNotification".
		if (node.isPollingNotification()) {
			if ("suspendNotification".equals(status)
					|| "resumeNotification".equals(status))
				NotificationScheduler.setSuspend(notificationName, "suspendNotification".equals(status));
			else
				NotificationScheduler.setEnable(notificationName, "enableNotification".equals(status));
		}else {
			try {
				// Listener notifications are enabled only for "enableNotification"; every other
				// action disables them.
				nm.setListenerNotificationStatus(notificationName, "enableNotification".equals(status));
			} catch (DetailedException de) {

				throw DetailedServiceException.create(116,
					3107, new String [] { notificationName,
													de.getLocalizedMessage() }, pipeline, de);
			}
		}
	}

	/**
	 * This method sets the publishEventStatus for the given notification node.
	 *
	 * @param pipeline
	 *     @pipelineIn eventaction
	 *            String - "disablePublish"
	 *            "enablePublish"<br>
	 *     @pipelineIn notificationNodeName Notification Node Name.
	 *
	 * @throws DetailedServiceException
	 */
	public static void setPublishToEventbusStatus(IData pipeline)
			throws DetailedServiceException {
		String notificationName = (String) IDataExt.get(pipeline,
				"notificationNodeName");

		if (notificationName == null || notificationName.length() <= 0) {
			throw DetailedServiceException.create(116,
					3132,
					"notificationNodeName", pipeline);
		}

		NotificationManager nm = NotificationManager.getManager();

		try {
			// The node is fetched only to confirm it exists; the result is not used.
			nm.getNotificationNode(notificationName);
		} catch (DetailedException de) {

			throw DetailedServiceException.create(116, 3133,
							notificationName, pipeline, de);
		}

		String status = (String) IDataExt.get(pipeline, "eventaction");
		try {
			// Any eventaction other than "enablePublish", including none, turns publishing off.
			if ("enablePublish".equals(status)) {
				NotificationManager.getInstance().setPublishToEventBus(
					notificationName, true);
			} else {
				NotificationManager.getInstance().setPublishToEventBus(
					notificationName, false);
			}
		} catch (DetailedException de) {

			String Displaystatus = "enablePublish".equals(status)?"Enable":"Disable";
			throw DetailedServiceException.create(116,
					3134, new String [] { Displaystatus ,notificationName },
							pipeline, de);
		}

	}

	/**
	 * Force polling notification to suspend state
	 *
	 * @param pipeline
	 *     @pipelineIn  notificationNodeName <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void forceNotificationSuspend(IData pipeline)
			throws DetailedServiceException {

		String notificationName = (String) IDataExt.get(pipeline,
				"notificationNodeName");
		if (notificationName == null)
			throw DetailedServiceException.create(116,
					3102, pipeline);
		// A missing name fails with 3102.
		NotificationScheduler.forceSuspend(notificationName);
	}

	/**
	 * Force a polling notification to a disable state
	 *
	 * @param pipeline
	 *     @pipelineIn  notificationNodeName <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void forceNotificationDisable(IData pipeline)
			throws DetailedServiceException {
		String notificationName = (String) IDataExt.get(pipeline,
				"notificationNodeName");
		if (notificationName == null)
			throw DetailedServiceException.create(116,
					3102, pipeline);
		// A missing name fails with 3102.
		NotificationScheduler.forceDisable(notificationName);
	}


	/**
	 * Processes the scheduling options given as inputs and schedules a
	 * notification node.
	 *
	 * @param pipeline
	 *            <br>
	 *     @pipelineIn  notificationNodeName <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void setNotificationSchedule(IData pipeline)
			throws DetailedServiceException {
		String notificationName = (String) IDataExt.get(pipeline,
				"notificationNodeName");
		if (notificationName == null)
			throw DetailedServiceException.create(116,
					3103, pipeline);
		// The whole pipeline is passed as schedule input; only the name is checked here.
		NotificationScheduler.setSchedule(notificationName, pipeline);
	}

	/**
	 * Processes the cluster options given as inputs and applies them to a notification node.
	 *
	 * @param pipeline <br>
	 * <br>
	 *     @pipelineIn  notificationNodeName <br>
	 *     @pipelineIn  pollingMode
	 *
	 *     @pipelineIn  primaryList
	 *     @pipelineIn  secondaryList
	 *     @pipelineIn  a_secondaryList
	 *
	 * @throws DetailedServiceException
	 */
	public static void setNotificationClusterSettings(IData pipeline)
			throws DetailedServiceException {

		String notificationName = (String) IDataExt.get(pipeline, "notificationNodeName");
		if (notificationName == null) {
			throw DetailedServiceException.create(116,
					3103, pipeline);
		}

		try {

			// Get the node to which settings are being assigned
			if (ClusterConfig.isServerClustered()) {
				// On a server that is not clustered, the settings are ignored without an error.
				NotificationNode node = NotificationManager.getManager().getNotificationNode(notificationName);
				node.setClusterSettings(pipeline);
			}
		} catch (Throwable t) {
			// This error carries no pipeline; the exception text is included in the message
			// arguments.
			throw DetailedServiceException.create(116, 3054,
					new String[]{notificationName, t.toString()}, t);
		}
	}

	/**
	 * Processes the JMS options given as inputs and applies them to a notification node.
	 *
	 * @param pipeline <br>
	 * <br>
	 *     @pipelineIn  notificationNodeName <br>
	 *     @pipelineIn  jmsEnabledPolling
	 *     @pipelineIn  ConnectionAliasName
	 *     @pipelineIn  DestinationType
	 *     @pipelineIn  DestinationName
	 *
	 * @throws DetailedServiceException
	 */
	public static void setNotificationJMSSettings(IData pipeline)
			throws DetailedServiceException {

		String notificationName = (String) IDataExt.get(pipeline,	"notificationNodeName");
		if (notificationName == null) {
			throw DetailedServiceException.create(116,
					3103, pipeline);
		}

		try {
			// Get the node to which settings are being assigned
			NotificationNode node = NotificationManager.getManager().getNotificationNode(notificationName);
			// The whole pipeline is handed to the node, which reads the JMS settings from it.
			node.setNotificationJMSSettings(pipeline);
		} catch (Throwable t) {
			throw DetailedServiceException.create(116, 3054,
					new String[] { notificationName, t.toString() }, t);
		}
	}

	/**
	 * Will suspend all notifications for the adapter.
	 *
	 * @param pipeline
	 *     @pipelineIn  adapterTypeName <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void suspendAllPollingNotifications(IData pipeline)
			throws DetailedServiceException {
		String adapterTypeName = (String) IDataExt.get(pipeline,
				"adapterTypeName");

		if (adapterTypeName == null)
			throw DetailedServiceException.create(116,
					3100, pipeline);

		// Only notifications currently enabled are suspended.
		ArrayList<String> names = NotificationScheduler
				.getAllNotificationNamesByStatus(adapterTypeName,
						NotificationData.ENABLED);

		int errorCount = 0;
		// A failure on one notification is recorded under its name and does not stop the others.
		for (int i = 0; i < names.size(); i++) {
			try {
				NotificationScheduler.setSuspend(names.get(i), true);
			} catch (Throwable t) {
				errorCount++;
				ErrorManager.put(t, names.get(i));

			}
		}

		// One summary error reports how many notifications failed.
		if (errorCount > 0) {
			throw DetailedServiceException.create(116,
					3115, new String[] {
							Integer.toString(errorCount) });
		}
	}

	/**
	 * Will resume all suspended notifications that match adapterType.
	 *
	 * @param pipeline
	 *     @pipelineIn  adapterTypeName <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void resumeAllPollingNotifications(IData pipeline)
			throws DetailedServiceException {
		String adapterTypeName = (String) IDataExt.get(pipeline,
				"adapterTypeName");

		if (adapterTypeName == null)
			throw DetailedServiceException.create(116,
					3100, pipeline);

		ArrayList<String> names = NotificationScheduler
				.getAllNotificationNamesByStatus(adapterTypeName,
						NotificationData.SUSPENDED);
		// Both suspended and down notifications are resumed.
		names.addAll(NotificationScheduler
				.getAllNotificationNamesByStatus(adapterTypeName,
						NotificationData.DOWN));

		int errorCount = 0;

		for (int i = 0; i < names.size(); i++) {
			try {
				NotificationScheduler.setSuspend(names.get(i), false);
			} catch (Throwable t) {
				errorCount++;
				ErrorManager.put(t, names.get(i));
			}
		}

		if (errorCount > 0) {
						throw DetailedServiceException.create(116,
					3116, new String[] {
							Integer.toString(errorCount) });
		}
	}

	/**
	 * Retrieves the notification receivers using the adapter name passed.
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: retrieveListeners
	 *
	 * @param pipeline <br>
	 * @pipelineIn adapterTypeName   Retrieves the Listeners for the adapter. Required
	 * @pipelineIn  sort           - "PN" WmART<br>
	 * 							   - "State" ListenerNode Enabled Status<br>
	 * 							   - otherwise ListenerNode Node Name<br>
	 * @pipelineIn  action - "resume" , "suspended"<br>
	 * @pipelineIn  prev           String - 'true' - Previous page. Default - 'Next' page.<br>
	 * @pipelineIn  searchListenerName  Filters the listeners by name<br>
	 * @pipelineIn  pageNumber     String                <br>
	 * @pipelineIn  displayName
	 * @pipelineIn  notificationClassName  Filter by comma separated String of notification
	 *								class names.<br>
	 *
	 * @pipelineOut  listenerDataList      A Listener Node as IData                                <br>
	 *        ├── listenerEnabled    Status(true|false)                       <br>
	 *        ├── listenerClassName
	 *        └── listenerNodeName (NSName)
	 *  @pipelineOut clusterEnabled     <br>
	 *  @pipelineOut pageSize           <br>
	 *  @pipelineOut pageLabel          <br>
	 *  @pipelineOut pStart             <br>
	 *  @pipelineOut totalNosOfPages    <br>
	 *
	 * @throws DetailedServiceException
	 */
	@SuppressWarnings("unchecked")
	public static void retrieveListeners(IData pipeline)
			throws DetailedServiceException {
		// adapterTypeName is required. A non-null displayName marks a Developer search and
		// switches to the paged path.
		String adapterTypeName = null, fromDeveloper = null;

		adapterTypeName = (String) IDataExt.get(pipeline, "adapterTypeName");
		fromDeveloper = (String) IDataExt.get(pipeline, "displayName");

		if (adapterTypeName == null) {
			throw DetailedServiceException.create(115,
					3243, "adapterTypeName", pipeline);
		}

		try {
			if (fromDeveloper == null) {
				String notificationTypeName = (String) IDataExt.get(pipeline,
						"notificationClassName");

				// notificationClassName, when given, limits the listeners returned.
				IData[] data = ListenerManager.queryAllListeners(
								adapterTypeName, notificationTypeName);
				data = IDataUtil.sortIDataArrayByKey(data,
						"listenerNodeName", 0, null, false);

				if (data.length > 0) {
					IDataExt.set(pipeline, "listenerDataList", data);
				}
			} else // Retrieve listeners by filtering on listenerName
				retrieveListenersBySearch(pipeline);

		} catch (Throwable t) {
			throw DetailedServiceException.create(115,
					3220, toString(adapterTypeName),
					pipeline, t);
		}
	}

	/**
	 * Retrieves the Listener Receivers using the filter passed.
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service:  retrieveListenersBySearch
	 *
	 * @param pipeline
	 * <br>
	 * @pipelineIn adapterTypeName   Retrieves the Listeners for the adapter. Required
	 * @pipelineIn  sort           - "PN" WmART
	 * 							   - "State" ListenerNode Enabled Status
	 * 							   - otherwise ListenerNode Node Name
	 * @pipelineIn  action           - "resume" , "suspended"
	 * @pipelineIn  prev             String - 'true' - Previous page. Default - 'Next' page.
	 * @pipelineIn  searchListenerName   Filters the listeners by name
	 * @pipelineIn  pageNumber String
	 * @pipelineIn  notificationClassName  Filter by comma separated String of notification
	 *								class names.
	 *
	 * @pipelineOut  listenerDataList       A Listener Node as IData
	 *        ├── listenerEnabled    Status(true|false)
	 *        ├── listenerClassName
	 *        └── listenerNodeName
	 *  @pipelineOut clusterEnabled
	 *  @pipelineOut pageSize
	 *  @pipelineOut pageLabel
	 *  @pipelineOut pStart
	 *  @pipelineOut totalNosOfPages
	 *
	 * @throws DetailedServiceException
	 */
	private static void retrieveListenersBySearch(IData pipeline )
	throws DetailedServiceException, DetailedException {

	  // Cache keys are adapter + "_" + sessionID + "_Listener_searchKey" for the search name, and
	  // the same key + "_" + searchName for the Page.
	  String LISTENER_SEARCHKEY_SUFFIX = "_Listener_searchKey";

      Session session = Service.getSession();
	  String adapterTypeName = null;
      Page currentPage = null;
      Paginator paginator = null;
      IData[] data = null;
      int pageNumber = 1;

	  String notificationTypeName = (String) IDataExt.get(pipeline,
                "notificationClassName");
	  adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");
      String action                  = (String) IDataExt.get(pipeline, "action");
	  String sortCriteria            = (String) IDataExt.get(pipeline, "sort");
      String filterByListenerName        = (String) IDataExt.get(pipeline, "searchListenerName");
      String searchListenerName    = (filterByListenerName != null && !filterByListenerName.equals("")) ? filterByListenerName : "*";
      String previousSearchName    = (String) session.get(adapterTypeName + "_"+ session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX);
      String goToPageNumber          = (String)IDataExt.get(pipeline, "pageNumber");
      int    finalGotoPageNumber = 0;

      // A missing search name or a changed one drops the cached result and key.
      if(filterByListenerName == null || !searchListenerName.equals(previousSearchName)) {
          session.remove(adapterTypeName + "_" + session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX+"_"+previousSearchName);  //Last search result
          session.remove(adapterTypeName+ "_"+session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX);
      }
      // A sort or a listener action remembers the current page number and drops the cached page.
      if(sortCriteria != null || (action != null && (action.equalsIgnoreCase("disableListener") ||
               action.equalsIgnoreCase("suspendListener") || action.equalsIgnoreCase("editListener") ||
  action.equalsIgnoreCase("enableListener")            ))) {
        currentPage = (Page)session.get(adapterTypeName + "_"+ session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX +"_"+searchListenerName);
        if(currentPage != null) {
          pageNumber = currentPage.getPageNum();
        }
        session.remove(adapterTypeName + "_" + session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX+"_"+searchListenerName);
      }

      // Page navigation within the same search result set: remember the requested page.
      if(session.containsKey(adapterTypeName + "_"+session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX+"_"+ previousSearchName)
              && searchListenerName.equals(previousSearchName)) {
        // Navigation applies only when the cached result belongs to the same search name. A new
        // search name always starts from the rebuilt list.
        currentPage = (Page)session.get(adapterTypeName + "_"+session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX+"_"+ previousSearchName);
        if(currentPage != null) {
          paginator = currentPage.getPaginator();
          String prev = (String)IDataExt.get(pipeline, "prev");
          if(action == null || (action != null && !action.equalsIgnoreCase("editConnection") && !action.equalsIgnoreCase("lastAccessPage"))) {
              if(prev != null && prev.equalsIgnoreCase("true")) {
                 currentPage = paginator.getPrevPage(currentPage);
              } else if(prev != null && prev.equalsIgnoreCase("false")) {
                 currentPage = paginator.getNextPage(currentPage);
              } else if(goToPageNumber != null && goToPageNumber.length() >0 && Integer.parseInt(goToPageNumber) > 0){
                 currentPage = paginator.getPage(currentPage, Integer.parseInt(goToPageNumber));
              }
          }
          // This remembers where the navigation above ended. Example: the cached page is 2 and
          // prev is "false", so the page becomes 3. The freshly built list below is then moved to
          // page 3.
          finalGotoPageNumber = currentPage.getPageNum();
        }
      }

      if(adapterTypeName != null && !adapterTypeName.equals("")) {

          // Unlike the connection and notification searches, the listener list is queried again on
          // every call that has an adapter type. Only the page number carries over from the cached
          // page, through finalGotoPageNumber. This keeps listener states current on every page
          // turn.
          data = ListenerManager.queryAllListeners(adapterTypeName, notificationTypeName);
          if(filterByListenerName != null) {
            List<IData> filteredListeners = new ArrayList<IData>();
            for (IData data2 : data) {
                // listenerNodeName entries hold NSName objects, so the full name is used to fetch
                // the node.
                String nodeName = ((NSName)IDataExt.get(data2, "listenerNodeName")).getFullName();
                ListenerNode node = ListenerManager.getManager().getListenerNode(nodeName);
                if(ConnectionDataNodeManager.getManager().filterByName(node, searchListenerName)) {
                    filteredListeners.add(data2);
                }
            }
            data = filteredListeners.toArray(new IData[filteredListeners.size()]);
          }

          if(sortCriteria != null) {
              boolean reverse = false;

              String desc = (String)IDataExt.get(pipeline, "DES");
              if(desc != null && desc.equalsIgnoreCase("true")){
                  reverse = true;
              }

              if(sortCriteria.equalsIgnoreCase("PN")) {
                  data = IDataUtil.sortIDataArrayByKey(data, "WmART", 0, null, reverse);
              } else if(sortCriteria.equalsIgnoreCase("State")) {
                  data = IDataUtil.sortIDataArrayByKey(data, "listenerEnabled", 0, null, reverse);
              } else {
                  data = IDataUtil.sortIDataArrayByKey(data, "listenerNodeName", 0, null, reverse);
              }
          }
          else{
              data = IDataUtil.sortIDataArrayByKey(data, "listenerNodeName", 0, null, false);
          }
          paginator = new PaginatorImpl(data, AdapterRuntimeGlobals.getPageSize());
          currentPage = paginator.getFirstPage();
          // The restore loop runs only when a page exists, and stops at the last page.
          if(((action != null && action.length() > 0) || sortCriteria != null) && currentPage != null) {
              do {
                  if(currentPage.getPageNum() == pageNumber) {
                    break;
                  }
                  currentPage = paginator.getNextPage(currentPage);
              } while(currentPage.getPageNum() < currentPage.getTotalPage());
          }
          // The jump runs after the sort/action restore loop, so an explicit page navigation wins
          // over the remembered page number.
          if(finalGotoPageNumber>0){
              currentPage = paginator.getPage(currentPage, finalGotoPageNumber);
          }
          session.setValue(adapterTypeName+ "_"+session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX,searchListenerName);
          session.setValue(adapterTypeName+ "_"+session.getSessionID()+LISTENER_SEARCHKEY_SUFFIX+"_"+ searchListenerName, currentPage);
      }

      if(currentPage != null) {
        IDataExt.set(pipeline, "pageLabel",currentPage.displayFormat());
        String[] arr = PaginatorUtil.getPages(currentPage.getTotalPage(),currentPage.getPageNum());
        IDataExt.set(pipeline, "totalNosOfPages",arr);
        IDataExt.set(pipeline, "pageSize",currentPage.getTotalPage());
        IDataExt.set(pipeline, "pStart",currentPage.getPageNum());
        IDataExt.set(pipeline, "listenerDataList",(IData[])currentPage.getContents());
      } else if(currentPage == null) {
          IDataExt.set(pipeline, "pageSize",1);
          IDataExt.set(pipeline, "pStart",1);
      	IDataExt.set(pipeline, "listenerDataList", data);
          IDataExt.set(pipeline, "pageLabel","No Records Found");
      }

      // clusterEnabled is set on every path, including the empty result.
      IDataExt.set(pipeline, "clusterEnabled", ClusterManager.getClusterEnabled());
	}

	/**
	 * Retrieves the data of a listener node.
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: retrieveListenerData
	 *
	 * @param pipeline
	 * <br>
	 * @pipelineIn   listenerNodeName	Listener Node Name
	 *
	 * @pipelineOut  listenerData   Optional String Array -- Primary Listener Data                             <br>
	 *        ├── systemName                      <br>
	 *        ├── displayName                     <br>
	 *        ├── description                     <br>
	 *        ├── parameterType                   <br>
	 *        ├── value                           <br>
	 *        ├── isPassword                      <br>
	 *        ├── isHidden                        <br>
	 *        └── resourceDomain                  <br>
	 * @pipelineOut  lastError                     <br>
	 * @pipelineOut  retryLimit                    <br>
	 * @pipelineOut  retryBackoffTimeout           <br>
	 * @pipelineOut  listenerNodeName              <br>
	 * @pipelineOut  packageName                   <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void retrieveListenerData(IData pipeline) throws DetailedServiceException {
		// Builds the listener form data. Metadata output and the stored listener properties are
		// also copied flat into the pipeline.
		NSName nodeNameNS = null;
		try {
			IDataExt pipeData = new IDataExt(pipeline);

			String listenerName = (String) pipeData.get("listenerNodeName");
			if (listenerName == null || listenerName.length()==0) {
				throw DetailedServiceException.create(115, 3240, pipeline);
			}

			nodeNameNS = NSName.create(listenerName);
			if (nodeNameNS != null && !nodeNameNS.toString().equals("")) {
				NSNode ns = Namespace.current().getNode(nodeNameNS);

                ListenerNode listenerNode = (ListenerNode)ns;

				if (ns != null) {

					IData input = IDataFactory.create();
					IDataExt inputData = new IDataExt(input);
					inputData.set("listenerTypeName",listenerNode.getListenerClassName());
					inputData.set("listenerNodeName", listenerName);

					IData listenerProp = Service.doInvoke(NSName.create("wm.art.metadata:getListenerAdapterMetadata"), input);
					// All metadata outputs are copied into the pipeline before the specific fields
					// below are set.
					IDataUtil.copy(listenerProp, pipeline);

					pipeData.set("mcfDisplayName", IDataExt.get(listenerProp, "displayName"));

					// Template Name
					pipeData.set("TemplateURL", IDataExt.get(listenerProp, "TemplateURL"));

					// Listener Package Name
					pipeData.set("packageName", listenerNode.getPackage().getName());

					// Last Message
					pipeData.set("lastError", listenerNode.getListener().getLastErrorMessage());

					// Retry Limit
					pipeData.set("retryLimit", listenerNode.getRetryMaxFailures());

					// Retry Backoff Timeout
					pipeData.set("retryBackoffTimeout", listenerNode.getSecondsBetweenRetries());

					// Thread Count
					pipeData.set("threadCount", listenerNode.getThreadCount());

					// Thread Configuration
					pipeData.set("threadConfiguration", listenerNode.getThreadConfiguration());

                    // Values
			        IData listenerData = listenerNode.getListenerProperties();

	                // Stored listener values are copied flat into the pipeline, keyed by parameter
	                // name.
	                IDataUtil.copy(listenerData, pipeline);

					// Fetch the Original Parameters to gather metadata for the Nodes.
					IData[] params = (IData[])IDataExt.get(listenerProp, "parameters");

					// The final array to be pumped onto the Web Page.
					IData[] listProp = new IData[params.length]; // N.B: Will match the above length.

					for(int i = 0; i < params.length; i++) {

						// ---------------------------------------------------------------------
						// Copy the following
						// ---------------------------------------------------------------------
						IDataExt paramData = new IDataExt(params[i]);
						listProp[i] = IDataFactory.create();
						IDataExt listPropData = new IDataExt(listProp[i]);
						paramData.copyTo(listPropData, new String[]{"systemName", "displayName", "description"});   // Compulsory

						// Datatype
						String paramType = (String)paramData.get("parameterType");  // Compulsory
						listPropData.set("parameterType", paramType);

                        // Value
						Object val = null;
	                    if(listenerData != null) {
	                    	String paramName = (String)paramData.get("systemName");
	                    	Object paramValue = IDataExt.get(listenerData, paramName);
	                    	// Array values show only their first element, as for connections.
	                    	val = convertValueToDSPPipelineValues(paramValue, paramType);
	                    }
						listPropData.set("value", val);

						// ---------------------------------------------------------------------
						// The following requires special handling.
						// ---------------------------------------------------------------------
						IData prop = (IData)paramData.get("properties");
						if (prop != null) {

							IDataCursor propCursor = prop.getCursor();
							// Password Field.
							if (propCursor.first("isPassword")) {
								listPropData.set("isPassword", new Boolean(IDataUtil.getBoolean(propCursor)));
							}

							// Hidden Field.
							if (propCursor.first("isHidden")) {
								listPropData.set("isHidden", new Boolean(IDataUtil.getBoolean(propCursor)));
							}
						}

						// Resource Domain.
						String rDomainStr = (String)paramData.get("resourceDomain");
                        // The resource domain string is split on whitespace.
                        String[] rDomain = (rDomainStr == null) ? null : parseResourceDomain(rDomainStr);
						if(rDomain != null) {
							listPropData.set("resourceDomain", rDomain);
						}
					}
					pipeData.set("listenerData", listProp);
				} else {
					throw DetailedServiceException.create(115, 3214, listenerName, pipeline);
				}
			}
		} catch(DetailedServiceException dse) {
			// Propagate to the top
			throw dse;
        } catch (Throwable t) {
        	throw DetailedServiceException.create(115,
        			3241, new String[]{nodeNameNS.toString(),
        			t.getMessage()}, pipeline, t);
		}
	}


	/**
	 * Get the properties for the given listener node
	 * NOTE: This method is invoked from a helper service.
	 *
	 * @param pipeline
	 * <br>
	 *  @pipelineIn    nodeName
	 *
	 * @pipelineOut  TemplateURL    <br>
	 * @pipelineOut  Error          <br>
	 * @pipelineOut  packageName    <br>
	 * @pipelineOut  nodeName       <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void queryListenerProperties(IData pipeline) throws DetailedServiceException {

		// ListenerManager fills in "nodeName". It is copied to listenerNodeName, which
		// retrieveListenerData reads.
		ListenerManager.queryListenerProperties(pipeline);

		IDataExt pipeData = new IDataExt(pipeline);
		String nodeName = (String)pipeData.get("nodeName");
		pipeData.set("listenerNodeName", nodeName);

		retrieveListenerData(pipeline);
	}


	// ----------------------------------------------------------------------
	// Support for Getting Listener Properties Metadata
	// ----------------------------------------------------------------------
	private static void copyExistingStringField(IData from, IData to, String fieldName) {
		// A missing value never overwrites an existing field in the target.
		String val = (String)IDataExt.get(from, fieldName);
		if (val != null) {
			IDataExt.set(to, fieldName, val);
		}
	}

	/**
	 * Get Listener Properties
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: getListenerProperties
	 *
	 * @param pipeline <br>
	 *           @pipelineIn adapterTypeName
	 *           @pipelineIn listenerTypeName
	 * <br>
	 *
	 *  @pipelineOut  listenerData	Optional String Array -- Primary Parameters
	 *        ├── systemName                      Compulsory
	 *        ├── displayName                     Compulsory
	 *        ├── description                     Compulsory
	 *        ├── dataType                        Compulsory
	 *        ├── isPassword                      Optional
	 *        ├── isHidden                        Optional
	 *        ├── minStringLength
	 *        ├── maxStringLength
	 *        └── resourceDomain                  Optional
	 *
	 * @throws DetailedServiceException
	 */
	@SuppressWarnings("unchecked")
	public static void getListenerProperties(IData pipeline)
			throws DetailedServiceException, Exception {

		// Parameter metadata is normalised for the UI. Flag strings become Booleans, length limits
		// are lifted to the parameter, and the domain is split.
		String adapterTypeName = null;
		String listenerClassName = null;

		try{

			adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");
			listenerClassName = (String)IDataExt.get(pipeline, "listenerTypeName");

			// returns the listener metadata
			IData listenerParam = Service.doInvoke(NSName.create("wm.art.metadata:getListenerAdapterMetadata"), pipeline);

			if (listenerParam != null) {
				IData[] params = (IData[])IDataExt.get(listenerParam, "parameters");
				for(int i=0; i<params.length; i++) {
					IData prop = (IData)IDataExt.get(params[i], "properties");
					if (prop != null) {
						// An empty properties IData is replaced by null.
						if (IDataExt.isEmpty(prop)) {  // properties may be an empty IData.
							IDataExt.set(params[i], "properties", null);
						}
						else {
							// Convert "true"/"false" strings to Booleans.
							Object ispwd = IDataExt.get(prop, "isPassword");
							if (ispwd != null) {
								// new Boolean(String) is true only for "true" in any case; every
								// other value becomes false.
								IDataExt.set(params[i], "isPassword", new Boolean(ispwd.toString()));
							}
							Object ishidden = IDataExt.get(prop, "isHidden");
							if (ishidden != null) {
								IDataExt.set(params[i], "isHidden", new Boolean(ishidden.toString()));
							}
							// Copy the min/max string lengths
							copyExistingStringField(prop, params[i], "minStringLength");
							copyExistingStringField(prop, params[i], "maxStringLength");
						}
					}

					String rDomainStr = (String)IDataExt.get(params[i], "resourceDomain");
                    String[] rDomain = (rDomainStr == null) ? null : parseResourceDomain(rDomainStr);
					if(rDomain != null) {
						IDataExt.set(params[i], "resourceDomain", rDomain);
					}
				}
				// The normalised array is stored under listenerData in the metadata result.
				IDataExt.set(listenerParam, "listenerData", params);
				pipeline = listenerParam;
			}
		} catch (Throwable t) {
		    throw DetailedServiceException.create(115, 3242, new String [] { adapterTypeName, listenerClassName }, pipeline, t);
		}
	}

	/**
	 * Set the Listener to a status noted by action.
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: setListenerStatus
	 *
	 * @param pipeline <br>
	 *     @pipelineIn listenerNodeName
	 *     @pipelineIn  action
	 *            String - one of "disableListener", "enableListener", "forceListener",
	 *            "suspendListener" or "resumeListener"<br>
	 *     @pipelineIn  click
	 *        String "true"|"false". If true, this listener will be changed
	 *        on all other nodes in cluster as well.<br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void setListenerStatus(IData pipeline) throws DetailedServiceException {
		// A missing listener name fails with 3244.
		String listenerName = (String) IDataExt.get(pipeline, "listenerNodeName");

		if(listenerName == null) {
			throw DetailedServiceException.create(115, 3244,
					"listenerNodeName", pipeline);
		} else {
			String status = (String) IDataExt.get(pipeline, "action");
			// click="true" applies the change on every cluster node. Any other value applies it
			// only locally.
			boolean acrossWholeCluster = Boolean.valueOf((String) IDataExt.get(pipeline, "click")).booleanValue();
			// saveAsDisabledOnEnableFailure defaults to true when absent.
			boolean saveAsDisabledOnEnableFailure = IDataUtil.getBoolean(pipeline.getCursor(), "saveAsDisabledOnEnableFailure", true);
			try{
			  ListenerNode ln = ListenerManager.getManager().getListenerNode(listenerName);
			  // An unrecognised action leaves the listener unchanged.
			  if(status.equals("enableListener") ) {
				  ln.enable(saveAsDisabledOnEnableFailure, acrossWholeCluster);
			  } else if(status.equals("disableListener")) {
				  ln.disable(acrossWholeCluster);
			  }
			  else if(status.equals("forceListener")){
				  // forceListener ignores click and always calls forceDisable.
				  ln.forceDisable();
			  }
			  else if(status.equals("suspendListener")) {
				  ln.suspend(acrossWholeCluster);
			  } else if(status.equals("resumeListener")) {
				  ln.resume(acrossWholeCluster);
			  }
			} catch(DetailedException e){
				throw DetailedServiceException.create(e);
			}


		}
	}

	/**
	 * Update existing Listener Node
	 *
	 * @param pipeline
	 *            <br>
	 *     @pipelineIn listenerNodeName
	 *     @pipelineIn connDataNodeName
	 * <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void updateListenerData(IData pipeline) throws DetailedServiceException {
		// The name is validated before the properties are applied.
		String listenerNodeName = (String) IDataExt.get(pipeline, "listenerNodeName");
		validateListenerName(listenerNodeName, pipeline);
		setListenerProperties(listenerNodeName, pipeline);
	}

	/**
	 * Save the listener.
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: createListener
	 *
	 * @param pipeline <br>
	 *     @pipelineIn listenerNodeName
	 *     @pipelineIn listenerFolderName
	 *     @pipelineIn jmsEnabled  <br>
	 *     @pipelineIn ConnectionAliasName
	 *     @pipelineIn DestinationType
	 *     @pipelineIn DestinationName <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void saveListener(IData pipeline) throws DetailedServiceException {
		// The bare name is validated before the folder is prefixed.
		String listenerNodeName = (String) IDataExt.get(pipeline, "listenerNodeName");
		validateListenerName(listenerNodeName, pipeline);
		String folder =(String)IDataExt.get(pipeline, "listenerFolderName");
		// The full name, for example folder "f" and name "l" giving "f:l", is written back because
		// createListener reads it from the pipeline.
		listenerNodeName = folder + ":" + listenerNodeName;
		IDataExt.set(pipeline, "listenerNodeName", listenerNodeName);
		// Properties are applied only after the node exists.
		ListenerManager.createListener(pipeline);
		setListenerProperties(listenerNodeName, pipeline);
	}

	/**
	 * Provides the Listener Template classes for the Adapters
	 *
	 * @param adapterTypeName Name of the adapter to which the input belongs  <br>
	 *
	 * @pipelineOut listenerTypes Listener Template class Details
	 *  @pipelineOut ---- adapterTypeName     <br>
	 *       ---- listenerTypeName                <br>
	 *       ---- listenerDisplay                 <br>
	 *       ---- listenerDescription           <br>
	 * @throws DetailedServiceException
	 */
	public static void retrieveListenerTypes(IData pipeline)
			throws DetailedServiceException {

		// An empty adapter name fails with 3245, and an unknown one with 4006.
		Locale locale = getSessionLocale();
		try {
			String adapterName = (String)IDataExt.get(pipeline, "adapterTypeName");

			if (adapterName == null || adapterName.equals("")) {

				throw DetailedServiceException.create(115, 3245,
						"adapterTypeName", pipeline);

			} else {
				AdapterType adapterType = AdapterTypeManager.getAdapterType(adapterName);
				if(adapterType == null){
					throw DetailedServiceException.create(117,
							4006, adapterName, pipeline);
				}

				// Returns the String[] containing the Listener Template class name.
		        String[] listenerClass = adapterType.getListenerTemplateClassNames();

		        int numberOfFacs    = listenerClass.length;
		        IData[] listenerFactoryTypes = new IData[numberOfFacs];

		        // Metadata for all Listener Templates
	            for (int i=0; i< listenerClass.length; i++) {
	                 listenerFactoryTypes[i] = IDataFactory.create();
	                 IDataExt.set(listenerFactoryTypes[i], "adapterTypeName", adapterName);

	                 // An entry with an empty class name carries only adapterTypeName.
	                 if (listenerClass[i] != null && !listenerClass[i].equals("")) {
	                     IDataExt.set(listenerFactoryTypes[i], "listenerTypeName",      listenerClass[i]);
	                     // Metadata for Listener Template Display Name.
	                     HashMap<String, String> listInfo = adapterType.getListenerDisplayInfo(listenerClass[i], locale);
		                 IDataExt.set(listenerFactoryTypes[i], "listenerDisplay",  listInfo.get("displayName"));
		                 IDataExt.set(listenerFactoryTypes[i], "listenerDescription", listInfo.get("description"));
	                 }
	            }
	            IDataExt.set(pipeline, "listenerTypes",listenerFactoryTypes);

			}
		} catch (DetailedServiceException dse) {
			// Propagate to the top.
			throw dse;
		} catch (Throwable t) {
			throw DetailedServiceException.create(115, 3246,
					t.getMessage(), pipeline, t);
		}
	}

	/**
	 * Delete Listener Node.
	 *
	 * @param  pipeline
	 *            <br>
	 *     @pipelineIn listenerNodeName  - The namespace database listener node name. STRING_TYPE
	 *
	 * @throws DetailedServiceException
	 */
	public static void deleteListener(IData pipeline) throws DetailedServiceException {
		// An empty name fails with 3247, an invalid one with 3248, and delete failures with 3249.
		IDataCursor c = pipeline.getCursor();
		String name = IDataUtil.getString(c, "listenerNodeName");
		c.destroy();

		if ((name != null) && (name.length() > 0)) {
			if (NSName.validateName(name) != null) {
				throw DetailedServiceException.create(115, 3248,
						name, pipeline);
			}

			try {
				ListenerManager.deleteAdapterListener(pipeline);
			} catch (Throwable t) {
				throw DetailedServiceException.create(115, 3249,
						name, pipeline, t);
			}

		} else {
			throw DetailedServiceException.create(115, 3247,
					"listenerNodeName", pipeline);
		}
	}

	/**
	 * Will suspend all Listeners for the adapter.
	 *
	 * @param pipeline
	 * <br>
	 *     @pipelineIn  adapterTypeName <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void suspendAllListeners(IData pipeline) throws DetailedServiceException {

        String adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");

        if (adapterTypeName == null) {

            throw DetailedServiceException.create(116, 3100, pipeline);
        }

        // The names of all listeners are scanned; each node's adapter type decides whether it is
        // affected.
        String[] names = ListenerManager.getListenerNames();
        ListenerNode node = null;

        int errorCount = 0;

        for (int i = 0; i < names.length; i++) {
            try {
            	ListenerNode ln = ListenerManager.getManager()
    					.getListenerNode(names[i]);

                node = ln;

                // Only enabled listeners that are not already suspended are suspended.
                if(adapterTypeName.equals(node.getAdapterTypeName()) && node.getEnabledStatus() && !node.getSuspendStatus()) {

                	// false means the suspension is applied only on this server.
                	node.suspend(false);
                }

            } catch (Throwable t) {

                errorCount++;
                ErrorManager.put(t, names[i]);
            }
        }

        if (errorCount > 0) {

        	throw DetailedServiceException.create(115, 3265, new String [] { Integer.toString(errorCount) });
        }
    }

	/**
	 * Will resume all suspended Listeners that match adapterType.
	 *
	 * @param pipeline
	 * <br>
	 *     @pipelineIn  adapterTypeName <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void resumeAllListeners(IData pipeline) throws DetailedServiceException {

        String adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");

        if (adapterTypeName == null) {

            throw DetailedServiceException.create(116, 3100, pipeline);
        }

        String[] names = ListenerManager.getListenerNames();
        ListenerNode node = null;

        int errorCount = 0;

        for (int i = 0; i < names.length; i++) {
            try {
            	ListenerNode ln = ListenerManager.getManager()
					.getListenerNode(names[i]);
                node = ln;

                // Any suspended listener of the adapter type is resumed, on this server only.
                if(adapterTypeName.equals(node.getAdapterTypeName()) && node.getSuspendStatus()) {

                	node.resume(false);
                }

            } catch (Throwable t) {

                errorCount++;
                ErrorManager.put(t, names[i]);
            }
        }


        if (errorCount > 0) {

        	throw DetailedServiceException.create(115, 3266,
        			new String [] { Integer.toString(errorCount) });
        }
	}

	// ----------------------------------------------------------------------
	// Utilities
	// ----------------------------------------------------------------------
	protected static boolean isPackageValid(String name) {

		// The listed package names are rejected by exact, case-sensitive match; every other name
		// is accepted.
		if ( ! (name.equals("WmRoot")
				|| name.equals("WmPublic") || name.equals("WmART")
				|| name.equals("WmIntegrationRuntime") || name.equals("WmADK"))) {
			return true;

		} else {

			return false;
		}
	}

	/**
	 * Provides all the enabled, non-system packages on the integration server
	 *
	 * @pipelineOut availablePackages
	 *
	 * @throws DetailedServiceException
	 */
	public static void getWritablePackages(IData pipeline) throws DetailedServiceException, Exception {

		try {

            Values res = new Values();
            IDataCursor c = null;

			res = Service.doInvoke(NSName.create("wm.server.packages:packageList"), res);
			Values[] pkgs = (Values[])ValuesEmulator.get(res,"packages");
			if (pkgs != null && pkgs.length > 0) {
	           ArrayList<Values> l = new ArrayList<Values>(pkgs.length);
	           for (int i=0; i<pkgs.length; i++) {
	              // A package whose entry cannot be read is skipped; the others are still listed.
	              try {
	                 Values e = pkgs[i];
	                 c = e.getCursor();
	                 String packageName = IDataUtil.getString(c, "name");
	                 Object enabledObject = IDataUtil.get(c, "enabled");
	                 Boolean enabled=null;
	                 // The "enabled" entry may be a String or a Boolean.
	                 if (enabledObject instanceof String) {
	                    enabled = Boolean.valueOf((String)enabledObject);
	                 } else {
	                    enabled = (Boolean)enabledObject;
	                 }
	                 if (enabled.booleanValue() && isPackageValid(packageName)) {
	                    l.add(e);
	                 }
	              } catch(Exception e) {
	              } finally {
	                 if (c != null) {
	                    c.destroy();
	                    c=null;
	                 }
	              }
	          }
	          // availablePackages is set only when at least one package qualifies.
	          if (l.size() > 0) {
	             Values[] availablePackages = new Values[l.size()];
	             l.toArray(availablePackages);
	             ValuesEmulator.put(pipeline, "availablePackages", availablePackages);
	          }
	       }
		}catch (Throwable t) {
            throw DetailedServiceException.create(114,
                    4, pipeline, t);
        }
	}


	/**
	 * Parses the resource domain string.
	 *
	 */
	protected static String[] parseResourceDomain(String domain){

		// Splits on whitespace using StringTokenizer's default delimiters. Example: "a b  c" gives
		// ["a","b","c"]. An empty string gives an empty array, not null.
		if(domain == null) {
			return null;
		}

		StringTokenizer st = new StringTokenizer(domain);
		String[] rDomain = new String[st.countTokens()];

		for(int tok=0; tok<rDomain.length; tok++){
			 rDomain[tok] = st.nextToken();
		}

		return rDomain;
	}

	/**
	 * Computes the absolute path and provides the file details of the 3rd
	 * Party Copyright file for the Adapter.
	 *
	 */
	protected static String getCopyright(String file, String adapterType, String enc) throws DetailedServiceException {

		// Returns the file's contents, not a location. Any failure is recorded in ErrorManager and
		// null is returned.
		String output = null;

	    try {
			if ((file != null) && (file.length() > 0)) {
			    // Get the Adapter package & file name.
				String fileTmp = file.substring(1, file.length());

				// The first character of the path is dropped. The first "/" after it separates the
				// package from the file path, and no "/" there gives null. Example:
				// "/Pkg/doc/c.txt" gives package "Pkg" and file "doc/c.txt".
				int index = fileTmp.indexOf("/");
				if (index > 0) {
				    String pkg = fileTmp.substring(0, index);
					String fileName = fileTmp.substring(index + 1, fileTmp.length());

					String filePath = Config.getUserDir() + Config.getFileSeparator() +
									  "packages" +  Config.getFileSeparator() +
									  pkg + Config.getFileSeparator() +
									  "pub" +  Config.getFileSeparator() + fileName;
					output = readFile(filePath, enc);
				}
			}

		} catch (Throwable t) {

			ErrorManager.put(DetailedServiceException.create(114,
					21, toString(adapterType), t ));
		}

		return output;
	}

	/**
	 * get file as string.
	 *
	 */
	public static String readFile(String filename, String encoding) throws IOException
    {
        // not all encoding names are valid, so some defaults are tried as well

        String[] encodings = new String[] { encoding, "UTF-8", "ISO8859_1" };
        // The given encoding is tried first, then UTF-8, then ISO8859_1. A null encoding is
        // skipped. The result is returned as soon as one encoding can be opened. The last
        // IOException is rethrown only if no encoding could be used.
        StringBuffer sb = new StringBuffer();

        // read file into memory so it is opened only once
        File file = new File(filename);
    	// The file is read into memory once, so that each encoding attempt decodes the same bytes
    	// without reopening the file.
    	InputStream is  = new FileInputStream(file);
    	byte[] b = new byte[is.available()];
    	is.read(b);
    	is.close();
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        IOException failure = null;

        // for each encoding attempt to translate the bytes into a string
        // if an encoding fails (error thrown) move to next one until one succeeds.
        // if no encodings succeed then throw the last seen ioexception

        for (int i = 0; i < encodings.length; i++)
        {
        	try
            {

	        	if (encodings[i] != null) { // skip unspecified encoding

		    		// An unsupported encoding name fails here in the InputStreamReader
		    		// constructor, before any byte is read from the buffer. The next encoding
		    		// therefore still starts at the beginning of the buffer. Malformed bytes do
		    		// not throw; InputStreamReader replaces them. So in practice the first
		    		// encoding whose name the JVM supports is the one used.
		    		InputStreamReader isr = new InputStreamReader(bais, encodings[i]);

		        	while (isr.ready())
		        	{
		        		int ch = isr.read();

		        		if (ch == -1)
		        			break;

		        		sb.append( (char) ch);
		        	}
		        	isr.close();
		        	bais.close();

		        	return sb.toString(); // successful read
	        	}
	        }
	    	catch (IOException ioe)
        	{
	            failure = ioe; // record as failure
	        }
        }

        throw failure; // throw last known failure
    }


	/**
	 * Processes the connection options given as inputs and configures it for a
	 * listener node.
	 *
	 * @param pipeline <br>
	 * <br>
	 *     @pipelineIn  listenerNodeName
	 *     @pipelineIn  connDataNodeName
	 *     @pipelineIn  requiresConnection
	 *     @pipelineIn  retryLimit
	 *     @pipelineIn  retryBackoffTimeout
	 * <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static void setListenerProperties(String listenerNodeName, IData pipeline)
			throws DetailedServiceException {

		// Applies posted listener settings. Missing adapter and listener type names are filled
		// from the node before the pipeline is handed to ListenerProperties.
		try {
			ListenerNode ln = ListenerManager.getManager()
					.getListenerNode(listenerNodeName);

			IData origListenerProp = ln.getListenerProperties();

			if (!IDataExt.hasKey(pipeline, "adapterTypeName")) {
				IDataExt.set(pipeline, "adapterTypeName", ln
						.getAdapterTypeName());
			}

			if (!IDataExt.hasKey(pipeline, "listenerTypeName")) {
				IDataExt.set(pipeline, "listenerTypeName", ln
						.getListenerClassName());
			}

			String connDataNodeName = null;
			String required = (String) IDataExt.get(pipeline,
					"requiresConnection");
			// The connection changes only when requiresConnection is exactly "yes".
			if (required != null && required.equals("yes")) {
				connDataNodeName = (String) IDataExt.get(pipeline,
						"connDataNodeName");
			}

			IData listenerProperties = null;

		    // A suspended listener keeps its stored properties, and posted property values are not
		    // applied. Connection, retry and thread settings below are still applied.
		    if(ln.getSuspendStatus()) {
		        listenerProperties = origListenerProp;
            } else {
			  ListenerProperties lp = new ListenerProperties(pipeline);
			  listenerProperties = lp.getProperties();

			  String[] fields = lp.getPasswordFields(); 				// Password Field List.

			  // All the Values list.
			  for (int i = 0; fields != null && i < fields.length; i++) {

			  	String pwChg = "false";
				String pwList = (String) IDataExt.get(pipeline,
				"passwordChange");

				// The same substring rule applies: a field counts as changed when its name occurs
				// anywhere in passwordChange, unless the whole value is "false".
				if (pwList != null && !pwList.equals("false")
						&& pwList.indexOf(fields[i]) != -1) {
					pwChg = "true";
				}

				String val = (String) IDataExt.get(listenerProperties,fields[i]);

				// Only an exact "******" that the user did not change is replaced with the stored
				// password.
				if (pwChg.equals("false") && "******".equals(val)) {

					String origVal = (String) IDataExt.get(origListenerProp,fields[i]);
					IDataExt.set(listenerProperties, fields[i], origVal);
				}
			}
		  }

			if (connDataNodeName != null) {
			  // The listener is disabled only when it is suspended and the connection actually
			  // changes.
			  String oldConnName = ln.getConnectionDataNodeName();
			  if(!connDataNodeName.equals(oldConnName) && ln.getSuspendStatus()) { // a suspended listener is disabled before its connection node is changed
				ln.disable(false);
            }
				IDataExt.set(listenerProperties, "connDataNodeName",connDataNodeName);
				ln.setConnectionNodeName(connDataNodeName);
			}

			Object rl = IDataExt.get(pipeline, "retryLimit");
			// retryLimit and retryBackoffTimeout must be present and numeric; otherwise the update
			// fails with 3250.
			ln.setRetryMaxFailures(new Integer(rl.toString()));

			Object rbt = IDataExt.get(pipeline, "retryBackoffTimeout");
			ln.setSecondsBetweenRetries(new Integer(rbt.toString()));

			Object threadCount = IDataExt.get(pipeline, "threadCount");
			// threadCount is optional, and a blank value leaves the current count.
			if(threadCount != null && !threadCount.toString().trim().equals("")){
				ln.setThreadCount(new Integer(threadCount.toString()));
			}

			Object threadConfiguration = IDataExt.get(pipeline, "threadConfiguration");
			if(threadConfiguration != null) {
				ln.setThreadConfiguration(threadConfiguration.toString());
			}

			ln.setListenerProperties(listenerProperties);
		} catch (Throwable t) {
			throw DetailedServiceException.create(115,
					3250, listenerNodeName, pipeline, t);
		}
	}

	/**
	 * Used to validate a listener node name
	 *
	 * @param
	 * <br>
	 *     @pipelineIn    listenerNodeName
	 *
	 * @throws DetailedServiceException
	 */
	public static void validateListenerName(String listenerNodeName, IData pipeline)
	throws DetailedServiceException {

		// A null or invalid name fails with 3251.
		if (listenerNodeName == null)  {
			throw DetailedServiceException.create(115, 3251,
					listenerNodeName, pipeline);

		} else {

			if (NSName.validateName(listenerNodeName) != null) {
				throw DetailedServiceException.create(115, 3251,
						listenerNodeName, pipeline);
			}
		}
	}

	/**
	 * Retrieves the notification order of the received listener.
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: queryNotificationOrder
	 *
	 * @pipelineIn listenerNodeName
	 *
	 * @pipelineOut notificationNames
	 *
	 * @throws DetailedServiceException
	 */
	public static void queryNotificationOrder (IData pipeline)
	throws DetailedServiceException {

		// Get the receiver
		WmNotificationListener listener = lookupListener(pipeline);

		// Names are stored under keys "0", "1", … in registration order.
		IData notifNames = IDataFactory.create();
		IDataExt.set(pipeline, "notificationNames", notifNames);
		List<WmNotification> notifications = listener.getRegisteredNotifications();
		Iterator<WmNotification> it = notifications.iterator();
		for (int i=0; it.hasNext(); i++) {
			WmNotification notification = it.next();
			String notifName = notification.nodeName();
			IDataExt.append(notifNames, Integer.toString(i), notifName);
		}
	}

	/**
	 * Determines the number of notifications added to the given listener
	 * NOTE: This method is invoked from a helper service.
	 *
	 * Service: queryNotificationCount
	 *
	 * @param pipeline
	 * <br>
	 * @pipelineIn  listenerNodeName
	 *
	 * @pipelineOut notificationCount
	 *
	 * @throws DetailedServiceException
	 */
	public static void queryNotificationCount (IData pipeline)
	throws DetailedServiceException {
		WmNotificationListener listener = lookupListener(pipeline);
		int size = listener.getRegisteredNotifications().size();
		IDataExt.set(pipeline, "notificationCount", new Integer(size));
	}

	/**
	 * Sets the notification order of the received listener.
	 *
	 * @param pipeline <br>
	 * <br>
	 *     @pipelineIn  listenerNodeName
	 *     @pipelineIn  notificationNames Separator "|||||"
	 *
	 * @throws DetailedServiceException
	 */
	public static void setNotificationOrder (IData pipeline) throws DetailedServiceException {

		WmNotificationListener listener = lookupListener(pipeline);// Get the receiver

		// Get the notification names
		String notifNames = (String) IDataExt.get(pipeline, "notificationNames");

		if (notifNames != null) {

			// The posted names are separated by "|||||".
			String[] notNames = StringExt.split(notifNames,"|||||");

			List<WmNotification> knownNotifications = listener.getRegisteredNotifications();
			// The new list holds exactly the posted names, in the posted order, matched against
			// the registered notifications.
			List<WmNotification> newOrder = new Vector<WmNotification>();

			for (int i=0; i<notNames.length; i++) {
				//the fully-qualified name of the notification node

				WmNotification notification = lookupNotification(knownNotifications,
					notNames[i]);
				// add correct position in new order
				newOrder.add(notification);
			}

			listener.setRegisteredNotifications(newOrder);
		}
	}

	/**
	 * Lookup the known listener by name
	 *
	 * @param
	 * <br>
	 *
	 * @throws DetailedServiceException
	 */
	public static WmNotificationListener lookupListener(IData pipeline)
	throws DetailedServiceException {

		// A missing name, a missing node or a lookup failure all end in 3214. The lookup's
		// exception is attached when there is one.
		String listenerName = (String) IDataExt.get(pipeline, "listenerNodeName");
		DetailedException exception = null;
		if ( listenerName != null ) {
			try {

				ListenerNode ln = ListenerManager.getManager().getListenerNode(listenerName);
				if(ln != null) {
					return ln.getListener();
        }
			} catch(DetailedException de) {
				exception = de;
        }
		}

		throw DetailedServiceException.create(115, 3214,
				listenerName, pipeline, exception);
	}

	/**
	 * Lookup a given notification name within the given list of known notifications.
	 *
	 * @param notifications List of WmNotification objects <br>
	 * @param notificationName Fully qualified name of the WmNotification. <br>
	 *
	 * @return the notification found, or null.
	 */
	public static WmNotification lookupNotification(
			List<WmNotification> notifications, String notificationName) {

			// Matching is exact and case-sensitive on nodeName; the first match is returned.
			Iterator<WmNotification> it = notifications.iterator();
			while (it.hasNext()) {
				WmNotification notification = it.next();
				String notifName = notification.nodeName();
				if (notifName.equals(notificationName)) {
					return notification;
				}
			}
		return null;

	}

	/**
	 * Executes a polling notification. The notification data node name is passed
	 * in so that the instance of the polling notification template can be
	 * retrieved and run.
	 *
	 * @param pipeline
	 * <dt>nodeName - Notification data node name.</dt>
	 *
	 * @throws DetailedServiceException
	 */
	public static final void executeNotification(IData pipeline)
			throws DetailedServiceException {

		// Failures are recorded in ErrorManager under the node name and not rethrown, so the
		// caller returns normally. Errors that are not Exceptions still propagate.
		String nodeName = null;
		IDataCursor inputCursor = null;

		try {
			inputCursor = pipeline.getCursor();

			/* Get the ART node and execute the notification code */
			nodeName = (String) IDataUtil.get(inputCursor, "nodeName");

			NotificationNode node = NotificationManager
					.getManager().getNotificationNode(nodeName);

			NotificationData notificationData = node.getNotification().
					returnNotificationData();

			// A notification with no data is logged at debug level and skipped.
			if (notificationData != null) {

				notificationData.run();

			} else {

				JournalLogger.logDebugPlus(3, 3527, 116, nodeName);
			}

		} catch (DetailedException t) {

			// The error is also added to the ErrorManager.
			DetailedException de = new DetailedException(116, 3533,
					new String[]{ nodeName }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
			ErrorManager.put(de, nodeName);

		} catch (Exception e) {

			// The error is also added to the ErrorManager.
			DetailedException de = new DetailedException(116, 3001,
					new String[]{ nodeName, e.getMessage() }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", e);
			ErrorManager.put(de, nodeName);

		} finally {

			inputCursor.destroy();
		}
	}

    protected static String toString(String str) {

        // "<???>" stands in for a missing value in error messages.
        return ((str == null) ? "<???>" : str);
    }

    public static SchedulerData getTaskData(String taskID) {

    	SchedulerData data = null;
    	ScheduledTask task = getScheduledTask(taskID);

        if(task != null) {

            // The interval is turned from milliseconds into seconds, for example 90000 ms into 90.
            String oid = task.getUUID();
        	// getInterval gives us back msec we need seconds.
        	int interval = (int)task.getInterval()/1000;
        	int execState = task.getState();

            data = new SchedulerData(oid, taskID, execState, interval);

        }

    	return data;
    }

    public static boolean getTaskEnabled(String id) {
        ScheduledTask task = getScheduledTask(id);

        if (task==null)
            return false;

        // Only states 0 and 1 count as enabled; any other state, or a missing task, does not.
        return ((task.getState() == 0) ||
                (task.getState() == 1));
    }

    /***************************************************************************
     * The scheduler reports a missing task with an SQLException; null is returned in that case.
     **************************************************************************/
	public static ScheduledTask getScheduledTask(String id) {
		ScheduledTask task;
		try {
			 // Task IDs carry the scheduler prefix before the notification ID.
			 task = ScheduleManager.getTask(NotificationScheduler.SCHEDULER_TASK_ID_PREFIX + id);
		} catch (SQLException e) {
			// Any other SQL error is rethrown unchecked.
			if (e.getErrorCode()==2147483510 ) {
				return null;
	    	} else {
				throw new RuntimeException(e);
	    	}
		}
		return task;
    }

    public static String getScheduledTaskID(String id) {
      ScheduledTask task = getScheduledTask(id);
      if (task==null) {
        return null;
      }
      return task.getUUID();
    }

	public static void showConnectionSuspendedState(IData pipeline) {
		// This sets the flag that fetchConNodes reads when the ISAdmin marker is present.
		IDataExt.set(pipeline, "showConnectionSuspendedState", Boolean.TRUE);
	}

	public static void disableAllSuspendedConnections(IData pipeline) throws DetailedServiceException {

		// Each suspended connection is saved with state "disable". Failures are logged and
		// counted, and the loop continues.
		int errrorCount = 0;

		String adapterTypeName = (String)IDataExt.get(pipeline, "adapterTypeName");
		ArrayList<ConnectionDataNode> suspendedConnections = getSuspendedConnections(adapterTypeName);

		for(ConnectionDataNode connection : suspendedConnections) {
			IData input = IDataFactory.create();
			IDataExt.set(input, "connectionAlias", connection.getNodeName());
			IDataExt.set(input, "connectionState", "disable");

			try {
				ConnectionDataNodeManager.saveConnectionState(input);
			} catch (DetailedServiceException e) {
				ErrorManager.put(e);
				errrorCount++;
			}
		}

		if (errrorCount > 0) {
			// One summary error reports how many connections failed.
			throw DetailedServiceException.create(118, 5094, new String [] { Integer.toString(errrorCount) });
		}
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<ConnectionDataNode> getSuspendedConnections(String adapterTypeName) {

		ArrayList<ConnectionDataNode> suspendedConnections = new ArrayList<ConnectionDataNode>();
		HashMap<String, ArrayList<ConnectionDataNode>> connectionDataNodes = ConnectionDataNodeManager.getInstance().getConnectionDataNodes(adapterTypeName);

		if (connectionDataNodes != null) {
			Iterator iterator = connectionDataNodes.keySet().iterator();

			while(iterator.hasNext()) {
				String factoryType = (String)iterator.next();
				ArrayList<ConnectionDataNode> connections = connectionDataNodes.get(factoryType);

				if (connections != null) {
					for(ConnectionDataNode connection : connections) {
						// Connections without a resource are skipped; only the suspended state is
						// collected.
						if(connection.getConnectionResource() != null && connection.getConnectionResource().getUnsynchronizedState() == ConnectionResource.STATE_SUSPENDED) {
							suspendedConnections.add(connection);
						}
					}
				}
			}
		}

		return suspendedConnections;
	}

	private static void clearUnsafeData(IData pipeline){
	  // These keys are removed so values posted under the same names are not echoed back when the
	  // adapter type is missing or unknown.
	  ValuesEmulator.remove(pipeline, "displayName");
	  ValuesEmulator.remove(pipeline, "THIRDPARTYCOPYRIGHTURL");
	  ValuesEmulator.remove(pipeline, "description");
	  ValuesEmulator.remove(pipeline, "RELEASENOTEURL");
	  ValuesEmulator.remove(pipeline, "vendorName");
	  ValuesEmulator.remove(pipeline, "adapterVersion");
	}

	public static void validateConnectionProperty(String propName, String propValue, IData propMetadata) throws DetailedException{
	  // Checks run in this order: required, minimum length, maximum length, allowed values. The
	  // first failure throws.
	  if(propMetadata != null){
	    IDataCursor cursor = propMetadata.getCursor();
	    String minStrLenString = IDataUtil.getString(cursor, "minStringLength");
	    String maxStrLenString = IDataUtil.getString(cursor, "maxStringLength");
	    String resourceDomain = IDataUtil.getString(cursor, "resourceDomain");
	    boolean isRequired = IDataUtil.getBoolean(cursor, "isRequired", false);
	    validateisRequired(propName, propValue, isRequired);
	    validateMinLength(propName, propValue, minStrLenString);
	    validateMaxLength(propName, propValue, maxStrLenString);
	    validateValidValues(propName, propValue, resourceDomain);
	    cursor.destroy();
	  }
	}
  private static void validateisRequired(String propName, String propValue, boolean isRequired) throws DetailedException {
      // Only null fails the required check; an empty string passes.
      if(isRequired && propValue==null){
        throw new DetailedException(118, 5088, new String[] { propName, propName }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
            IDataFactory.create(new Object[][] {{"paramName", propName}, {"paramValue", propValue}}), null);
      }
  }

  private static void validateValidValues(String propName, String propValue, String resourceDomain) throws DetailedException {
    if(resourceDomain == null || resourceDomain.length()<=0){
      return;
    }
    // The allowed values come from the metadata resourceDomain. The match is exact and
    // case-sensitive, so a null value fails whenever a domain is set.
    String[] validValues = AdapterValues.toArray(resourceDomain);
    boolean found = false;
    for (String validValue : validValues) {
      if(validValue.equals(propValue)){
        found=true;
        break;
      }
    }
    if(!found){
      throw new DetailedException(118, 5086, new String[] { propName }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
          IDataFactory.create(new Object[][] {{"paramName", propName}, {"paramValue", propValue}}), null);
    }
  }

  private static void validateMaxLength(String propName, String propValue, String maxStrLenString) throws DetailedException {
    if(maxStrLenString != null) {
      int maxStrLen = Integer.MAX_VALUE;
      try {
        maxStrLen = Integer.parseInt(maxStrLenString);
      } catch (NumberFormatException ne) {
        throw new DetailedException(118, 5089, new String [] { propName }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
              IDataFactory.create(new Object [][] {{ "paramName",propName}, {"paramValue", propValue}}), ne);
      }
      // A null value counts as length 0. Example: limit "8" rejects a 9-character value with 5003.
      // A non-numeric limit fails with 5089.
      int connMaxVal = (propValue==null) ? 0 : propValue.length();
      if(connMaxVal>maxStrLen) {
        throw new DetailedException(118, 5003, new String [] { propName, maxStrLenString }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
            IDataFactory.create(new Object[][] {{"paramName", propName}, {"paramValue", propValue}}), null);
      }
    }
  }

  private static void validateMinLength(String propName,String propValue, String minStrLenString) throws DetailedException{
    if(minStrLenString != null) {
      int minStrLen = -1;
      try {
        minStrLen = Integer.parseInt(minStrLenString);
      } catch (NumberFormatException ne) {
        throw new DetailedException(118, 5087, new String [] { propName }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
              IDataFactory.create(new Object [][] {{ "paramName",propName}, {"paramValue", propValue}}), ne);
      }
      // A null value counts as length 0, so a minimum above 0 rejects a missing value even when it
      // is not required. Example: limit "3" rejects "ab" with 5002.
      int connMinVal = (propValue==null) ? 0 : propValue.length();
      if(connMinVal<minStrLen) {
        throw new DetailedException(118, 5002, new String [] { propName, minStrLenString }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                IDataFactory.create(new Object [][] {{"paramName", propName}, {"paramValue", propValue}}), null);
      }
    }
  }
}
