/*
 * Stand-in for Integration Server's NSPackage: the package a namespace node belongs to, known by its name.
 */
package com.wm.lang.ns;

public class NSPackage {
    private final String name;

    public NSPackage(String name) { this.name = name; }

    public String getName() { return name; }

    public String toString() { return name; }
}
