/*
 * Stand-in for Integration Server's FlowRoot: the root of a flow service's step tree, kept as the data it was made from.
 */
package com.wm.lang.flow;

import com.wm.data.IData;

public class FlowRoot {
    private final IData steps;

    public FlowRoot(IData steps) { this.steps = steps; }

    public IData getSteps() { return steps; }
}
