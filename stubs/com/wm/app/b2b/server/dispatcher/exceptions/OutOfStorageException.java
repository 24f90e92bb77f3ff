/*
 * Stand-in for Integration Server's OutOfStorageException: the dispatcher's store is full (never the case here).
 */
package com.wm.app.b2b.server.dispatcher.exceptions;

public class OutOfStorageException extends Exception {
}
