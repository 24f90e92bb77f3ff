/*
 * Stand-in for Integration Server's SignatureGenerator: the signatures of the services generated for an entity type.
 * Retrieve: key fields in, a list of entity documents out; insert: an entity document in and out; update: key fields
 * and an entity document in; delete: key fields in.
 */
package com.softwareag.is.odata.external;

import com.softwareag.is.odata.elements.WmAbstractProperty;
import com.softwareag.is.odata.elements.WmEntityType;
import com.softwareag.is.odata.elements.WmProperty;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSignature;

public class SignatureGenerator {

    private static final int FIELD_STRING = 1;
    private static final int FIELD_OBJECT = 3;

    private final WmEntityType entity;
    private final String recordName;

    SignatureGenerator(WmEntityType entity, String recordName) {
        this.entity = entity;
        this.recordName = recordName;
    }

    public NSSignature getSignatureForRetrieve() {
        NSRecord out = new NSRecord(Namespace.current());
        out.addField(entityRecord(1));
        return new NSSignature(keyFields(), out);
    }

    public NSSignature getSignatureForInsert() {
        NSRecord in = new NSRecord(Namespace.current());
        in.addField(entityRecord(0));
        NSRecord out = new NSRecord(Namespace.current());
        out.addField(entityRecord(0));
        return new NSSignature(in, out);
    }

    public NSSignature getSignatureForUpdate() {
        NSRecord in = keyFields();
        in.addField(entityRecord(0));
        return new NSSignature(in, new NSRecord(Namespace.current()));
    }

    public NSSignature getSignatureForDelete() {
        return new NSSignature(keyFields(), new NSRecord(Namespace.current()));
    }

    private NSRecord keyFields() {
        NSRecord rec = new NSRecord(Namespace.current());
        for (WmAbstractProperty p : entity.getProperties()) {
            if (p instanceof WmProperty && ((WmProperty) p).isKey()) {
                rec.addField(field(p));
            }
        }
        return rec;
    }

    private NSRecord entityRecord(int dim) {
        NSRecord rec = new NSRecord(Namespace.current(), recordName, dim);
        for (WmAbstractProperty p : entity.getProperties()) {
            rec.addField(field(p));
        }
        return rec;
    }

    private static NSField field(WmAbstractProperty p) {
        String javaType = p.getExternalDetail() == null ? null : p.getExternalDetail().getJavaType();
        int type = javaType == null || "java.lang.String".equals(javaType) ? FIELD_STRING : FIELD_OBJECT;
        return new NSField(Namespace.current(), p.getName(), type, 0);
    }
}
