/*
 * Stand-in for Integration Server's NSNode: a namespace node with its name, package, type and comment; its values are what is saved.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.util.Values;

public class NSNode implements Cloneable {
    protected Namespace ns;
    protected NSPackage pkg;
    protected NSName nsName;
    protected NSType type;
    protected String comment;

    public NSNode(Namespace ns, Values v) {
        this.ns = ns;
        IDataCursor c = v.getCursor();
        nsName = NSName.create(IDataUtil.getString(c, "node_nsName"));
        comment = IDataUtil.getString(c, "node_comment");
        c.destroy();
    }

    public NSNode(Namespace ns, NSPackage pkg, NSName nsName, NSType type) {
        this.ns = ns;
        this.pkg = pkg;
        this.nsName = nsName;
        this.type = type;
    }

    public Namespace getNamespace() { return ns; }

    /** Called by the namespace when the node is added to it; plug-in nodes override it to start what they hold. */
    public boolean register() { return true; }

    /** Called by the namespace when the node is removed from it (deleted or its package unloaded). */
    public boolean unregister() { return true; }

    public NSName getNSName() { return nsName; }

    public void setNSName(NSName nsName) { this.nsName = nsName; }

    public NSPackage getPackage() { return pkg; }

    public void setPackage(NSPackage pkg) { this.pkg = pkg; }

    public NSType getNodeTypeObj() { return type; }

    public void setComment(String comment) { this.comment = comment; }

    /** Nodes this one depends on; none by default. */
    public NSReference[] getDependencies() { return new NSReference[0]; }

    /** The node as saved: name, package, type and comment (subclasses add theirs). */
    public Values getValues() {
        Values v = new Values();
        IDataCursor c = v.getCursor();
        if (nsName != null) IDataUtil.put(c, "node_nsName", nsName.getFullName());
        if (pkg != null) IDataUtil.put(c, "node_pkg", pkg.getName());
        NSType t = getNodeTypeObj();
        if (t != null) IDataUtil.put(c, "node_type", t.getType());
        if (comment != null) IDataUtil.put(c, "node_comment", comment);
        c.destroy();
        return v;
    }

    public void setValues(Values v) {
        IDataCursor c = v.getCursor();
        String name = IDataUtil.getString(c, "node_nsName");
        if (name != null) nsName = NSName.create(name);
        comment = IDataUtil.getString(c, "node_comment");
        c.destroy();
    }

    public IData getAsData() { return getValues(); }

    public Object clone() throws CloneNotSupportedException { return super.clone(); }

    public String toString() { return String.valueOf(nsName); }
}
