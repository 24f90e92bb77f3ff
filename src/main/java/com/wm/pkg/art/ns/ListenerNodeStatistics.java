package com.wm.pkg.art.ns;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.pkg.art.data.IDataExt;

import java.util.Date;

public class ListenerNodeStatistics
{
	private Date		_creationTime;			//Time when listener was created
	private ThreadLocal<Long> _tlData = new ThreadLocal<Long>();
	private long		_registeredNotifications;	//Number of registered notifications
	private long		_iterations;			//Number of times executing() method was called
	private long		_failures;			//Number of failures
	private long		_duration;			//Duration of notification listener processing

	/**
	 * Statistics keeping object for notification listener nodes
	 */
	public ListenerNodeStatistics(int registeredNotifications) {
		_creationTime = new Date();
		_registeredNotifications = registeredNotifications;
		_iterations = 0;
		_failures = 0;
		_duration = 0;
	}

	private long getStartTime() {
		long time = 0;
		Long lObj = _tlData.get();
		if (lObj != null) {
			time = lObj.longValue();
		}
		return time;
	}

	private void setStartTime(long time) {
		_tlData.set(new Long(time));
	}

	/**
	 * Update program statistics when notification execution method is invoked.
	 */
	public void executing()
	{
		_iterations++;
		setStartTime(System.currentTimeMillis());
	}

	/**
	 * Update program statistics when a notification execution method returns successfully.
	 */
	public void succeeded()
	{
		_duration += (System.currentTimeMillis() - getStartTime());
	}

	/**
	 * Update program statistics when a notification execution throws an exception.
	 */
	public void failed()
	{
		_failures++;
		_duration += (System.currentTimeMillis() - getStartTime());
	}

	/**
	 * Retrieve statistical information about this listener node.
	 * @return statistic data about the listener node
	 */
	public synchronized IData getData()
	{
		// Insert the listener data into the statistics IData object
		IData data = IDataFactory.create();
		IDataExt dext = new IDataExt(data);
		dext.set("listenerCreationTime", _creationTime);
		dext.set("executionCount", new Long(_iterations));
		dext.set("executionTime", new Long(_duration));
		dext.set("failureCount", new Long(_failures));
		return data;
	}

	/**
	 * Get the number of registered notifications
	 * @return number of registered notifications
	 */
	public long get_registeredNotifications()
	{
		return _registeredNotifications;
	}
}
