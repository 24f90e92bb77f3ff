/*
 * Stand-in for Integration Server's WmProperty: a primitive-typed OData property, possibly part of the key, with its facets.
 */
package com.softwareag.is.odata.elements;

public class WmProperty extends WmAbstractProperty {

    private WmPrimitiveType type;
    private boolean key;
    private final WmPropertyFacets facets = new WmPropertyFacets(this);

    public WmProperty(String name) {
        super(name);
    }

    public WmPrimitiveType getType() {
        return type;
    }

    public void setType(WmPrimitiveType type) {
        this.type = type;
    }

    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public WmPropertyFacets getFacets() {
        return facets;
    }
}
