package com.wm.adk.notification;

/**
 * The outcome of a notification run for the data of a listener: whether it failed, and why.
 */
public class NotificationResults {

	private boolean _hadError;
	private Object _errorInfo;

	/**
	 * @param notificationName the full name of the notification that ran (null when none could)
	 * @param hadError whether the run failed
	 * @param errorInfo what made it fail (usually the Throwable), or null
	 */
	public NotificationResults(String notificationName, boolean hadError, Object errorInfo) {
		_hadError = hadError;
		_errorInfo = errorInfo;
	}

	public boolean hadError() {
		return _hadError;
	}

	public void setHadError(boolean hadError) {
		_hadError = hadError;
	}

	public Object getErrorInfo() {
		return _errorInfo;
	}

	public void setErrorInfo(Object errorInfo) {
		_errorInfo = errorInfo;
	}
}
