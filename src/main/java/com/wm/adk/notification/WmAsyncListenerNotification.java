package com.wm.adk.notification;

import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.metadata.WmTemplateDescriptor;
import com.wm.pkg.art.log.ARTJLog;

import java.util.HashMap;
import java.util.Locale;

import javax.resource.ResourceException;

/**
 * This class implements a base listener for an asynchronous listener.
 * 
 */

public abstract class WmAsyncListenerNotification extends WmAsynchronousNotification implements WmListenerNotification, WmRequiresConnection {
	
	/**
	 * Key used to store the managed connection in thread local data.
	 */

	private static final String CONN_KEY = "connection";
	
	private ThreadLocal<HashMap<String, WmManagedConnection>> _tlData = new ThreadLocal<HashMap<String, WmManagedConnection>>();

	/**
	 * Establish the managed connection for the current thread.  This is done by
	 * the listener framework.
	 * 
	 * @param mc <code>WmManagedConnection</code> to associate with the thread.
	 */
	@Override
	public void useConnection(WmManagedConnection mc) {
		getThreadLocalData().put(CONN_KEY, mc);
		
		ARTJLog.logDebugPlus(1, 3507, 116, new String[] {
			mc == null ? "null" : mc.toString(),
			_notificationNodeName == null ? "???" : _notificationNodeName.getFullName(),
			_UUID
		});
	}
	
	/**
	 * Retrieves the associated (via the WmRequiresConnection model) managed connection
	 * for the current thread.
	 * 
	 * @return Associated managed connection, or <code>null</code> if none was set.
	 * 
	 * @see useConnection
	 */
	@Override
	public WmManagedConnection retrieveConnection() {
		WmManagedConnection mc = getThreadLocalData().get(CONN_KEY);
		
		ARTJLog.logDebugPlus(1, 3508, 116, new String[] {
			mc == null ? "null" : mc.toString(),
			_notificationNodeName == null ? "???" : _notificationNodeName.getFullName(),
			_UUID
		});		
		return mc;
	}
	
	@Override
	public abstract boolean supports(Object ob) throws ResourceException;
	
	/**
     * Post-process descriptor to be returned to the IDE. Default
     * implementation is a no-op.
     * 
     * @param descriptor <code>WmTemplateDescriptor</code>.
     * @param locale <code>Locale</code> for which descriptor describing properties is
     * being generated.
     */
	@Override
	public void fillWmTemplateDescriptor(WmTemplateDescriptor descriptor, Locale locale) throws ResourceException {
		
	}	
	
	private HashMap<String, WmManagedConnection> getThreadLocalData() {
		HashMap<String, WmManagedConnection> data = _tlData.get();
		if (data==null) {
			data = new HashMap<String, WmManagedConnection>();
			_tlData.set(data);
		}
		return data;
	}	
}
