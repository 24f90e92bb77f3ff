/*
 * Stand-in for Integration Server's ISARTTransactionBridge: where the Adapter Runtime tells the server which transaction
 * manager it uses; nothing on the server side here reads it.
 */
package com.wm.app.b2b.server.jca.transactions;

import javax.transaction.TransactionManager;

public class ISARTTransactionBridge {

    private static final ISARTTransactionBridge INSTANCE = new ISARTTransactionBridge();

    public static ISARTTransactionBridge getInstance() {
        return INSTANCE;
    }

    public void setARTTransactionManager(TransactionManager tm) {
    }
}
