/*
 * Stand-in for Integration Server's WmEntityExternalDetail: where an entity type comes from (adapter type, connection, external name).
 */
package com.softwareag.is.odata.external;

public class WmEntityExternalDetail {

    private final String adapterType;
    private final String connectionAlias;
    private final String sourceId;

    public WmEntityExternalDetail(String adapterType, String connectionAlias, String sourceId) {
        this.adapterType = adapterType;
        this.connectionAlias = connectionAlias;
        this.sourceId = sourceId;
    }

    public String getAdapterType() {
        return adapterType;
    }

    public String getConnectionAlias() {
        return connectionAlias;
    }

    public String getSourceId() {
        return sourceId;
    }
}
