/*
 * Registers and unregisters adapter types as Integration Server services that read an IData
 * pipeline. Registration takes either a WmAdapter object under "adapter" or a YAML metadata file
 * under "adapterRegistrationFile" and wraps it in a WmAdapterType. It then sets ACLs on the
 * calling service's folder and hands the type to registerAdapterType(AdapterType). That method
 * stores it in AdapterTypeManager, installs XidFactories, starts connection resources and adds an
 * admin menu whose entry calls getMenu. Unregistration undoes this by name: it removes the type
 * from the manager, stops connections, clears templates and removes the menu, collecting step
 * failures in a MultiReasonException so later steps still run.
 */
package com.wm.pkg.art.deployment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.wm.adk.WmAdapter;
import com.wm.adk.WmAdapterFacotry;
import com.wm.adk.WmAdapterMetadata;
import com.wm.adk.error.AdapterException;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.transactions.XidFactory;
import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.jca.transactions.WmTransactionManager;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.error.MultiReasonException;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.TemplateDataManager;
import com.wm.pkg.art.ui.AdminUi;
import com.wm.pkg.art.util.ServerUtils;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Service {
	// Constants
	public static final String ADAPTER_KEY = "adapter";
	public static final String ADAPTER_TYPE_NAME_KEY = "adapterTypeName";
	public static final String ADAPTER_TYPE_DISPLAY_KEY = "adapterTypeDisplay";
	public static final String FOLDER_PERMISSIONS = "folderPermissions";
	public static final String ADAPTER_REGISTRATION_FILE = "adapterRegistrationFile";
	
	/**
	 * Group names that setAdapterFolderPermissions applies to the caller's folder: this one for
	 * browse access, WmPrivate for read and write, and Developers for execute.
	 */
	public static final String getAdminFolderDefaultListPermission() {
		return "Administrators";
	}
	public static final String getAdminFolderDefaultReadPermission() {
		return "WmPrivate";
	}
	public static final String getAdminFolderDefaultWritePermission() {
		return "WmPrivate";
	}
	public static final String getAdminFolderDefaultExecutePermission() {
		return "Developers";
	}
	/**
	 * The group that resetAdapterFolderPermissions writes back into all four ACLs when a dev-mode
	 * adapter is unregistered.
	 */
	public static final String getDefaultPermission() {
		return "Default";
	}

	/**
	 * Locale of the current server session, used for help and menu text; it falls back to
	 * Locale.US when the call runs outside a session or the session carries no locale.
	 */
	private static Locale getSessionLocale() {
		Session s = com.wm.app.b2b.server.Service.getSession();
		Locale l = null;
		if(s != null) l = s.getLocale();
		if(l != null) return l;
		return Locale.US;
	}

	/**
	 * Load and instantiate an adapter type based on input YAML file
	 *
	 *@param pipeline
	 *        <table border="1" cellpadding="5" cellspacing="0">
	 *          <tr valign="top" bgcolor="lightgrey">
	 *            <th align="left">Name</th>
	 *            <th align="left">Description</th>
	 *          </tr>
	 *          <tr valign="top">
	 *            <td>adapter</td>
	 *            <td>(optional) The instantiated adapter type extending WmAdapter.</td>
	 *          </tr>
	 *          <tr valign="top">
	 *            <td>adapterRegistrationFile</td>
	 *            <td>(required) path of the YAML file describing the adapter</td>
	 *          </tr>
	 *          </table>
	 *@throws DetailedServiceException 
	 */
	public static void registerAdapterFromYaml(IData pipeline) throws DetailedServiceException {
		JournalLogger.logDebugPlus(4, 1002, 114, pipeline);
		
		IDataCursor cursor = null;
		WmAdapterType adapterType = null;
		String yamlFile = null;
		String adapterTypeName = null;
		WmAdapterMetadata adapterTypeInfo = null;
		
		try {
			cursor = pipeline.getCursor();
	        // An absent key and a null value give the same error, and both happen before any file
	        // is read.
	        if (!cursor.first(ADAPTER_REGISTRATION_FILE)) {
	            throw DetailedServiceException.create(114, 11, ADAPTER_REGISTRATION_FILE, pipeline);
	        }
	        yamlFile = IDataUtil.getString(cursor, ADAPTER_REGISTRATION_FILE);
	        if (yamlFile == null) {
	            throw DetailedServiceException.create(114, 11, ADAPTER_REGISTRATION_FILE, pipeline);
	        }
			
			// Jackson's YAML factory binds the file straight onto WmAdapterMetadata; a missing
			// file or unparsable YAML throws into the Throwable handler below while
			// adapterTypeInfo is still null, so the error names "<???>".
			ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
			adapterTypeInfo = mapper.readValue(new File(yamlFile), WmAdapterMetadata.class);
			Object adapterImpl = IDataUtil.get(cursor, ADAPTER_KEY);
			WmAdapterFacotry factory = null;
			// If the pipeline also carries a WmAdapter instance, the factory gets it along with
			// the metadata; any other value under "adapter", or none, builds the factory from the
			// metadata alone.
			if(adapterImpl != null && adapterImpl instanceof WmAdapter) {
		        factory = new WmAdapterFacotry(adapterTypeInfo, (WmAdapter)adapterImpl);
			} else {
		        factory = new WmAdapterFacotry(adapterTypeInfo);
			}
			adapterType = new WmAdapterType(factory.createWmAdapter());
        	// ACLs are changed before registerAdapterType runs, so they stay changed even if that
        	// registration throws.
        	setAdapterFolderPermissions();
			Service.registerAdapterType(adapterType);
		} catch (DetailedServiceException dse) {
			throw dse;
		} catch(Throwable t) {
			// Any other failure becomes a DetailedServiceException naming the adapter from the
			// YAML, or "<???>" when no metadata or name was obtained, with the YAML path and the
			// cause attached.
			if(adapterTypeInfo != null) adapterTypeName = adapterTypeInfo.getAdapterName();
			if(adapterTypeName == null) adapterTypeName = "<???>";
            throw DetailedServiceException.create(114, 23, new String[] { adapterTypeName, yamlFile }, pipeline, t);
		} finally {
			// The cursor is released on every path, including the early throws.
			if(cursor != null) cursor.destroy();
		}
	}

	/**
	 * Register an adapter type.
	 *
	 *@param pipeline
	 *        <table border="1" cellpadding="5" cellspacing="0">
	 *          <tr valign="top" bgcolor="lightgrey">
	 *            <th align="left">Name</th>
	 *            <th align="left">Description</th>
	 *          </tr>
	 *          <tr valign="top">
	 *            <td>adapter</td>
	 *            <td>(required) The instantiated adapter type extending WmAdapter.</td>
	 *          </tr>
	 *        </table>
	 *        OR
	 *        <table border="1" cellpadding="5" cellspacing="0">
	 *          <tr valign="top" bgcolor="lightgrey">
	 *            <th align="left">Name</th>
	 *            <th align="left">Description</th>
	 *          </tr>
	 *          <tr valign="top">
	 *            <td>adapterRegistrationFile</td>
	 *            <td>(required) path of the YAML file describing the adapter</td>
	 *          </tr>
	 *        </table>
	 *@throws DetailedServiceException 
	 */
	public static void registerAdapterType(IData pipeline) throws DetailedServiceException {
		JournalLogger.logDebugPlus(4, 1002, 114, pipeline);
		IDataCursor cursor = null;
		WmAdapterType adapterType = null;
		try {
			cursor = pipeline.getCursor();
			// When a registration file is present, YAML registration is tried first and success
			// ends the method. On failure the error is only logged through ErrorManager and the
			// method falls through to the "adapter" object path, so a bad file with no adapter
			// object ends with the missing-adapter error instead of the YAML error.
			if (cursor.first(ADAPTER_REGISTRATION_FILE)) {
				try {
					registerAdapterFromYaml(pipeline);
					return;
				} catch(Exception e) {
					ErrorManager.put(e);
				}
			}
			if (!cursor.first(ADAPTER_KEY)) {
				throw DetailedServiceException.create(114, 11, ADAPTER_KEY, pipeline);
			}
			Object adapterObj = cursor.getValue();
			if (adapterObj == null) {
				throw DetailedServiceException.create(114, 11, ADAPTER_KEY, pipeline);
			}

			// A value of the wrong type is reported with its runtime class name.
			if (!(adapterObj instanceof WmAdapter)) {
				throw DetailedServiceException.create(114, 12, new String[] { adapterObj.getClass().getName(), ADAPTER_KEY }, pipeline);
			}

			adapterType = new WmAdapterType((WmAdapter)adapterObj);
        	setAdapterFolderPermissions();
			Service.registerAdapterType(adapterType);
		} catch (DetailedServiceException dse) {
			throw dse;
		} catch (Throwable t) {
			String adapterTypeName = null;
			// adapterType is set only after WmAdapterType construction succeeds, so failures
			// before that are reported as "<???>".
			if(adapterType != null) adapterTypeName = adapterType.getAdapterName();
			if(adapterTypeName == null) adapterTypeName = "<???>";
			throw DetailedServiceException.create(114, 13, adapterTypeName, pipeline, t);
		} finally {
			if (cursor != null) {
				cursor.destroy();
			}
		}
	}

	/**
	 * Applies the admin default groups to the folder of the service that invoked this one, taken
	 * from ServerUtils.getPreviousService. For a caller a.b:register, folder a.b gets browse
	 * Administrators, read and write WmPrivate, and execute Developers. It does nothing when no
	 * previous service or name is available.
	 */
	static void setAdapterFolderPermissions() {
        NSService svc = ServerUtils.getPreviousService();
        if (svc != null) {
            NSName serviceName = svc.getNSName();
            if (serviceName != null) {
                String folderName = serviceName.getInterfaceNSName().toString();
                // restrict access to the calling service's folder
				ACLManager.setBrowseAclGroup(folderName, getAdminFolderDefaultListPermission());
				ACLManager.setReadAclGroup(folderName, getAdminFolderDefaultReadPermission());
				ACLManager.setWriteAclGroup(folderName, getAdminFolderDefaultWritePermission());
				ACLManager.setAclGroup(folderName, getAdminFolderDefaultExecutePermission());
            }
        }
	}

	/**
	 * Counterpart of setAdapterFolderPermissions that writes "Default" into the same four ACLs of
	 * the caller's folder.
	 */
	static void resetAdapterFolderPermissions() {
        NSService svc = ServerUtils.getPreviousService();
        if (svc != null) {
            NSName serviceName = svc.getNSName();
            if (serviceName != null) {
                String folderName = serviceName.getInterfaceNSName().toString();
                // restore the default ACLs on the calling service's folder
				ACLManager.setBrowseAclGroup(folderName, getDefaultPermission());
				ACLManager.setReadAclGroup(folderName, getDefaultPermission());
				ACLManager.setWriteAclGroup(folderName, getDefaultPermission());
				ACLManager.setAclGroup(folderName, getDefaultPermission());
            }
        }
	}
	

	public static void registerAdapterType(AdapterType adapterType) throws AdapterException, MultiReasonException {
		Locale locale = getSessionLocale();
		String adapterTypeName = adapterType.getAdapterName();
		MultiReasonException exception = new MultiReasonException(114,
				9, new String[] { adapterTypeName },
				"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");

		// The type goes into AdapterTypeManager first, so it stays registered even when the steps
		// below fail.
		AdapterTypeManager.putAdapterType(adapterType);

		// This call is not wrapped in a try: a MultiReasonException from it propagates at once and
		// skips the help, update, connection and menu steps below.
		registerAdapterXidFactories(adapterType);

		// The help lookup and discoverUpdates are best effort; their failures are only logged and
		// never fail the registration.
		try {
			adapterType.getAdapterOnlineHelp(locale, ".ABOUT");
		} catch (Throwable t) {
			ErrorManager.put(t);
		}

		try {
			adapterType.discoverUpdates();
		} catch (Throwable t) {
			ErrorManager.put(t);
		}

		// Failures of the connection start and of the menu step are collected in exception and
		// thrown together at the end, after both were attempted.
		try {
			ConnectionDataNodeManager.getManager().startConnectionResources(adapterTypeName);
		} catch (Exception t) {
			exception.addReason(t);
		}

		try {
			// register the menu
			Values args = new Values();
			// The menu entry points at this class's getMenu service, which later receives name to
			// build the tabs.
			args.put("service", "wm.art.adapter.deployment:getMenu");
			args.put(//
					"name", //
					adapterTypeName//
			);
			com.wm.app.b2b.server.Service.doInvoke(NSName.create("wm.server.ui:addMenu"), args);
		} catch (Throwable t) {
			exception.addReason(t);
		}
		if (exception.hasReason())
			throw exception;
	} 

	/**
	 * Get menu.
	 * 
	 * <table border="1" cellpadding="5" cellspacing="0">
	 * <tr valign="top" bgcolor="lightgrey">
	 * <th align="left">Name</th>
	 * <th align="left">Description</th>
	 * </tr>
	 * <tr valign="top">
	 * <td>name</td>
	 * <td>(required)</td>
	 * </tr>
	 * </table>
	 */
	public static final Values getMenu(Values in) throws DetailedServiceException {
		// out is the input Values itself, so the result keys are written into the caller's object.
		Values out = in;
		Locale locale = getSessionLocale();
		String adapterTypeName = in.getString(//
				"name" //
		);
		String adapterTypeDisplay = adapterTypeName;
		AdapterType adapterType = null;
		String encodedAdapterTypeName = null;
		try {
			adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
			// An unknown adapter name returns the input untouched rather than failing.
			if (adapterType == null)
				return out;
			adapterTypeDisplay = adapterType.getAdapterDisplayName(locale);
			// The name is URL-encoded once here and reused in every link; for example "My Adapter"
			// becomes "My+Adapter".
			encodedAdapterTypeName = URLEncoder.encode(adapterTypeName, StandardCharsets.UTF_8.toString());
		} catch (Throwable ex) {
			throw DetailedServiceException.create(//
					114, //
					9, //
					adapterTypeName, //
					ex //
			);
		}

		AdapterResourceBundleManager uiResMgr = AdapterRuntimeGlobals.UI_RESOURCE_MANAGER;
		String adapterNameParam = //
				"adapterTypeName=" + encodedAdapterTypeName;
		AdminUi adminUi = new AdminUi();
        // Each row holds the label resource key, the DSP page, the dspName query value and the
        // help page path; dspName also selects the capability check in the loop.
        String uiItems[][] =
        {
        	{
        		"Deployment.Service.connectionNameMenu"
        			,"ListResources.dsp"
        			,".LISTRESOURCES"
        			,"/WmART/doc/OnlineHelp/FRM_TAB_ListResources.html"
        	},
        	{
        		"Deployment.Service.pollingNotificationNameMenu"
        			,"ListPollingNotifications.dsp"
        			,".LISTPOLLINGNOTIFICATIONS"
        			,"/WmART/doc/OnlineHelp/FRM_TAB_ListPollingNotification.html"
        	},
        	{
        		"Deployment.Service.listenerNameMenu"
        			,"advancedListener/ListAdvancedListeners.dsp"
        			,".LISTADVANCEDLISTENERS"
        			,"/WmART/doc/OnlineHelp/FRM_TAB_ListListeners.html"
        	},
        	{
        		"Deployment.Service.listenerNameMenu"
        			,"ListListeners.dsp"
        			,".LISTLISTENERS"
        			,"/WmART/doc/OnlineHelp/FRM_TAB_ListListeners.html"
        	},
        	{
        		"Deployment.Service.listenerNotificationNameMenu"
        			,"ListListenerNotifications.dsp"
        			,".LISTLISTENERNOTIFICATIONS"
        			,"/WmART/doc/OnlineHelp/FRM_TAB_ListListenerNotification.html"
        	}
    	};
        for(int i = 0; i < uiItems.length; i ++) {
            String resName = uiItems[i][0];
            String dspPage = uiItems[i][1];
            String dspName = uiItems[i][2];
            String name = uiResMgr.getStringResource(resName, locale);
            String url = makeUrl(//
    				"WmART", dspPage //
    				, adapterNameParam, dspName //
    		);
            String help = uiItems[i][3];
            // Resources are always shown. The polling, advanced listener and listener notification
            // tabs each depend on one capability. The plain listener tab needs listener support
            // without advanced listener support, so an adapter with both shows only the advanced
            // tab under the shared label key.
            boolean addLink = true;
        	if(dspName.equals(".LISTPOLLINGNOTIFICATIONS")) {
        		addLink = adapterType.supportsPollingNotifications();
        	} else if(dspName.equals(".LISTLISTENERS")) {
        		addLink &= ! adapterType.supportsAdvancedListeners();
        		addLink &= adapterType.supportsListeners();
        	} else if(dspName.equals(".LISTADVANCEDLISTENERS")) {
        		addLink = adapterType.supportsAdvancedListeners();
        	} else if(dspName.equals(".LISTLISTENERNOTIFICATIONS")) {
        		addLink &= adapterType.supportsListenerNotifications();
        	}
        	if(addLink)
        		adminUi.addItem(name, url, help);
        }
        // Adapter-defined tabs follow the built-in ones, and the About tab is added last with no
        // help link.
        String customItems[] = adapterType.getUiItemNames();
        for (int i = 0; i < customItems.length; i++) {
        	String name = customItems[i];
        	String url = adapterType.getUiItemUrl(name);
        	String help = adapterType.getUiItemHelp(name);
        	adminUi.addItem(name, url, help);
		}
		adminUi.addItem(//
				uiResMgr.getStringResource("Deployment.Service.aboutMenu", locale) //
				, makeUrl(//
						"WmART", "About.dsp" //
						, adapterNameParam, ".ABOUT" //
				) //
				// no help for about
				);

		Values[] tabs = adminUi.toValuesArray();

		// name, text and url describe the top-level menu entry, which opens the resources list;
		// highlight carries the same localized label as the resources tab.
		out.put("name", adapterTypeName);
		out.put("text", adapterTypeDisplay);
		out.put("url", //
				makeUrl("WmART", "ListResources.dsp", //
						adapterNameParam, ".LISTRESOURCES"//
				) //
		);
		out.put("tabs", tabs);
		out.put("highlight", AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource("Deployment.Service.connectionNameMenu", locale));

		return out;
	} 

	/**
	 * Unregister an adapter.
	 *
	 *@param pipeline
	 *        <table border="1" cellpadding="5" cellspacing="0">
	 *          <tr valign="top" bgcolor="lightgrey">
	 *            <th align="left">Name</th>
	 *            <th align="left">Description</th>
	 *          </tr>
	 *          <tr valign="top">
	 *            <td>adapter</td>
	 *            <td>(required) The instantiated adapter type extending WmAdapter.</td>
	 *          </tr>
	 *        </table>
	 *@throws DetailedServiceException
	 */
	public static void unregisterAdapterType(IData pipeline) throws DetailedServiceException {
		JournalLogger.logDebugPlus(4, 1003, 114, pipeline);
		IDataCursor cursor = null;
		String adapterTypeName = null;
		boolean customAdapterCheck = false; 
		try {
			cursor = pipeline.getCursor();
			if (!cursor.first(ADAPTER_KEY)) {
				throw DetailedServiceException.create(114, 14, ADAPTER_KEY, pipeline);
			}
			Object adapterObj = cursor.getValue();
			if (adapterObj == null) {
				throw DetailedServiceException.create(114, 14, ADAPTER_KEY, pipeline);
			}

			if (!(adapterObj instanceof WmAdapter)) {
				throw DetailedServiceException.create(114, 15,	new String[] { adapterObj.getClass().getName(), ADAPTER_KEY }, pipeline);
			}

			// The name is read before any cleanup so the error handler can report it.
			adapterTypeName = ((WmAdapter)adapterObj).getAdapterName();

			// Folder ACLs are restored to Default only for adapters in dev mode; otherwise the
			// groups set at registration stay.
			customAdapterCheck = ((WmAdapter)adapterObj).isAdapterInDevMode();
			if(customAdapterCheck) {
	        	resetAdapterFolderPermissions();
			}
			// This overload throws MultiReasonException, which is not a DetailedServiceException,
			// so the Throwable handler below wraps it.
			unregisterAdapterType(adapterTypeName);
		} catch (DetailedServiceException dse) {
			throw dse;
		} catch (Throwable t) {
			throw DetailedServiceException.create(114, 16, (adapterTypeName == null) ? "<???>" : adapterTypeName, pipeline, t);
		} finally {
			if (cursor != null) {
				cursor.destroy();
			}
		}
	} 

	/**
	 * Unregister an adapter from YAML file.
	 *
	 *@param pipeline
	 *        <table border="1" cellpadding="5" cellspacing="0">
	 *          <tr valign="top" bgcolor="lightgrey">
	 *            <th align="left">Name</th>
	 *            <th align="left">Description</th>
	 *          </tr>
	 *          <tr valign="top">
	 *            <td>adapterRegistrationFile</td>
	 *            <td>(required) path of the YAML file describing the adapter</td>
	 *          </tr>
	 *        </table>
	 *@throws DetailedServiceException
	 */
	public static void unregisterAdapterTypeFromYaml(IData pipeline) throws DetailedServiceException {
		IDataCursor cursor = null;
		String yamlFile = null;
		String adapterTypeName = null;
		WmAdapterMetadata adapterTypeInfo = null;
		try {
			cursor = pipeline.getCursor();
	        if (!cursor.first(ADAPTER_REGISTRATION_FILE)) {
	            throw DetailedServiceException.create(114, 11, ADAPTER_REGISTRATION_FILE, pipeline);
	        }
	        yamlFile = IDataUtil.getString(cursor, ADAPTER_REGISTRATION_FILE);
	        if (yamlFile == null) {
	            throw DetailedServiceException.create(114, 11, ADAPTER_REGISTRATION_FILE, pipeline);
	        }
			
			// The YAML is read only to obtain the adapter name. Unlike
			// unregisterAdapterType(IData), this path does not touch folder ACLs.
			ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
			adapterTypeInfo = mapper.readValue(new File(yamlFile), WmAdapterMetadata.class);
			adapterTypeName = adapterTypeInfo.getAdapterName();
			unregisterAdapterType(adapterTypeName);
		} catch (DetailedServiceException dse) {
			throw dse;
		} catch (Exception e) {
			throw DetailedServiceException.create(114, 16, (adapterTypeName == null) ? "<???>" : adapterTypeName, pipeline, e);
		} finally {
			if (cursor != null) {
				cursor.destroy();
			}
		}
	}


	public static void unregisterAdapterType(String adapterTypeName) throws MultiReasonException {
		MultiReasonException exception = new MultiReasonException(114, 10, new String[] { adapterTypeName }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
		
		// The type is removed from AdapterTypeManager first. Each cleanup step then runs in its
		// own try, so one failure doesn't skip the rest, and all failures are thrown together at
		// the end.
		AdapterTypeManager.removeAdapterType(adapterTypeName);

		// stop the adapter's connection resources
		try {
			ConnectionDataNodeManager.getManager().stopConnectionResources(adapterTypeName);
		} catch (Throwable t) {
			exception.addReason(t);
		}

		// drop the adapter's templates
		try {
			TemplateDataManager.getManager().clear(adapterTypeName);
		} catch (Throwable t) {
			exception.addReason(t);
		}

		try {
			// Removes the menu entry that registerAdapterType added, matched by adapter name.
			Values args = new Values(//
					new Object[][] {//
							{ "name",
							adapterTypeName }//
					});
			com.wm.app.b2b.server.Service.doInvoke(//
					NSName.create("wm.server.ui:removeMenu"), //
					args//
			);
		} catch (Exception e) {
			exception.addReason(e);
		}

		if (exception.hasReason())
			throw exception;
	} 

	/*
	 * Register the adapter's XidFactories with the transaction manager
	 */
	protected static void registerAdapterXidFactories(AdapterType adapterType) throws MultiReasonException {
		// A failing getAdapterName only downgrades the name in the error message to "<???>".
		String adapterName = null;
		try {
			adapterName = adapterType.getAdapterName();
		} catch(Throwable t) {
			//ignore
		}
		
		MultiReasonException exception = new MultiReasonException(114, 17, //
				new String[]{ adapterName == null ? "<???>" : adapterName }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");

		WmTransactionManager tmgr = null;
		try {
			tmgr = (WmTransactionManager)AdapterRuntimeGlobals.getTransactionManager();
		} catch (Throwable t) {
			exception.addReason(t);
			return;
		}
		
		// Entries with a null class or null factory are skipped. Each remaining entry is logged
		// and registered for its XAResource class, and a failing entry is recorded without
		// stopping the loop.
		HashMap<Class<?>, XidFactory> xidMap = adapterType.getXidFactoryMap();
		Iterator<Map.Entry<Class<?>, XidFactory>> i = xidMap.entrySet().iterator();
		while (i.hasNext()) {
			try {
		        Map.Entry<Class<?>, XidFactory> entry = i.next();
				Class<?> xaResourceClass = entry.getKey();
				XidFactory factory = entry.getValue();
				if (xaResourceClass != null && factory != null) {
					JournalLogger.logDebugPlus(4, 1110, //
							114, new String[] { factory.getClass().getName(), xaResourceClass.getName() });
					tmgr.setXidFactory(xaResourceClass, factory);
				}
			} catch (Throwable t) {
				exception.addReason(t);
			}
		}
		if (exception.hasReason())
			throw exception;
	}

	/**
	 * Stop the connection resources of the package named by "packageName".
	 */
	public static void unregisterAdapterResources(IData pipeline) throws DetailedServiceException {
		// Failures are caught and passed to ErrorManager rather than thrown to the caller.
		try {
			IDataCursor c = pipeline.getCursor();
			String pkgName = IDataUtil.getString(c, "packageName");
			// The cursor is released before the stop call, since only packageName is needed.
			c.destroy();
			ConnectionDataNodeManager.getManager().stopConnectionResourcesInPackage(pkgName);			
		} catch (Throwable t) {
			ErrorManager.put(t);
		}
	}

	/*
	 * Utilities
	 */

	protected static void addUiItem(Values[] values, int index, String name, String url, String help) {
		// The tabhelp key is added only when help is given, so a null help yields a two-key item.
		if(help == null) {
			String[][] item = {
				{ "name", name }
				, { "url", url }
			};
			addUiItem(values, index, item);
		} else {
			String[][] item = {
				{ "name", name }
				, { "url", url }
				, { "tabhelp", help }
			};
			addUiItem(values, index, item);
		}
	}
	protected static void addUiItem(Values[] values, int index, String name, String url) {
		addUiItem(values, index, name, url, null);
	}

	/**
	 * Overwrites slot index; values must be sized so that index is in range, or
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	protected static void addUiItem(Values[] values, int index, Object[][] item) {
		values[index] = new Values(item);
	}

	/*
	 * make URL for menu items
	 */
	protected static String makeUrl(String packageName, String dspFileName //
			, String adapterNameParam, String dspName //
	) {
		// Builds /package/page?adapterNameParam&dspName=encoded; for example ("WmART",
		// "About.dsp", "adapterTypeName=My+Adapter", ".ABOUT") gives
		// /WmART/About.dsp?adapterTypeName=My+Adapter&dspName=.ABOUT. adapterNameParam is inserted
		// verbatim, so it must already be encoded.
		try {
			return //
			new StringBuilder("/") //
					.append(packageName).append("/") //
					.append(dspFileName).append("?") //
					.append(adapterNameParam).append("&") //
					.append("dspName")
					.append("=") //
					.append(URLEncoder.encode(dspName, "UTF-8")) //
					.toString() //
			;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this null is not expected in
			// practice.
			return null;
		}
	}
}
