/*
 * Stand-in for Integration Server's FlowService: the flow service type.
 */
package com.wm.lang.flow;

import com.wm.lang.ns.NSServiceType;

public class FlowService {
    public static final NSServiceType SVC_FLOW = NSServiceType.create("flow", "default");
}
