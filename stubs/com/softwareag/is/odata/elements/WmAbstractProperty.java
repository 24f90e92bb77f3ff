/*
 * Stand-in for Integration Server's WmAbstractProperty: a named property of an OData entity type, with the external field it maps.
 */
package com.softwareag.is.odata.elements;

import com.softwareag.is.odata.external.WmPropertyExternalDetail;

public abstract class WmAbstractProperty {

    private final String name;
    private WmPropertyExternalDetail externalDetail;

    protected WmAbstractProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public WmPropertyExternalDetail getExternalDetail() {
        return externalDetail;
    }

    public void setExternalDetail(WmPropertyExternalDetail externalDetail) {
        this.externalDetail = externalDetail;
    }
}
