/*
 * Stand-in for Integration Server's admin API dispatcher: routes a request (HTTP method, url, body) to the
 * registered @Resource method whose @ResourceOperation url template matches, path variables into the IDataMap.
 */
package com.softwareag.is.admin;

import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdminAPIRouter {

    private static final AdminAPIRouter CURRENT = new AdminAPIRouter();

    /** One operation: its HTTP method, its url template split in segments, and the method serving it. */
    private record Operation(String httpMethod, String[] template, Object target, Method method) {
    }

    private final List<Operation> operations = new ArrayList<>();

    public static AdminAPIRouter current() {
        return CURRENT;
    }

    /** Registers every @ResourceOperation method of the given @Resource object. */
    public synchronized void register(Object resource) {
        if (!resource.getClass().isAnnotationPresent(Resource.class)) {
            throw new IllegalArgumentException(resource.getClass().getName() + " is not an admin API @Resource");
        }
        for (Method m : resource.getClass().getMethods()) {
            ResourceOperation op = m.getAnnotation(ResourceOperation.class);
            if (op != null) {
                operations.add(new Operation(op.method().toUpperCase(), segments(op.url()), resource, m));
            }
        }
    }

    /**
     * Serves a request: the url's query parameters and the template's path variables are put into the body
     * (a new one if null), which is passed to the matching operation; its result is returned.
     */
    public IDataMap route(String httpMethod, String url, IDataMap body) throws AdminAPIException {
        IDataMap in = body == null ? new IDataMap() : body;
        int q = url.indexOf('?');
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    in.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "true" : decode(pair.substring(eq + 1)));
                }
            }
            url = url.substring(0, q);
        }
        String[] path = segments(url);
        Operation best = null;
        int bestLiterals = -1;
        boolean urlKnown = false;
        synchronized (this) {
            for (Operation op : operations) {
                int literals = literalsMatched(op.template(), path);
                if (literals < 0) {
                    continue;
                }
                urlKnown = true;
                if (op.httpMethod().equalsIgnoreCase(httpMethod) && literals > bestLiterals) {
                    best = op;
                    bestLiterals = literals;
                }
            }
        }
        if (best == null) {
            throw new AdminAPIException(urlKnown ? "Method " + httpMethod + " not allowed on " + url : "No resource at " + url,
                    urlKnown ? 405 : 404, null, null);
        }
        for (int i = 0; i < path.length; i++) {
            String t = best.template()[i];
            if (t.startsWith("{") && t.endsWith("}")) {
                in.put(t.substring(1, t.length() - 1), decode(path[i]));
            }
        }
        try {
            return (IDataMap) best.method().invoke(best.target(), in);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof AdminAPIException) {
                throw (AdminAPIException) cause;
            }
            throw new AdminAPIException(String.valueOf(cause), 500, null, cause);
        } catch (ReflectiveOperationException e) {
            throw new AdminAPIException(e.toString(), 500, null, e);
        }
    }

    /** Number of literal segments if the template matches the path, else -1. */
    private static int literalsMatched(String[] template, String[] path) {
        if (template.length != path.length) {
            return -1;
        }
        int literals = 0;
        for (int i = 0; i < path.length; i++) {
            if (!(template[i].startsWith("{") && template[i].endsWith("}"))) {
                if (!template[i].equals(path[i])) {
                    return -1;
                }
                literals++;
            }
        }
        return literals;
    }

    private static String[] segments(String url) {
        String trimmed = url.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
