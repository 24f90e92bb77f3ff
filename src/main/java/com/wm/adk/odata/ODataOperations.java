package com.wm.adk.odata;

public enum ODataOperations {
	RETRIEVE("Get", "ODataGet"), UPDATE("Put", "ODataPut"), INSERT("Post", "ODataPost"), DELETE("Delete", "ODataDelete");

	private String operation;

	private String serviceName;

	private ODataOperations(String op, String serviceName) {
		this.operation = op;
		this.serviceName = serviceName;
	}

	public String getOperation() {
		return this.operation;
	}

	@Override
	public String toString() {
		return this.operation;
	}

	/** Returns the service name for the given operation (PUT, POST, GET, DELETE)
	 * @return the service name
	 */
	public String getServiceName() {
		return this.serviceName;
	}
}
