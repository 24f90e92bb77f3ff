/*
 * Stand-in for Integration Server's EDAArtifactID: the qualified name "{namespace}localName" of an EDA event type.
 */
package com.softwareag.eda.store.api;

public class EDAArtifactID {

    private final String namespace;
    private final String localName;

    public EDAArtifactID(String qualifiedName) {
        int close = qualifiedName.startsWith("{") ? qualifiedName.indexOf('}') : -1;
        this.namespace = close < 0 ? "" : qualifiedName.substring(1, close);
        this.localName = qualifiedName.substring(close + 1);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getLocalName() {
        return localName;
    }
}
