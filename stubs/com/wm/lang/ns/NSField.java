/*
 * Stand-in for Integration Server's NSField: a field of a record (name, type 1 string/2 record/3 object/4 record reference, dimension, hints).
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.ContentType;
import com.wm.util.Values;

public class NSField extends NSNode {
    static final String[] TYPE_NAMES = {"unknown", "string", "record", "object", "recref"};

    protected String name;
    protected int fieldType, dim;
    protected int javaWrapperType = -1;
    protected boolean nillable = true, optional;
    protected IData hints;
    protected ContentType contentType;

    public NSField(Namespace ns, String name, int type, int dim) {
        this(ns, NSType.create("field"), name, type, dim);
    }

    public NSField(Namespace ns, NSType nodeType, String name, int type, int dim) {
        super(ns, null, null, nodeType);
        this.name = name;
        this.fieldType = type;
        this.dim = dim;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setType(int type) { this.fieldType = type; }

    public void setJavaWrapperType(int javaWrapperType) { this.javaWrapperType = javaWrapperType; }

    public void setContentType(ContentType contentType) { this.contentType = contentType; }

    public void setNillable(boolean nillable) { this.nillable = nillable; }

    public void setOptional(boolean optional) { this.optional = optional; }

    public IData getHints() { return hints; }

    public void setHints(IData hints) { this.hints = hints; }

    public Object deepClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Values getValues() {
        Values v = super.getValues();
        IDataCursor c = v.getCursor();
        IDataUtil.put(c, "field_name", name);
        IDataUtil.put(c, "field_type", TYPE_NAMES[fieldType >= 0 && fieldType < TYPE_NAMES.length ? fieldType : 0]);
        IDataUtil.put(c, "field_dim", String.valueOf(dim));
        IDataUtil.put(c, "nillable", String.valueOf(nillable));
        IDataUtil.put(c, "field_opt", String.valueOf(optional));
        if (javaWrapperType >= 0) IDataUtil.put(c, "wrapper_type", String.valueOf(javaWrapperType));
        if (hints != null) IDataUtil.put(c, "node_hints", hints);
        c.destroy();
        return v;
    }

    /** Reads the field from its saved form (see getValues()). */
    public void setFromData(IData data) {
        IDataCursor c = data.getCursor();
        name = IDataUtil.getString(c, "field_name");
        fieldType = typeOf(IDataUtil.getString(c, "field_type"));
        dim = intOf(IDataUtil.getString(c, "field_dim"), 0);
        nillable = !"false".equals(IDataUtil.getString(c, "nillable"));
        optional = "true".equals(IDataUtil.getString(c, "field_opt"));
        javaWrapperType = intOf(IDataUtil.getString(c, "wrapper_type"), -1);
        hints = IDataUtil.getIData(c, "node_hints");
        comment = IDataUtil.getString(c, "node_comment");
        String n = IDataUtil.getString(c, "node_nsName");
        if (n != null) nsName = NSName.create(n);
        c.destroy();
    }

    static int typeOf(String typeName) {
        for (int i = 0; i < TYPE_NAMES.length; i++)
            if (TYPE_NAMES[i].equals(typeName)) return i;
        return 0;
    }

    private static int intOf(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public String toString() { return name; }
}
