package com.wm.adapters.common.metric.guage.health;

import com.wm.adapters.common.metric.guage.HealthCommandHandlers;
import com.wm.adapters.common.metric.guage.HealthCommandInvoker;

import java.util.Map;

/**
 * The implementation of this will inform the inidcatae to perform health check
 * for that module.
 * 
 */
class CompositeHealthCheckCommandInvoker implements HealthCommandInvoker {
	
	@Override
	public Map<String, Object> execute(HealthCommandHandlers handler, Map<String,Object> in) throws Exception {
		return handler.healthCheck(in);
	}
}
