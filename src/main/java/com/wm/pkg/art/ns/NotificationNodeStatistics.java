/*
 * Keeps running counters of one notification node's runs and reports them as an IData.
 * beginNotification counts a run and returns its NotificationStatistics. endNotification must get
 * that object back to add the run's duration and its success or failure. All three methods
 * synchronize on this object, so concurrent runs update the counters consistently.
 */
package com.wm.pkg.art.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.AdapterRuntimeGlobals;

import java.util.Date;

/**
 * Collects the statistics of the runs of a notification node.
 * <BR> Each run gets its own NotificationStatistics object.
 */
class NotificationNodeStatistics {

	Date creationDate = new Date();
	long notificationCount = 0L;
	long completionCount = 0L;
	long failureCount = 0L;
	long consecutiveCompletions = 0L;
	long consecutiveFailures = 0L;
	long totalNotificationTime = 0L; // in milliseconds

	/**
	 * Set by endNotification, so a run that has begun but not ended never appears here.
	 */
	NotificationStatistics mostRecentNotification = null;
	NotificationStatistics mostRecentError = null;

	/**
	 * notificationCount is raised at the start, so it also counts runs still in progress and can
	 * exceed completionCount plus failureCount.
	 */
	public synchronized NotificationStatistics beginNotification(IData pipeline) {
		NotificationStatistics stats = new NotificationStatistics();
		stats.startTime = System.currentTimeMillis();
		stats.pipeline = pipeline;
		notificationCount++;
		return stats;
	}

	/**
	 * Ends a run; it failed if error is not null.
	 */
	public synchronized void endNotification(NotificationStatistics stats, IData pipeline, Throwable error) {
		// A null stats is ignored, leaving the counters unchanged.
		if (stats == null) {
			return;
		}
		stats.endTime = System.currentTimeMillis();
		// A null pipeline keeps the pipeline recorded when the run began.
		if (pipeline != null)
			stats.pipeline = pipeline;
		totalNotificationTime += stats.endTime - stats.startTime;
		mostRecentNotification = stats;
		if (error == null) {
			completionCount++;
			consecutiveCompletions++;
			// A success resets the failure streak, and a failure resets the success streak, so at
			// most one of the two streaks is non-zero.
			consecutiveFailures = 0L;
		} else {
			stats.error = error;
			failureCount++;
			consecutiveFailures++;
			consecutiveCompletions = 0L;
			mostRecentError = stats;
		}
	}

	//return a data object based on the statistics
	public synchronized IData getData() {
		IData data = IDataFactory.create();
		IDataCursor cursor = data.getCursor();
		IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_SVC_CREATE, creationDate);
		IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_COUNT, Long.valueOf(notificationCount));
		IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_COMPLETION_COUNT, Long.valueOf(completionCount));
		IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_FAILURE_COUNT, Long.valueOf(failureCount));
		IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_CONSECUTIVE_COMPLETIONS, Long.valueOf(consecutiveCompletions));
		IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_CONSECUTIVE_FAILURES, Long.valueOf(consecutiveFailures));
		// Ended runs, not started ones, are the divisor: 3 ended runs totalling 900 ms give an
		// average of 300.0 ms, even if a fourth is still running.
		long ended = completionCount + failureCount;
		// Until a run has ended, the total and average times are left out, which also avoids
		// dividing by zero.
		if (ended > 0L) {
			IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_TOTAL_TIME, Long.valueOf(totalNotificationTime));
			IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_AVG_TIME, Double.valueOf((double) totalNotificationTime / ended));
		}
		if (mostRecentNotification != null)
			IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_MOST_RECENT, mostRecentNotification.getData());
		if (mostRecentError != null)
			IDataUtil.put(cursor, AdapterRuntimeGlobals.NOTIFICATION_RECENT_ERROR, mostRecentError.getData());
		cursor.destroy();
		return data;
	}
}
