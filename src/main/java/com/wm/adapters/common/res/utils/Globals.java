/*
 * Shared string constants for the adapter resource utilities, held in an interface.
 */
package com.wm.adapters.common.res.utils;

public interface Globals {
	String COMPOSITE_CACHE = "compositeCache";
	String ART = "ART";
	String NAMESPACE = "Adatpers";
	String HEALTH_STATUS = "healthStatus";
	String AS400 = "AS400";
	
}
