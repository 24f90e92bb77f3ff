/*
 * Stand-in for Integration Server's NSServiceType: a service's type and subtype (e.g. "AdapterService"/"ODataService").
 */
package com.wm.lang.ns;

import java.util.Objects;

public class NSServiceType {
    private final String type, subtype;

    private NSServiceType(String type, String subtype) { this.type = type; this.subtype = subtype; }

    public static NSServiceType create(String type, String subtype) { return new NSServiceType(type, subtype); }

    public String getType() { return type; }

    public String getSubtype() { return subtype; }

    public String toString() { return subtype == null ? type : type + "/" + subtype; }

    public boolean equals(Object o) {
        return o instanceof NSServiceType && type.equals(((NSServiceType) o).type) && Objects.equals(subtype, ((NSServiceType) o).subtype);
    }

    public int hashCode() { return type.hashCode(); }
}
