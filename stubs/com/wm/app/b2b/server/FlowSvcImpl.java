/*
 * Stand-in for Integration Server's FlowSvcImpl: a flow service; it holds its flow (there is no flow engine here).
 */
package com.wm.app.b2b.server;

import com.wm.lang.flow.FlowRoot;
import com.wm.lang.flow.FlowService;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;

public class FlowSvcImpl extends BaseService {

    private FlowRoot flowRoot;

    public FlowSvcImpl(NSPackage pkg, NSName name) {
        super(pkg, name, FlowService.SVC_FLOW);
    }

    public void setFlowRoot(FlowRoot root) {
        this.flowRoot = root;
    }
}
