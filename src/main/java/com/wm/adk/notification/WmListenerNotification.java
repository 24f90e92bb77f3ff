package com.wm.adk.notification;

import javax.resource.ResourceException;

/**
 * A notification that a listener runs for the data it receives. The listener hands the data to the
 * first enabled notification that supports it.
 */
public interface WmListenerNotification {

	/**
	 * @return true if this notification processes the given listener data
	 */
	public boolean supports(Object data) throws ResourceException;

	/**
	 * Runs the notification for the listener data (see WmNotification).
	 */
	public NotificationResults execute(NotificationEvent event) throws ResourceException;

	/** @return the full name of the notification node */
	public String nodeName();

	/** @return the name of the package of the notification node */
	public String queryPackage();

	/** @return whether the notification node is enabled */
	public boolean enabled();
}
