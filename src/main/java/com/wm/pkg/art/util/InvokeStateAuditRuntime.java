package com.wm.pkg.art.util;

import com.wm.app.audit.AuditException;
import com.wm.app.b2b.server.InvokeState;

/**
 * Audit context of a runtime step (a notification run) on the current thread: it keeps the
 * thread's invoke state (user, session, call stack) that was current when the step began, and
 * restores it on close(), so that the step leaves no state behind on a pooled thread.
 */
public class InvokeStateAuditRuntime {

	private final InvokeState savedState;
	private boolean closed;

	public InvokeStateAuditRuntime() throws AuditException {
		savedState = InvokeState.getCurrentState();
	}

	/** Ends the step: the thread's invoke state becomes the one it had at the start. */
	public void close() {
		if (!closed) {
			closed = true;
			InvokeState.setCurrentState(savedState);
		}
	}
}
