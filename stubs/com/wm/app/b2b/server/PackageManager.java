/*
 * Stand-in for Integration Server's PackageManager: loads and unloads packages (<serverDir>/packages/<name>), tells the
 * PackageListeners, re-creates the saved nodes and runs the startup/shutdown services named in the package manifest.
 * Manifest keys read: "node_factories" (NSPluginNodeFactory class names), "services" (IData "folder:name" -> "class.method"),
 * "startup_services", "shutdown_services" (service names), "dynamic_variables_processors"
 * (class names, applied before the nodes load), "admin_resources" (@Resource classes of the admin API) and
 * "health_indicators" (SagHealthIndicator classes), registered after the startup services, and "log_bundles"
 * (IData: log product -> the resource bundle of its server-log texts), registered with JournalLogger first. Also runs wm.server.packages:packageList/addDepend.
 */
package com.wm.app.b2b.server;

import com.softwareag.is.admin.AdminAPIRouter;
import com.softwareag.is.dynamicvariables.DynamicVariablesManager;
import com.softwareag.is.dynamicvariables.processors.IDataXMLCoderDynamicVariablesProcessor;
import com.softwareag.is.health.SagHealthIndicator;
import com.softwareag.is.health.SagHealthIndicatorManager;
import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class PackageManager {
    private static final Map<String, Package> packages = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<PackageListener> listeners = new CopyOnWriteArrayList<>();

    static {
        try {
            Service.register("wm.server.packages:packageList", PackageManager.class, "packageList");
            Service.register("wm.server.packages:addDepend", PackageManager.class, "addDepend");
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Package getPackage(String name) { return name == null ? null : packages.get(name); }

    /** A package is enabled while it is loaded. */
    public static boolean isEnabled(String name) { return getPackage(name) != null; }

    /** The server runs packages, it is not an offline tool. */
    public static boolean isOffline() { return false; }

    public static void addPackageListener(PackageListener listener) { listeners.add(listener); }

    /** Puts the service in the namespace as a node of the package (the ACL of public services is not kept here). */
    public static void registerBaseService(Package pkg, BaseService svc, boolean isPublic) {
        svc.setPackage(pkg);
        Namespace.current().makeNode(svc);
    }

    /** Loads the package <serverDir>/packages/<name>: its manifest, node factories, services and saved nodes, then runs its startup services. */
    public static synchronized Package loadPackage(String name) throws Exception {
        Package pkg = getPackage(name);
        if (pkg != null) return pkg;
        File dir = new File(Server.getResources().getPackageDir(name));
        pkg = new Package(name, dir, Manifest.read(dir));
        ClassLoader loader = ServerClassLoader.create(pkg);
        Manifest m = pkg.getManifest();
        Object bundles = m.getProperty("log_bundles");
        if (bundles instanceof IData) {
            IDataCursor c = ((IData) bundles).getCursor();
            while (c.next())
                JournalLogger.registerBundle(c.getKey(), ResourceBundle.getBundle(String.valueOf(c.getValue()), Locale.getDefault(), loader));
            c.destroy();
        }
        packages.put(name, pkg);
        tell(name, l -> l.preload(name));
        for (String cls : m.getNames("node_factories"))
            Namespace.registerFactory((NSPluginNodeFactory) Class.forName(cls, true, loader).getDeclaredConstructor().newInstance());
        Object services = m.getProperty("services");
        if (services instanceof IData) {
            IDataCursor c = ((IData) services).getCursor();
            while (c.next()) {
                String target = String.valueOf(c.getValue());
                int dot = target.lastIndexOf('.');
                Service.register(c.getKey(), Class.forName(target.substring(0, dot), true, loader), target.substring(dot + 1));
            }
            c.destroy();
        }
        for (String cls : m.getNames("dynamic_variables_processors"))
            DynamicVariablesManager.register((IDataXMLCoderDynamicVariablesProcessor) Class.forName(cls, true, loader).getDeclaredConstructor().newInstance());
        DynamicVariablesManager.apply(name);
        Namespace.current().loadNodes(pkg);
        runServices(name, m.getNames("startup_services"));
        for (String cls : m.getNames("admin_resources"))
            AdminAPIRouter.current().register(Class.forName(cls, true, loader).getDeclaredConstructor().newInstance());
        for (String cls : m.getNames("health_indicators")) {
            SagHealthIndicator h = (SagHealthIndicator) Class.forName(cls, true, loader).getDeclaredConstructor().newInstance();
            if (SagHealthIndicatorManager.current().getHealthIndicator(h.getName()) == null)
                SagHealthIndicatorManager.current().registerHealthIndicator(h, true);
        }
        tell(name, l -> l.postload(name));
        return pkg;
    }

    /**
     * Takes the package's nodes out of the namespace (they stop while their adapter still runs), runs its shutdown
     * services, then forgets it: a stop is not a delete, so the package is still known at postunload.
     */
    public static synchronized void unloadPackage(String name) throws Exception {
        Package pkg = getPackage(name);
        if (pkg == null) return;
        tell(name, l -> l.preunload(name));
        Namespace.current().unloadNodes(pkg);
        runServices(name, pkg.getManifest().getNames("shutdown_services"));
        tell(name, l -> l.postunload(name));
        packages.remove(name);
        ServerClassLoader.remove(name);
    }

    private interface Call {
        void run(PackageListener l) throws Exception;
    }

    private static void tell(String pkgName, Call call) {
        for (PackageListener l : listeners) {
            try {
                call.run(l);
            } catch (Exception e) {
                System.err.println("[PackageManager] package " + pkgName + ": listener " + l + " failed: " + e);
            }
        }
    }

    private static void runServices(String pkgName, String[] names) {
        for (String svc : names) {
            try {
                Service.doInvoke(NSName.create(svc), IDataFactory.create());
            } catch (Exception e) {
                System.err.println("[PackageManager] package " + pkgName + ": service " + svc + " failed: " + e);
            }
        }
    }

    /** Service wm.server.packages:packageList: "packages", a Values per loaded package with its "name" and "enabled". */
    public static void packageList(IData pipeline) {
        List<Values> list = new ArrayList<>();
        synchronized (packages) {
            for (String n : packages.keySet()) list.add(new Values(new Object[][] {{"name", n}, {"enabled", "true"}}));
        }
        IDataCursor c = pipeline.getCursor();
        IDataUtil.put(c, "packages", list.toArray(new Values[0]));
        c.destroy();
    }

    /** Service wm.server.packages:addDepend: records in the manifest of "package" that it requires package "allow". */
    public static void addDepend(IData pipeline) throws ServiceException {
        IDataCursor c = pipeline.getCursor();
        Package pkg = getPackage(IDataUtil.getString(c, "package"));
        String dependency = IDataUtil.getString(c, "allow");
        c.destroy();
        if (pkg == null || dependency == null) throw new ServiceException("addDepend needs a loaded package and allow");
        Object requires = pkg.getManifest().getProperty("requires");
        IData req = requires instanceof IData ? (IData) requires : IDataFactory.create();
        IDataCursor rc = req.getCursor();
        IDataUtil.put(rc, dependency, "*.*");
        rc.destroy();
        pkg.getManifest().setProperty("requires", req);
    }
}
