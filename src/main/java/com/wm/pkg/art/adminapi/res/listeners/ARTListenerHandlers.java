/*
 * Exposes listener resource operations through the IResourceMethods contract by passing each
 * incoming IDataMap as is to the matching static method on ARTListener and returning its result;
 * this class holds no state of its own.
 */
package com.wm.pkg.art.adminapi.res.listeners;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.IResourceMethods;

public class ARTListenerHandlers implements IResourceMethods {

    @Override
    public IDataMap create(IDataMap in) throws AdminAPIException {
        return ARTListener.create(in);
    }

    @Override
    public IDataMap update(IDataMap in) throws AdminAPIException {
        return ARTListener.update(in);
    }

    @Override
    public IDataMap stateChange(IDataMap in) throws AdminAPIException {
        return ARTListener.stateChange(in);
    }

    @Override
    public IDataMap describe(IDataMap in) throws AdminAPIException {
        return ARTListener.describe(in);
    }

    /**
     * describeCF is answered by ARTListener.describeListenerTemplate rather than by describe, so
     * this operation returns the listener template description and not that of a single listener.
     */
    @Override
    public IDataMap describeCF(IDataMap in) throws AdminAPIException {
        return ARTListener.describeListenerTemplate(in);
    }

    @Override
    public IDataMap get(IDataMap in) throws AdminAPIException {
        return ARTListener.get(in);
    }

    @Override
    public IDataMap list(IDataMap in) throws AdminAPIException {
        return ARTListener.list(in);
    }

    @Override
    public IDataMap delete(IDataMap in) throws AdminAPIException {
        return ARTListener.delete(in);
    }

}
