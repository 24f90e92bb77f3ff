package com.wm.adapters.common.metric.guage.health;

import com.wm.adapters.common.metric.guage.HealthCommandHandlers;

import java.util.Map;

/**
 * The composition module will register with a command handler based on this class
 * such that it can send sub messages like collectstat health etc. accordingly. This 
 * is to participate in the commands of the handler chain as the implementation has to
 * conform to the command interface of health modules.
 * 
 */
public class CompositeCacheHealthCommandHandler implements HealthCommandHandlers {
	
	@Override
	public Map<String, Object> healthCheck(Map<String,Object> in) throws Exception {
		return in;
	}
	
	@Override
	public Map<String, Object> collectStats(Map<String,Object> in) throws Exception {
		return in;
	}
}
