/*
 * Stand-in for Integration Server's TransformerMaker: gives the transformer of an OData version.
 */
package com.softwareag.is.odata.factory;

import java.util.EnumMap;
import java.util.Map;

public class TransformerMaker {

    private static final TransformerMaker INSTANCE = new TransformerMaker();

    private final Map<ODataVersion, Transformer> transformers = new EnumMap<>(ODataVersion.class);

    public static TransformerMaker getInstance() {
        return INSTANCE;
    }

    public synchronized Transformer makeTransformer(ODataVersion version) {
        return transformers.computeIfAbsent(version, Transformer::new);
    }
}
