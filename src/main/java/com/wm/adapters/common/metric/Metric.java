package com.wm.adapters.common.metric;

/**
 * Supported types of Metric
 * 
 */
public enum Metric {

	HEALTH,
	EXTERNALIZATION,
	NONE

}
