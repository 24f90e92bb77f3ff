/*
 * Stand-in for Integration Server's WmEntityType: an OData entity type made from an external entity, and its properties.
 */
package com.softwareag.is.odata.elements;

import com.softwareag.is.odata.external.WmEntityExternalDetail;

import java.util.ArrayList;
import java.util.Collection;

public class WmEntityType {

    private final String name;
    private final WmEntityExternalDetail externalDetail;
    private final Collection<WmAbstractProperty> properties = new ArrayList<>();

    public WmEntityType(String name, WmEntityExternalDetail externalDetail) {
        this.name = name;
        this.externalDetail = externalDetail;
    }

    public String getName() {
        return name;
    }

    public WmEntityExternalDetail getExternalDetail() {
        return externalDetail;
    }

    /** The properties; the collection is the entity's own, add to it to define them. */
    public Collection<WmAbstractProperty> getProperties() {
        return properties;
    }
}
