/*
 * Stand-in for Integration Server's WmPathInfo: one step of a field path, "/name;type;dimension" (read by NSRecord.findFromPath/mergePath).
 */
package com.wm.lang.ns;

public class WmPathInfo {
    public static String getPath(String name, int type, int dim) {
        return "/" + name + ";" + type + ";" + dim;
    }
}
