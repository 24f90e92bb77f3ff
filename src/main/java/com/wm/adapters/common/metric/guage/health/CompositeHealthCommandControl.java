package com.wm.adapters.common.metric.guage.health;

import com.wm.adapters.common.metric.Message;
import com.wm.adapters.common.metric.guage.Command;

/**
 * This class is the primary interface class external to the SAG health stats. All functionalities
 * on composition command execution will be handle from here.
 * 
 */
public class CompositeHealthCommandControl  {
	
	private Command command;
	
	public void setCommand(Command command){
		this.command = command;
	}

	public Message execute(Message msg) throws Exception {
		return command.execute(msg);
	}

}
