package com.wm.pkg.art.callback;

import com.wm.pkg.art.error.DetailedException;

/**
 * An adapter object that the runtime calls back on life cycle events (such as the enabling,
 * disabling or removal of its node).
 */
public interface CallbackDispatcher {

	/**
	 * Runs the callback of the given event synchronously.
	 * @param event the event code
	 */
	public void notifyEvent(int event) throws DetailedException;
}
