/*
 * Stand-in for Integration Server's ServerClassLoader: a package's class loader over <package>/code/classes and
 * <package>/code/jars/*.jar, in front of the server's own class path (which holds the packages' code here).
 */
package com.wm.app.b2b.server;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerClassLoader extends URLClassLoader {
    private static final Map<String, ServerClassLoader> loaders = new ConcurrentHashMap<>();

    private ServerClassLoader(URL[] urls) { super(urls, ServerClassLoader.class.getClassLoader()); }

    /** The class loader of a loaded package, or null. */
    public static ClassLoader getPackageLoader(String packageName) { return packageName == null ? null : loaders.get(packageName); }

    static ServerClassLoader create(Package pkg) throws MalformedURLException {
        File code = new File(pkg.getDir(), "code");
        List<URL> urls = new ArrayList<>();
        urls.add(new File(code, "classes").toURI().toURL());
        File[] jars = new File(code, "jars").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null)
            for (File jar : jars) urls.add(jar.toURI().toURL());
        ServerClassLoader loader = new ServerClassLoader(urls.toArray(new URL[0]));
        loaders.put(pkg.getName(), loader);
        return loader;
    }

    static void remove(String packageName) {
        ServerClassLoader loader = loaders.remove(packageName);
        try {
            if (loader != null) loader.close();
        } catch (java.io.IOException ignored) {
        }
    }
}
