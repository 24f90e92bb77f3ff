package com.wm.pkg.art.transaction;

import com.wm.pkg.art.error.ErrorManager;

/**
 * Ends the connection states of a thread with the service that began them: when the first
 * connection state of a thread is pushed, the thread is listened to; when its top level service
 * completes, the connections still held by its connection states are closed (transactions not
 * committed are dropped) and the thread's connection state cache is cleared.
 */
public class ServiceListener {

	private static final ThreadLocal<Boolean> listening = new ThreadLocal<Boolean>();

	/** Listens to the current thread for the completion of its top level service. */
	public static void listen() {
		listening.set(Boolean.TRUE);
	}

	/**
	 * Called when the top level service of the current thread has completed: closes the
	 * connections of the thread's connection states, innermost first.
	 */
	public static void serviceCompleted() {
		if (listening.get() == null) {
			return;
		}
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
