/*
 * Stand-in for Integration Server's BaseService: a service the server itself runs (Java, flow, adapter service),
 * as a namespace service node of a package, with its run settings (stateless, result cache, prefetch) as flags;
 * there is no result cache here.
 */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;

public class BaseService extends NSService {

    private String packageName;
    private boolean stateless;
    private boolean cache;
    private boolean prefetch;

    public BaseService(NSPackage pkg, NSName name, NSServiceType type) {
        super(pkg, name, type);
    }

    /** What Service.doInvoke runs: the service on the pipeline (a kind of service may wrap it, e.g. statistics). */
    public void invoke(IData pipeline) throws Exception {
        invokeService(pipeline);
    }

    public String getPackageName() {
        return packageName != null ? packageName : getPackage() == null ? null : getPackage().getName();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStateless(boolean stateless) {
        this.stateless = stateless;
    }

    public boolean isCacheEnabled() {
        return cache;
    }

    public void enableCache() {
        cache = true;
    }

    public boolean isPrefetchEnabled() {
        return prefetch;
    }

    public void enablePrefetch() {
        prefetch = true;
    }
}
