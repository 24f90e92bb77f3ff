/*
 * Stand-in for Integration Server's PasswordManagerException: a stored password could not be read or written.
 */
package com.wm.passman;

public class PasswordManagerException extends Exception {
	public PasswordManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
