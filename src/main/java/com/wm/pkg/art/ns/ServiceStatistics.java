/*
 * Times the calls to a service. A caller gets a started InvocationStatistics from beginInvocation
 * and passes it back to one endInvocation overload, which stamps the end time, adds the elapsed
 * milliseconds to the running totals and keeps it as the latest invocation. getData copies the
 * totals into an IData while holding the same lock as the updates.
 */
package com.wm.pkg.art.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Date;

/**
 * 
 * Collects the invocation statistics of a service.
 * 
 * <BR> Each invocation gets its own InvocationStatistics object.
 * 
 * 
*/
class ServiceStatistics {
	
	Date creationDate = new Date();
	long invocationCount = 0L;
	long totalInvocationTime = 0L; // in milliseconds
	
	InvocationStatistics mostRecentInvocationStatistics = null;
	InvocationStatistics mostRecentErrorStatistics = null;
	
	public ServiceStatistics() {
		
	}
	
	/**
	 * Touches no shared field, so it needs no lock, and each caller gets its own object.
	 */
	public InvocationStatistics beginInvocation() {
		
		InvocationStatistics invocationStats = new InvocationStatistics();
		invocationStats.startTime = System.currentTimeMillis();
		
		return invocationStats;
	}
	
	public synchronized void endInvocation(InvocationStatistics invocationStats, IData pipeline) {
		
		invocationStats.endTime = System.currentTimeMillis();
		
		invocationCount++;
		
		invocationStats.includePipeline(pipeline);
		
		// For example, a start of 1000 and an end of 1250 adds 250 to the total.
		long invocationTime = invocationStats.endTime - invocationStats.startTime;
		
		totalInvocationTime += invocationTime;
		
		mostRecentInvocationStatistics = invocationStats;
	}
	
	public synchronized void endInvocation(InvocationStatistics invocationStats, IData pipeline, Throwable error) {

	    // A failed call is counted and timed like any other, so it also becomes
	    // mostRecentInvocationStatistics.
	    endInvocation(invocationStats, pipeline);
	    
		invocationStats.error = error;
		
		mostRecentErrorStatistics = invocationStats;
	}
	
	//return a data object based on the statistics
	public synchronized IData getData() {
		
		IData data = IDataFactory.create();
		IDataCursor cursor = data.getCursor();
		
		// creation date
		IDataUtil.put(cursor, "serviceCreationDate", creationDate);
		
		// invocation count
		IDataUtil.put(cursor, "invocationCount", new Long(invocationCount));
		
		// This guard prevents division by zero; for example, 900 ms over 3 calls gives 300.0.
		if (invocationCount > 0L) {
			// total and average invocation times (ms)
			IDataUtil.put(cursor, "totalInvocationTime", new Long(totalInvocationTime));
			IDataUtil.put(cursor, "averageInvocationTime", new Double((double) totalInvocationTime / invocationCount));
			
			if (mostRecentInvocationStatistics != null) {
				IDataUtil.put(cursor, "mostRecentInvocation", mostRecentInvocationStatistics.getData());
			}
			
			if (mostRecentErrorStatistics != null) {
				IDataUtil.put(cursor, "mostRecentError", mostRecentErrorStatistics.getData());
			}
		}
		
		cursor.destroy();
		
		return data;
	}

}
