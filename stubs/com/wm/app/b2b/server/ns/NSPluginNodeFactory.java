/*
 * Stand-in for Integration Server's NSPluginNodeFactory: makes the nodes of one node type from their saved values
 * (registered with Namespace.registerFactory; used at package load and by wm.server.ns:makeNode).
 */
package com.wm.app.b2b.server.ns;

import com.wm.app.b2b.server.Package;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.util.Values;

import java.util.Locale;

public interface NSPluginNodeFactory {
    /** The node type ("node_type" value) this factory makes. */
    String getNSType();

    String getDisplayName(Locale locale);

    String getDisplayInfo(Locale locale);

    NSNode createFromNodeDef(Package pkg, NSName name, Values nodeDef);
}
