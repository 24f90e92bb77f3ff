/*
 * Stand-in for Integration Server's built-in services that the runtime invokes and that have no other home here:
 * wm.server.ui:addMenu/removeMenu (menus kept by name), wm.server.osgi:getServiceReference/getService (one instance
 * per class name), pub.event.nerv:send and pub.jms:send (there is no event bus nor JMS provider: each message is
 * printed as one JSON line on standard output).
 */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.util.coder.IDataJSONCoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HostServices {
    private static final Map<String, Object> menus = new ConcurrentHashMap<>();
    private static final Map<String, Object> osgiServices = new ConcurrentHashMap<>();

    static {
        try {
            Service.register("wm.server.ui:addMenu", HostServices.class, "addMenu");
            Service.register("wm.server.ui:removeMenu", HostServices.class, "removeMenu");
            Service.register("wm.server.osgi:getServiceReference", HostServices.class, "getServiceReference");
            Service.register("wm.server.osgi:getService", HostServices.class, "getService");
            Service.register("pub.event.nerv:send", HostServices.class, "sendEvent");
            Service.register("pub.jms:send", HostServices.class, "sendJMS");
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** "name" -> "service" that serves the menu. */
    static void addMenu(IData pipeline) throws ServiceException {
        Object name = ValuesEmulator.get(pipeline, "name"), service = ValuesEmulator.get(pipeline, "service");
        if (name == null || service == null) throw new ServiceException("addMenu needs a name and a service");
        menus.put(name.toString(), service);
    }

    static void removeMenu(IData pipeline) {
        Object name = ValuesEmulator.get(pipeline, "name");
        if (name != null) menus.remove(name.toString());
    }

    /** "className" -> "serviceReference": the class, which must exist. */
    static void getServiceReference(IData pipeline) throws ClassNotFoundException {
        ValuesEmulator.put(pipeline, "serviceReference", Class.forName(String.valueOf(ValuesEmulator.get(pipeline, "className"))));
    }

    /** "className" -> "service": the one instance of that class. */
    static void getService(IData pipeline) throws ServiceException {
        String cls = String.valueOf(ValuesEmulator.get(pipeline, "className"));
        try {
            ValuesEmulator.put(pipeline, "service", osgiServices.computeIfAbsent(cls, n -> {
                try {
                    return Class.forName(n).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }));
        } catch (IllegalStateException e) {
            throw new ServiceException("No service " + cls + ": " + e.getCause());
        }
    }

    static void sendEvent(IData pipeline) {
        print("event", ValuesEmulator.get(pipeline, "event"), null);
    }

    static void sendJMS(IData pipeline) {
        print("jms", ValuesEmulator.get(pipeline, "destinationName"), ValuesEmulator.get(pipeline, "JMSMessage"));
    }

    private static void print(String kind, Object what, Object message) {
        IData line = IDataFactory.create();
        ValuesEmulator.put(line, kind, what);
        if (message != null) ValuesEmulator.put(line, "message", message);
        String json = new IDataJSONCoder().encodeToString(line);
        synchronized (System.out) {
            System.out.println(json);
        }
    }
}
