/*
 * Stand-in for Integration Server's FlowSvcImpl: a flow service (there is no flow engine here, so its flow is not kept).
 */
package com.wm.app.b2b.server;

import com.wm.lang.flow.FlowRoot;
import com.wm.lang.flow.FlowService;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;

public class FlowSvcImpl extends BaseService {

    public FlowSvcImpl(NSPackage pkg, NSName name) {
        super(pkg, name, FlowService.SVC_FLOW);
    }

    public void setFlowRoot(FlowRoot root) {
    }
}
