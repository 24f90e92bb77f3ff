package com.wm.adapters.common.metric.guage.health;

import com.wm.adapters.common.metric.Message;
import com.wm.adapters.common.metric.guage.AbstractHealthIndicator;
import com.wm.adapters.common.metric.guage.Command;
import com.wm.adapters.common.metric.guage.HealthCommandInvoker;
import com.wm.adapters.common.metric.guage.HealthContributor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is where all contributor of the composition health members will 
 * need to register themselves. This is a singleton class and all operations
 * through this class is handled (longhand with a method)
 * 
 */
public final class CompositeHealthContributors implements HealthContributor, Command {
	
	private static CompositeHealthContributors instance = null;
	private static List<AbstractHealthIndicator> indicators = new ArrayList<AbstractHealthIndicator>();
	
	private CompositeHealthContributors(){
	}
	
	public static CompositeHealthContributors getInstance(){
		if(null == instance){
			instance = new CompositeHealthContributors();
			instance.init();
		}
		return instance;
	}
	
	public void init(){
		//Register the HealthCache module rely on GO4 infa
		addIndicator(new CompositeHealthCache(getInstance(), new CompositeCacheHealthCommandHandler(), "compositeCache"));
	}
	
	@Override
	public Message sendMessage(Message msg,
			AbstractHealthIndicator sender) throws Exception {
		
		for(AbstractHealthIndicator ind: indicators){
			if(sender != ind){
				ind.receive(msg);
			}
		}
		
		return msg;
	}
	
	
	@Override
	public void addIndicator(AbstractHealthIndicator ind) {
		indicators.add(ind);
	}
	
	@Override
	public void removeIndicator(AbstractHealthIndicator ind) {
		indicators.remove(ind);
	}
	
	
	@Override
	@SuppressWarnings("unchecked")
	public Message execute(Message msg) throws Exception {
		//Aka invoker pattern. Actual type of invoked handler based on type of execution requested

		for(AbstractHealthIndicator indicator: indicators){
			
			HealthCommandInvoker invoker = CompositeHealthCommandInvokerProvider.getInvoker(msg.getCommand());
			if(null != invoker){
				msg.setBody(invoker.execute(indicator.getHealthCommandHandlers(), (Map<String,Object>)msg.getBody()));
			}
		}
		
		return msg;
	}

}
