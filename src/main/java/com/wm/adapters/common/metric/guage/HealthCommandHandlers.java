package com.wm.adapters.common.metric.guage;

import java.util.Map;

/**
 * This is the command for which specific commands will be generated
 * at the level of the modules to handle the health specific messages.
 * 
 */
public interface HealthCommandHandlers {
	
	public Map<String, Object> healthCheck(Map<String,Object> in) throws Exception;
	
	public Map<String, Object> collectStats(Map<String,Object> in) throws Exception;

}
