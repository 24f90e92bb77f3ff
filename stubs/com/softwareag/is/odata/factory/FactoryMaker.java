/*
 * Stand-in for Integration Server's FactoryMaker: gives the OData element factory of a version.
 */
package com.softwareag.is.odata.factory;

import java.util.EnumMap;
import java.util.Map;

public class FactoryMaker {

    private static final FactoryMaker INSTANCE = new FactoryMaker();

    private final Map<ODataVersion, ODataElementFactory> factories = new EnumMap<>(ODataVersion.class);

    public static FactoryMaker getInstance() {
        return INSTANCE;
    }

    public synchronized ODataElementFactory makeFactory(ODataVersion version) {
        return factories.computeIfAbsent(version, ODataElementFactory::new);
    }
}
