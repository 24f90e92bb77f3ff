package com.wm.adk.notification;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.AdapterParameters;
import com.wm.adk.metadata.ResourceDomainDataProvider;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;
import com.wm.adk.metadata.WmDescriptor;
import com.wm.adk.metadata.WmUIDescriptor;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.pkg.art.ns.ListenerNodeStatistics;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.resource.ResourceException;

/**
 * The base class of listeners: a listener runs in its own thread while its node is enabled, waits for
 * data from the back end ({@link #waitForData()}) and hands each piece of data to the first of its
 * registered listener notifications that is enabled and supports it.
 * <p>
 * Adapters extend {@link WmConnectedListener} (the listener works on a connection of a connection node)
 * or {@link WmUnconnectedListener}. When the listener fails, it is restarted after the listener node's
 * retry interval, up to the node's maximum number of failures; then the node is disabled.
 */
public abstract class WmNotificationListener implements Runnable, ResourceDomainDataProvider {

	private static final String ART_BUNDLE = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";

	/** The name of the listener node. */
	protected NSName _listenerNodeName = null;

	/** The execution statistics of the listener. */
	protected ListenerNodeStatistics _statistics = new ListenerNodeStatistics(0);

	private ListenerNode _listenerNode = null;
	private volatile Thread _thread = null;
	private volatile String _lastErrorMessage = null;

	// ----- what the adapter supplies -----

	/**
	 * Called in the listener thread before it waits for data (within a transaction for a connected listener).
	 */
	public abstract void listenerStartup() throws ResourceException;

	/**
	 * Called in the listener thread when the listener stops, also after a failed start.
	 */
	public abstract void listenerShutdown() throws ResourceException;

	/**
	 * Waits (for a bounded time) for data from the back end.
	 *
	 * @return the data, or null if none came
	 */
	public abstract Object waitForData() throws ResourceException;

	/**
	 * Describes the listener properties for the given locale.
	 */
	public abstract void fillWmDescriptor(WmDescriptor descriptor, Locale locale) throws ResourceException;

	/**
	 * Describes the resource domain lookups of the listener properties. Nothing by default.
	 */
	public void fillWmUIDescriptor(WmUIDescriptor descriptor, Locale locale) throws ResourceException {
	}

	/**
	 * Discovers the listener properties (JavaBean properties) for the metadata.
	 */
	public abstract void discoverParameters(AdapterParameters ap) throws AdapterException;

	/**
	 * Handles an event of the listener node (see WmNotification for the event numbers).
	 */
	public abstract void notifyEvent(int eventType) throws DetailedException;

	protected abstract void checkTransaction() throws ResourceException;

	protected abstract void beginTransaction() throws ResourceException;

	protected abstract void commit() throws ResourceException;

	protected abstract void rollback() throws ResourceException;

	/**
	 * @return the class names of the only notification templates this listener accepts, or null for any
	 */
	public String[] restrictNotificationTypes() {
		return null;
	}

	/**
	 * Hook for what the listener does with the results of a notification, e.g. send the reply of a
	 * synchronous notification (SyncNotificationResults) back to the back end. Nothing by default.
	 */
	protected void processNotificationResults(NotificationResults results) throws ResourceException {
	}

	/**
	 * Hook called in the listener thread before each start. Nothing by default.
	 */
	public void initialize() {
	}

	// ----- node, registration, statistics -----

	/**
	 * Ties this listener to its node; called when the node creates the listener.
	 */
	public final void initListenerNodeProperties(ListenerNode node) throws DetailedException {
		if (node == null) {
			throw new DetailedException(115, 3203, ART_BUNDLE);
		}
		if (node.getNSName() == null) {
			throw new DetailedException(115, 3204, ART_BUNDLE);
		}
		_listenerNode = node;
		_listenerNodeName = node.getNSName();
		_statistics = new ListenerNodeStatistics(node.getRegisteredNotifications(false).size());
	}

	public ListenerNode getListenerNode() throws DetailedException {
		if (_listenerNode == null) {
			if (_listenerNodeName == null) {
				throw new DetailedException(115, 3204, ART_BUNDLE);
			}
			_listenerNode = ListenerManager.getManager().getListenerNode(_listenerNodeName.getFullName());
		}
		return _listenerNode;
	}

	public ListenerNodeStatistics getStatistics() {
		return _statistics;
	}

	/**
	 * @return the message of the last error of the listener, or null
	 */
	public String getLastErrorMessage() {
		return _lastErrorMessage;
	}

	public void registerNotification(WmListenerNotification notification) {
		if (_listenerNode != null) {
			_listenerNode.registerNotification(notification);
		}
	}

	public void unregisterNotification(WmListenerNotification notification) {
		if (_listenerNode != null) {
			_listenerNode.unregisterNotification(notification);
		}
	}

	/**
	 * @return the registered notifications, in the order the listener tries them
	 */
	public List<WmNotification> getRegisteredNotifications() {
		return _listenerNode == null ? new Vector<WmNotification>() : _listenerNode.getRegisteredNotifications();
	}

	public void setRegisteredNotifications(List<WmNotification> notifications) {
		if (_listenerNode != null) {
			_listenerNode.setRegisteredNotifications(notifications);
		}
	}

	// ----- running -----

	/**
	 * Interrupts the listener thread (when the listener is disabled or suspended).
	 */
	public void interrupt() {
		Thread t = _thread;
		if (t != null) {
			t.interrupt();
		}
	}

	/**
	 * Prepares a start of the listener.
	 */
	public void setup() throws ResourceException {
		if (_listenerNodeName == null) {
			throw new DetailedException(115, 3204, ART_BUNDLE);
		}
		_lastErrorMessage = null;
	}

	/**
	 * Releases what a start of the listener took. Nothing here; subclasses release their resources.
	 */
	protected void cleanup() {
	}

	/**
	 * The listener thread: starts the listener and restarts it after failures, until the node is disabled
	 * or suspended, or the failures exceed the node's maximum.
	 */
	public void run() {
		_thread = Thread.currentThread();
		String name = nodeName();
		ARTJLog.logDebugPlus(1, 3714, 115, name);
		ListenerNode node = null;
		try {
			node = getListenerNode();
			int failures = 0;
			while (!node.isCancelled()) {
				try {
					setup();
					initialize();
					runListener();
					break;
				} catch (Throwable t) {
					if (node.isCancelled()) {
						break;
					}
					failures++;
					try {
						handleRecoverableException(t);
					} catch (Throwable t2) {
						ErrorManager.put(t2, name);
					}
					Integer max = node.getRetryMaxFailures();
					if (failures > (max == null ? ListenerNode.DEFAULT_RETRY_MAX_FAILURES : max.intValue())) {
						ErrorManager.put(makeDetailedException(3257, name, t.getMessage(), t), name);
						node.setAsDisabled();
						break;
					}
					Integer secs = node.getSecondsBetweenRetries();
					Thread.sleep(1000L * (secs == null ? ListenerNode.DEFAULT_SECONDS_BETWEEN_RETRIES : secs.intValue()));
				} finally {
					try {
						listenerShutdown();
					} catch (Throwable t) {
						ErrorManager.put(makeDetailedException(3717, name, t.getMessage(), t), name);
					}
					cleanup();
				}
			}
		} catch (InterruptedException ie) {
			// disabled while waiting to retry
		} catch (Throwable t) {
			_lastErrorMessage = t.getMessage();
			ErrorManager.put(t, name);
		} finally {
			_thread = null;
			Thread.interrupted();
			if (node != null) {
				node.execCompleted();
			}
			ARTJLog.logDebugPlus(1, 3704, 115, name);
		}
	}

	/**
	 * The listening loop: starts the listener, then waits for data and processes it until the node is
	 * disabled or suspended. Each piece of data is processed in its own transaction.
	 */
	public void runListener() throws ResourceException, Throwable {
		checkTransaction();
		beginTransaction();
		try {
			listenerStartup();
		} catch (Throwable t) {
			rollback();
			if (t instanceof ResourceException) {
				throw t;
			}
			throw makeDetailedException(3256, nodeName(), t.getMessage(), t);
		}
		commit();
		ListenerNode node = getListenerNode();
		node.enableCompleted();

		while (!node.isCancelled()) {
			Object data;
			beginTransaction();
			try {
				data = waitForData();
			} catch (Throwable t) {
				rollback();
				if (node.isCancelled()) {
					return;
				}
				if (t instanceof ResourceException) {
					throw t;
				}
				throw makeDetailedException(3258, nodeName(), t);
			}
			if (data == null) {
				commit();
				continue;
			}
			_statistics.executing();
			NotificationResults results;
			try {
				results = processNotification(identifyNotificationFor(data), data);
				processNotificationResults(results);
			} catch (Throwable t) {
				results = new NotificationResults(null, true, t);
			}
			if (results == null || !results.hadError()) {
				_statistics.succeeded();
				commit();
			} else {
				_statistics.failed();
				rollback();
				Object errInfo = results.getErrorInfo();
				if (errInfo instanceof AdapterConnectionException) {
					throw (AdapterConnectionException) errInfo;
				}
				if (errInfo instanceof Throwable) {
					_lastErrorMessage = ((Throwable) errInfo).getMessage();
					ErrorManager.put((Throwable) errInfo, nodeName());
				}
			}
		}
	}

	/**
	 * @return the first registered notification that is enabled and supports the data, or null (logged)
	 */
	protected WmListenerNotification identifyNotificationFor(Object data) throws ResourceException {
		for (WmNotification n : getRegisteredNotifications()) {
			if (n instanceof WmListenerNotification) {
				WmListenerNotification notif = (WmListenerNotification) n;
				if (notif.enabled() && notif.supports(data)) {
					return notif;
				}
			}
		}
		ErrorManager.put(DetailedServiceException.create(115, 3253, nodeName()), nodeName());
		return null;
	}

	/**
	 * Runs the notification for the data.
	 *
	 * @return the results of the notification, or null when there is no notification
	 */
	protected NotificationResults processNotification(WmListenerNotification notif, Object data) throws ResourceException {
		if (notif == null) {
			return null;
		}
		ARTJLog.logDebugPlus(1, 3702, 115, nodeName());
		NotificationResults results = notif.execute(new NotificationEvent(data));
		return results != null ? results : new NotificationResults(notif.nodeName(), false, null);
	}

	/**
	 * Records and logs an error the listener may recover from by restarting.
	 */
	public void handleRecoverableException(Throwable t) throws DetailedException {
		_lastErrorMessage = t.getMessage();
		ErrorManager.put(makeDetailedException(3201, nodeName(), t.getMessage(), t), nodeName());
	}

	// ----- resource domains: none unless the listener (or its connection) provides them -----

	public void registerResourceDomain(WmAdapterAccess access) throws AdapterException {
	}

	public ResourceDomainValues[] adapterResourceDomainLookup(String serviceName, String resourceDomainName, String[][] values)
			throws AdapterException {
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.558", new String[] { resourceDomainName }, null, null);
	}

	public ResourceDomainValues[] adapterTreeViewResourceDomainLookup(String serviceName, String resourceDomainName, String parentValue,
			boolean expand, int recurseDepth) throws AdapterException {
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.558", new String[] { resourceDomainName }, null, null);
	}

	public Boolean adapterCheckValue(String serviceName, String resourceDomainName, String[][] values, String testValue)
			throws AdapterException {
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.559", new String[] { resourceDomainName }, null, null);
	}

	// ----- logging and errors -----

	/**
	 * @return the name of the listener node, or the class name of a listener without a node
	 */
	public String getLoggableName() {
		return _listenerNodeName == null ? getClass().getName() : _listenerNodeName.getFullName();
	}

	private String nodeName() {
		return _listenerNodeName == null ? "???" : _listenerNodeName.getFullName();
	}

	protected void logDebugPlusNamed(int minorCode, String name) {
		ARTJLog.logDebugPlus(1, minorCode, 115, name, nodeName());
	}

	protected void logCallback(String callbackName) {
		ARTJLog.logDebugPlus(1, 3700, 115, callbackName, nodeName());
	}

	protected DetailedException makeDetailedException(int minorCode, String param1) {
		return new DetailedException(115, minorCode, new String[] { param1 }, ART_BUNDLE);
	}

	protected DetailedException makeDetailedException(int minorCode, String param1, Throwable t) {
		if (t instanceof DetailedException) {
			return (DetailedException) t;
		}
		return new DetailedException(115, minorCode, new String[] { param1 }, ART_BUNDLE, t);
	}

	protected DetailedException makeDetailedException(int minorCode, String param1, String param2, Throwable t) {
		if (t instanceof DetailedException) {
			return (DetailedException) t;
		}
		return new DetailedException(115, minorCode, new String[] { param1, param2 }, ART_BUNDLE, t);
	}
}
