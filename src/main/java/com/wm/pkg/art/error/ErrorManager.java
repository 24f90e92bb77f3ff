/*
 * Logs a Throwable to the server audit log and the journal, first descending into linked
 * exceptions, plain causes and the reasons of a MultiReasonException, so nested errors are
 * audit-logged before the error that wraps them. The public put overloads funnel into the private
 * recursive put, and a LoggableException's logged flag keeps an error from being logged twice.
 * Only the outermost call writes a journal entry. Its major and minor codes come from a
 * DetailedException's "major.minor" error key when both parts parse as integers. Errors that are
 * IDataCodable log their IData instead of the stack trace.
 */
package com.wm.pkg.art.error;

import com.wm.adk.error.AdapterException;
import com.wm.adk.error.AdapterServiceException;
import com.wm.adk.error.LoggableException;
import com.wm.app.b2b.server.AuditLogManager;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.pkg.art.isproxy.Config;
import com.wm.util.JournalLogger;
import com.wm.util.coder.IDataCodable;

public class ErrorManager {
	
	/**
	 * Property name of the switch that lets the standard cause of other throwables be followed.
	 */
	private static final String ENABLE_DETAILED_ERROR_LOGGING = "watt.art.logging.enableDetailedErrorLogging";
	
	public static void put( Throwable error ){
		ErrorManager.put( error, null, false );
	}
	
	public static void put( Throwable error, String nodeName ){
		ErrorManager.put( error, nodeName, false );
	}
	
	/**
	 * With unWrap false, only the localized message goes to the journal (major 114, minor 1007)
	 * and the throwable to the audit log, with no unwrapping and no logged-flag check.
	 */
	public static void put( Throwable error, boolean unWrap ){
		if ( unWrap ) {
			put( error );
		} else {
			JournalLogger.logError( 1007, 114, error.getLocalizedMessage() );
			AuditLogManager.errorLog( error );
		}
	}
	
	/**
	 * recursed is true for nested calls, which write the audit log but skip the journal entry.
	 */
	private static void put( Throwable error, String nodeName, boolean recursed ){
		//Already logged errors are skipped
		if ( error instanceof LoggableException && ((LoggableException)error).logged() ) {
			return;
		}
		
		String details = null;
		IData errorData = null;
		IData reasons = null;
		Throwable wrappedException = null;
		String loggedNodeName = null;
		
		////////////////////////////////////////////////////////////////////////////////////////
		//Get the wrapped Exception if there is one
		////////////////////////////////////////////////////////////////////////////////////////
		if(error instanceof DetailedException) {
			wrappedException = ((DetailedException)error).getLinkedThrowable();
		} else if(error instanceof DetailedServiceException ) {
			wrappedException = ((DetailedServiceException)error).getLinkedThrowable();
		} else if (error instanceof DetailedSystemException) {
			wrappedException = ((DetailedSystemException)error).getLinkedThrowable();
		} else if ( error instanceof AdapterException ) {
			wrappedException = ((AdapterException)error).getLinkedThrowable();
		} else if ( error instanceof AdapterServiceException ) {
			wrappedException = ((AdapterServiceException)error).getLinkedThrowable();
		} else if ( error instanceof MultiReasonException ) {
			MultiReasonException mre = (MultiReasonException)error;
			reasons = mre.getReasons();
			// The flag is set before the reasons are walked, so a reason that leads back to this
			// exception is not logged again.
			if ( !mre.logged() ) {
				mre.setLogged( true );
				if ( reasons != null ) {
					IDataCursor c = reasons.getCursor();
					if ( c.first() ) {
						do{
							// A reason that fails to log is swallowed so the remaining reasons are
							// still logged; reasons keep the caller's recursed value and so get
							// their own journal entries at top level.
							try{
								ErrorManager.put( (Throwable)c.getValue(), nodeName, recursed );
							}catch( Throwable e ){
								//Reasons that cannot be logged are ignored
							}
						} while ( c.next() );
					}
					c.destroy();
				}
			}
		} else {
			Throwable cause = error.getCause();
			boolean detailedErrorLoggingEnabled = Config.getBooleanProperty(true, ENABLE_DETAILED_ERROR_LOGGING);
			// For any other throwable, the cause is followed only when detailed error logging is
			// enabled.
			if(cause != null && detailedErrorLoggingEnabled) {
				wrappedException = cause;
			}
		}

		if ( wrappedException != null ) {
			// The wrapped error is logged first, so the audit log lists the innermost error before
			// its wrapper.
			put( wrappedException, nodeName, true );
		}
		
		if( error instanceof LoggableException ){
			((LoggableException)error).setLogged( true );
			loggedNodeName = ((LoggableException)error).getNodeName();
			// A non-blank node name stored on the exception overrides the one passed by the
			// caller.
			if ( loggedNodeName != null && loggedNodeName.trim().length() > 0 )
				nodeName = loggedNodeName;
		}
		
		////////////////////////////////////////////////////////////////////////////////////////
		//Check if the message is null, if so put the error and its location
		////////////////////////////////////////////////////////////////////////////////////////
		String msg = error.getMessage();
		// A null message becomes the error text plus its first stack frame, e.g.
		// "java.lang.IllegalStateException at Foo.bar(Foo.java:10)".
		if( msg == null ){
			if( error != null ){
				StackTraceElement[] traces = error.getStackTrace();
				String errorLocation = "";
				if( traces != null && traces.length > 0 ){
					errorLocation = traces[ 0 ].toString();
				}
				msg = "" + error.toString() + " at " + errorLocation;
			}
		}
		
		////////////////////////////////////////////////////////////////////////////////////////
		//Use the stack trace as the details by default
		////////////////////////////////////////////////////////////////////////////////////////
		details = DetailedException.getStackTrace( error );
		
		////////////////////////////////////////////////////////////////////////////////////////
		//Check if the error is one of our Data Codable ones, if so, get the IData
		////////////////////////////////////////////////////////////////////////////////////////
		if( error instanceof IDataCodable ){
			errorData = ((IDataCodable)error).getIData();
		}
		
		////////////////////////////////////////////////////////////////////////////////////////
		//If the error has IData, put IData instead, then log the Exception
		////////////////////////////////////////////////////////////////////////////////////////
		if( errorData != null ){
			details = errorData.toString();
		}
		
		// A null or blank node name uses the audit call without a node.
		if( nodeName == null || nodeName.trim().length() < 1 ) {
			AuditLogManager.errorLog( details, msg );
		} else {
			AuditLogManager.errorLog( details, msg, nodeName );
		}
		
		////////////////////////////////////////////////////////////////////////////////////////
		//Now log the Journal Error
		////////////////////////////////////////////////////////////////////////////////////////
		
		if ( !recursed ) {
			int major = 114;
			int minor = 1007;
			String parms[] = {msg};
			
			if( error instanceof DetailedException) {
				String code = ((DetailedException)error).getErrorKey();
				String[] args = ((DetailedException)error).getErrorMessageArgs();
				if( code != null ){
					// Key "120.5" gives index 3, so major 120, minor 5, and the message args
					// replace msg; ".5" (index 0) or "abc.1" keep 114/1007 with msg.
					int index = code.indexOf('.');
					if( index > 0 && index < code.length() ) {
						String mjs = code.substring(0, index);
						String mis = code.substring(index+1);
						
						try{
							int mji = Integer.parseInt( mjs );
							int mii = Integer.parseInt( mis );
							major = mji;
							minor = mii;
							parms = args;
						}catch( NumberFormatException e ){
						}
					}
				}
			}
			
			JournalLogger.logError( minor, major, parms );
		}
	}
}
