/*
 * Stand-in for Integration Server's DupeMsgException: a document with an already published uuid was published again.
 */
package com.wm.app.b2b.server.dispatcher.exceptions;

public class DupeMsgException extends Exception {
	public DupeMsgException(String message) {
		super(message);
	}
}
