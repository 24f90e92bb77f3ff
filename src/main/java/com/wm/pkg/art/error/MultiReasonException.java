package com.wm.pkg.art.error;

import com.wm.adk.error.LocalizableException;
import com.wm.adk.error.LocalizableExceptionUtil;
import com.wm.adk.error.LoggableException;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.i18n.AdapterResourceBundleManagerFactory;
import com.wm.adk.util.AdapterUtil;
import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.util.coder.IDataCodable;

import java.util.Locale;

/**
 *	Consolidates multiple reasons for this exception.
 */
public class MultiReasonException 
	extends Exception 
	implements IDataCodable, LocalizableException, LoggableException {

	private static final long serialVersionUID = -8549185732162931862L;

	IData _reasons = null;
	IData _data = null;

	private String _nodeName;
	private boolean _logged;
	
	public String getNodeName(){ return _nodeName; }
	public void setNodeName( String nodeName ){ _nodeName = nodeName; }
	public void setLogged( boolean logged ){ _logged = logged; }
	public boolean logged(){ return _logged; }
	
	String _errorCode = null;
	String[] _errorMessageArgs = null;
	String _errorResourceBundleName = null;
	String _defaultMessage = null;

	/**
	 * The code is built as "major.minor" without padding, so (12, 3) gives "12.3". No default
	 * message is stored; the text is resolved from the bundle each time a message is requested.
	 */
	public MultiReasonException( int majorCode, int minorCode, String errorResourceBundleName ) {
		init(null,
				   Integer.toString(majorCode) + "." + Integer.toString(minorCode),
				   null,
				   errorResourceBundleName);
	}

	public MultiReasonException( int majorCode, int minorCode, String[] parms, String errorResourceBundleName ) {
		init(null,
				   Integer.toString(majorCode) + "." + Integer.toString(minorCode),
				   parms,
				   errorResourceBundleName);
	}
	
	/**
	 * Constructor.  Creates a localized exception.
	 * 
	 * @param defaultMessage Non-localized, default message for the exception.
	 * @param errorCode key used to get the localized message from the resource bundle.
	 * @param errorMessageArgs array of values used for string substitution in the resource bundle message string.
	 * @param errorResourceBundleName name of the resource bundle containing the localized message.
	 */
	public MultiReasonException(
		String defaultMessage,
		String errorCode,
		String[] errorMessageArgs,
		String errorResourceBundleName) {

		init(defaultMessage,
			   errorCode,
			   errorMessageArgs,
			   errorResourceBundleName);
	}

	/**
	 * Constructor. Creates a localized error with a default message provided by the resource bundle.
	 *
	 * @param errorCode key used to get the localized message from the resource bundle.
	 * @param errorMessageArgs array of values used for string substitution in the resource bundle message string.
	 * @param errorResourceBundleName name of the resource bundle containing the localized message.
	 */
	public MultiReasonException(
		String errorCode,
		String[] errorMessageArgs,
		String errorResourceBundleName) {

		// If the bundle lookup throws, the error code itself becomes the default message, so the
		// exception always carries some text.
		String defaultMessage = null;
		try{
			defaultMessage = AdapterResourceBundleManagerFactory.getStringResourceClientLocaleNoExceptions(
					errorResourceBundleName,
					errorCode,
					errorMessageArgs );
		}catch( Exception e ){
			defaultMessage = errorCode;
		}
		
		init(defaultMessage,
			   errorCode,
			   errorMessageArgs,
			   errorResourceBundleName);
	}

	/**
	 * Constructor. Creates a localized error with a default message provided by the resource bundle.
	 *
	 * @param mgr the paricular BundleManager, should be the one associated with the resource bundle.
	 * @param errorCode key used to get the localized message from the resource bundle.
	 * @param errorMessageArgs array of values used for string substitution in the resource bundle message string.
	 */
	public MultiReasonException(
		AdapterResourceBundleManager mgr,
		String errorCode,
		String[] errorMessageArgs) {

		// The bundle name is read only after the lookup succeeds. If either call throws, including
		// on a null mgr, the bundle name stays null and the message falls back to the error code.
		String errorResourceBundleName = null;
		String defaultMessage = null;
		try{
			defaultMessage = mgr.getStringResourceClientLocale( errorCode, errorMessageArgs );
			errorResourceBundleName = mgr.getBundleName();
		}catch( Exception e ){
			defaultMessage = errorCode;
		}
		
		init(defaultMessage,
			   errorCode,
			   errorMessageArgs,
			   errorResourceBundleName);
	}

	/**
	 * Constructor.  Creates a non-localized exception.  This type of exception will have the same, non-localized, message
	 * regardless of the locale.
	 *
	 * @param message non-localized default message for the exception.
	 */
	public MultiReasonException(
		String message) {

		init(message, null, null, null);
	}

	/**
	 * Common initialization method for the constructors
	 * 
	 * @param defaultMessage Non-localized, default message for the exception.
	 * @param errorCode key used to get the localized message from the resource bundle.
	 * @param errorMessageArgs array of values used for string substitution in the resource bundle message string.
	 * @param errorResourceBundleName name of the resource bundle containing the localized message.
	 */
	protected void init(
		String defaultMessage,
		String errorCode,
		String[] errorMessageArgs,
		String errorResourceBundleName) {

		// Every constructor ends here, so these four fields and their copies in _data always start
		// out matching.
		_defaultMessage = defaultMessage;
		_errorCode = errorCode;
		_errorMessageArgs = errorMessageArgs;
		_errorResourceBundleName = errorResourceBundleName;

		// A fresh IData replaces any earlier _data. All four keys are inserted even when their
		// values are null.
		_data = IDataFactory.create();
		IDataCursor c = _data.getCursor();
		c.insertAfter("message",_defaultMessage);
		c.insertAfter("errorCode",_errorCode);
		c.insertAfter("errorMessageArgs",_errorMessageArgs);
		c.insertAfter("errorResourceBundleName",_errorResourceBundleName);
		c.destroy();
	}
	
	public boolean hasReason(){
		return (null != _reasons);
	}

	/**
	 * add a reason for this exception.  Reasons will most likely be
	 * either LocalizableExceptions, Exceptions implementing the IDataCodable interface or Throwable.
	 *
	 * @param reason the reason for this exception
	 */
	public void addReason(
		Throwable reason) {
		// The container is created on the first reason and linked into _data under "reason" once.
		// Later reasons change the same object, so _data sees them without being linked again.
		// hasReason() stays false until this point.
		if (_reasons == null) {
			_reasons = IDataFactory.create();
			ValuesEmulator.put( _data, "reason", _reasons );
		}
		Object data = null;

		// IData and IDataCodable reasons are stored as the objects themselves, not flattened.
		if (reason instanceof IData) {
			data = reason;
		}
		else if (reason instanceof IDataCodable) {
			data = reason;
		}
		else
		{
			// Any other Throwable is recorded as its message, stack and class name, so the reason
			// can be coded as IData.
			data = IDataFactory.create();
			IDataCursor cursor = ((IData) data).getCursor();
			cursor.last();
			cursor.insertAfter("message",reason.getMessage());
			// expose the stack (if possible)
			cursor.insertAfter("stack",DetailedException.getStackTrace(reason));
			cursor.insertAfter("exceptionClass",reason.getClass().getName());
			
			// Localizable reasons also keep their key, arguments and bundle, so their text can be
			// rebuilt later in another locale.
			if (reason instanceof LocalizableException) {
				LocalizableException le = (LocalizableException) reason;				
				cursor.insertAfter("errorCode",le.getErrorKey());
				cursor.insertAfter("errorMessageArgs",le.getErrorMessageArgs());
				cursor.insertAfter("errorResourceBundleName",le.getResourceBundleName());
			}
			
			cursor.destroy();
			cursor = null;			
		}

		// Each reason is appended under the same key "reason". Keys repeat, and the reasons keep
		// the order they were added in.
		IDataCursor reasonCursor = _reasons.getCursor();
		reasonCursor.last();
		reasonCursor.insertAfter("reason",data);
		reasonCursor.destroy();
	}

	/**
	 * get all of our reasons
	 * @return IData holding the reasons, or null if none were added
	 */
	public IData getReasons() {
		return _reasons;
	}

	/**
	 * Returns the localized message using the server's locale.
	 */
	public String getLocalizedMessage() {
		return getLocalizedMessage(AdapterUtil.getServerLocale());
	}
	
	/**
	 * This implementation of Throwable.getMessage() is for localized exceptions implementing
	 * the LocalizableException interface.  The method returns the localized and formatted text string.
	 * By default, this method should return the same text that getLocalizedMessage() does, using the server's locale.
	 * @return String containing the text of the exception's message.
	 */
	public String getMessage() {
		return getLocalizedMessage(AdapterUtil.getServerLocale());
	}

	public String getLocalizedMessage(Locale locale) {
		// This fallback is used when there is no error code, so a message-only exception reads
		// "[ART.0000.0000] text".
		String ec = "0000.0000";
		if (_errorCode != null) {
			ec = _errorCode;
		}
		
		String emsg = this._defaultMessage; 
		emsg = LocalizableExceptionUtil.getLocalizedMessage(this, locale, AdapterRuntimeGlobals.getResourceManager(), this._defaultMessage);
		// The result has the form "[ART.12.3] text".
		emsg = "[ART." + ec + "] " + emsg;		
		
		return emsg;
	}
	
	IData _detail = null;
	
	public void setDetail( IData d ) {
		// The result of cloneIData is stored and put into _data, not the caller's argument.
		d = IDataHelper.cloneIData( d );	
		this._detail = d;
		ValuesEmulator.put( _data, "detail", this._detail );		
	}
	
	public IData getDetail() {
		 return this._detail;
	}	

	public IData getIData() {
		return _data;
	}

	/**
	 * Replaces the data of this exception with a copy of the given IData and reads the known fields from it.
	 * 
	 * @param data
	 */
	public void setIData(IData data) {
		// Only keys present in the data overwrite fields. A missing key leaves the earlier value
		// in place, and an empty IData changes nothing but _data. A value of the wrong type fails
		// with ClassCastException. If a key appears more than once, the last one wins.
		data = IDataHelper.cloneIData( data );	
		_data = data;
		IDataCursor c = _data.getCursor();
		if (c.first()) {
			do {
				String key = c.getKey();
				if (key.equals("message")) {
					this._defaultMessage = (String) c.getValue();
				}
				else if (key.equals("errorCode")) {
					this._errorCode = (String) c.getValue();
				}
				else if (key.equals("errorMessageArgs")) {
					this._errorMessageArgs = (String[]) c.getValue();
				}
				else if (key.equals("errorResourceBundleName")) {
					this._errorResourceBundleName = (String) c.getValue();
				}
				else if (key.equals("reason")) {
					// This reads the same "reason" key that addReason links into _data, so data
					// from getIData() restores the reasons on the round trip.
					this._reasons = (IData) c.getValue();
				}
				else if( key.equals("detail")){
					this._detail = (IData) c.getValue();	
				}
			}
			while (c.next());
		}
		// The cursor is released on both paths, including when the data has no first entry.
		c.destroy();
		c = null;
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.error.LocalizableException#getErrorKey()
	 */
	public String getErrorKey() {
		return this._errorCode;
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.error.LocalizableException#getErrorMessageArgs()
	 */
	public String[] getErrorMessageArgs() {
		return this._errorMessageArgs;
	}

	/* (non-Javadoc)
	 * @see com.wm.adk.error.LocalizableException#getResourceBundleName()
	 */
	public String getResourceBundleName() {
		return this._errorResourceBundleName;
	}
	
}
