/*
 * Stand-in for Integration Server's Interface: a namespace folder, listing the nodes in it.
 */
package com.wm.app.b2b.server.ns;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSType;

public class Interface extends NSNode {
    static final NSType TYPE = NSType.create("interface");

    Interface(Namespace ns, NSName name) { super(ns, null, name, TYPE); }

    /** The nodes directly in this folder. */
    public NSNode[] getNodes() { return ((Namespace) ns).getNodesIn(nsName); }
}
