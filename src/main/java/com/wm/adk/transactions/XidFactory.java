package com.wm.adk.transactions;

/**
 * Supplied by an adapter whose XAResource needs transaction ids of its own form; the adapter type
 * keeps the factories it registers by the class they serve.
 */
public interface XidFactory {
}
