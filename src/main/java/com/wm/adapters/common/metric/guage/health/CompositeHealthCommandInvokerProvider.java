package com.wm.adapters.common.metric.guage.health;

import com.wm.adapters.common.metric.CommandType;
import com.wm.adapters.common.metric.guage.HealthCommandInvoker;

import java.util.HashMap;

/**
 * A Provider class to return the appropriate implementation class for the 
 * invoker based on command.
 * 
 */
public final class CompositeHealthCommandInvokerProvider {
	
	private CompositeHealthCommandInvokerProvider(){
		//To defeat the instantiation by the classes which shall use this
	}

	static HashMap<CommandType, HealthCommandInvoker> provider = new HashMap<CommandType, HealthCommandInvoker>();
	static{
		provider.put(CommandType.HEALTH_CHECK, new CompositeHealthCheckCommandInvoker());
		provider.put(CommandType.HEALTH_STATS, new CompositeHealthCollectStatCommandInvoker());
	}
	
	public static HealthCommandInvoker getInvoker(CommandType type){
		return provider.get(type);
	}
}
