/*
 * Stand-in for Integration Server's SagHealthIndicatorManager: keeps the registered health indicators by name and runs them.
 */
package com.softwareag.is.health;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.actuate.health.Health;

public class SagHealthIndicatorManager {

    private static final SagHealthIndicatorManager CURRENT = new SagHealthIndicatorManager();

    private final Map<String, SagHealthIndicator> indicators = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new LinkedHashMap<>();

    public static SagHealthIndicatorManager current() {
        return CURRENT;
    }

    public synchronized SagHealthIndicator getHealthIndicator(String name) {
        return indicators.get(name);
    }

    /** Registers an indicator under its name; a disabled one is kept but not run. */
    public synchronized void registerHealthIndicator(SagHealthIndicator indicator, boolean enable) throws SagHealthIndicatorException {
        String name = indicator.getName();
        if (name == null || name.isEmpty()) {
            throw new SagHealthIndicatorException("A health indicator needs a name");
        }
        if (indicators.containsKey(name)) {
            throw new SagHealthIndicatorException("Health indicator " + name + " is already registered");
        }
        indicators.put(name, indicator);
        enabled.put(name, enable);
    }

    /** Runs every enabled indicator: name to its Health (DOWN with the error if the check failed). */
    public synchronized Map<String, Health> checkAll() {
        Map<String, Health> results = new LinkedHashMap<>();
        for (SagHealthIndicator indicator : indicators.values()) {
            if (enabled.get(indicator.getName())) {
                Health.Builder builder = new Health.Builder();
                try {
                    indicator.doHealthCheck(builder);
                } catch (Exception e) {
                    builder.down(e);
                }
                results.put(indicator.getName(), builder.build());
            }
        }
        return results;
    }
}
