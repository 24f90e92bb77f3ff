/*
 * Turns the timing, pipeline and error of one notification run into an IData, adding a key only
 * for a value that was set.
 */
package com.wm.pkg.art.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Date;

/**
 * Statistics of one run of a notification.
 */
class NotificationStatistics {

	long startTime;
	long endTime;
	IData pipeline;
	Throwable error;

	public IData getData() {
		IData data = IDataFactory.create();
		IDataCursor cursor = data.getCursor();
		if (startTime != 0L) {
			IDataUtil.put(cursor, "notificationStartDate", new Date(startTime));
			// Zero counts as unset; a duration needs both times, e.g. start 1000, end 1250 gives
			// 250.
			if (endTime != 0L)
				IDataUtil.put(cursor, "notificationTime", Long.valueOf(endTime - startTime));
		}
		if (pipeline != null)
			IDataUtil.put(cursor, "pipeline", pipeline);
		if (error != null)
			IDataUtil.put(cursor, "error", error);
		cursor.destroy();
		return data;
	}
}
