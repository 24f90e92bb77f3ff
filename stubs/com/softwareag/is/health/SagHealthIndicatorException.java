/*
 * Stand-in for Integration Server's SagHealthIndicatorException: a health indicator could not be registered or run.
 */
package com.softwareag.is.health;

public class SagHealthIndicatorException extends Exception {

    public SagHealthIndicatorException(String message) {
        super(message);
    }
}
