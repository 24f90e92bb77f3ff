/*
 * Stand-in for Integration Server's InvokeState: what a thread runs services as: the current user, session and
 * the stack of services being invoked. Kept per thread; null on a thread that runs no service.
 */
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSService;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class InvokeState implements Cloneable {

    /** A thread started by a caller runs as a copy of the caller's state. */
    private static final ThreadLocal<InvokeState> current = new InheritableThreadLocal<>() {
        @Override
        protected InvokeState childValue(InvokeState parent) {
            return parent == null ? null : (InvokeState) parent.clone();
        }
    };

    private User user;
    private Session session;
    private Stack<NSService> callStack = new Stack<>();
    /** The depth of the call stack this state began at: a copy runs its own outermost service on top of its caller's. */
    private int base;
    private List<Runnable> atOutermostEnd = new ArrayList<>();

    public static InvokeState getCurrentState() {
        return current.get();
    }

    public static void setCurrentState(InvokeState state) {
        current.set(state);
    }

    /** The state of this thread, made if it has none. */
    private static InvokeState state() {
        InvokeState s = current.get();
        if (s == null) {
            s = new InvokeState();
            current.set(s);
        }
        return s;
    }

    public static User getCurrentUser() {
        InvokeState s = current.get();
        return s == null ? null : s.user;
    }

    public static void setCurrentUser(User user) {
        state().user = user;
    }

    public static Session getCurrentSession() {
        InvokeState s = current.get();
        return s == null ? null : s.session;
    }

    public static void setCurrentSession(Session session) {
        state().session = session;
    }

    public Stack<NSService> getCallStack() {
        return callStack;
    }

    /** Runs the task when the outermost service of this state ends. */
    public void whenOutermostEnds(Runnable task) {
        atOutermostEnd.add(task);
    }

    /** Pops the service that ended; when it was the outermost one, runs the tasks asked for at its end. */
    void pop() {
        callStack.pop();
        while (callStack.size() == base && !atOutermostEnd.isEmpty()) {
            atOutermostEnd.remove(0).run();
        }
    }

    /** A copy with its own call stack, whose outermost service is the next one it runs. */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            InvokeState copy = (InvokeState) super.clone();
            copy.callStack = (Stack<NSService>) callStack.clone();
            copy.base = callStack.size();
            copy.atOutermostEnd = new ArrayList<>();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The runnable, run in a copy of this thread's present state (on whatever thread runs it). */
    static Runnable carry(Runnable r) {
        InvokeState s = current.get();
        InvokeState copy = s == null ? null : (InvokeState) s.clone();
        return () -> {
            InvokeState before = current.get();
            current.set(copy);
            try {
                r.run();
            } finally {
                current.set(before);
            }
        };
    }
}
