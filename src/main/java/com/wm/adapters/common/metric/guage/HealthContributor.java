package com.wm.adapters.common.metric.guage;

import com.wm.adapters.common.metric.Message;

/**
 * Implementations of this interface act as a singleton with which all contributing 
 * module health elements will be registered. The class is a subject in the command
 * pattern sense and notification/distribution of message to the various participants 
 * of the messages will be done from here.
 *
 */
public interface HealthContributor {
	
	/**
	 * Sends the message to everyone else excluding the sender. This exclusion is explicitly
	 * to enable the broadcasting of the message and eliminate asymetric responses.
	 * @param msg
	 * @param sender
	 */
	public Message sendMessage(Message msg, AbstractHealthIndicator sender) throws Exception;
	
	/**
	 * The health element which will contribute to module composition needs to
	 * have thier presence with in the contributor for them to receive any message.
	 * @param ind
	 */
	public void addIndicator(AbstractHealthIndicator ind);
	
	/**
	 * Removes a registered indicator and hence excludes them from participating in the
	 * broadcast.
	 * @param ind
	 */
	public void removeIndicator(AbstractHealthIndicator ind);

}
