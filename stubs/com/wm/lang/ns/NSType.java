/*
 * Stand-in for Integration Server's NSType: the type name of a namespace node ("ConnectionData", "record", ...).
 */
package com.wm.lang.ns;

public class NSType {
    private final String type;

    protected NSType(String type) { this.type = type; }

    public static NSType create(String type) { return new NSType(type); }

    public String getType() { return type; }

    public String toString() { return type; }

    public boolean equals(Object o) { return o != null && o.getClass() == getClass() && type.equals(((NSType) o).type); }

    public int hashCode() { return type.hashCode(); }
}
