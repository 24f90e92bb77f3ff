/*
 * Stand-in for Integration Server's PackageListener: told by PackageManager before and after a package loads and unloads.
 */
package com.wm.app.b2b.server;

public interface PackageListener {
    void preload(String pkgName) throws Exception;

    void postload(String pkgName) throws Exception;

    void preunload(String pkgName) throws Exception;

    void postunload(String pkgName) throws Exception;
}
