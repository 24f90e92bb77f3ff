/*
 * Stand-in for Integration Server's OperationNotPermittedException: an OData element was asked for something its version does not allow.
 */
package com.softwareag.is.odata;

public class OperationNotPermittedException extends Exception {

    public OperationNotPermittedException(String message) {
        super(message);
    }
}
