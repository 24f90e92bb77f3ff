/*
 * Stand-in for Integration Server's WmPropertyFacets: the facets of a property, as far as its primitive type supports them.
 */
package com.softwareag.is.odata.elements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class WmPropertyFacets {

    private static final Set<String> LENGTH_TYPES = Set.of("Edm.String", "Edm.Binary");
    private static final Set<String> PRECISION_TYPES = Set.of("Edm.Decimal", "Edm.DateTime", "Edm.DateTimeOffset", "Edm.Time",
            "Edm.TimeOfDay", "Edm.Duration");

    private final WmProperty property;
    private final Map<String, Object> values = new LinkedHashMap<>();

    WmPropertyFacets(WmProperty property) {
        this.property = property;
    }

    public boolean isFacetSupported(String facet) {
        String type = property.getType() == null ? "" : property.getType().getName();
        switch (facet) {
            case "Nullable":
                return true;
            case "MaxLength":
                return LENGTH_TYPES.contains(type);
            case "Precision":
                return PRECISION_TYPES.contains(type);
            case "Scale":
                return "Edm.Decimal".equals(type);
            default:
                return false;
        }
    }

    public void setNullable(boolean nullable) {
        values.put("Nullable", nullable);
    }

    public void setMaxLength(String maxLength) {
        values.put("MaxLength", maxLength);
    }

    public void setPrecision(int precision) {
        values.put("Precision", precision);
    }

    public void setScale(Integer scale) {
        if (scale != null) {
            values.put("Scale", scale);
        }
    }

    /** The facets set, by name. */
    public Map<String, Object> getValues() {
        return values;
    }
}
