/*
 * Stand-in for Integration Server's ODataVersion: the OData protocol versions, with the EDM primitive types of each.
 */
package com.softwareag.is.odata.factory;

import java.util.Set;

public enum ODataVersion {
    V2("Binary", "Boolean", "Byte", "DateTime", "DateTimeOffset", "Decimal", "Double", "Guid", "Int16", "Int32", "Int64",
            "SByte", "Single", "String", "Time"),
    V4("Binary", "Boolean", "Byte", "Date", "DateTimeOffset", "Decimal", "Double", "Duration", "Guid", "Int16", "Int32",
            "Int64", "SByte", "Single", "Stream", "String", "TimeOfDay");

    private final Set<String> primitiveTypes;

    ODataVersion(String... primitiveTypes) {
        this.primitiveTypes = Set.of(primitiveTypes);
    }

    /** Whether the unqualified EDM type name (e.g. "Int32") is a primitive type of this version. */
    public boolean hasPrimitiveType(String name) {
        return primitiveTypes.contains(name);
    }
}
