package com.wm.adapters.common.metric.guage;

import com.wm.adapters.common.metric.Message;

/**
 *Any functional class which represents a command in go4 need to implement COmmand interface.
 * 
 */
public interface Command {
	
	public Message execute(Message msg) throws Exception;

}
