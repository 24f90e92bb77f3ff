/*
 * Stand-in for Integration Server's ProducerFacade: there is no JMS provider; each sent message is printed as one JSON line on standard output.
 */
package com.wm.app.b2b.server.jms.producer;

import com.wm.app.b2b.server.jms.JMSSubsystemException;
import com.wm.app.b2b.server.jms.ResourceUnavailableException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.coder.IDataJSONCoder;

public class ProducerFacade {

	/** destinationType: 0 queue, 1 topic; useCSQ: keep in the client side queue when the provider is down (it never is here). */
	public static void send(String aliasName, String destinationName, int destinationType, IData header, IData properties, IData body,
			boolean useCSQ) throws ResourceUnavailableException, JMSSubsystemException {
		IData line = IDataFactory.create();
		IDataCursor c = line.getCursor();
		IDataUtil.put(c, "jmsSend", aliasName);
		IDataUtil.put(c, "destinationName", destinationName);
		IDataUtil.put(c, "destinationType", destinationType == 1 ? "TOPIC" : "QUEUE");
		IDataUtil.put(c, "header", header);
		IDataUtil.put(c, "properties", properties);
		IDataUtil.put(c, "body", body);
		c.destroy();
		String json;
		try {
			json = new IDataJSONCoder().encodeToString(line).replace('\n', ' ');
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot encode the JMS message for " + destinationName, e);
		}
		synchronized (System.out) {
			System.out.println(json);
		}
	}
}
