package com.wm.adk.notification;

import com.wm.data.IData;

/**
 * The outcome of a synchronous notification: besides the error state, the reply document
 * the invoked service (or the awaited reply) gave, for the listener to send back.
 */
public class SyncNotificationResults extends NotificationResults {

	private IData _replyResults;

	public SyncNotificationResults(String notificationName, boolean hadError, Object errorInfo) {
		super(notificationName, hadError, errorInfo);
	}

	public IData getReplyResults() {
		return _replyResults;
	}

	public void setReplyResults(IData replyResults) {
		_replyResults = replyResults;
	}
}
