/*
 * Stand-in for Integration Server's SimpleType: a simple schema content type, known by its qualified name.
 */
package com.wm.lang.schema;

import com.wm.util.QName;

public class SimpleType extends ContentType {
    private final QName name;

    SimpleType(QName name) { this.name = name; }

    public String toString() { return String.valueOf(name); }
}
