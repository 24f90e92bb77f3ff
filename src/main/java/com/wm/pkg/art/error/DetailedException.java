/*
 * An adapter exception that carries a major and a minor error code. The constructors pass their
 * arguments to AdapterException, and those that take a minor code also keep it here for
 * getMinorCode. setIData replaces the detail map. It then reloads the inherited message, date,
 * error code, message arguments and bundle name from the matching keys.
 */
package com.wm.pkg.art.error;

import com.wm.adk.error.AdapterException;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Date;

/**
 *  Exception thrown by ART.
 *
 */
public class DetailedException extends AdapterException {

    private static final long serialVersionUID = -588508802043900391L;

    /**
     * Every constructor that takes a minor code stores it after the super call, so getMinorCode
     * returns the value given rather than -1.
     */
    public DetailedException(int majorCode, int minorCode, String errorResourceBundleName) {
        super(majorCode, minorCode, null, errorResourceBundleName, null, null);
        this.minorCode = minorCode;
    }
    
    public DetailedException(int majorCode, int minorCode, String[] parms, String errorResourceBundleName) {
        super(majorCode, minorCode, parms, errorResourceBundleName, null, null);
        this.minorCode = minorCode;
    }
    
    public DetailedException(int majorCode, int minorCode, String errorResourceBundleName, Throwable t) {
        super(majorCode, minorCode, null, errorResourceBundleName, null, t);
        this.minorCode = minorCode;
    }
    
    public DetailedException(int majorCode, int minorCode, String[] parms, String errorResourceBundleName, Throwable t) {
        super(majorCode, minorCode, parms, errorResourceBundleName, null, t);
        this.minorCode = minorCode;
    }

    public DetailedException(int majorCode, int minorCode, String[] parms, String errorResourceBundleName, IData detail, Throwable t) {
        super(majorCode, minorCode, parms, errorResourceBundleName, detail, t);
        this.minorCode = minorCode;
    }
    
    /**
     * No minor code is given here, so minorCode keeps its default of -1; the same holds for the
     * next two constructors.
     */
    public DetailedException(AdapterResourceBundleManager mgr, String errorCode, String[] errorMessageArgs, IData detail, Throwable reason) {
        super(mgr, errorCode, errorMessageArgs, detail, reason);
    }
    
    public DetailedException(String message, IData detail, Throwable reason) {
        super(message, detail, reason);
    }
    
    public DetailedException(String errorCode, String[] errorMessageArgs, String errorResourceBundleName, IData detail, Throwable reason) {
        super(errorCode, errorCode, errorMessageArgs, errorResourceBundleName, detail, reason);
    }

    @Override
    public void setIData(IData data) {
        // Works on the copy from cloneIData rather than the caller's map, and stores that copy as
        // the exception's detail.
        data = IDataHelper.cloneIData(data);
        this._data = data;
        IDataCursor c = this._data.getCursor();
        // With an empty map the loop is skipped: the detail is replaced, but the inherited fields
        // keep their earlier values.
        if (c.first()) {
            do {
                String key = c.getKey();
                if (key.equals("message")) {
                    this._defaultMessage = (String)c.getValue();
                } else if (key.equals("date")) {
                    Object _dateObj = c.getValue();
                    // A non-Date value under "date" is ignored, so the previous date stays.
                    if (_dateObj instanceof Date) {
                        this._date = (Date)_dateObj;
                    }
                } else if (key.equals("errorCode")) {
                    // These casts throw ClassCastException when a key holds a value of another
                    // type.
                    this._errorCode = (String)c.getValue();
                } else if (key.equals("errorMessageArgs")) {
                    this._errorMessageArgs = (String[])c.getValue();
                } else if (key.equals("errorResourceBundleName")) {
                    this._errorResourceBundleName = (String)c.getValue();
                }
            } while (c.next());
        }
        
        c.destroy();
    }   
    
    public int getMinorCode() {
        return this.minorCode;
    }

    /**
     * -1 marks an exception built without a minor code.
     */
    private int minorCode = -1;
}
