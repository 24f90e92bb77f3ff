package com.wm.adapters.common.metric.guage.health;

import com.wm.adapters.common.metric.guage.HealthCommandHandlers;
import com.wm.adapters.common.metric.guage.HealthCommandInvoker;

import java.util.Map;

/**
 * The implementation of this will inform the inidcatae to perform stat collection
 * for that module.
 * 
 */
class CompositeHealthCollectStatCommandInvoker implements HealthCommandInvoker {
	
	@Override
	public Map<String, Object> execute(HealthCommandHandlers handler, Map<String,Object> in) throws Exception {
		return handler.collectStats(in);
	}

}
