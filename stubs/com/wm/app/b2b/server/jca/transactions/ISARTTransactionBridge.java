/*
 * Stand-in for Integration Server's ISARTTransactionBridge: tells the server which transaction manager the
 * Adapter Runtime uses (held here for the server side).
 */
package com.wm.app.b2b.server.jca.transactions;

import javax.transaction.TransactionManager;

public class ISARTTransactionBridge {

    private static final ISARTTransactionBridge INSTANCE = new ISARTTransactionBridge();
    private volatile TransactionManager artTransactionManager;

    public static ISARTTransactionBridge getInstance() {
        return INSTANCE;
    }

    public void setARTTransactionManager(TransactionManager tm) {
        artTransactionManager = tm;
    }
}
