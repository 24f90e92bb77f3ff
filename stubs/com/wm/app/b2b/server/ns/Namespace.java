/*
 * Stand-in for Integration Server's Namespace: the nodes of the loaded packages by name. A node put in it is saved in its
 * package (<package>/ns/<folder/sub>/<node>/node.ndf) and deleting it removes that; at package load the saved nodes are
 * re-created through the NSPluginNodeFactory registered for their type. Also runs the services wm.server.ns:makeNode/deleteNode.
 */
package com.wm.app.b2b.server.ns;

import com.wm.app.b2b.server.FlowSvcImpl;
import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.PackageStore;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.flow.FlowService;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.util.Values;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Namespace extends com.wm.lang.ns.Namespace {
    private static final Namespace current = new Namespace();
    /** Node factories by node type, in the order they were registered (the order nodes are re-created in). */
    private static final Map<String, NSPluginNodeFactory> factories = Collections.synchronizedMap(new LinkedHashMap<>());

    static {
        try {
            Service.register("wm.server.ns:makeNode", Namespace.class, "makeNode");
            Service.register("wm.server.ns:deleteNode", Namespace.class, "deleteNode");
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Map<NSName, NSNode> nodes = Collections.synchronizedMap(new LinkedHashMap<>());

    public static Namespace current() { return current; }

    /** Registers the factory that re-creates the nodes of type factory.getNSType(). */
    public static void registerFactory(NSPluginNodeFactory factory) { factories.put(factory.getNSType(), factory); }

    public NSNode getNode(NSName name) { return name == null ? null : nodes.get(name); }

    public NSNode getNode(String name) { return getNode(NSName.create(name)); }

    public boolean nodeExists(NSName name) { return nodes.containsKey(name); }

    public NSPackage getPackage(String name) { return PackageManager.getPackage(name); }

    /** The nodes of a package. */
    public Vector<NSNode> getNodes(NSPackage pkg) {
        Vector<NSNode> result = new Vector<>();
        for (NSNode n : snapshot())
            if (n.getPackage() != null && n.getPackage().getName().equals(pkg.getName())) result.add(n);
        return result;
    }

    /** The folder, if any node is in it (directly or in a subfolder). */
    public static Interface getInterface(NSName name) {
        String prefix = name.getFullName();
        for (NSNode n : current.snapshot()) {
            String full = n.getNSName().getFullName();
            if (full.startsWith(prefix + ":") || full.startsWith(prefix + ".")) return new Interface(current, name);
        }
        return null;
    }

    /** The nodes directly in a folder. */
    NSNode[] getNodesIn(NSName folder) {
        List<NSNode> result = new ArrayList<>();
        for (NSNode n : snapshot())
            if (folder.equals(n.getNSName().getInterfaceNSName())) result.add(n);
        return result.toArray(new NSNode[0]);
    }

    private List<NSNode> snapshot() {
        synchronized (nodes) {
            return new ArrayList<>(nodes.values());
        }
    }

    /** Adds the node to the namespace (in memory only) and registers it, unregistering the node it replaces. */
    public void makeNode(NSNode node) {
        NSNode old = nodes.put(node.getNSName(), node);
        if (old == node) return;
        if (old != null) old.unregister();
        node.register();
    }

    /** Adds the node to the namespace and saves its values in the package, unless the caller has already saved them. */
    public void putNode(NSNode node, Package pkg) throws IOException {
        node.setPackage(pkg);
        makeNode(node);
        if (!pkg.getStore().descriptionExists(node.getNSName())) pkg.getStore().updateDescription(node.getNSName(), node.getValues());
    }

    /** Removes the node from the namespace and its saved description from its package. */
    public void deleteNode(NSNode node) throws NSException {
        NSName name = node.getNSName();
        if (nodes.remove(name) != null) node.unregister();
        Package pkg = node.getPackage() == null ? null : PackageManager.getPackage(node.getPackage().getName());
        if (pkg == null) return;
        try {
            pkg.getStore().deleteDescription(name);
        } catch (IOException e) {
            throw new NSException("Cannot delete node " + name + ": " + e.getMessage(), e);
        }
    }

    /** Creates a service node of the given type (a FlowSvcImpl for flow services) in the namespace. */
    public NSService createService(Package pkg, NSName name, NSServiceType type) {
        NSService svc = FlowService.SVC_FLOW.equals(type) ? new FlowSvcImpl(pkg, name) : new NSService(pkg, name, type);
        makeNode(svc);
        return svc;
    }

    /** Re-creates the nodes saved in the package: records first, then each node type in factory registration order. */
    public void loadNodes(Package pkg) {
        PackageStore store = pkg.getStore();
        Map<NSName, Values> defs = new LinkedHashMap<>();
        for (NSName name : store.getNodeNames()) {
            try {
                defs.put(name, Values.use(store.getDescription(name)));
            } catch (IOException e) {
                System.err.println("[Namespace] cannot read node " + name + " of package " + pkg.getName() + ": " + e);
            }
        }
        for (Map.Entry<NSName, Values> e : new ArrayList<>(defs.entrySet())) {
            IData rec = recordData(e.getValue());
            if (rec == null) continue;
            NSRecord r = NSRecord.createRecord(this, rec);
            r.setNSName(e.getKey());
            r.setPackage(pkg);
            makeNode(r);
            defs.remove(e.getKey());
        }
        List<NSPluginNodeFactory> ordered;
        synchronized (factories) {
            ordered = new ArrayList<>(factories.values());
        }
        for (NSPluginNodeFactory f : ordered) {
            for (Map.Entry<NSName, Values> e : new ArrayList<>(defs.entrySet())) {
                if (!f.getNSType().equals(typeOf(e.getValue()))) continue;
                defs.remove(e.getKey());
                NSNode node = f.createFromNodeDef(pkg, e.getKey(), e.getValue());
                if (node != null) makeNode(node);
            }
        }
        for (Map.Entry<NSName, Values> e : defs.entrySet())
            System.err.println("[Namespace] no factory for node " + e.getKey() + " of type " + typeOf(e.getValue()) + "; not loaded");
    }

    /** Removes the package's nodes from the namespace (they stay saved), last added first: users before what they use. */
    public void unloadNodes(Package pkg) {
        Vector<NSNode> pkgNodes = getNodes(pkg);
        for (int i = pkgNodes.size() - 1; i >= 0; i--)
            if (nodes.remove(pkgNodes.get(i).getNSName()) != null) pkgNodes.get(i).unregister();
    }

    /** A node's type: "node_type", or for a service its "svc_type". */
    private static String typeOf(IData values) {
        IDataCursor c = values.getCursor();
        String type = IDataUtil.getString(c, "node_type");
        if ("service".equals(type)) type = IDataUtil.getString(c, "svc_type");
        c.destroy();
        return type;
    }

    /** The record in a saved record node: its "record" entry, or the values themselves when their node_type is "record". */
    private static IData recordData(IData values) {
        IDataCursor c = values.getCursor();
        try {
            IData rec = IDataUtil.getIData(c, "record");
            return rec != null ? rec : NSRecord.TYPE.getType().equals(IDataUtil.getString(c, "node_type")) ? values : null;
        } finally {
            c.destroy();
        }
    }

    /** Service wm.server.ns:makeNode: creates the node of values node_nsName, node_pkg, node_type through its type's factory, adds it and saves it. */
    public static void makeNode(IData pipeline) throws Exception {
        Values v = Values.use(pipeline);
        IDataCursor c = v.getCursor();
        String nodeName = IDataUtil.getString(c, "node_nsName"), pkgName = IDataUtil.getString(c, "node_pkg");
        c.destroy();
        NSName name = NSName.create(nodeName);
        Package pkg = PackageManager.getPackage(pkgName);
        NSPluginNodeFactory f = factories.get(typeOf(v));
        if (name == null || pkg == null) throw new NSException("makeNode needs node_nsName and the node_pkg of a loaded package");
        if (f == null) throw new NSException("No factory for node type " + typeOf(v));
        if (current.nodeExists(name)) throw new NSException("Node " + name + " already exists");
        NSNode node = f.createFromNodeDef(pkg, name, v);
        if (node == null) throw new NSException("Node " + name + " could not be created");
        current.makeNode(node);
        pkg.getStore().updateDescription(name, node.getValues());
    }

    /** Service wm.server.ns:deleteNode: removes node node_nsName from the namespace and from its package store. */
    public static void deleteNode(IData pipeline) throws Exception {
        IDataCursor c = pipeline.getCursor();
        NSName name = NSName.create(IDataUtil.getString(c, "node_nsName"));
        Package pkg = PackageManager.getPackage(IDataUtil.getString(c, "node_pkg"));
        c.destroy();
        if (name == null) throw new NSException("deleteNode needs node_nsName");
        NSNode node = current.getNode(name);
        if (node != null) current.deleteNode(node);
        else if (pkg != null) pkg.getStore().deleteDescription(name);
    }
}
