/*
 * Carries a metric, a command and an untyped body between components; subclasses fix the metric
 * and body through the protected constructor, while the command stays NONE until setCommand is
 * called.
 */
package com.wm.adapters.common.metric;

/**
 * An abstract message from which all types of messages will be derived.
 * 
 */
public abstract class Message {

	Metric metric = Metric.NONE;
	CommandType command = CommandType.NONE;
	/**
	 * Untyped payload, so readers must cast it to the type the sender stored.
	 */
	Object body;

	protected Message(Metric metric, Object body) {
		this.metric = metric;
		this.body = body;
	}

	public Metric getMetric() {
		return metric;
	}

	public void setMetric(Metric metric) {
		this.metric = metric;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public CommandType getCommand() {
		return command;
	}

	public void setCommand(CommandType command) {
		this.command = command;
	}

}
