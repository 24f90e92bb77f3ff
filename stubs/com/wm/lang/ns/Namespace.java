/*
 * Stand-in for Integration Server's lang Namespace: the base of the server's namespace (com.wm.app.b2b.server.ns.Namespace), where nodes are found by name.
 */
package com.wm.lang.ns;

public abstract class Namespace {
    public abstract NSNode getNode(NSName name);
}
