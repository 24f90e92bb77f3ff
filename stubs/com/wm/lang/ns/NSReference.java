/*
 * Stand-in for Integration Server's NSReference: a node that another node depends on, with what it is.
 */
package com.wm.lang.ns;

public class NSReference {
    private final NSName name;
    private final String description;

    public NSReference(NSName name, String description) { this.name = name; this.description = description; }

    public NSName getNSName() { return name; }

    public String toString() { return name + " (" + description + ")"; }
}
