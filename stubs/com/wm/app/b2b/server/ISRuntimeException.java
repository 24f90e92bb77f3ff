/*
 * Stand-in for Integration Server's ISRuntimeException: an unchecked server error carrying a message id
 * ("major.minor"), its resource bundle and arguments, and the exception it wraps; it converts to and from IData.
 */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

public class ISRuntimeException extends RuntimeException {

    private String id;
    private String bundleName;
    private int major;
    private int minor;
    private String[] parms;
    private final Throwable wrapped;

    public ISRuntimeException(String id, String bundleName, int major, int minor, String[] parms,
                              String defaultMessage, Throwable wrapped) {
        super(defaultMessage != null ? defaultMessage : id, wrapped);
        this.id = id;
        this.bundleName = bundleName;
        this.major = major;
        this.minor = minor;
        this.parms = parms;
        this.wrapped = wrapped;
    }

    public String getId() {
        return id;
    }

    public String[] getParms() {
        return parms;
    }

    public Throwable getWrappedException() {
        return wrapped;
    }

    public IData getAsData() {
        IData d = IDataFactory.create();
        IDataCursor c = d.getCursor();
        IDataUtil.put(c, "id", id);
        IDataUtil.put(c, "bundleName", bundleName);
        IDataUtil.put(c, "major", String.valueOf(major));
        IDataUtil.put(c, "minor", String.valueOf(minor));
        IDataUtil.put(c, "parms", parms);
        IDataUtil.put(c, "message", getMessage());
        c.destroy();
        return d;
    }

    public void setFromData(IData d) {
        IDataCursor c = d.getCursor();
        id = IDataUtil.getString(c, "id");
        bundleName = IDataUtil.getString(c, "bundleName");
        major = IDataUtil.getInt(c, "major", major);
        minor = IDataUtil.getInt(c, "minor", minor);
        parms = IDataUtil.getStringArray(c, "parms");
        c.destroy();
    }
}
