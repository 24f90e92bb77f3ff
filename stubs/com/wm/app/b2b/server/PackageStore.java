/*
 * Stand-in for Integration Server's PackageStore: a package's saved nodes, each in <package>/ns/<folder/sub>/<node>/node.ndf
 * (folders in node.idf), written and read with XMLCoder.
 */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PackageStore {
    static final String NODE_FILE = "node.ndf", INTERFACE_FILE = "node.idf";

    private final File nsDir;

    PackageStore(File packageDir) { nsDir = new File(packageDir, "ns"); }

    File getNodeDir(NSName name) {
        return new File(nsDir, name.getFullName().replace('.', File.separatorChar).replace(':', File.separatorChar));
    }

    /** Writes one file of the node's description; values that are nodes (e.g. a record) are written as their values. */
    public void addToNode(NSName name, String fileName, IData values) throws IOException {
        File dir = getNodeDir(name);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        IData out = IDataFactory.create();
        IDataCursor in = values.getCursor(), oc = out.getCursor();
        while (in.next()) {
            Object v = in.getValue();
            oc.insertAfter(in.getKey(), v instanceof NSNode ? ((NSNode) v).getValues() : v);
        }
        in.destroy();
        oc.destroy();
        new XMLCoder().writeToFile(new File(dir, fileName), out);
    }

    public void updateDescription(NSName name, IData values) throws IOException {
        addToNode(name, NODE_FILE, values);
    }

    /** Removes the node's files and then its folder, when nothing else is in it. */
    public void deleteDescription(NSName name) throws IOException {
        File dir = getNodeDir(name);
        for (String f : new String[] {NODE_FILE, INTERFACE_FILE}) {
            File file = new File(dir, f);
            if (file.exists() && !file.delete()) throw new IOException("Cannot delete " + file);
        }
        String[] left = dir.list();
        if (left != null && left.length == 0) dir.delete();
    }

    public boolean descriptionExists(NSName name) {
        File dir = getNodeDir(name);
        return new File(dir, NODE_FILE).isFile() || new File(dir, INTERFACE_FILE).isFile();
    }

    public IData getDescription(NSName name) throws IOException {
        return new XMLCoder().readFromFile(new File(getNodeDir(name), NODE_FILE));
    }

    /** The names of all saved nodes (not folders), in path order. */
    public List<NSName> getNodeNames() {
        List<NSName> names = new ArrayList<>();
        collect(nsDir, "", names);
        return names;
    }

    private static void collect(File dir, String folder, List<NSName> names) {
        String[] children = dir.list();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (String child : children) {
            File f = new File(dir, child);
            if (!f.isDirectory()) continue;
            if (new File(f, NODE_FILE).isFile()) names.add(folder.isEmpty() ? NSName.create(child) : NSName.create(folder, child));
            collect(f, folder.isEmpty() ? child : folder + "." + child, names);
        }
    }
}
