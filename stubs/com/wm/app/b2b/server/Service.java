/*
 * Stand-in for Integration Server's Service: runs services by name. A Java service is a registered
 * `public static void x(IData pipeline)`; any other name is looked up in the namespace and must be an NSService
 * node (e.g. an adapter service). The pipeline is changed in place and returned. The call runs as the thread's
 * caller (InvokeState); a thread without one runs as Administrator in a new session.
 */
package com.wm.app.b2b.server;

import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.util.Values;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Service {

    private static final NSServiceType JAVA = NSServiceType.create("java", "default");
    private static final Map<String, JavaService> javaServices = new ConcurrentHashMap<>();

    /** A registered Java service: its node (what the call stack shows) running its method. */
    private static final class JavaService extends BaseService {
        private final Method method;

        JavaService(NSName name, Method method) {
            super(null, name, JAVA);
            this.method = method;
        }

        @Override
        public void invokeService(IData pipeline) throws Exception {
            try {
                method.invoke(null, pipeline);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof Exception) {
                    throw (Exception) t;
                }
                throw (Error) t;
            }
        }
    }

    /** Registers "folder.sub:name" as the Java service run by the static method(IData). */
    public static void register(String fullName, Method method) {
        if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                || method.getParameterTypes()[0] != IData.class) {
            throw new IllegalArgumentException(method + " is not a static method(IData)");
        }
        method.setAccessible(true);
        javaServices.put(fullName, new JavaService(NSName.create(fullName), method));
    }

    /** Registers "folder.sub:name" as the Java service run by cls.methodName(IData). */
    public static void register(String fullName, Class<?> cls, String methodName) throws NoSuchMethodException {
        register(fullName, cls.getDeclaredMethod(methodName, IData.class));
    }

    public static IData doInvoke(String ifc, String svc, IData input) throws Exception {
        return doInvoke(NSName.create(ifc, svc), input);
    }

    /** The Values form: the same pipeline, changed in place, comes back. */
    public static Values doInvoke(NSName name, Values input) throws Exception {
        Values pipeline = input != null ? input : new Values();
        doInvoke(name, (IData) pipeline);
        return pipeline;
    }

    public static IData doInvoke(NSName name, IData input) throws Exception {
        String fullName = name.getFullName();
        NSService service = javaServices.get(fullName);
        if (service == null) {
            NSNode node = Namespace.current().getNode(name);
            if (!(node instanceof NSService)) {
                throw new ServiceException("Service not found: " + fullName);
            }
            service = (NSService) node;
        }
        InvokeState state = InvokeState.getCurrentState();
        boolean outermost = state == null;
        if (outermost) {
            state = new InvokeState();
            InvokeState.setCurrentState(state);
        }
        if (InvokeState.getCurrentUser() == null) {
            InvokeState.setCurrentUser(UserManager.getUser(UserManager.ADMINISTRATOR));
        }
        if (InvokeState.getCurrentSession() == null) {
            InvokeState.setCurrentSession(new Session(fullName));
        }
        IData pipeline = input != null ? input : IDataFactory.create();
        try {
            if (!ACLManager.executeAcl(fullName)) {
                throw new AccessException("User " + InvokeState.getCurrentUser() + " may not run " + fullName);
            }
            state.getCallStack().push(service);
            try {
                if (service instanceof BaseService) {
                    ((BaseService) service).invoke(pipeline);
                } else {
                    service.invokeService(pipeline);
                }
            } finally {
                state.pop();
            }
        } finally {
            if (outermost) {
                InvokeState.setCurrentState(null);
            }
        }
        return pipeline;
    }

    /** Starts the service on its own thread, as this thread's caller; the result is ServiceThread.getIData(). */
    public static ServiceThread doThreadInvoke(NSName name, IData input) {
        ServiceThread t = new ServiceThread(name, input);
        t.start();
        return t;
    }

    public static Session getSession() {
        return InvokeState.getCurrentSession();
    }

    /** The service now running on this thread, or null. */
    public static NSService getServiceEntry() {
        InvokeState state = InvokeState.getCurrentState();
        return state == null || state.getCallStack().isEmpty() ? null : state.getCallStack().peek();
    }
}
