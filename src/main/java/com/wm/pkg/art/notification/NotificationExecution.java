/*
 * Holds the state of one notification execution: the listener, notification list and input object
 * are fixed by the constructor, while the handler and its results stay null until setResults
 * stores them together.
 */
package com.wm.pkg.art.notification;

import com.wm.adk.notification.NotificationResults;
import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmNotificationListener;

import java.util.List;

public class NotificationExecution {
	private WmNotificationListener _listener;
	private List<WmNotification> _notifications;
	private Object _data;
	private WmListenerNotification _handler;
	private NotificationResults _results;
	
	public NotificationExecution(
			WmNotificationListener listener, 
			List<WmNotification> notifications,
			Object data
			 ) 
	{
		_listener = listener;
		_notifications = notifications;
		_data = data;
	}
	
	public Object getInput(){
		return _data;
	}
	
	public WmNotificationListener getListener() {
		return _listener;
	}
	
	public List<WmNotification> getAllNotifications() {
		// Returns the list passed to the constructor itself, so changes made through it are seen
		// by every holder.
		return _notifications;
	}
	
	public WmListenerNotification getNotificationHandler() {
		return _handler;
	}
	
	public NotificationResults getResults() {
		return _results;
	}
	
	/**
	 * Replaces any earlier pair, so getNotificationHandler and getResults always come from the
	 * same call.
	 */
	public void setResults(WmListenerNotification handler, NotificationResults results) {
		_handler = handler;
		_results = results;
	}
	
}
