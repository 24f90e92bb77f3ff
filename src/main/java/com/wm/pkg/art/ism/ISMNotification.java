package com.wm.pkg.art.ism;

import com.wm.pkg.art.ns.NotificationNode;

import java.util.Locale;

/** Base class of the custom monitors of notifications. */
public class ISMNotification extends ISMNode {

	private final NotificationNode _notification;

	/**
	 * Creates a monitor for the given notification node.
	 */
	public ISMNotification(NotificationNode notification) {
		super(notification);
		_notification = notification;
	}

	/**
	 * Returns the name of the adapter type of this notification.
	 *
	 * @param locale Not used
	 * @return the name of the adapter type of this notification.
	 */
	@Override
	public String getAdapterType(Locale locale) {
		return _notification == null ? null : _notification.getAdapterTypeName();
	}

	/**
	 * Determines if this notification is enabled.
	 *
	 * @return true if this notification is enabled.
	 */
	public boolean isEnabled() {
		return _notification != null && _notification.getEnabledStatus();
	}
}
