package com.wm.pkg.art.j2eecaBridge;

import com.wm.pkg.art.error.DetailedException;

import javax.transaction.TransactionManager;

/**
 * Property driven wrapper around the transaction manager of the Adapter Runtime.
 */
public interface TransactionManagerPropertiesBridge {

	/**
	 * Returns the transaction manager, its transactions timing out after the given seconds
	 * (null: no timeout).
	 */
	public TransactionManager createTransactionManager(Integer transactionTimeoutSeconds) throws DetailedException;

	/**
	 * Sets the timeout of the transactions the current thread begins (-1: no timeout).
	 */
	public void setTransactionTimeoutSeconds(Integer transactionTimeoutSeconds, TransactionManager mgr) throws DetailedException;
}
