/*
 * Stand-in for Integration Server's InvokeState: what a thread runs services as: the current user, session and
 * the stack of services being invoked. Kept per thread; null on a thread that runs no service.
 */
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSService;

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

    /** A copy with its own call stack. */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            InvokeState copy = (InvokeState) super.clone();
            copy.callStack = (Stack<NSService>) callStack.clone();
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
