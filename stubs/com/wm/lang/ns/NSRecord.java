/*
 * Stand-in for Integration Server's NSRecord: a document type (record) node, an ordered list of fields and nested records.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.List;

public class NSRecord extends NSField {
    public static final NSType TYPE = NSType.create("record");

    private List<NSField> fields = new ArrayList<>();
    private boolean publishable, uiEditable = true;

    public NSRecord(Namespace ns) {
        this(ns, null, 0);
    }

    public NSRecord(Namespace ns, String name, int dim) {
        super(ns, TYPE, name, 2, dim);
    }

    /** A record made from its data (the form getValues() gives). */
    public static NSRecord createRecord(Namespace ns, IData data) {
        NSRecord r = new NSRecord(ns);
        r.setFromData(data);
        return r;
    }

    public NSField[] getFields() { return fields.toArray(new NSField[0]); }

    public NSField getFieldByName(String name) {
        for (NSField f : fields)
            if (f.getName() != null && f.getName().equals(name)) return f;
        return null;
    }

    public void addField(NSField field) { fields.add(field); }

    public void insertFieldAt(NSField field, int index) { fields.add(Math.min(index, fields.size()), field); }

    public void removeField(NSField field) { fields.remove(field); }

    public boolean isPublishable() { return publishable; }

    void setPublishable(boolean publishable) { this.publishable = publishable; }

    public void setUIEditable(boolean uiEditable) { this.uiEditable = uiEditable; }

    /** Finds the field at a path made by WmPathInfo.getPath ("/a;2;0/b;1;0", or "/b" by name only), or null. */
    public NSField findFromPath(String path) {
        NSField f = this;
        for (String step : steps(path)) {
            if (!(f instanceof NSRecord)) return null;
            f = ((NSRecord) f).getFieldByName(step.split(";")[0]);
            if (f == null) return null;
        }
        return f;
    }

    /** Creates the fields of a path that do not exist yet (intermediate ones as records). */
    public void mergePath(String path, Namespace ns) {
        NSRecord r = this;
        for (String step : steps(path)) {
            String[] p = step.split(";");
            int type = p.length > 1 ? Integer.parseInt(p[1]) : 1, dim = p.length > 2 ? Integer.parseInt(p[2]) : 0;
            NSField f = r.getFieldByName(p[0]);
            if (f == null) {
                f = type == 2 ? new NSRecord(ns, p[0], dim) : new NSField(ns, p[0], type, dim);
                r.addField(f);
            }
            if (!(f instanceof NSRecord)) return;
            r = (NSRecord) f;
        }
    }

    private static List<String> steps(String path) {
        List<String> steps = new ArrayList<>();
        for (String s : path.split("/"))
            if (!s.isEmpty()) steps.add(s);
        return steps;
    }

    public Object deepClone() {
        NSRecord copy = (NSRecord) super.deepClone();
        copy.fields = new ArrayList<>();
        for (NSField f : fields) copy.fields.add((NSField) f.deepClone());
        return copy;
    }

    public Values getValues() {
        Values v = super.getValues();
        IDataCursor c = v.getCursor();
        IData[] recFields = new IData[fields.size()];
        for (int i = 0; i < recFields.length; i++) recFields[i] = fields.get(i).getValues();
        IDataUtil.put(c, "rec_fields", recFields);
        IDataUtil.put(c, "isPublishable", String.valueOf(publishable));
        IDataUtil.put(c, "ui_editable", String.valueOf(uiEditable));
        c.destroy();
        return v;
    }

    public void setFromData(IData data) {
        super.setFromData(data);
        fieldType = 2;
        IDataCursor c = data.getCursor();
        publishable = "true".equals(IDataUtil.getString(c, "isPublishable"));
        uiEditable = !"false".equals(IDataUtil.getString(c, "ui_editable"));
        IData[] recFields = IDataUtil.getIDataArray(c, "rec_fields");
        c.destroy();
        fields = new ArrayList<>();
        if (recFields != null) {
            for (IData fd : recFields) {
                IDataCursor fc = fd.getCursor();
                boolean isRecord = "record".equals(IDataUtil.getString(fc, "field_type"));
                fc.destroy();
                NSField f = isRecord ? new NSRecord(ns) : new NSField(ns, null, 1, 0);
                f.setFromData(fd);
                fields.add(f);
            }
        }
    }
}
