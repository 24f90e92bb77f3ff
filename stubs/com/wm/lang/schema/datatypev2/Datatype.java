/*
 * Stand-in for Integration Server's Datatype: an XML Schema datatype, its name, the name of its base and its constraining facets.
 */
package com.wm.lang.schema.datatypev2;

public interface Datatype {
    String getName();

    String getSourceName();

    Constraint[] getConstraints();
}
