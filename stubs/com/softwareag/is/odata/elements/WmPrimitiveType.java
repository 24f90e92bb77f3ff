/*
 * Stand-in for Integration Server's WmPrimitiveType: an EDM primitive type, by its qualified name (Edm.String, ...).
 */
package com.softwareag.is.odata.elements;

public class WmPrimitiveType {

    private final String name;

    public WmPrimitiveType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
