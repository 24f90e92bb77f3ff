package com.wm.pkg.art.error;

import com.wm.adk.error.AdapterExceptionConstants;
import com.wm.adk.error.LocalizableException;
import com.wm.adk.error.LocalizableExceptionUtil;
import com.wm.adk.error.LoggableException;
import com.wm.adk.util.AdapterUtil;
import com.wm.adk.util.IDataHelper;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.User;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.isproxy.Config;
import com.wm.util.Name;
import com.wm.util.SpecifiedLocale;
import com.wm.util.coder.IDataCodable;

import java.util.Date;
import java.util.Locale;
import java.util.Stack;

/**
 * The purpose of this class is to define a serializable exception that will carry detailed information about an error
 * and be displayed in an html form in the wm error display in wm admin interface.
 *
 */
public class DetailedServiceException extends ServiceException
    implements AdapterExceptionConstants, IDataCodable, LocalizableException, LoggableException {

    private static final long serialVersionUID = 8970876228137665954L;

    /**
     * Default keys
     */
    static private final String PIPELINE_KEY = "pipeline";

    static private final String SERVICE_CALL_STACK_KEY = "serviceCallStack";

    static private final String SERVICE_KEY = "service";

    static private final String SESSIONID_KEY = "sessionId";

    static private final String SESSIONNAME_KEY = "sessionName";

    static private final String TID_KEY = "$tid";

    static private final String USER_KEY = "sessionId";

    /**
     * Null constants
     */
    public static final IData NO_DETAIL = null;

    /**
     * Named nulls let calls to create show which argument is deliberately absent.
     */
    public static final String[] NO_PARAMETERS = null;

    public static final Throwable NO_EXCEPTION = null;

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param params The list of parameters
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String[] params) {
        // Every overload without a bundle name uses this default bundle.
        return create(majorCode, minorCode, params, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", NO_DETAIL, NO_EXCEPTION);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param t the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, Throwable t) {
        return create(majorCode, minorCode, NO_PARAMETERS, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", NO_DETAIL, t);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param detail details about the exception
     * @param t the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, IData detail, Throwable t) {
        return create(majorCode, minorCode, NO_PARAMETERS, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", detail, t);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param detail details about the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, IData detail) {
        return create(majorCode, minorCode, NO_PARAMETERS, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", detail, NO_EXCEPTION);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param param The parm to the error message
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String param) {
        // A single parameter becomes a one-element array, so a null param gives {null}, not a null
        // array.
        return create(majorCode, minorCode, new String[] { param }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", NO_DETAIL, NO_EXCEPTION);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param param The parm to the error message
     * @param detail details about the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String param, IData detail) {
        return create(majorCode, minorCode, new String[] { param }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", detail, NO_EXCEPTION);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param param The parm to the error message
     * @param t the cause of this exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String param, Throwable t) {
        return create(majorCode, minorCode, new String[] { param }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", NO_DETAIL, t);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param params The parms to the error message
     * @param detail details about the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String[] params, IData detail) {
        return create(majorCode, minorCode, params, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", detail, NO_EXCEPTION);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param params The parms to the error message
     * @param t the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String[] params, Throwable t) {
        return create(majorCode, minorCode, params, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", NO_DETAIL, t);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param param The parm to the error message
     * @param detail details about the exception
     * @param t the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String param, IData detail, Throwable t) {
        return create(majorCode, minorCode, new String[] { param }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", detail, t);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param params The parms to the error message
     * @param detail details about the exception
     * @param t the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String[] params, IData detail, Throwable t) {
        return create(majorCode, minorCode, params, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", detail, t);
    }

    /**
     * Creates a DetailedException
     * 
     * @param majorCode The major error code.
     * @param minorCode The minor error code.
     * @param params The parms to the error message
     * @param errorResourceBundleName The error bundle name.
     * @param detail Details about the exception
     * @param t the exception
     * @return The exception
     */
    public static DetailedServiceException create(int majorCode, int minorCode, String[] params, String errorResourceBundleName, IData detail,
        Throwable t) {
        // The error code is "major.minor" with no padding; for example, 12 and 5 give "12.5".
        StringBuffer errorCodeBuf = new StringBuffer(Integer.toString(majorCode));
        errorCodeBuf.append(".").append(Integer.toString(minorCode));
        String errorCode = errorCodeBuf.toString();
        return create(errorCode, params, errorResourceBundleName, detail, t);
    }

    /**
     * Creates a DetailedException
     * 
     * @param errorCode The error code.
     * @param params The parms to the error message
     * @param errorResourceBundleName The error bundle name.
     * @param detail Details about the exception
     * @param t the exception
     * @return The exception
     */
    public static DetailedServiceException create(String errorCode, String[] params, String errorResourceBundleName, IData detail, Throwable t) {
        // Without a cause, the constructor that never passes a cause to ServiceException is used.
        if (t == null) {
            return new DetailedServiceException(errorCode, params, errorResourceBundleName, detail);
        }
        return new DetailedServiceException(errorCode, params, errorResourceBundleName, detail, t);
    }

    /**
     * Copy a DetailedException to a DetailedServiceException
     * 
     * @param de The exception to be copied
     * @return The copy
     */
    public static DetailedServiceException create(DetailedException de) {
        // The copy keeps the source's localized message as its default message and the source's
        // IData as its pipeline.
        return new DetailedServiceException(de);
    }

    /**
     * Creates a DetailedException
     * 
     * @param message The error message.
     * @param pipeline Details about the exception
     * @param reason the exception
     * @return The exception
     */
    public static DetailedServiceException create(String message, IData pipeline, Throwable reason) {
        return new DetailedServiceException(message, pipeline, reason);
    }

    /**
     * Returns null when there is no invoke state or call stack. A slot whose service is null stays
     * null.
     */
    public static String[] getCurrentServiceCallStack() {
        InvokeState currentInvokeState = InvokeState.getCurrentState();
        String[] s = null;
        if (currentInvokeState != null) {
            Stack<NSService> serviceCallStack = currentInvokeState.getCallStack();
            if (serviceCallStack != null) {

                // Size and elements are read from the clone, so pushes or pops on the live stack
                // cannot change the loop bounds midway.
                Stack<NSService> serviceCallStackClone = (Stack) serviceCallStack.clone();
                s = new String[serviceCallStackClone.size()];

                for (int i = 0; i < serviceCallStackClone.size(); i++) {
                    NSService nsService = serviceCallStackClone.elementAt(i);
                    if (nsService != null) {
                        // Stack keeps push order, so index 0 holds the first service pushed.
                        s[i] = nsService.getNSName().toString();
                    }
                }
            }
        }
        return s;
    }

    private String _nodeName;

    public String getNodeName() {
        return _nodeName;
    }

    public void setNodeName(String nodeName) {
        _nodeName = nodeName;
    }

    private boolean _logged;

    public void setLogged(boolean logged) {
        _logged = logged;
    }

    public boolean logged() {
        return _logged;
    }

    private String _errorCode = null;

    private String[] _errorMessageArgs = null;

    private String _errorResourceBundleName = null;

    private Date _date = null;

    private String _defaultMessage = null;

    private Throwable _reason = null;

    private IData _data;

    private DetailedServiceException(String errorCode, String[] parms, String errorResourceBundleName, IData detail) {
        init(null, errorCode, parms, errorResourceBundleName, detail, null);
    }

    private DetailedServiceException(String errorCode, String[] parms, String errorResourceBundleName, IData detail, Throwable t) {
        super(t);
        init(null, errorCode, parms, errorResourceBundleName, detail, t);
    }

    private DetailedServiceException(DetailedException de) {
        super(de);
        init(de.getLocalizedMessage(), de.getErrorKey(), de.getErrorMessageArgs(), de.getResourceBundleName(), de.getIData(), de.getLinkedThrowable());
    }

    private DetailedServiceException(String message, IData pipeline, Throwable reason) {
        super(reason);
        init(message, null, null, null, pipeline, reason);
    }

    /**
     * Every constructor ends here. The date, the display IData and error-manager registration are
     * all set up during construction.
     */
    protected void init(String defaultMessage, String errorCode, String[] errorMessageArgs, String errorResourceBundleName, IData pipeline, Throwable reason) {
        this._date = new Date();

        this._defaultMessage = defaultMessage;
        this._errorCode = errorCode;
        this._errorMessageArgs = errorMessageArgs;
        // A null bundle name falls back to the default bundle, so getResourceBundleName never
        // returns null after init.
        this._errorResourceBundleName = errorResourceBundleName == null ? "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle" : errorResourceBundleName;
        // _data is built fresh. The caller's pipeline is only nested under the "pipeline" key
        // further down.
        this._data = IDataFactory.create();

        // Make sure we don't change the pipeline that was sent in.
        pipeline = IDataHelper.cloneIData(pipeline);

        IDataExt dext = new IDataExt(this._data);

        dext.set("message", this._defaultMessage);

        // Written as "interface:node"; for example, interface "a.b" and node "c" give "a.b:c". The
        // key is omitted outside a service invocation.
        NSService service = Service.getServiceEntry();
        if (service != null) {
            NSName name = service.getNSName();
            Name ifc = name.getInterfaceName();
            Name svc = name.getNodeName();
            dext.set(SERVICE_KEY, ifc.toString() + ":" + svc.toString());
        }

        dext.set("date", _date);
        // Session entries are added only when a session exists.
        Session session = Service.getSession();
        if (session != null) {
            User user = session.getUser();
            if (user != null) {
                dext.set(USER_KEY, user.getName());
            }
            dext.set(SESSIONNAME_KEY, session.getName());
            dext.set(SESSIONID_KEY, session.getSessionID());
        }
        dext.set("serviceCallStack", getCurrentServiceCallStack());

        // Without a reason, this exception's own trace is stored, wrapped in <pre> for HTML
        // display. With a reason, the reason's trace is stored unwrapped.
        if (reason == null) {
            dext.set("stack", "<pre>\n" + DetailedException.getStackTrace(this) + "\n</pre>");
        } else {
            // _reason stays null when no reason is given, which getLocalizedMessage and
            // getLinkedThrowable rely on.
            this._reason = reason; 
            dext.set("reason", reason.getMessage());
            dext.set("exceptionClass", reason.getClass().getName());
            dext.set("stack", DetailedException.getStackTrace(reason));

            // getIData on the reason must not return null, because a cursor is opened on its
            // result unconditionally.
            if (reason instanceof IDataCodable) {
                IDataCodable idc = (IDataCodable) reason;
                IData exceptionDetail = idc.getIData();
                dext.set("exceptionDetail", exceptionDetail);
                // If $tid exists, copy it in too
                IDataCursor detailCursor = exceptionDetail.getCursor();
                // $tid is lifted to the top level so it can be found without looking inside
                // exceptionDetail.
                if (detailCursor.first(TID_KEY)) {
                    dext.set(TID_KEY, detailCursor.getValue());
                }
                detailCursor.destroy();
            }

        }
        
        // Any case of "true" hides the pipeline. The key is still written, with a null value.
        if ("TRUE".equalsIgnoreCase(Config.getProperty("watt.art.service.pipeline.hidden"))) {
            dext.set(PIPELINE_KEY, null);
        } else {
            dext.set(PIPELINE_KEY, pipeline);
        }
                
        // These keys are the ones setIData reads back, so an instance can be rebuilt from this
        // IData.
        dext.set("errorCode", this._errorCode);
        dext.set("errorMessageArgs", this._errorMessageArgs);
        dext.set("errorResourceBundleName", this._errorResourceBundleName);

        // Logging is on unless the property is true. This runs inside the constructor, so
        // ErrorManager receives the instance before construction completes.
        boolean explicitDisableLog = Config.getBooleanProperty(false, "watt.art.adapterService.disable.errorlogging");
        if (!explicitDisableLog) ErrorManager.put(this);
    }

    /**
     * Always uses the server locale, not the caller's.
     */
    public String getMessage() {

        Locale locale = AdapterUtil.getServerLocale();
        return getLocalizedMessage(locale);
    }

    public String getLocalizedMessage(Locale locale) {

        // "0000.0000" appears when there is no error code, as with the message-only constructor.
        String ec = (this._errorCode == null) ? "0000.0000" : this._errorCode;
        String emsg = this._defaultMessage;
        
        emsg = LocalizableExceptionUtil.getLocalizedMessage(this, locale, AdapterRuntimeGlobals.getResourceManager(), this._defaultMessage);
        // The result reads "[ART.12.5] text", followed by the reason's message on a new line.
        emsg = "[ART." + ec + "] " + emsg;

        if (this._reason != null) {
            String emsg2=null;
            // A reason implementing SpecifiedLocale is localized in the same locale. Any other
            // reason uses its own getLocalizedMessage.
            if (this._reason instanceof SpecifiedLocale) {
                emsg2=
                    ((SpecifiedLocale) (this._reason)).getLocalizedMessage(locale);
            }
            else {
                emsg2=_reason.getLocalizedMessage();
            }
            emsg +=("\n"+emsg2);
           }
        return emsg;
    }

    public String getLocalizedMessage() {

        Locale locale = AdapterUtil.getServerLocale();
        return getLocalizedMessage(locale);
    }

    public String getErrorKey() {
        return this._errorCode;
    }

    public String[] getErrorMessageArgs() {
        return this._errorMessageArgs;
    }

    public String getResourceBundleName() {
        return this._errorResourceBundleName;
    }

    public Throwable getLinkedThrowable() {
        return this._reason;
    }

    public IData getIData() {
        return this._data;
    }

    /**
     * Only keys present in the data override fields, so missing keys keep the current values.
     * _reason, _nodeName and _logged are never touched. A value of the wrong type throws
     * ClassCastException.
     */
    public void setIData(IData data) {
        data = IDataHelper.cloneIData(data);
        this._data = data;
        IDataExt dext = new IDataExt(this._data);
        if (dext.hasKey("message")) {
            this._defaultMessage = (String) dext.get("message");
        }
        if (dext.hasKey("date")) {
            Object _dateObj = dext.get("date");
            if (_dateObj instanceof Date) {
                this._date = (Date) _dateObj;
            }
        }
        if (dext.hasKey("errorCode")) {
            this._errorCode = (String) dext.get("errorCode");
        }
        if (dext.hasKey("errorMessageArgs")) {
            this._errorMessageArgs = (String[]) dext.get("errorMessageArgs");
        }
        if (dext.hasKey("errorResourceBundleName")) {
            this._errorResourceBundleName = (String) dext.get("errorResourceBundleName");
        }
    }

    /**
     * Throw a detailed exception from the given a pipeline.
     * 
     * @param pipeline of key / value pairs describing the error.
     * @throws ServiceException thrown ServiceException populated with the key / value pairs from pipeline.
     */
    public static void throwDetailedError(IData pipeline) throws ServiceException {
        // The error fields are read from the pipeline, and the whole pipeline is also cloned as
        // detail, so those keys appear again under "pipeline". This method always throws.
        DetailedServiceException e;
        IDataCursor cursor = pipeline.getCursor();
        String errorCode = IDataUtil.getString(cursor, "errorCode");
        String errorResourceBundleName = IDataUtil.getString(cursor, "errorResourceBundleName");
        String[] errorMessageArgs = IDataUtil.getStringArray(cursor, "errorMessageArgs");
        Object reasonObj = IDataUtil.get(cursor, "reason");
        IData detail = IDataUtil.clone(pipeline);
        cursor.destroy();
        // A "reason" value that is not a Throwable is ignored, and the exception is built without
        // a cause.
        if ((reasonObj != null) && reasonObj instanceof Throwable) {
            e = DetailedServiceException.create(errorCode, errorMessageArgs, errorResourceBundleName, detail, (Throwable) reasonObj);
        } else {
            e = DetailedServiceException.create(errorCode, errorMessageArgs, errorResourceBundleName, detail, null);
        }
        throw e;
    }

}
