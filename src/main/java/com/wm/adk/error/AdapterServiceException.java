/*
 * Builds an Integration Server service exception that carries an adapter error code, message
 * arguments and a resource bundle name, and localizes its message on demand. Every constructor
 * funnels into init. init classifies the error as ART or ADA by bundle name and records the
 * current service, session, call stack, cause and a cloned pipeline in an IData document. It may
 * also queue the exception with ErrorManager. getLocalizedMessage later resolves a bundle manager
 * from the stored bundle name and prefixes the text with a product and code tag. getIData and
 * setIData expose and restore that document so the exception can be encoded and rebuilt.
 */
package com.wm.adk.error;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.i18n.AdapterResourceBundleManagerFactory;
import com.wm.adk.util.AdapterUtil;
import com.wm.adk.util.IDataHelper;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.User;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.ns.AdapterServiceNode;
import com.wm.pkg.art.ns.OdataAdapterServiceNode;
import com.wm.util.Name;
import com.wm.util.SpecifiedLocale;
import com.wm.util.coder.IDataCodable;

import java.util.Date;
import java.util.Locale;

public class AdapterServiceException extends ServiceException implements AdapterExceptionConstants, IDataCodable, LocalizableException, LoggableException
{
	private static final long serialVersionUID = -6691680941126807110L;

	private static final String PIPELINE_KEY = "pipeline";
	private static final String SERVICE_CALL_STACK_KEY = "serviceCallStack";

	private static final String SERVICE_KEY = "service";
	private static final String SESSIONID_KEY = "sessionId";
	private static final String SESSIONNAME_KEY = "sessionName";
	private static final String TID_KEY = "$tid";
	private static final String USER_KEY = "sessionId";


	/**
	 * Holds "ART" or "ADA", set by init from the bundle name and used as the first part of the
	 * message tag.
	 */
	private String _prod;
	private String _majorCode;
	/**
	 * Bundle manager given by the caller; when null, getLocalizedMessage resolves one from
	 * _errorResourceBundleName instead.
	 */
	private AdapterResourceBundleManager _mgr;

	private String _nodeName;

	public String getNodeName() {
		return _nodeName;
	}

	public void setNodeName(String nodeName) {
		this._nodeName = nodeName;
	}

	/**
	 * Set through setLogged and read through logged(); init neither reads nor changes it.
	 */
	private boolean _logged;
	public void setLogged(boolean logged) {
		_logged = logged;
	}
	public boolean logged() {
		return _logged;
	}

	String _errorCode = null;
	String[] _errorMessageArgs = null;
	String _errorResourceBundleName = null;
	Date _date = null;
	String _defaultMessage = null;
	Throwable _reason = null;

	/**
	 * Document built by init and returned by getIData; setIData replaces it with a clone of the
	 * given document.
	 */
	IData _data;

	//---------------------------------------------------------------------//
	
	public AdapterServiceException(AdapterResourceBundleManager mgr, String majorCode, String minorCode, String[] parms, String errorResourceBundleName, IData detail )
	{
		// Constructors without a Throwable do not call super(t), so no cause is set and init
		// stores the stack trace of this exception itself.
		init(null, majorCode, minorCode, parms,errorResourceBundleName,detail,null,mgr,true);
	}
	public AdapterServiceException(AdapterResourceBundleManager mgr, String majorCode, String minorCode , String[] parms, String errorResourceBundleName, IData detail, String defaultMsg )
	{
		init(defaultMsg, majorCode, minorCode, parms,errorResourceBundleName,detail,null,mgr,true);
	}

	public AdapterServiceException(AdapterResourceBundleManager mgr, String majorCode, String minorCode , String[] parms, String errorResourceBundleName, IData detail, String defaultMsg , boolean log)
	{
		init(defaultMsg, majorCode, minorCode, parms,errorResourceBundleName,detail,null,mgr,log);
	}



	public AdapterServiceException(AdapterResourceBundleManager mgr, String majorCode, String minorCode , String[] parms, String errorResourceBundleName, IData detail,Throwable t )
	{
		// The cause goes both to ServiceException and to init, which keeps it as _reason and
		// copies its message, class name and stack trace into the document.
		super(t);
		init(null,majorCode,minorCode,parms,errorResourceBundleName,detail,t,mgr,true);
	}
	public AdapterServiceException(AdapterResourceBundleManager mgr, String majorCode, String minorCode , String[] parms, String errorResourceBundleName, IData detail,Throwable t, String defaultMsg  )
	{
		super(t);
		init(defaultMsg,majorCode,minorCode,parms,errorResourceBundleName,detail,t,mgr,true);
	}

	public AdapterServiceException(AdapterResourceBundleManager mgr, String majorCode, String minorCode , String[] parms, String errorResourceBundleName, IData detail,Throwable t, String defaultMsg, boolean log )
	{
		super(t);
		init(defaultMsg,majorCode,minorCode,parms,errorResourceBundleName,detail,t,mgr,log);
	}
	//---------------------------------------------------------------------//


	protected void init(String defaultMessage,
			String majorCode,
			String errorCode,
			String[] errorMessageArgs,
			String errorResourceBundleName,
			IData pipeline,
			Throwable reason,
			AdapterResourceBundleManager mgr, boolean log) {
		_date = new Date();
		_defaultMessage = defaultMessage;
		_errorCode =  errorCode;
		_majorCode = majorCode;

		_errorMessageArgs = errorMessageArgs;


		_errorResourceBundleName = errorResourceBundleName;
		_mgr = mgr;

		// The pipeline is cloned so that later changes made by the calling service do not alter
		// the document captured at the time of the error.
		pipeline = IDataHelper.cloneIData(pipeline);

		//figure out if this is an adk or art error	
		if (_errorResourceBundleName!=null &&
				(_errorResourceBundleName.equals("com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle") ||
				 _errorResourceBundleName.equals(ADKGLOBAL.getAdapterResourceBundleName()) ||
				 _errorResourceBundleName.equals("omi.wm.art.resources.ARTMbeanBundle")))
		{
			// Errors from the runtime, ADK or MBean bundles count as ART; any other bundle name,
			// or a null name, counts as ADA.
			_prod ="ART";

			// prefix the error code with the major code in the error message
			if (_majorCode != null && _errorCode != null && _errorCode.indexOf('.') == -1 )
			{
				// Example: major code 114 and error code 506 become 114.506; an error code that
				// already contains a dot is left unchanged.
				_errorCode = _majorCode + "." + _errorCode;
			}
		}
		else
		{
			_prod ="ADA";
		}

		// Setup the IData object as well
		_data = IDataFactory.create();
		IDataExt dext = new IDataExt(_data);
		dext.set("message", _defaultMessage);

		//get the node and user of the current service
		NSService service = Service.getServiceEntry();

		if ((service instanceof AdapterServiceNode) || (service instanceof OdataAdapterServiceNode)) {
			// When the current service is itself an adapter service node, the exception is not
			// queued with ErrorManager, whatever the caller passed for log.
			log = false;
		}

		if (service!=null)
		{
			NSName name = service.getNSName();
			Name ifc = name.getInterfaceName();
			Name svc = name.getNodeName();
			// The service is recorded as its interface name, a colon, then its node name.
			dext.set(SERVICE_KEY,ifc.toString()+":"+svc.toString());
		}
		dext.set("date", _date);
		Session session = Service.getSession();
		// Session details are added only when Service.getSession returns a session.
		if (session!=null)
		{
			User user = session.getUser();
			if (user!=null) 
				dext.set("sessionId", user.getName());
			dext.set("sessionName",session.getName());
			dext.set("sessionId",session.getSessionID());
		}

		// Set the current service call stack.
		dext.set(SERVICE_CALL_STACK_KEY, DetailedServiceException.getCurrentServiceCallStack());
		if (reason==null)
		{
			// Without a cause, the stack of this exception is stored instead, wrapped in pre tags
			// for HTML display.
			dext.set("stack", "<pre>\n" + AdapterException.getStackTrace(this) + "\n</pre>");
		}
		else
		{
			_reason = reason;
			dext.set("reason", reason.getMessage());
			dext.set("exceptionClass", reason.getClass().getName());
			dext.set("stack", AdapterException.getStackTrace(reason));

            // Detect if the underlying exception in an IDataCodable
            // exception, if so capture the $tid value if present.
            if (reason instanceof IDataCodable)
            {
                IDataCodable idc = (IDataCodable) reason;
                IData exceptionDetail = idc.getIData();

                // Store the IData exception document using the "exceptionDetail" key.
                dext.set("exceptionDetail", exceptionDetail);

                // Do we have a value for $tid, if so replicate the value at the
                // top-level using dext.set(TID_KEY, ...).
                IDataCursor detailCursor = exceptionDetail.getCursor();

                if (detailCursor.first(TID_KEY))
                {
                    // A $tid found in an IDataCodable cause is copied to the top level so readers
                    // need not open exceptionDetail.
                    dext.set(TID_KEY, detailCursor.getValue());
                }

                // The cursor is released once the $tid lookup is done.
                detailCursor.destroy();
            }
		}


		dext.set(PIPELINE_KEY,pipeline);
		dext.set("errorCode",_errorCode);
		dext.set("errorMessageArgs",_errorMessageArgs);
		dext.set("errorResourceBundleName",_errorResourceBundleName);

		// Queuing also requires the server property watt.adk.adapterService.disable.errorlogging
		// to be false or unset.
		boolean explicitDisableLog = Config.getBooleanProperty(false, "watt.adk.adapterService.disable.errorlogging");
		if (log && !explicitDisableLog) {
			ErrorManager.put(this);
		}
	}



	@SuppressWarnings("deprecation")
	public String getLocalizedMessage()
	{
		// getLocalizedMessage() and getMessage both format for the server locale, not the
		// client's.
		return getLocalizedMessage(AdapterUtil.getServerLocale());
	}

	public String getMessage()
	{
		return getLocalizedMessage(AdapterUtil.getServerLocale());
	}

	public String getLocalizedMessage(Locale locale)
	{
		String emsg = _defaultMessage;
		String ec = "0000.0000";
		AdapterResourceBundleManager mgr = _mgr;
		// Manager resolution order: the one given at construction, then the runtime or ADK manager
		// matched by name, then a factory lookup by name. A failed lookup is ignored, and the
		// default ADK error manager is used.
		if (mgr == null && _errorResourceBundleName != null)
		{
			if (_errorResourceBundleName.equals("com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle"))
			{
				mgr = AdapterRuntimeGlobals.RESOURCE_MANAGER;
			} else if (_errorResourceBundleName.equals(ADKGLOBAL.getAdapterResourceBundleName()))
			{
				mgr = ADKGLOBAL.getErrorResourceBundleManager();
			} else
				try
			{
					mgr = AdapterResourceBundleManagerFactory.getManager(_errorResourceBundleName, getClass().getClassLoader());
			} catch (AdapterException e)
			{
			}
		}
		if (mgr == null)
			mgr = ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR;

		emsg = LocalizableExceptionUtil.getLocalizedMessage(this, locale, mgr, _defaultMessage);

		// Tag examples: ART with error code 114.506 gives [ART.114.506]; ADA with major code 2000
		// and error code 10 gives [ADA.2000.10].
		if (_prod.equalsIgnoreCase("ART") && _errorCode != null && _errorCode.indexOf('.') != -1)
			ec = _errorCode;
		else
			ec = _majorCode + "." +  _errorCode;

		emsg = "[" + _prod + "." + ec + "] " + emsg;
		// The cause's message is appended on a new line, localized to the same locale when the
		// cause implements SpecifiedLocale.
		if (_reason!=null) {
			String emsg2=null;
			if (_reason instanceof SpecifiedLocale)
				emsg2 = ((SpecifiedLocale)_reason).getLocalizedMessage(locale);
			else
				emsg2 = _reason.getLocalizedMessage();			
			emsg = emsg + "\n" + emsg2; 
		}
		return emsg;
	}

	public String getErrorKey()
	{
		return _errorCode;
	}

	public String[] getErrorMessageArgs()
	{
		return _errorMessageArgs;
	}

	public String getResourceBundleName()
	{
		return _errorResourceBundleName;
	}

	public Throwable getLinkedThrowable()
	{
		return _reason;
	}

	public IData getIData()
	{
		return _data;
	}

	/**
	 * Replicate state using an IData object
	 */ 
	public void setIData(IData data)
	{
		// Only message, date, errorCode, errorMessageArgs and errorResourceBundleName are read
		// back. A missing key leaves the current value, and a date that is not a Date is ignored.
		// _prod, _majorCode and _reason keep their values.
		data = IDataHelper.cloneIData(data);

		// Replace _data with a clone of the given data.
		_data = data;  

		IDataExt dext = new IDataExt(_data);

		if (dext.hasKey("message")){
			_defaultMessage = (String)dext.get("message");
		}
		if (dext.hasKey("date")){
			Object _dateObj = dext.get("date");
			if(_dateObj instanceof Date){
				_date = (Date) _dateObj;
			}
		}
		if (dext.hasKey("errorCode")){
			_errorCode = (String)dext.get("errorCode");
		}
		if (dext.hasKey("errorMessageArgs")){
			_errorMessageArgs = ((String[]) dext.get("errorMessageArgs"));
		}
		if (dext.hasKey("errorResourceBundleName")){
			_errorResourceBundleName = (String)dext.get("errorResourceBundleName");
		}
	}

}
