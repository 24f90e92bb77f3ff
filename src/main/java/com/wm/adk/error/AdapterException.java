package com.wm.adk.error;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.i18n.AdapterResourceBundleManagerFactory;
import com.wm.adk.util.AdapterUtil;
import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.util.SpecifiedLocale;
import com.wm.util.coder.IDataCodable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;

import javax.resource.ResourceException;

/**
 * The checked exception thrown by adapters and by the runtime.
 * <p>
 * The message is read from a resource bundle with an error code ("major.minor" for the ADK and
 * ART bundles, the minor code alone for an adapter's own bundle) and message arguments; the
 * exception may carry details (an IData) and the exception that caused it. Its message reads
 * <code>[ART.major.minor] text</code> (<code>ADA</code> for adapter messages), followed by the message of the cause.
 */
public class AdapterException extends ResourceException
	implements AdapterExceptionConstants, IDataCodable, LocalizableException, LoggableException, SpecifiedLocale {

	private static final long serialVersionUID = 3036614718237104391L;

	protected String _errorCode = null;
	protected String[] _errorMessageArgs = null;
	protected String _errorResourceBundleName = null;
	protected String _defaultMessage = null;
	protected Date _date = null;
	protected IData _data = null;

	private transient AdapterResourceBundleManager _mgr;
	private String _majorCode;
	private String _minorCode;
	private Throwable _reason;
	private String _nodeName;
	private boolean _logged;

	/**
	 * Creates an exception whose message has the given full error code ("major.minor") in the bundle of <code>mgr</code>.
	 */
	public AdapterException(AdapterResourceBundleManager mgr, String errorCode, String[] errorMessageArgs, IData detail, Throwable reason) {
		super((String) null, reason);
		init(mgr, null, null, null, errorCode, errorMessageArgs, mgr == null ? null : mgr.getBundleName(), detail, reason);
	}

	/**
	 * Creates an exception with a major and minor code whose message is in the bundle of <code>mgr</code>.
	 */
	public AdapterException(AdapterResourceBundleManager mgr, String majorCode, String minorCode, String[] parms, IData detail, Throwable t) {
		this(mgr, majorCode, minorCode, parms, detail, t, false);
	}

	/**
	 * As above; when <code>dumpToConsole</code> is set, the exception is written to the error log at once.
	 */
	public AdapterException(AdapterResourceBundleManager mgr, String majorCode, String minorCode, String[] parms, IData detail, Throwable t,
			boolean dumpToConsole) {
		super((String) null, t);
		String bundle = mgr == null ? null : mgr.getBundleName();
		init(mgr, null, majorCode, minorCode, errorCode(majorCode, minorCode, bundle), parms, bundle, detail, t);
		if (dumpToConsole) {
			ErrorManager.put(this);
		}
	}

	/**
	 * Creates an exception with a major and minor code whose message is in the named resource bundle.
	 */
	public AdapterException(int majorCode, int minorCode, String[] parms, String errorResourceBundleName, IData detail, Throwable t) {
		super((String) null, t);
		String major = Integer.toString(majorCode), minor = Integer.toString(minorCode);
		init(null, null, major, minor, errorCode(major, minor, errorResourceBundleName), parms, errorResourceBundleName, detail, t);
	}

	/**
	 * Creates an exception with a fixed, not localized, message.
	 */
	public AdapterException(String message, IData detail, Throwable reason) {
		super(message, reason);
		init(null, message, null, null, null, null, null, detail, reason);
	}

	/**
	 * Creates an exception with a default message, used when the bundle has no message for <code>errorCode</code>.
	 */
	public AdapterException(String defaultMessage, String errorCode, String[] errorMessageArgs, String errorResourceBundleName, IData detail,
			Throwable reason) {
		super(defaultMessage, reason);
		init(null, defaultMessage, null, null, errorCode, errorMessageArgs, errorResourceBundleName, detail, reason);
	}

	private static boolean isRuntimeBundle(String bundle) {
		return ART_RESOURCE_BUNDLE_NAME.equals(bundle) || ADK_RESOURCE_BUNDLE_NAME.equals(bundle);
	}

	/** The key of the message: "major.minor" in the ADK and ART bundles, the minor code in an adapter's bundle. */
	private static String errorCode(String major, String minor, String bundle) {
		if (major == null || minor == null || minor.indexOf('.') != -1 || !isRuntimeBundle(bundle)) {
			return minor;
		}
		return major + "." + minor;
	}

	private void init(AdapterResourceBundleManager mgr, String defaultMessage, String major, String minor, String errorCode, String[] args,
			String bundle, IData detail, Throwable reason) {
		if (major == null && minor == null) {
			// only the full error code given: "major.minor", or the minor code alone
			minor = errorCode;
			int dot = errorCode == null ? -1 : errorCode.indexOf('.');
			if (dot > 0) {
				major = errorCode.substring(0, dot);
				minor = errorCode.substring(dot + 1);
			}
		}
		_mgr = mgr;
		_defaultMessage = defaultMessage;
		_majorCode = major;
		_minorCode = minor;
		_errorCode = errorCode;
		_errorMessageArgs = args;
		_errorResourceBundleName = bundle;
		_reason = reason;
		_date = new Date();
		if (reason instanceof Exception) {
			setLinkedException((Exception) reason);
		}
		setErrorCode(errorCode);

		_data = IDataFactory.create();
		IDataCursor c = _data.getCursor();
		c.insertAfter("message", defaultMessage);
		c.insertAfter("date", _date);
		c.insertAfter("errorCode", errorCode);
		c.insertAfter("errorMessageArgs", args);
		c.insertAfter("errorResourceBundleName", bundle);
		c.insertAfter("detail", IDataHelper.cloneIData(detail));
		if (reason != null) {
			c.insertAfter("reason", reason.getMessage());
			c.insertAfter("exceptionClass", reason.getClass().getName());
			c.insertAfter("stack", getStackTrace(reason));
			if (reason instanceof IDataCodable) {
				c.insertAfter("exceptionDetail", ((IDataCodable) reason).getIData());
			}
		}
		c.destroy();
	}

	/**
	 * Returns the stack trace of a throwable as text.
	 */
	public static String getStackTrace(Throwable t) {
		if (t == null) {
			return null;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Returns this error as an AdapterServiceException (same code, arguments, bundle and cause), to be reported
	 * to the consumer of an adapter service.
	 */
	public AdapterServiceException getAdapterServiceException() {
		return new AdapterServiceException(_mgr, _majorCode, _minorCode, _errorMessageArgs, _errorResourceBundleName, null, _reason,
				_defaultMessage, false);
	}

	private AdapterResourceBundleManager getManager() {
		if (_mgr != null) {
			return _mgr;
		}
		String bundle = _errorResourceBundleName == null ? ADK_RESOURCE_BUNDLE_NAME : _errorResourceBundleName;
		if (ART_RESOURCE_BUNDLE_NAME.equals(bundle) && AdapterRuntimeGlobals.getResourceManager() != null) {
			return AdapterRuntimeGlobals.getResourceManager();
		}
		if (ADK_RESOURCE_BUNDLE_NAME.equals(bundle) && ADKGLOBAL.getErrorResourceBundleManager() != null) {
			return ADKGLOBAL.getErrorResourceBundleManager();
		}
		try {
			return AdapterResourceBundleManagerFactory.getManager(bundle, getClass().getClassLoader());
		} catch (AdapterException e) {
			return null;
		}
	}

	public String getMessage() {
		return getLocalizedMessage(AdapterUtil.getServerLocale());
	}

	public String getLocalizedMessage() {
		return getLocalizedMessage(AdapterUtil.getServerLocale());
	}

	public String getLocalizedMessage(Locale locale) {
		String emsg = LocalizableExceptionUtil.getLocalizedMessage(this, locale, getManager(), _defaultMessage);
		if (_errorCode != null) {
			boolean art = _errorResourceBundleName == null || isRuntimeBundle(_errorResourceBundleName);
			String ec = _errorCode.indexOf('.') != -1 || _majorCode == null ? _errorCode : _majorCode + "." + _errorCode;
			emsg = "[" + (art ? "ART" : "ADA") + "." + ec + "] " + emsg;
		}
		if (_reason != null) {
			String emsg2 = _reason instanceof SpecifiedLocale ? ((SpecifiedLocale) _reason).getLocalizedMessage(locale) : _reason.getLocalizedMessage();
			emsg = emsg == null ? emsg2 : emsg + "\n" + emsg2;
		}
		return emsg;
	}

	public String getErrorKey() {
		return _errorCode;
	}

	public String[] getErrorMessageArgs() {
		return _errorMessageArgs;
	}

	public String getResourceBundleName() {
		return _errorResourceBundleName;
	}

	public Throwable getLinkedThrowable() {
		return _reason;
	}

	public IData getIData() {
		return _data;
	}

	/**
	 * Replicates the state kept in the given IData.
	 */
	public void setIData(IData data) {
		_data = IDataHelper.cloneIData(data);
		IDataCursor c = _data.getCursor();
		if (c.first("message")) {
			_defaultMessage = (String) c.getValue();
		}
		if (c.first("date") && c.getValue() instanceof Date) {
			_date = (Date) c.getValue();
		}
		if (c.first("errorCode")) {
			_errorCode = (String) c.getValue();
		}
		if (c.first("errorMessageArgs")) {
			_errorMessageArgs = (String[]) c.getValue();
		}
		if (c.first("errorResourceBundleName")) {
			_errorResourceBundleName = (String) c.getValue();
		}
		c.destroy();
	}

	public String getNodeName() {
		return _nodeName;
	}

	public void setNodeName(String nodeName) {
		_nodeName = nodeName;
	}

	public boolean logged() {
		return _logged;
	}

	public void setLogged(boolean logged) {
		_logged = logged;
	}
}
