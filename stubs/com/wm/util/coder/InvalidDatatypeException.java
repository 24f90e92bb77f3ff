/*
 * Stand-in for Integration Server's InvalidDatatypeException: a value an IData coder cannot encode or decode.
 */
package com.wm.util.coder;

public class InvalidDatatypeException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidDatatypeException(String message) {
        super(message);
    }
}
