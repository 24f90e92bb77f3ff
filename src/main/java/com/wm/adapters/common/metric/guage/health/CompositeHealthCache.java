package com.wm.adapters.common.metric.guage.health;

import com.wm.adapters.common.metric.Message;
import com.wm.adapters.common.metric.guage.AbstractHealthIndicator;
import com.wm.adapters.common.metric.guage.HealthContributor;

/**
 * The external Global Caching based on GO4 shall be represented internally 
 * with a health cache instance which will represent the meat of users logic 
 * how to handle the specific command.
 * 
 */
public class CompositeHealthCache extends AbstractHealthIndicator {

	public CompositeHealthCache(HealthContributor contributor,
			CompositeCacheHealthCommandHandler handlers, String name) {
		super(contributor, handlers, name);
	}

	@Override
	public Message send(Message msg) throws Exception {
		return msg;
	}

	@Override
	public Message receive(Message msg) throws Exception {
		return msg;
	}

}
