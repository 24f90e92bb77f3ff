/*
 * Answers the two health commands by delegating to CompositeARTHealthContributor: the health check
 * adds the shared static status under "ART" in the caller's map, and stats collection fills the
 * map with adapter connection details.
 */
package com.wm.pkg.art.health;

import com.wm.adapters.common.metric.guage.HealthCommandHandlers;

import java.util.Map;

public class CompositeARTHealthCommandHandlers implements HealthCommandHandlers{

	@Override
	public Map<String, Object> healthCheck(Map<String, Object> in) throws Exception {
		in.put("ART", CompositeARTHealthContributor.isStatus());
		return in;
	}

	@Override
	public Map<String, Object> collectStats(Map<String, Object> in) throws Exception {
		return CompositeARTHealthContributor.collectStats(in);
	}

    
}
