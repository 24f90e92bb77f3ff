/*
 * Stand-in for Integration Server's NSDependencyManager: which nodes each registered node depends on (from its getDependencies()).
 */
package com.wm.app.b2b.server.ns;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSReference;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NSDependencyManager {
    private static final NSDependencyManager current = new NSDependencyManager();
    private final Map<NSName, Set<NSName>> dependencies = new ConcurrentHashMap<>();

    public static NSDependencyManager current() { return current; }

    /** Records (again) the nodes the node depends on. */
    public void register(NSNode node) {
        Set<NSName> deps = new HashSet<>();
        NSReference[] refs = node.getDependencies();
        if (refs != null)
            for (NSReference r : refs)
                if (r != null && r.getNSName() != null) deps.add(r.getNSName());
        dependencies.put(node.getNSName(), deps);
    }
}
