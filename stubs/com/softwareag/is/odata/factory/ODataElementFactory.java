/*
 * Stand-in for Integration Server's ODataElementFactory: creates the OData elements of one version, checking types against it.
 */
package com.softwareag.is.odata.factory;

import com.softwareag.is.odata.OperationNotPermittedException;
import com.softwareag.is.odata.elements.WmEntityType;
import com.softwareag.is.odata.elements.WmPrimitiveType;
import com.softwareag.is.odata.elements.WmProperty;
import com.softwareag.is.odata.external.WmEntityExternalDetail;

public class ODataElementFactory {

    private final ODataVersion version;

    ODataElementFactory(ODataVersion version) {
        this.version = version;
    }

    public WmProperty createProperty(String name) {
        return new WmProperty(name);
    }

    /** The primitive type of the given EDM name, "Int32" or "Edm.Int32"; one the version lacks is refused. */
    public WmPrimitiveType getPrimitiveType(String edmType) throws OperationNotPermittedException {
        String name = edmType != null && edmType.startsWith("Edm.") ? edmType.substring(4) : edmType;
        if (name == null || !version.hasPrimitiveType(name)) {
            throw new OperationNotPermittedException("Edm type " + edmType + " does not exist in OData " + version);
        }
        return new WmPrimitiveType("Edm." + name);
    }

    public WmEntityType createExternalEntityType(String name, WmEntityExternalDetail detail) {
        return new WmEntityType(name, detail);
    }
}
