/*
 * Stand-in for Integration Server's Package: a loaded package, its directory <serverDir>/packages/<name>, manifest, node store and state.
 */
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSPackage;

import java.io.File;

public class Package extends NSPackage {
    private final File dir;
    private final Manifest manifest;
    private final PackageStore store;
    private final PackageState state = new PackageState();

    Package(String name, File dir, Manifest manifest) {
        super(name);
        this.dir = dir;
        this.manifest = manifest;
        this.store = new PackageStore(dir);
    }

    File getDir() { return dir; }

    public Manifest getManifest() { return manifest; }

    public PackageStore getStore() { return store; }

    public PackageState getState() { return state; }
}
