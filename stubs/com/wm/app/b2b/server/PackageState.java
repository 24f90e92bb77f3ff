/*
 * Stand-in for Integration Server's PackageState: the state of a loaded package; nothing here reads which nodes it loaded.
 */
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSName;

public class PackageState {
    public void setLoaded(NSName name) { }
}
