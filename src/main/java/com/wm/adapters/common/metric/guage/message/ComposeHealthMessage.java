package com.wm.adapters.common.metric.guage.message;

import com.wm.adapters.common.metric.Message;
import com.wm.adapters.common.metric.Metric;

/**
 * Message for handling metric message at the composite level which are 
 * derived from composite of several modules.
 * 
 */
public class ComposeHealthMessage extends Message {
	
	boolean status = false;

	public ComposeHealthMessage(Object body) {
		super(Metric.HEALTH, body);
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
