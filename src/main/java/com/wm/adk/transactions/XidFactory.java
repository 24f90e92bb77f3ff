package com.wm.adk.transactions;

import javax.transaction.xa.Xid;

/**
 * Supplied by an adapter whose XAResource needs transaction ids of its own form: the transaction
 * manager asks it for the Xid of each branch it enlists with a resource of the registered class.
 */
public interface XidFactory {

	/**
	 * @param formatId the format of the id
	 * @param globalTransactionId the id of the global transaction
	 * @param branchQualifier the id of the branch
	 * @return the Xid to give the XAResource
	 */
	public Xid createXid(int formatId, byte[] globalTransactionId, byte[] branchQualifier);
}
