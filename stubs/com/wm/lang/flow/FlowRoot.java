/*
 * Stand-in for Integration Server's FlowRoot: the root of a flow service's step tree (no flow engine here reads it).
 */
package com.wm.lang.flow;

import com.wm.data.IData;

public class FlowRoot {
    public FlowRoot(IData steps) { }
}
