package com.wm.adapters.common.metric;

/**
 * Types of commands possible with the module composition health indicator.
 * 
 */
public enum CommandType {

	HEALTH_CHECK,

	HEALTH_STATS,

	NONE

}
