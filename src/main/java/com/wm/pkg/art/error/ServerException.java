package com.wm.pkg.art.error;

import com.wm.adk.error.LocalizableException;
import com.wm.adk.error.LocalizableExceptionUtil;
import com.wm.adk.error.LoggableException;
import com.wm.adk.util.AdapterUtil;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.util.SpecifiedLocale;

import java.util.Date;
import java.util.Locale;

/**
 * Exception raised by the ART adapter runtime when an error occurs.
 *
 * ServerException implements the LocalizableException interface.
 * When the getLocalizedMessage() method is called, the message is localized for the locale passed in,
 * prefixed with the error code and followed by the message of the reason, if any.
 *
 * Similarly, the getMessage() method will return the message pertaining to the server's current default locale.
 */
public class ServerException extends java.lang.Exception implements LocalizableException, LoggableException {

	private static final long serialVersionUID = 7514815953525023997L;
	protected String errorCode = null;
	protected String[] errorMessageArgs = null;
    /**
     * This is static, so every instance reports this bundle from getResourceBundleName().
     */
    private static String errorResourceBundleName = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";
    protected Date date = null;
    protected String defaultMessage = null;
    protected Throwable reason = null;
    private boolean logged = false;
    private String nodeName = null;


	/**
	 * Package-private constructor; instances are created through create().
	 */
	ServerException(
					String errorCode,
					String[] params,
					String errorResourceBundleName,
					Throwable t ) {
		// The default message is null, so the message text always comes from the bundle lookup in
		// getLocalizedMessage.
		init(null, errorCode, params, errorResourceBundleName, t);
	}

	public static ServerException create(
			int majorCode,
			int minorCode,
			String[] params,
			Throwable t ){
		// With (12, 3) this gives "12.3". The code is not padded, unlike the "0000.0000" fallback.
		StringBuilder errorCodeBuf = new StringBuilder( Integer.toString(majorCode));
		errorCodeBuf.append(".").append(Integer.toString(minorCode));
		String errorCode = errorCodeBuf.toString();
		
		// The class-wide bundle name is passed here, so callers cannot choose another bundle
		// through create().
		return create( errorCode, params, errorResourceBundleName, t );
	}
	
	private static ServerException create(
			String errorCode,
			String[] params,
			String errorResourceBundleName,
			Throwable t ){
		return new ServerException( errorCode, params, errorResourceBundleName, t );
	}

	/**
	 * Sets the values of the serialized instance variables of this object.
	 * The resource bundle name is not stored; the class-wide bundle is always used.
	 */
	protected void init(
		String defaultMessage,
		String errorCode,
		String[] errorMessageArgs,
		String errorResourceBundleName,
		Throwable reason
		) {

		// The timestamp records when init ran, which is at construction.
		date = new Date();
		this.defaultMessage = defaultMessage;
		this.errorCode = errorCode;
		this.errorMessageArgs = errorMessageArgs;
		this.reason = reason;
	}

	/**
	 * Returns a formatted, localized message contained in the exception.  The text of the reason, if any,
	 * will be appended after a line feed.
          * @param locale
	 *
	 * @return String containing error message and reason text
	 */
	public String getLocalizedMessage(Locale locale) {
		// Without an error code, the prefix reads "[ART.0000.0000]".
		String ec = errorCode == null ? "0000.0000" : errorCode;
		String emsg = this.defaultMessage;
		emsg = LocalizableExceptionUtil.getLocalizedMessage(this, locale, AdapterRuntimeGlobals.getResourceManager(), this.defaultMessage);
		emsg = "[ART." + ec + "] " + emsg;
		if (this.reason != null) {
			String emsg2 = null;
			// A SpecifiedLocale reason is rendered in the requested locale. Any other reason uses
			// its own getLocalizedMessage(), which takes no locale.
			if (reason instanceof SpecifiedLocale) {
				emsg2 = ((SpecifiedLocale)reason).getLocalizedMessage(locale);
			}
			else {
				emsg2 = this.reason.getLocalizedMessage();
			}
			// This gives "[ART.12.3] text\nreason text". With no reason, no line feed is added.
			emsg = emsg + "\n" + emsg2;
		}		
		return emsg;
	}


	/**
	 * This implementation of Throwable.getMessage() is for localized exceptions implementing
	 * the LocalizableException interface.  The method returns the localized and formatted text string
	 * using the server's current default locale.
	 *
	 * @return String containing the text of the exception's message
	 */
	public String getMessage() {
		// The server locale is used, so getMessage() gives the same text as
		// getLocalizedMessage(server locale).
		Locale locale = AdapterUtil.getServerLocale();
		return getLocalizedMessage(locale); 
	}

	/**
		 * Returns the key used to look up the error message text in the resource bundle.
		 *
		 * @return String containing the resource bundle key
		 */
		public String getErrorKey() {
			return this.errorCode;
		}

		/**
		 * Returns the array of message arguments used to substitute text into the error message.
		 *
		 * @return String array containing the message arguments
		 */
		public String[] getErrorMessageArgs() {
			return this.errorMessageArgs;
		}

		/**
		 * Returns the name of this exception's external resource bundle.
		 *
		 * @return String containing the fully qualified resource bundle name
		 */
		public String getResourceBundleName() {
			return this.errorResourceBundleName;
		}

		/* (non-Javadoc)
		 * @see com.wm.adk.error.LoggableException#getNodeName()
		 */
		public String getNodeName() {
			return this.nodeName;
		}

		/* (non-Javadoc)
		 * @see com.wm.adk.error.LoggableException#setNodeName(java.lang.String)
		 */
		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}

		/* (non-Javadoc)
		 * @see com.wm.adk.error.LoggableException#logged()
		 */
		public boolean logged() {
			return this.logged;
		}

		/* (non-Javadoc)
		 * @see com.wm.adk.error.LoggableException#setLogged(boolean)
		 */
		public void setLogged(boolean status) {
			this.logged = status;
			
		}
	}
