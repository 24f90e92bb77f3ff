/*
 * Stand-in for Integration Server's PackageState: the names of the nodes loaded into the namespace from a package.
 */
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSName;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PackageState {
    private final Set<NSName> loaded = ConcurrentHashMap.newKeySet();

    public void setLoaded(NSName name) { loaded.add(name); }
}
