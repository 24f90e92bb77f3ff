/*
 * Stand-in for Integration Server's NSException: a namespace operation (put, delete, ...) failed.
 */
package com.wm.lang.ns;

public class NSException extends Exception {
    public NSException(String message) { super(message); }

    public NSException(String message, Throwable cause) { super(message, cause); }
}
