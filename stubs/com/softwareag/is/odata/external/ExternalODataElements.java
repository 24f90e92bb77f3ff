/*
 * Stand-in for Integration Server's ExternalODataElements: the entity types chosen from external sources for an OData service.
 */
package com.softwareag.is.odata.external;

import com.softwareag.is.odata.elements.WmEntityType;

import java.util.Collection;

public class ExternalODataElements {

    private final Collection<WmEntityType> entityTypes;

    public ExternalODataElements(Collection<WmEntityType> entityTypes) {
        this.entityTypes = entityTypes;
    }

    public Collection<WmEntityType> getEntityTypes() {
        return entityTypes;
    }
}
