/*
 * Stand-in for Integration Server's ServerClassLoader: a package's class loader over <package>/code/classes and
 * <package>/code/jars/*.jar, in front of the server's own class path (which holds the packages' code here). The Java
 * packages named by the manifest's "code" key (and their subpackages) are the package's own code: their classes are
 * defined by this loader (from code/classes, else from the bytes on the server's class path); all else is parent-first.
 */
package com.wm.app.b2b.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerClassLoader extends URLClassLoader {
    private static final Map<String, ServerClassLoader> loaders = new ConcurrentHashMap<>();
    private final String[] code;

    static {
        registerAsParallelCapable();
    }

    private ServerClassLoader(URL[] urls, String[] code) {
        super(urls, ServerClassLoader.class.getClassLoader());
        this.code = code;
    }

    /** The class loader of a loaded package, or null. */
    public static ClassLoader getPackageLoader(String packageName) { return packageName == null ? null : loaders.get(packageName); }

    static ServerClassLoader create(Package pkg) throws MalformedURLException {
        File code = new File(pkg.getDir(), "code");
        List<URL> urls = new ArrayList<>();
        urls.add(new File(code, "classes").toURI().toURL());
        File[] jars = new File(code, "jars").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null)
            for (File jar : jars) urls.add(jar.toURI().toURL());
        ServerClassLoader loader = new ServerClassLoader(urls.toArray(new URL[0]), pkg.getManifest().getNames("code"));
        loaders.put(pkg.getName(), loader);
        return loader;
    }

    static void remove(String packageName) {
        ServerClassLoader loader = loaders.remove(packageName);
        try {
            if (loader != null) loader.close();
        } catch (IOException ignored) {
        }
    }

    private boolean isOwnCode(String className) {
        for (String p : code)
            if (className.startsWith(p + ".")) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isOwnCode(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    URL res = getParent().getResource(name.replace('.', '/') + ".class");
                    if (res == null) throw e;
                    try (InputStream in = res.openStream()) {
                        byte[] bytes = in.readAllBytes();
                        c = defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException io) {
                        throw new ClassNotFoundException(name, io);
                    }
                }
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
