/*
 * Stand-in for Integration Server's Build: the server's version ("major.minor..."), which the project parses.
 */
package com.wm.app.b2b.server;

public class Build {

    /** The Integration Server release this stand-in plays. */
    private static final String VERSION = "10.15.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
