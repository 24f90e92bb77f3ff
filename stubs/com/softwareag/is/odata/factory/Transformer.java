/*
 * Stand-in for Integration Server's OData Transformer: turns entity types and properties into IData documents.
 */
package com.softwareag.is.odata.factory;

import com.softwareag.is.odata.elements.WmAbstractProperty;
import com.softwareag.is.odata.elements.WmEntityType;
import com.softwareag.is.odata.elements.WmProperty;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Collection;
import java.util.Map;

public class Transformer {

    private final ODataVersion version;

    Transformer(ODataVersion version) {
        this.version = version;
    }

    /** One document per entity type: name, version, adapterTypeName, connectionAlias, sourceId, properties. */
    public IData[] transformEntityTypes(Collection<WmEntityType> entityTypes) {
        IData[] out = new IData[entityTypes.size()];
        int i = 0;
        for (WmEntityType e : entityTypes) {
            IData d = IDataFactory.create();
            IDataCursor c = d.getCursor();
            IDataUtil.put(c, "name", e.getName());
            IDataUtil.put(c, "version", version.name());
            if (e.getExternalDetail() != null) {
                IDataUtil.put(c, "adapterTypeName", e.getExternalDetail().getAdapterType());
                IDataUtil.put(c, "connectionAlias", e.getExternalDetail().getConnectionAlias());
                IDataUtil.put(c, "sourceId", e.getExternalDetail().getSourceId());
            }
            IDataUtil.put(c, "properties", transformProperties(e.getProperties()));
            c.destroy();
            out[i++] = d;
        }
        return out;
    }

    /** One document per property: name, sourceId, javaType and, for a primitive one, type, key and its facets. */
    public IData[] transformProperties(Collection<WmAbstractProperty> properties) {
        IData[] out = new IData[properties.size()];
        int i = 0;
        for (WmAbstractProperty p : properties) {
            IData d = IDataFactory.create();
            IDataCursor c = d.getCursor();
            IDataUtil.put(c, "name", p.getName());
            if (p.getExternalDetail() != null) {
                IDataUtil.put(c, "sourceId", p.getExternalDetail().getSourceId());
                IDataUtil.put(c, "javaType", p.getExternalDetail().getJavaType());
            }
            if (p instanceof WmProperty) {
                WmProperty wp = (WmProperty) p;
                IDataUtil.put(c, "type", wp.getType() == null ? null : wp.getType().getName());
                IDataUtil.put(c, "key", String.valueOf(wp.isKey()));
                for (Map.Entry<String, Object> f : wp.getFacets().getValues().entrySet()) {
                    IDataUtil.put(c, f.getKey(), String.valueOf(f.getValue()));
                }
            }
            c.destroy();
            out[i++] = d;
        }
        return out;
    }
}
