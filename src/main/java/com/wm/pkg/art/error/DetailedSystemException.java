/*
 * Defines a runtime exception that records an error code, its message arguments, a resource bundle
 * name, a creation date and a detail record, and exports them as IData for display. Every
 * constructor builds the "major.minor" id through createId, passes it to the parent, then calls
 * init, which stamps the date, stores a clone of the detail and hands the instance to
 * ErrorManager. getAsData adds to the parent's data the session, call stack, wrapped-exception and
 * detail entries. setFromData reads back the date, bundle name and detail. Messages are localized
 * through the adapter resource manager and prefixed with the id.
 */
package com.wm.pkg.art.error;

import com.wm.adk.error.AdapterExceptionConstants;
import com.wm.adk.error.LocalizableException;
import com.wm.adk.error.LocalizableExceptionUtil;
import com.wm.adk.error.LoggableException;
import com.wm.adk.util.AdapterUtil;
import com.wm.adk.util.IDataHelper;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.User;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.util.SpecifiedLocale;
import com.wm.util.coder.IDataCodable;

import java.util.Date;
import java.util.Locale;

/**
 * The purpose of this class is to define a serializable exception that will carry detailed information about an error
 * and be displayed in an html form in the wm error display in wm admin interface.
 *
 */
public class DetailedSystemException extends ISRuntimeException
        implements AdapterExceptionConstants, IDataCodable, LocalizableException, SpecifiedLocale, LoggableException {

    private static final long serialVersionUID = 2070725779074912331L;

    /**
     * Key copied from a wrapped IDataCodable exception's detail to the top level of the exported
     * data.
     */
    private static final String TID_KEY = "$tid";

    private static final String SESSIONNAME_KEY = "sessionName";

    private static final String SESSIONID_KEY = "sessionId";

    private static final String USER_KEY = "sessionId";

    private static final String SERVICE_CALL_STACK_KEY = "serviceCallStack";

    private String _nodeName;

    public String getNodeName() {
        return _nodeName;
    }

    public void setNodeName(String nodeName) {
        _nodeName = nodeName;
    }

    /**
     * Set from outside through setLogged and only reported by logged(); nothing in this class
     * changes it.
     */
    private boolean _logged;

    public void setLogged(boolean logged) {
        _logged = logged;
    }

    public boolean logged() {
        return _logged;
    }

    /**
     * These three fields are set by init and can be replaced by setFromData.
     */
    String _errorResourceBundleName = null;

    Date _date = null;

    IData _detail;

    /**
     * Every constructor passes the same id, codes, parms and cause to the parent and ends in init.
     * Only the last one passes a detail record; the others pass null.
     */
    public DetailedSystemException(int majorCode, int minorCode, String errorResourceBundleName) {
        super(createId(majorCode, minorCode), errorResourceBundleName, majorCode, minorCode, null, null, null);
        init(errorResourceBundleName, null);
    }

    public DetailedSystemException(int majorCode, int minorCode, String[] parms, String errorResourceBundleName) {
        super(createId(majorCode, minorCode), errorResourceBundleName, majorCode, minorCode, parms, null, null);
        init(errorResourceBundleName, null);
    }

    public DetailedSystemException(int majorCode, int minorCode, String errorResourceBundleName, Throwable t) {
        super(createId(majorCode, minorCode), errorResourceBundleName, majorCode, minorCode, null, null, t);
        init(errorResourceBundleName, null);
    }

    public DetailedSystemException(int majorCode, int minorCode, String[] parms, String errorResourceBundleName, Throwable t) {
        super(createId(majorCode, minorCode), errorResourceBundleName, majorCode, minorCode, parms, null, t);
        init(errorResourceBundleName, null);
    }

    public DetailedSystemException(int majorCode, int minorCode, String[] parms, String errorResourceBundleName, IData detail, Throwable t) {
        super(createId(majorCode, minorCode), errorResourceBundleName, majorCode, minorCode, parms, null, t);
        init(errorResourceBundleName, detail);
    }

    /**
     * Joins the two codes with a dot, so majorCode 3 and minorCode 12 give the id "3.12".
     */
    protected static String createId(int majorCode, int minorCode) {
        return Integer.toString(majorCode) + "." + Integer.toString(minorCode);
    }

    /**
     * Runs during construction, after the parent is built, so the date is the construction time.
     */
    protected void init(String errorResourceBundleName, IData pipeline) {
        this._date = new Date();

        // Make sure we don't change the pipeline that was sent in.
        pipeline = IDataHelper.cloneIData(pipeline);
        _detail = pipeline;
        _errorResourceBundleName = errorResourceBundleName;
        // Each new instance is given to ErrorManager as soon as its fields are set.
        ErrorManager.put(this);
    }

    public String getErrorKey() {
        return getId();
    }

    public String[] getErrorMessageArgs() {
        return getParms();
    }

    public String getResourceBundleName() {
        return _errorResourceBundleName;
    }

    public Throwable getLinkedThrowable() {
        return getWrappedException();
    }

    /**
     * Both no-argument message methods use the server locale rather than the caller's.
     */
    public String getMessage() {
        return getLocalizedMessage(AdapterUtil.getServerLocale());
    }

    public String getLocalizedMessage() {
        return getLocalizedMessage(AdapterUtil.getServerLocale());
    }

    public String getLocalizedMessage(Locale locale) {

        String emsg = LocalizableExceptionUtil.
                getLocalizedMessage(this, locale, AdapterRuntimeGlobals.getResourceManager(), null);
        // With id "3.12" and localized text "Failed", the message becomes "[ART.3.12] Failed".
        emsg = "[ART." + getId() + "] " + emsg;

        Throwable e2 = getWrappedException();
        if (e2 != null) {
            String emsg2 = null;
            // A wrapped exception that accepts a locale is asked in the same locale. Any other is
            // asked with its own no-argument method. Either text is added after a newline.
            if (e2 instanceof SpecifiedLocale) {
                emsg2 = ((SpecifiedLocale) e2).getLocalizedMessage(locale);
            } else {
                emsg2 = e2.getLocalizedMessage();
            }
            emsg += ("\n" + emsg2);
        }

        return emsg;
    }

    /**
     * Adds entries to the end of the given IData through a cursor, which is destroyed once all
     * entries are written.
     */
    private void addAdditionalPropertiesToIData(IData data) {
        IDataCursor c = data.getCursor();

        c.insertAfter("date", _date);

        Session session = Service.getSession();
        // The session entries are written only when Service.getSession returns a session, and the
        // user name only when that session has a user.
        if (session != null) {
            User user = session.getUser();
            if (user != null) {
                c.insertAfter("sessionId", user.getName());
            }
            c.insertAfter(SESSIONNAME_KEY, session.getName());
            c.insertAfter(SESSIONID_KEY, session.getSessionID());
        }
        c.insertAfter(SERVICE_CALL_STACK_KEY, DetailedServiceException.getCurrentServiceCallStack());

        Throwable reason = getWrappedException();
        // Without a cause, the trace of this exception is wrapped in pre tags for HTML display.
        // With a cause, the cause's message, class name and plain trace are written instead.
        if (reason == null) {
            c.insertAfter("stack", "<pre>\n" + DetailedException.getStackTrace(this) + "\n</pre>");
        } else {
            c.insertAfter("reason", reason.getMessage());
            c.insertAfter("exceptionClass", reason.getClass().getName());
            c.insertAfter("stack", DetailedException.getStackTrace(reason));
            // Only a cause that can export itself as IData adds exceptionDetail, and a $tid found
            // in that detail is copied up.
            if (reason instanceof IDataCodable) {
                IData exceptionDetail = ((IDataCodable) reason).getIData();
                c.insertAfter("exceptionDetail", exceptionDetail);
                // If $tid exists, copy it in too
                IDataCursor detailCursor = exceptionDetail.getCursor();
                if (detailCursor.first(TID_KEY)) {
                    c.insertAfter(TID_KEY, detailCursor.getValue());
                }
                detailCursor.destroy();
            }
        }
        // Writes the cloned detail from init or the value restored by setFromData, which may be
        // null.
        c.insertAfter("detail", this._detail);

        c.insertAfter("errorCode", getErrorKey());
        c.insertAfter("errorMessageArgs", getErrorMessageArgs());
        c.insertAfter("errorResourceBundleName", getResourceBundleName());
        c.destroy();
    }

    public IData getIData() {
        return getAsData();
    }

    public void setIData(IData d) {
        setFromData(d);
    }

    /**
     * Builds the parent's data first, then adds this class's entries after it.
     */
    public IData getAsData() {
        IData d = super.getAsData();
        addAdditionalPropertiesToIData(d);
        return d;
    }

    /**
     * Works on the result of cloneIData rather than the argument. Only the date, bundle name and
     * detail keys are read back here; everything else is left to the parent.
     */
    public void setFromData(IData data) {
        data = IDataHelper.cloneIData(data);
        super.setFromData(data);
        IDataCursor c = data.getCursor();
        if (c.first()) {
            do {
                String key = c.getKey();
                if (key.equals("date")) {
                    Object _dateObj = c.getValue();
                    // A date value that is not a Date is skipped, so the date from construction
                    // stays.
                    if (_dateObj instanceof Date)
                        this._date = (Date) _dateObj;
                } else if (key.equals("errorResourceBundleName")) {
                    this._errorResourceBundleName = (String) c.getValue();
                } else if (key.equals("detail")) {
                    this._detail = (IData) c.getValue();
                }
            } while (c.next());
        }
        c.destroy();
    }
}
