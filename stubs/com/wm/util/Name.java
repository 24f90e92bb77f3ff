/*
 * Stand-in for Integration Server's Name: an immutable simple name (one part of a namespace name), compared by its text.
 */
package com.wm.util;

public class Name {

    private final String name;

    protected Name(String name) {
        this.name = name;
    }

    public static Name create(String name) {
        return name == null ? null : new Name(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Name && String.valueOf(o).equals(toString());
    }

    @Override
    public int hashCode() {
        return String.valueOf(toString()).hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
