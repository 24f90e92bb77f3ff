/*
 * Stand-in for Integration Server's Server: the server directory (-Dwatt.server.dir, default ./server), its
 * Resources, and the server's run state. There is no cloud (iLive) mode here.
 */
package com.wm.app.b2b.server;

import java.io.File;

public class Server {

    private static volatile File serverDir;
    private static volatile boolean running;
    private static volatile boolean shuttingDown;

    public static File getServerDir() {
        File dir = serverDir;
        return dir != null ? dir : new File(System.getProperty("watt.server.dir", "server"));
    }

    public static void setServerDir(File dir) {
        serverDir = dir;
    }

    public static Resources getResources() {
        return new Resources(getServerDir());
    }

    /** True once the server has started (packages loaded) and until it shuts down. */
    public static boolean isRunning() {
        return running && !shuttingDown;
    }

    public static boolean isShuttingDown() {
        return shuttingDown;
    }

    public static boolean inILive() {
        return false;
    }
}
