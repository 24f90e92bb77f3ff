/*
 * Builds IData pipelines and invokes named server services to publish events and to fetch OSGi
 * service objects.
 */
package com.wm.pkg.art.isproxy;

import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;

public class ServiceInvocationUtil {

	public static void sendEvent(String eventKind, String eventType, IData msgBody) throws Exception {

		// Sent layout: event holds header (Kind, Type) and body (msgBody).
		IData eventData = IDataFactory.create();
		IData sendInput = IDataFactory.create();
		
		IData header = IDataFactory.create();
		ValuesEmulator.put(header, "Kind", eventKind);
		ValuesEmulator.put(header, "Type", eventType);
		
		ValuesEmulator.put(eventData, "header", header);
		ValuesEmulator.put(eventData, "body", msgBody);
		
		ValuesEmulator.put(sendInput, "event", eventData);

		Service.doInvoke("pub.event.nerv", "send", sendInput);
	}	

	public static Object getOsgiService(String className) throws Exception {

		IData input = IDataFactory.create();
		ValuesEmulator.put(input, "className", className);
	    // Both calls share one input pipeline; the reference is fetched before the service, and
	    // the result is read from its "service" key.
	    Service.doInvoke("wm.server.osgi", "getServiceReference", input);
	    Service.doInvoke("wm.server.osgi", "getService", input);

	  //Return the Java object
	  return ValuesEmulator.get(input, "service");
	 
	  }
}
