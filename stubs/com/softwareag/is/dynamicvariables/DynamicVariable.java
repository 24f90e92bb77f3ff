/*
 * Stand-in for Integration Server's DynamicVariable: a value with its ${name} variables substituted.
 */
package com.softwareag.is.dynamicvariables;

public class DynamicVariable {

    private final String value;

    public DynamicVariable(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
