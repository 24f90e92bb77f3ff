/*
 * Hands out the server's shared transaction manager with its default timeout set, and sets
 * per-thread timeouts, wrapping any failure in a DetailedException.
 */
package com.wm.pkg.art.j2eecaBridge;

import com.wm.app.b2b.server.jca.transactions.WmTransactionManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.util.JournalLogger;

import javax.transaction.TransactionManager;

/**
 * Transaction manager bridge over the server's WmTransactionManager.
 */
public class WmTransactionManagerPropertiesBridge implements TransactionManagerPropertiesBridge {

	private static final String BUNDLE = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";

	public TransactionManager createTransactionManager(Integer transactionTimeoutSeconds) throws DetailedException {
		try {
			WmTransactionManager mgr = WmTransactionManager.getInstance();
			// With no timeout given, the default is set to 0 and a separate debug message is
			// logged.
			if (transactionTimeoutSeconds == null) {
				JournalLogger.logDebugPlus(1, 1303, 114);
				mgr.setDefaultTransactionTimeout(0);
			} else {
				JournalLogger.logDebugPlus(1, 1300, 114, transactionTimeoutSeconds.toString());
				mgr.setDefaultTransactionTimeout(transactionTimeoutSeconds.intValue());
			}
			return mgr;
		} catch (Throwable t) {
			// The error code tells whether a timeout value was given; 352 carries it as an
			// argument.
			if (transactionTimeoutSeconds == null) {
				throw new DetailedException(114, 351, null, BUNDLE, t);
			}
			throw new DetailedException(114, 352, new String[] {transactionTimeoutSeconds.toString()}, BUNDLE, t);
		}
	}

	public void setTransactionTimeoutSeconds(Integer transactionTimeoutSeconds, TransactionManager mgr) throws DetailedException {
		// A null timeout is treated as 0, and the unclamped value is what gets logged and reported
		// on failure.
		int seconds = transactionTimeoutSeconds == null ? 0 : transactionTimeoutSeconds.intValue();
		try {
			JournalLogger.logDebugPlus(1, 1302, 114, String.valueOf(seconds));
			// -1 (no timeout) and 0 both leave the thread with the default timeout
			mgr.setTransactionTimeout(Math.max(0, seconds));
		} catch (Throwable t) {
			throw new DetailedException(114, 350, new String[] {String.valueOf(seconds)}, BUNDLE, t);
		}
	}
}
