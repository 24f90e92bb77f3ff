/*
 * Collects one invocation's start and end times, an optional pipeline and any error, and builds an
 * IData from them in getData; same-package code sets the fields directly before reading them.
 */
package com.wm.pkg.art.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.isproxy.Server;

import java.util.Date;

class InvocationStatistics
{
    long startTime;
    long endTime;
    private IData pipeline;
    Throwable error;

    public IData getData()
    {
        IData data = IDataFactory.create();
        IDataCursor cursor = data.getCursor();
        // Zero means unset, so the date and duration are only added once start is set; for example
        // start 1000 and end 1250 give an invocationTime of 250.
        if (startTime != 0L)
        {
            IDataUtil.put(cursor, "invocationStartDate", new Date(startTime));
            if (endTime != 0L)
                IDataUtil.put(cursor, "invocationTime", new Long(endTime - startTime));
        }
        if (pipeline != null)
            IDataUtil.put(cursor, "pipeline", pipeline);
        if (error != null)
            IDataUtil.put(cursor, "error", error);
        cursor.destroy();
        return data;
    }

    void includePipeline(IData pipeline)
    {
        // The pipeline is kept only if not excluded by configuration and not running in iLive
        if (Config.getBooleanProperty(false, "watt.art.adapterService.invocationStats.excludePipeline") || Server.inILive())
            return;
        // Stores a new IData filled by IDataUtil.copy rather than keeping the caller's pipeline
        // object.
        IData newPipeline = IDataFactory.create();
        IDataUtil.copy(pipeline, newPipeline);
        this.pipeline = newPipeline;
    }

    InvocationStatistics()
    {
        startTime = 0L;
        endTime = 0L;
        pipeline = null;
        error = null;
    }
}
