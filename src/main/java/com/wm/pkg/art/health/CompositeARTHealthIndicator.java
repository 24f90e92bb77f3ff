/*
 * Keeps one lazily created indicator named "ART" that is tied to the composite contributors and
 * CompositeARTHealthCommandHandlers, and handles health messages as a Command. init registers the
 * "Adapters" health indicator if the manager has none, then adds the singleton to the composite
 * contributors. send passes a message to the contributor, which may call back into this object.
 * execute looks up an invoker for the message's command and runs it against the handlers, with the
 * body treated as a map.
 */
package com.wm.pkg.art.health;

import com.softwareag.is.health.SagHealthIndicator;
import com.softwareag.is.health.SagHealthIndicatorException;
import com.softwareag.is.health.SagHealthIndicatorManager;
import com.wm.adapters.common.metric.Message;
import com.wm.adapters.common.metric.guage.AbstractHealthIndicator;
import com.wm.adapters.common.metric.guage.Command;
import com.wm.adapters.common.metric.guage.HealthCommandInvoker;
import com.wm.adapters.common.metric.guage.HealthContributor;
import com.wm.adapters.common.metric.guage.health.CompositeHealthCommandInvokerProvider;
import com.wm.adapters.common.metric.guage.health.CompositeHealthContributors;

import java.util.Map;

@SuppressWarnings({ "rawtypes" })
public class CompositeARTHealthIndicator extends AbstractHealthIndicator implements Command{
	private static CompositeARTHealthIndicator instance = null;

	private CompositeARTHealthIndicator(HealthContributor contributor,
		CompositeARTHealthCommandHandlers handlers, String name) {
	super(contributor, handlers, name);
    }

    // Synchronized so that concurrent first calls build only one instance.
    public static  synchronized CompositeARTHealthIndicator getInstance() {
		if (null == instance) {
		    instance = new CompositeARTHealthIndicator(
					CompositeHealthContributors.getInstance(),
					new CompositeARTHealthCommandHandlers(), "ART");
		}
		return instance;
    }

    private void registerIndicator(){
		try {
		    SagHealthIndicatorManager mgr = SagHealthIndicatorManager.current();
		    // Registers only when no indicator named "Adapters" exists, so repeated init calls do
		    // not add a second one. A manager exception is ignored.
		    SagHealthIndicator indicator = mgr.getHealthIndicator("Adapters");
		    if(indicator == null){
			    mgr.registerHealthIndicator(new Indicators(), true);
		    }
		} catch (SagHealthIndicatorException ex) {
		}
    }
    /**
     * Registers the adapters health indicator and adds this instance to the composite contributors.
     */
    public void init() {
	registerIndicator();
	CompositeHealthContributors.getInstance().addIndicator(getInstance());
    }

    @Override
	public Message send(Message msg) throws Exception {
		return getHealthContributor().sendMessage(msg,getInstance());
	}

    @Override
	public Message receive(Message msg) throws Exception {
		// Returns the incoming message unchanged.
		return msg;
	}
	
	@Override
	public Message execute(Message msg) throws Exception {
		HealthCommandInvoker getInvoker = CompositeHealthCommandInvokerProvider.getInvoker(msg.getCommand());
	    if (null != getInvoker) {
	    	// With no invoker for the command, the body stays as it was. Otherwise the invoker's
	    	// result replaces it. The body must be a Map, or the cast throws.
	    	msg.setBody(getInvoker.execute(
	    			getInstance().getHealthCommandHandlers(),
				    (Map) msg.getBody()));
	    }
	    return msg;
		
	}
}
