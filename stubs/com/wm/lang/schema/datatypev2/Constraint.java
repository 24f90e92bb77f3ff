/*
 * Stand-in for Integration Server's Constraint: one constraining facet of a datatype (facet type number and its values).
 */
package com.wm.lang.schema.datatypev2;

public interface Constraint {
    int getFacetType();

    String[] getValue();
}
