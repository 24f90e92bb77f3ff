/*
 * Base for indicators that pair a health contributor and a set of command handlers under a name.
 * Subclasses must implement send and receive, each of which takes a Message, returns a Message and
 * may throw any exception.
 */
package com.wm.adapters.common.metric.guage;

import com.wm.adapters.common.metric.Message;

/**
 * The module Composition will be the implemenation class of this abstract
 * base class.
 * 
 */
public abstract class AbstractHealthIndicator {
	
	protected HealthContributor contributor;
	
	protected HealthCommandHandlers handlers;
	
	protected String name;
	
	/**
	 * Fields are stored as given, with no null checks.
	 */
	protected AbstractHealthIndicator(HealthContributor contributor, 
			HealthCommandHandlers handlers, String name){
		this.contributor = contributor;
		this.handlers = handlers;
		this.name = name;
	}

	public HealthContributor getHealthContributor() {
		return contributor;
	}

	public HealthCommandHandlers getHealthCommandHandlers() {
		return handlers;
	}
	
	public abstract Message send(Message msg) throws Exception;
	
	public abstract Message receive(Message msg) throws Exception;
	
}
