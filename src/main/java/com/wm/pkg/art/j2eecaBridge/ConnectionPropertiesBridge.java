package com.wm.pkg.art.j2eecaBridge;

import com.wm.data.IData;
import com.wm.pkg.art.error.DetailedException;

import javax.resource.spi.ManagedConnectionFactory;

/**
 * Configures a managed connection factory from the connection properties of a connection node.
 */
public interface ConnectionPropertiesBridge {

	/**
	 * Sets the connection properties on the (not yet configured) managed connection factory.
	 * @param nodeName the connection node being configured, for error reporting
	 */
	public void setConnectionProperties(String nodeName, IData connectionProperties, ManagedConnectionFactory mcf)
			throws DetailedException;
}
