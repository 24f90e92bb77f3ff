package com.wm.adk.error;

/**
 * An exception that remembers whether it was already written to the error log, and the
 * name of the node it belongs to, so that the ErrorManager logs it only once.
 */
public interface LoggableException {

	public String getNodeName();

	public void setNodeName(String nodeName);

	public boolean logged();

	public void setLogged(boolean logged);
}
