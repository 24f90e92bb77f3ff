/*
 * Stand-in for Integration Server's ODataVersionHelper: OData versions from their names ("V2", "v4", "2.0", ...).
 */
package com.softwareag.is.odata.factory;

public class ODataVersionHelper {

    public static final ODataVersion V2 = ODataVersion.V2;

    public static ODataVersion toODataVersion(String version) {
        String v = version.trim().toUpperCase();
        v = v.startsWith("V") ? v : "V" + v;
        v = v.endsWith(".0") ? v.substring(0, v.length() - 2) : v;
        try {
            return ODataVersion.valueOf(v);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unsupported OData version: " + version);
        }
    }
}
