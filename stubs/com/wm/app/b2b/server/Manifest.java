/*
 * Stand-in for Integration Server's Manifest: a package's properties, read from <package>/manifest.v3 (an XMLCoder file) when it exists.
 */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.IOException;

public class Manifest {
    private final IData props;

    Manifest(IData props) { this.props = props; }

    static Manifest read(File packageDir) throws IOException {
        File f = new File(packageDir, "manifest.v3");
        return new Manifest(f.isFile() ? new XMLCoder().readFromFile(f) : IDataFactory.create());
    }

    public Object getProperty(String key) {
        IDataCursor c = props.getCursor();
        try {
            return IDataUtil.get(c, key);
        } finally {
            c.destroy();
        }
    }

    void setProperty(String key, Object value) {
        IDataCursor c = props.getCursor();
        IDataUtil.put(c, key, value);
        c.destroy();
    }

    /** Names listed under a key, either as a String[] or as the keys of an IData (as IS lists startup services). */
    String[] getNames(String key) {
        Object v = getProperty(key);
        if (v instanceof String[]) return (String[]) v;
        if (!(v instanceof IData)) return new String[0];
        java.util.List<String> names = new java.util.ArrayList<>();
        IDataCursor c = ((IData) v).getCursor();
        while (c.next()) names.add(c.getKey());
        c.destroy();
        return names.toArray(new String[0]);
    }
}
