/*
 * Stand-in for Integration Server's SagHealthIndicator: a named health check that fills a Health builder.
 */
package com.softwareag.is.health;

import java.util.Map;

import org.springframework.boot.actuate.health.Health;

public abstract class SagHealthIndicator {

    private final String name;

    protected SagHealthIndicator(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Records a failure of the check among its details, as "error": the exception's class and message. */
    protected void reportException(Map<String, Object> details, Exception e) {
        details.put("error", e.getClass().getName() + ": " + e.getMessage());
    }

    public abstract void doHealthCheck(Health.Builder builder) throws SagHealthIndicatorException;

    public abstract boolean validateProperty(String name, String value) throws SagHealthIndicatorException;
}
