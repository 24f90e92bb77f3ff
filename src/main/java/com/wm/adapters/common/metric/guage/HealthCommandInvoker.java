package com.wm.adapters.common.metric.guage;

import java.util.Map;

/**
 * This will be the base class which will be used at the Module composition level
 * to differentiate different commands arriving at composition and need to be handled
 * accordingly.
 * 
 */
public interface HealthCommandInvoker {
	
	public Map<String, Object> execute(HealthCommandHandlers handler, Map<String,Object> in) throws Exception;

}
