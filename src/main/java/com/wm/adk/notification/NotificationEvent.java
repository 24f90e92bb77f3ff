package com.wm.adk.notification;

/**
 * What a listener received for a listener notification: the data the listener got from the
 * back end, handed to {@link WmNotification#runNotification(NotificationEvent)}.
 */
public class NotificationEvent {

	private final Object _data;

	public NotificationEvent(Object data) {
		_data = data;
	}

	/**
	 * @return the data the listener received
	 */
	public Object getData() {
		return _data;
	}
}
