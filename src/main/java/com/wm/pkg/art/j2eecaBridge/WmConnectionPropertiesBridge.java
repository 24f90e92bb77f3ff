package com.wm.pkg.art.j2eecaBridge;

import com.wm.data.IData;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.util.ClassHelper;

import javax.resource.spi.ManagedConnectionFactory;

/**
 * Configures an ADK managed connection factory: each connection property is set on the
 * factory's JavaBean property of the same name.
 */
public class WmConnectionPropertiesBridge implements ConnectionPropertiesBridge {

	public void setConnectionProperties(String nodeName, IData connectionProperties, ManagedConnectionFactory mcf)
			throws DetailedException {
		if (connectionProperties == null) {
			return;
		}
		try {
			ClassHelper.setDataNodeProperties(mcf, connectionProperties);
		} catch (DetailedException de) {
			de.setNodeName(nodeName);
			throw de;
		}
	}
}
