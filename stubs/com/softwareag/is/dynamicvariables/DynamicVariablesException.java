/*
 * Stand-in for Integration Server's DynamicVariablesException: dynamic variables could not be applied to an asset.
 */
package com.softwareag.is.dynamicvariables;

public class DynamicVariablesException extends Exception {

    public DynamicVariablesException(Throwable cause) {
        super(cause);
    }
}
