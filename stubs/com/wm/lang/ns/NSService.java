/*
 * Stand-in for Integration Server's NSService: a service node, with its service type and signature.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.util.Values;

public class NSService extends NSNode {
    private static final NSType TYPE = NSType.create("service");

    protected NSServiceType serviceType;
    protected NSSignature signature;

    public NSService(NSPackage pkg, NSName name, NSServiceType serviceType) {
        super(null, pkg, name, TYPE);
        this.serviceType = serviceType;
    }

    public NSSignature getSignature() { return signature; }

    public void setSignature(NSSignature signature) { this.signature = signature; }

    /** Runs the service on the pipeline; a node kind that can run overrides this. */
    public void invokeService(IData pipeline) throws Exception {
        throw new UnsupportedOperationException(getNSName() + " cannot be invoked");
    }

    /** Adds the service type ("svc_type", "svc_subtype") and signature records ("svc_in", "svc_out") to the node's values. */
    public Values getValues() {
        Values v = super.getValues();
        IDataCursor c = v.getCursor();
        if (serviceType != null) {
            IDataUtil.put(c, "svc_type", serviceType.getType());
            if (serviceType.getSubtype() != null) IDataUtil.put(c, "svc_subtype", serviceType.getSubtype());
        }
        if (signature != null && signature.getInput() != null) IDataUtil.put(c, "svc_in", signature.getInput().getValues());
        if (signature != null && signature.getOutput() != null) IDataUtil.put(c, "svc_out", signature.getOutput().getValues());
        c.destroy();
        return v;
    }

    public void setValues(Values v) {
        super.setValues(v);
        IDataCursor c = v.getCursor();
        NSRecord in = record(IDataUtil.getIData(c, "svc_in")), out = record(IDataUtil.getIData(c, "svc_out"));
        c.destroy();
        if (in != null || out != null) signature = new NSSignature(in, out);
    }

    private NSRecord record(IData data) { return data == null ? null : NSRecord.createRecord(ns, data); }
}
