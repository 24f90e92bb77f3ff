/*
 * Stand-in for Integration Server's Resources: the places of the server's files under the server directory.
 */
package com.wm.app.b2b.server;

import java.io.File;

public class Resources {

    private final File serverDir;

    Resources(File serverDir) {
        this.serverDir = serverDir;
    }

    /** <serverDir>/packages/<pkg>, as a path (its callers append to it). */
    public String getPackageDir(String pkg) {
        return new File(new File(serverDir, "packages"), pkg).getPath();
    }

    /** <serverDir>/packages/<pkg>/config */
    public File getPackageConfigDir(String pkg) {
        return new File(getPackageDir(pkg), "config");
    }
}
