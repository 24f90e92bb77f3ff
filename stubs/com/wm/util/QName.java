/*
 * Stand-in for Integration Server's QName: a name qualified by an XML namespace.
 */
package com.wm.util;

import java.util.Objects;

public class QName {

    private final String namespace;
    private final String localName;

    private QName(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    public static QName create(String namespace, String localName) {
        return new QName(namespace, localName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QName && Objects.equals(((QName) o).namespace, namespace) && Objects.equals(((QName) o).localName, localName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, localName);
    }

    @Override
    public String toString() {
        return namespace == null ? localName : "{" + namespace + "}" + localName;
    }
}
