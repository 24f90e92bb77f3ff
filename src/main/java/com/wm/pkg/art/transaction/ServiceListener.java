package com.wm.pkg.art.transaction;

import com.wm.app.b2b.server.InvokeState;
import com.wm.pkg.art.error.ErrorManager;

/**
 * Ends the connection states of a thread with the service that began them: when the first
 * connection state of a thread is pushed, the thread is listened to; when its top level service
 * completes, the connections still held by its connection states are closed (transactions not
 * committed are dropped) and the thread's connection state cache is cleared.
 */
public class ServiceListener {

	private static final ThreadLocal<Boolean> listening = new ThreadLocal<Boolean>();

	/** Listens to the current thread for the completion of its top level service, whatever service that is. */
	public static void listen() {
		InvokeState state = InvokeState.getCurrentState();
		if (state != null && listening.get() == null) {
			listening.set(Boolean.TRUE);
			state.whenOutermostEnds(ServiceListener::serviceCompleted);
		}
	}

	/**
	 * Called when the top level service of the current thread has completed: closes the
	 * connections of the thread's connection states, innermost first.
	 */
	public static void serviceCompleted() {
		listening.remove();
		ConnectionState state;
		while ((state = ConnectionState.popConnectionState()) != null) {
			try {
				state.closeAllConnections(true);
			} catch (Throwable t) {
				ErrorManager.put(t);
			}
		}
		ConnectionStateCache.clearConnectionCache();
	}
}
