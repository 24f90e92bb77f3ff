/*
 * Stand-in for Integration Server's PersistenceException: a document could not be stored for publishing; wraps the cause.
 */
package com.wm.app.b2b.server.dispatcher.exceptions;

public class PersistenceException extends Exception {
	public PersistenceException(String message, Throwable wrapped) {
		super(message, wrapped);
	}

	public Throwable getWrappedException() {
		return getCause();
	}
}
