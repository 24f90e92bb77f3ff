package com.wm.adapters.common.metric.guage.health;

import com.softwareag.is.health.SagHealthIndicator;
import com.softwareag.is.health.SagHealthIndicatorException;
import com.wm.adapters.common.metric.CommandType;
import com.wm.adapters.common.metric.Message;
import com.wm.adapters.common.metric.guage.message.ComposeHealthMessage;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.actuate.health.Health;

/**
 * The gateway class to connect to SAG internal health monitoring. The core aspects required to implement
 * the CompositeStat health considerations will need to be derived from here.
 * 
 */
public class Indicators extends SagHealthIndicator {

	/** The constant holds the namespace of this health indicator. */
	private static final String NAMESPACE = "Adatpers";
	
	
	/**
	 * Default constructor.
	 */
	public Indicators() {
		super(NAMESPACE);
	}
	
	/**
	 * The stats information are gathered here based on the registered status keeping classes.
	 * 
	 * @param control - command control used to run the stats collection
	 * @return the collected stats information
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> combineHealthStatistics(CompositeHealthCommandControl control) throws Exception {
		
		Map<String,Object> adapterDetails = new HashMap<String, Object>();
		
		ComposeHealthMessage collectStatsMsg = new ComposeHealthMessage(adapterDetails);
		collectStatsMsg.setCommand(CommandType.HEALTH_STATS);
		
		control.setCommand(CompositeHealthContributors.getInstance());
		Message result = control.execute(collectStatsMsg);
		
		//Get the collected stats information of different gathering and return it to the
		//SAG health to drill down for the caller
		return (Map<String,Object>)result.getBody();
		
	}
	
	/**
	 * The actual health check of the composite module will be handled from here.
	 * @param control - command control used to run the health check
	 * @return true if all registered contributors report a healthy status
	 */
	@SuppressWarnings("unchecked")
	boolean combineHealthStatus(CompositeHealthCommandControl control) throws Exception {

		Map<String,Object> statusDetails = new HashMap<String, Object>();
		boolean status = true;
		
		ComposeHealthMessage checkStatusMsg = new ComposeHealthMessage(statusDetails);
		checkStatusMsg.setCommand(CommandType.HEALTH_CHECK);
		
		control.setCommand(CompositeHealthContributors.getInstance());
		Message result = control.execute(checkStatusMsg);
		
		for(Map.Entry<String, Object> entry: ((Map<String,Object>)result.getBody()).entrySet()){
			
			//Simple fail-fast. It is AND of all for composition overall period. Individual caches shall deal
			//with their internal worries outside.
			if(!(Boolean)entry.getValue()){
				status = false;
				break;
			}
		}

		return status;
	}
	

	/**
	 * Abstract method declaration in SagHealthIndicator that needs implementaion.
	 * CompositeStat element will gather their respective information and handle it.
	 * In addition a status information will be provide to check the health of the
	 * module.
	 * 
	 * @param builder - Health builder component
	 */
	public void doHealthCheck(Health.Builder builder) throws SagHealthIndicatorException {
		
		//This will be the main trigger for mechanical arrangemnt of contributors
		try{
			CompositeHealthCommandControl control = new CompositeHealthCommandControl();
			
			builder.down();
			builder.withDetail(getName(), combineHealthStatistics(control));
			if(combineHealthStatus(control)){
				builder.up();
			}
		}catch (Exception e) {
			//Set it down and no message is being sent.
			builder.down();
		}
	}

	/**
	 * Added as a mandatory method to be implemented. The operation is implemented to returned true
	 * always as no validation is needed for any property associated with the health implementation.
	 * 
	 * @param name - name of the property to be validated.
	 * @param value - value of the property to be validated. 
	 */
	public boolean validateProperty(String name, String value) throws SagHealthIndicatorException {
		return true;
	}
}
