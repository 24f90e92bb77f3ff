/*
 * Stand-in for Integration Server's WmPropertyExternalDetail: the external field a property maps and its Java type.
 */
package com.softwareag.is.odata.external;

public class WmPropertyExternalDetail {

    private final String javaType;
    private final String sourceId;

    public WmPropertyExternalDetail(String javaType, String sourceId) {
        this.javaType = javaType;
        this.sourceId = sourceId;
    }

    public String getJavaType() {
        return javaType;
    }

    public String getSourceId() {
        return sourceId;
    }
}
