/*
 * Wraps one adapter listener as a namespace node and keeps its settings in a single IData that is
 * saved with the node: class name, adapter type, connection node, listener properties, retry and
 * thread settings, enable and suspend flags, and the ordered notification list. The listener
 * object is created lazily from the adapter type and run through ThreadManager. State-changing
 * calls go from the node's synchronized methods through ListenerStateHandler to
 * NonClusteredListenerState, which keeps the in-memory execution state and persists flags back
 * through the node. Constructors leave stateHandler null, so setNodePropertiesFromIData or
 * setListenerStateHandler must run before register, enable or any other state call.
 */
package com.wm.pkg.art.ns;

import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmNotificationListener;
import com.wm.adk.notification.WmRequiresConnection;
import com.wm.adk.util.DebugUtil;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ThreadManager;
import com.wm.app.b2b.server.ns.NSDependencyManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSReference;
import com.wm.lang.ns.NSType;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ism.ISMNodeManager;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.util.ClassHelper;
import com.wm.pkg.art.util.PackagesMonitor;
import com.wm.util.Values;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public class ListenerNode extends ARTNSNode {
	public static final String PROPERTIES_KEY = "listenerProperties";
	public static final String LISTENER_CLASS_NAME_KEY = "listenerClassName";
	public static final String ADAPTER_TYPE_NAME_KEY = "adapterTypeName";
	public static final String CONN_DATA_NODE_NAME_KEY = "connDataNodeName";
	public static final String ENABLED_STATUS_KEY = "listenerEnabled";
	public static final String SUSPEND_STATUS_KEY = "listenerSuspended";
	public static final String EXTENDED_STATUS_KEY = "extendedStatus";
	public static final String NOTIFICATION_ORDER_KEY = "notificationOrder";
	public static final String NOTIFICATION_NAME = "notificationName";
	public static final String PACKAGE_NAME = "packageName";
	public static final String NOTIFICATION_ORDER = "notificationOrder";

	public static final String LISTENER_NODE_TYPE_NAME = "AdapterRuntimeListener";
	public static final NSType LISTENER_NODE_TYPE = NSType.create(LISTENER_NODE_TYPE_NAME);

	public static final String VERSION_KEY = "listenerNodeVersion";

	private static final String RETRY_MAX_FAILURES = "retryLimit";
	private static final String SECONDS_BETWEEN_RETRIES = "retryBackoffTimeout";
	protected static final String THREAD_CONFIGURATION = "threadConfiguration";
	protected static final String DEFAULT_THREAD_CONFIGURATION = "singleThread";
	protected static final String THREAD_COUNT = "threadCount";
	protected static final Integer DEFAULT_THREAD_COUNT = 1;

	protected static int VERSION_VALUE = 0;

	public static final String STATE_ENABLED = "enabled";

	public static final String STATE_DISABLED = "disabled";

	public static final String STATE_FAILED = "failed";

	public static final String STATE_ENABLE_PENDING = "enablePending";

	public static final String STATE_DISABLE_PENDING = "disablePending";

	public static final String STATE_SUSPENDED = "suspended";

	public static final String STATE_SUSPEND_PENDING = "suspendPending";

	public static final String STATE_RESUMED = "resumed";

	public static final String STATE_PENDING_INITIALIZATION = "pendingInitialization";

	public static final int DEFAULT_RETRY_MAX_FAILURES = 5;
	public static final int DEFAULT_SECONDS_BETWEEN_RETRIES = 10;

	protected AdapterType adapterType = null;
	private String adapterTypeName = null;
	protected boolean saveAsDisabledOnEnableFailure = true;

	/**
	 * Backing store for every persisted setting; nodePropertiesToIData hands out this same object,
	 * so setters here change what the next save writes.
	 */
	protected IData data = null;

	protected WmNotificationListener _listener = null;

	protected String _execState;
	ListenerStateHandler stateHandler;
	/**
	 * Set by cancel after the listener is interrupted, and cleared by resetCancel before enable or
	 * resume starts the listener again.
	 */
	private volatile boolean _cancelPending = false;
	private volatile boolean initialized = false;

	/**
	 * One-shot gate released by initialize(); once it has counted down, every later
	 * awaitInitialization returns at once.
	 */
	private CountDownLatch latch = new CountDownLatch(1);

	ListenerNode(Namespace ns, Values v) {
		super(ns, v);
		data = IDataFactory.create();

		// Both constructors seed the retry defaults (5 failures, 10 seconds), so the getters
		// return non-null values before any stored data is loaded.
		IDataExt.set(data, RETRY_MAX_FAILURES, new Integer(DEFAULT_RETRY_MAX_FAILURES));
		IDataExt.set(data, SECONDS_BETWEEN_RETRIES, new Integer(DEFAULT_SECONDS_BETWEEN_RETRIES));

	}

	ListenerNode(Namespace ns, NSPackage pkg, NSName nsName) {
		super(ns, pkg, nsName);

		data = IDataFactory.create();

		IDataExt.set(data, RETRY_MAX_FAILURES, new Integer(DEFAULT_RETRY_MAX_FAILURES));
		IDataExt.set(data, SECONDS_BETWEEN_RETRIES, new Integer(DEFAULT_SECONDS_BETWEEN_RETRIES));
	}

	public synchronized String getConnectionDataNodeName() {
		return (String) IDataExt.get(data, CONN_DATA_NODE_NAME_KEY);
	}

	public synchronized String getListenerClassName() {
		return (String) IDataExt.get(data, LISTENER_CLASS_NAME_KEY);
	}

	/**
	 * Builds the listener only on the first call and caches it afterwards. The listener is created
	 * through the adapter type, given this node, and then given the stored listener properties. A
	 * missing class name or adapter type ends in a DetailedException. Other creation errors are
	 * wrapped, using the exception text or its toString when the message is null.
	 */
	public synchronized WmNotificationListener getListener() throws DetailedException {
		if (_listener == null) {
			String listenerClassName = getListenerClassName();
			if (listenerClassName == null) {
				throw new DetailedException(115, 3237,
						new String[] { getNSName().getFullName() }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
			}

			// If the adapter type is null, there is no way to make calls
			// required to create and initialize the listener.
			if (getAdapterType() == null) {
				throw new DetailedException(114, 25,
						new String[] { getAdapterTypeName() }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
			}

			try {
				_listener = getAdapterType().createListener(listenerClassName);
				_listener.initListenerNodeProperties(this);
			} catch (DetailedException de) {
				throw de;
			} catch (Exception t) {
				String msg = t.getMessage();
				if (msg == null) {
					msg = t.toString();
				}
				throw new DetailedException(115, 3209,
						new String[] { getNSName().getFullName(), msg }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
			}
			IData properties = (IData) IDataExt.get(data, PROPERTIES_KEY);
			if (properties != null) {
				ClassHelper.setDataNodeProperties(_listener, properties);
			}
		}
		return _listener;
	}

	public IData getStatisticData() {
		// Does not create the listener: before the first getListener call this returns an empty
		// IData instead of statistics.
		if (_listener == null) {
			return IDataFactory.create();
		} else {
			return _listener.getStatistics().getData();
		}
	}

	@Override
	public NSType getIRTNodeType() {
		return LISTENER_NODE_TYPE;
	}

	@Override
	protected synchronized void setNodePropertiesFromIData(IData data) {

		this.data = data;
		IDataExt dext = new IDataExt(this.data);

		if (dext.get(RETRY_MAX_FAILURES) == null) {
			dext.set(RETRY_MAX_FAILURES, new Integer(DEFAULT_RETRY_MAX_FAILURES));
		}
		if (dext.get(SECONDS_BETWEEN_RETRIES) == null) {
			dext.set(SECONDS_BETWEEN_RETRIES, new Integer(DEFAULT_SECONDS_BETWEEN_RETRIES));
		}
		if (data != null) {
			IDataCursor cursor = data.getCursor();
			adapterTypeName = IDataUtil.getString(cursor, ADAPTER_TYPE_NAME_KEY);
			cursor.destroy();
		}
		stateHandler = new ListenerStateHandler();
	}

	@Override
	protected synchronized IData nodePropertiesToIData() {

		// Stamps the version only when it is absent, so a stored version survives each save.
		Object version = IDataExt.get(data, VERSION_KEY);
		if (version == null) {
			IDataExt.set(data, VERSION_KEY, new Integer(VERSION_VALUE));
		}

		return data;
	}

	@Override
	public NSReference[] getDependencies() {
		// When a connection node is named, the node depends on that connection alone; otherwise
		// the superclass dependencies apply.
		String cdnName = getConnectionDataNodeName();
		if (cdnName == null) {
			return super.getDependencies();
		}
		return new NSReference[] { new NSReference(NSName.create(cdnName), "Connection Node") };
	}

	public synchronized boolean nodeChanged(NSName oldName, NSName newName) {
		return false;
	}

	/**
	 * A registration failure is swallowed so state setup still happens. The state is initialized
	 * with canStart false, so an enabled, unsuspended listener becomes enablePending here instead
	 * of starting.
	 */
	public boolean register() {
		try {
			ListenerManager.getManager().register(this);
		} catch (DetailedException e) {
		}
		if (!stateHandler.getListenerState().isInitialized())
			initExecState(false);
		return true;
	}

	/**
	 * The node is removed from the manager's cache even if unregistering threw.
	 */
	public boolean unregister() {
		try {
			ListenerManager.getManager().unregister(this);
		} catch (DetailedException e) {
		}
		ListenerManager.getManager().uncacheNode(this);
		return true;
	}

	public synchronized String getAdapterTypeName() {
		return (String) IDataExt.get(data, ADAPTER_TYPE_NAME_KEY);
	}

	@Override
	public AdapterType getAdapterType() {
		if (adapterType == null) {
			if (adapterTypeName == null)
				adapterTypeName = getAdapterTypeName();
			adapterType = AdapterTypeManager.getAdapterType(adapterTypeName);
		}
		return adapterType;
	}

	public synchronized void initExecState(boolean canStart) {
		stateHandler.initializeState(canStart);
	}


	/**
	 * Convenience form that reports a failed enable to ErrorManager instead of throwing.
	 */
	public synchronized void enable() {
		try {
			enable(false);
		} catch (DetailedException e) {
			ErrorManager.put(e);
		}
	}

	public synchronized void disable() {
		try {
			disable(false);
		} catch (DetailedException e) {
			ErrorManager.put(e);
		}
	}

	public synchronized void enable(boolean onAllNodes) throws DetailedException {
		stateHandler.doEnable(onAllNodes);
	}

	/**
	 * The flag set here decides whether a failed enable or a disable from enabled clears the saved
	 * enabled flag; enableCompleted puts it back to true.
	 */
	public synchronized void enable(boolean saveAsDisabledOnEnableFailure, boolean onAllNodes) throws DetailedException {
		this.saveAsDisabledOnEnableFailure = saveAsDisabledOnEnableFailure;
		stateHandler.doEnable(onAllNodes);
	}

	/**
	 * Called once the listener has finished starting; it moves enablePending to enabled and
	 * restores the default save-as-disabled behaviour.
	 */
	public synchronized void enableCompleted() {
		saveAsDisabledOnEnableFailure = true;
		stateHandler.markEnableCompleted();
	}

	/**
	 * Called when the listener's run ends; it turns a pending suspend or disable into its final
	 * state.
	 */
	public synchronized void execCompleted() {
		stateHandler.markExecCompleted();
	}

	public synchronized void disable(boolean onAllNodes) throws DetailedException {
		stateHandler.doDisable(onAllNodes);
	}

	public synchronized void suspend(boolean onAllNodes) throws DetailedException {
		stateHandler.doSuspend(onAllNodes);
	}

	public synchronized void resume(boolean onAllNodes) throws DetailedException {
		stateHandler.doResume(onAllNodes);
	}

	/**
	 * Only moves disablePending straight to disabled; other states are left as they are.
	 */
	public synchronized void forceDisable() {
		 stateHandler.forceDisable();
	}

	/**
	 * Persists the flag before reporting to ISMNodeManager, sending 2 for true and 3 for false;
	 * setSuspendStatus uses the reverse pair, so a suspend reports like a disable.
	 */
	public synchronized void setEnabledStatus(boolean status) throws DetailedException {
		IDataExt.set(data, ENABLED_STATUS_KEY, new Boolean(status));
		ARTNSNodeUtil.saveNode(this);

		ISMNodeManager.statusChange(getNSName().getFullName(), 4, status ? 2 : 3);
	}

	public synchronized void setSuspendStatus(boolean status) throws DetailedException {
		IDataExt.set(data, SUSPEND_STATUS_KEY, new Boolean(status));
		ARTNSNodeUtil.saveNode(this);
		// Report suspend status to ISM
		ISMNodeManager.statusChange(getNSName().getFullName(), 4, status ? 3 : 2);
	}


	/**
	 * A missing flag reads as false, so a node that was never enabled counts as disabled.
	 */
	public synchronized boolean getEnabledStatus() {
		Boolean enabled = (Boolean) IDataExt.get(data, ENABLED_STATUS_KEY);
		return enabled != null && enabled;
	}

	public synchronized boolean getSuspendStatus() {
		Boolean suspended = (Boolean) IDataExt.get(data, SUSPEND_STATUS_KEY);

		if (suspended == null) {
			return false;
		} else {
			return suspended;
		}
	}


	/**
	 *
	 * @return the execution state of the listener
	 * @see #STATE_ENABLED
	 * @see #STATE_DISABLED
	 * @see #STATE_FAILED
	 * @see #STATE_ENABLE_PENDING
	 * @see #STATE_DISABLE_PENDING
	 * @see #STATE_SUSPENDED
	 * @see #STATE_SUSPEND_PENDING
	 */
	public String getExecState() {
		// Returns null until the state has been initialized or set.
		return stateHandler.getListenerLocalState().get();
	}

	public ListenerState getListenerState() {
		return stateHandler.getListenerState();
	}

	/**
	 * Marks the node disabled in memory. It clears the stored enabled flag only when
	 * saveAsDisabledOnEnableFailure is set, so a caller that passed false keeps the listener saved
	 * as enabled.
	 */
	public void setAsDisabled() throws DetailedException {
		if (saveAsDisabledOnEnableFailure) {
			setEnabledStatus(false);
		}
		stateHandler.setLocalState(STATE_DISABLED);
	}

	public void setAsPendingInitialization() {
		stateHandler.setLocalState(STATE_PENDING_INITIALIZATION);
	}

	 /**
	  * Sets enablePending before handing the listener to ThreadManager, so enableCompleted can
	  * later promote it to enabled. If creating the listener fails, the error goes to ErrorManager
	  * and the state stays enablePending.
	  */
	 public void exec()
	 {
	 try
	 {
	 stateHandler.setLocalState(STATE_ENABLE_PENDING);
	 ThreadManager.runTarget(getListener());
	 }
	 catch (Exception de)
	 {
	 ErrorManager.put(de);
	 }
	 }

	/**
	 * If the listener cannot be obtained, the cancel flag is not set either.
	 */
	void cancel() {
		try {
			getListener().interrupt();
			_cancelPending = true;
		} catch (DetailedException e) {
		}
	}

	public void resetCancel() {
		_cancelPending = false;
	}

	public boolean isCancelled() {
		return _cancelPending;
	}

	public String getActiveNodeName() {
		return stateHandler.getListenerState().getActiveNodeName();
	}


	public synchronized void setExtendedStatus(IData d) throws DetailedException {
		IDataExt.set(data, EXTENDED_STATUS_KEY, d);
		ARTNSNodeUtil.saveNode(this);
	}

	public synchronized IData getExtendedStatus() {
		return (IData) IDataExt.get(data, EXTENDED_STATUS_KEY);
	}

	/**
	 * Stores the properties, applies them to the listener, which is created here if needed, and
	 * saves the node. Dependencies are registered again afterwards because the saved data may name
	 * a different connection.
	 */
	public synchronized void setListenerProperties(IData properties) throws DetailedException {
		IDataExt.set(data, PROPERTIES_KEY, properties);
		WmNotificationListener l = getListener();
		ClassHelper.setDataNodeProperties(l, properties);
		ARTNSNodeUtil.saveNode(this);

		// re-register the node's dependencies after the save
		NSDependencyManager.current().register(this);
	}

	public synchronized IData getListenerProperties() {
		return (IData) IDataExt.get(data, PROPERTIES_KEY);
	}

	/**
	 * Creates the notification-order map on first use and appends name to package, so the map
	 * keeps registration order. A name already present is skipped and nothing is saved.
	 */
	public void registerNotification(WmListenerNotification notif) {
		IData notifData = (IData) IDataExt.get(data, NOTIFICATION_ORDER_KEY);

		if (!IDataExt.hasKey(notifData, notif.nodeName())) {
			if (notifData == null) {
				notifData = IDataFactory.create();
				IDataExt.set(data, NOTIFICATION_ORDER_KEY, notifData);
			}
			IDataExt.append(notifData, notif.nodeName(), notif.queryPackage());
			saveNode();
		}
	}

	/**
	 * During server shutdown or while the notification's package is unloading the entry is kept,
	 * so the saved order still lists it when the package loads again.
	 */
	public void unregisterNotification(WmListenerNotification notif) {
		if (notif == null)
			return;

		// Do not unregister notification node if server is shutting down or
		// package containing notification node is unloading
		if (Server.isShuttingDown() || PackagesMonitor.getInstance().isUnloading(notif.queryPackage()))
			return;

		IData notifData = (IData) IDataExt.get(data, NOTIFICATION_ORDER_KEY);
		IDataExt.remove(notifData, notif.nodeName());
		saveNode();
	}

	public boolean isNotificationRegistered(String notificationName) {
		IData notifData = (IData) IDataExt.get(data, NOTIFICATION_ORDER_KEY);
		return IDataExt.hasKey(notifData, notificationName);
	}

	public List<WmNotification> getRegisteredNotifications() {
		return getRegisteredNotifications(true);
	}

	/**
	 * Walks the stored order and resolves each name through NotificationManager; names whose
	 * lookup throws are left out. With checked true, only notifications whose node points back at
	 * this listener are returned, and mismatches are logged. For example, with A linked here and B
	 * linked to listener X, checked gives [A] and unchecked gives [A, B].
	 */
	public List<WmNotification> getRegisteredNotifications(boolean checked) {

		String listenerName = getNSName().getFullName();

		if (checked) {
			DebugUtil.debugForNotification(" Getting registered notification for listenerName : " + listenerName + "[ Class Name: " + getListenerClassName() + " ]");
		}


		List<WmNotification> notifications = new Vector<WmNotification>();
		IData notifData = (IData) IDataExt.get(data, NOTIFICATION_ORDER_KEY);
		ListenerManager lM = ListenerManager.getManager();
		if (notifData != null) {
			IDataCursor cursor = notifData.getCursor();
			for (boolean iter = cursor.first(); iter; iter = cursor.next()) {
				String notifName = cursor.getKey();
				NotificationManager notifMgr = NotificationManager.getInstance();

				try {
					NotificationNode notifNode = notifMgr.getNotificationNode(notifName);

					if (checked) {
						String tempListenerName = notifNode.getListenerNodeName();

						if (tempListenerName != null && tempListenerName.equals(listenerName)) {

							DebugUtil.debugForNotification(" >> Notification Name : " + notifName + "[ Class Name: " + notifNode.getNotificationClassName() + "], Linked Listener Name : " + tempListenerName
									+ "[ Class Name: " + getListenerClassName() + " ]");

							WmNotification notification = notifNode.getNotification();
							notifications.add(notification);
						} else {
							// The linked listener is looked up only to log its class; an unknown
							// listener name gives a warning instead.
							ListenerNode tempListenerNode = lM.getListener(tempListenerName);
							if (tempListenerNode != null) {
								String tempListenerNodeClassName = tempListenerNode.getListenerClassName();
								DebugUtil.debugForNotification(" >> Notification Name : " + notifName + "[ Class Name: " + notifNode.getNotificationClassName() + "], Linked Listener Name : "
										 + tempListenerName + "[ Class Name: " + tempListenerNodeClassName + " ]");

								DebugUtil.debugForNotification(" >> Ignoring Notification Name : " + notifName + " because Linked Listener Name : "
										+ tempListenerName + " does not match with Actual Listener : " + listenerName);
							} else {
								ARTJLog.logWarning(3726, 115, new String[] {tempListenerName ,notifName});
							}
						}
					} else {
						WmNotification notification = notifNode.getNotification();
						notifications.add(notification);
					}
				} catch (DetailedException de) {
					if (checked) {
						DebugUtil.debugForNotification("\t\t >> Notification Name : " + notifName + " is Not Active.");
					}
				}
			}
			cursor.destroy();
		}

		if (checked && notifications.size() == 0) {
			DebugUtil.debugForNotification(" No active notification found for listenerName : " + listenerName);
		}
		return notifications;
	}



	/**
	 * Replaces the stored order with the given list in iteration order; entries that are not
	 * WmListenerNotification are dropped. The final save writes the map even when the list yields
	 * no entries.
	 */
	public void setRegisteredNotifications(List<WmNotification> notifications) {
		IData notifData = IDataFactory.create();

		IDataExt.set(data, NOTIFICATION_ORDER_KEY, notifData);

		for (Iterator<WmNotification> it = notifications.iterator(); it.hasNext();) {
			WmNotification next = it.next();

			if (next instanceof WmListenerNotification) {
				WmListenerNotification notification = (WmListenerNotification) next;
				registerNotification(notification);
			}
		}
		saveNode();
	}

	/**
	 * this will save current node, but will log same kind of meaningful error
	 * message
	 */
	public void saveNode() {
		try {
			ARTNSNodeUtil.saveNode(this);
		} catch (DetailedException de) {
			ErrorManager.put(de, getNSName().toString());
		}
	}

	/**
	 * this will get the package name
	 */
	public String getPackageName() {
		// Assumes the node belongs to a package; getName is called on the result without a null
		// check.
		NSPackage nsPkg = getPackage();
		return nsPkg.getName();
	}

	/**
	 * this is to make notification wait until package is loaded
	 */
	public void waitUntilPackageLoaded() {

		int SLEEP_DURATION = 1000;

		String pkgName = getPackageName();

		PackagesMonitor monitor = PackagesMonitor.getInstance();
		while (monitor.isLoading(pkgName)) {
			try {
				Thread.sleep(SLEEP_DURATION);
			} catch (InterruptedException e) {
			}
		}
	}

	public Integer getRetryMaxFailures() {
		return (Integer) IDataExt.get(data, RETRY_MAX_FAILURES);
	}

	public Integer getSecondsBetweenRetries() {
		return (Integer) IDataExt.get(data, SECONDS_BETWEEN_RETRIES);
	}

	public String getThreadConfiguration() {
		return (String) IDataExt.get(data, THREAD_CONFIGURATION);
	}

	/**
	 * Falls back to one thread when no count is stored.
	 */
	public Integer getThreadCount() {
		Object threadCount = IDataExt.get(data, THREAD_COUNT);
		if (threadCount != null) {
			return (Integer) threadCount;
		}
		return DEFAULT_THREAD_COUNT;
	}

	public void setRetryMaxFailures(Integer max) {
		IDataExt.set(data, RETRY_MAX_FAILURES, max);
	}

	public void setSecondsBetweenRetries(Integer interval) {
		IDataExt.set(data, SECONDS_BETWEEN_RETRIES, interval);
	}

	public void setThreadConfiguration(String threadData) {
		IDataExt.set(data, THREAD_CONFIGURATION, threadData);
	}

	public void setThreadCount(Integer threadCount) {
		IDataExt.set(data, THREAD_COUNT, threadCount);
	}

	/**
	 * Checks that the named connection exists and is valid for this listener's adapter type, and
	 * that the listener implements WmRequiresConnection, before changing anything. The name is
	 * also copied into the listener properties, which are then reapplied and saved. When no
	 * properties exist, the name is changed in memory only until a later save.
	 */
	public void setConnectionNodeName(String val) throws DetailedException {

		ConnectionDataNode connNode = ConnectionDataNodeManager.getConnectionDataNode(val);
		connNode.getConnectionResource().validForListener(getNSName().getFullName(), getAdapterTypeName());
		WmNotificationListener listener = getListener();
		if (!(listener instanceof WmRequiresConnection)) {
			throw new DetailedException(115, 3269, new String[] { getNSName().getFullName() }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
		}
		IDataExt.set(data, CONN_DATA_NODE_NAME_KEY, val);
		IData props = getListenerProperties();
		if (props != null) {
			IDataExt.set(props, ListenerNode.CONN_DATA_NODE_NAME_KEY, val);
			setListenerProperties(props);
		}
	}

	public NonClusteredListenerState getListenerLocalState() {
		return stateHandler.getListenerLocalState();
	}

	public void setListenerStateHandler() {
		stateHandler = new ListenerStateHandler();
	}

	/********************** State handler Classes *****************************/
	// ListenerState interface
	interface ListenerState {

		public String get() throws DetailedException;

		public void set(String state) throws DetailedException;

		public void initialize(boolean canStart) throws DetailedException;

		public void enable() throws DetailedException;

		public void enableCompleted();

		public void execCompleted();

		public void disable() throws DetailedException;

		public void suspend() throws DetailedException;

		public void resume() throws DetailedException;

		public void forceDisable();

		public boolean isInitialized();

		public String getActiveNodeName();

	}

	// NonClusteredListenerState
	class NonClusteredListenerState implements ListenerState {
		private String _execState = null;
		private volatile boolean isInitialized = false;

		@Override
		public String get() {
			return _execState;
		}

		@Override
		public void set(String state) {
			_execState = state;
		}

		@Override
		public void initialize(boolean canStart) {

			if (getEnabledStatus() && !getSuspendStatus()) {
				if (canStart) {
					exec();
				} else {
					set(STATE_ENABLE_PENDING);
				}
			} else {
				set(getSuspendStatus() ? STATE_SUSPENDED : STATE_DISABLED);
			}
			isInitialized = true;
		}

		@Override
		public void disable() {
			try {
				if (STATE_DISABLED.equals(_execState)) {
					// ignore disable notification
				} else if (STATE_SUSPENDED.equals(_execState)) {
					setEnabledStatus(false);
					setSuspendStatus(false);
					set(STATE_DISABLED);
				} else if (STATE_ENABLED.equals(_execState) || STATE_ENABLE_PENDING.equals(_execState)) {
					try {
						getListener().notifyEvent(6);
					} catch (Throwable t) {
						ErrorManager.put(t, getNSName().getFullName());
					}
					set(STATE_DISABLE_PENDING);
                   // The state is set to disablePending before cancelling, so execCompleted,
                   // triggered when the listener stops, sees the pending state.
                   cancel();
					if (saveAsDisabledOnEnableFailure) {
						setEnabledStatus(false);
					}
				} else if (STATE_SUSPEND_PENDING.equals(_execState)) {
					setEnabledStatus(false);
					setSuspendStatus(false);
					set(STATE_DISABLE_PENDING);
				} else if (STATE_FAILED.equals(_execState)) {
					// A failed listener keeps its failed state; only the saved enabled flag is
					// cleared.
					setEnabledStatus(false);
				}
			} catch (DetailedException de) {
				ErrorManager.put(de, getNSName().getFullName());
			}
		}

		@Override
		public void resume() throws DetailedException {
			// Only a suspended listener restarts, with its cancel flag cleared first. Enabled is
			// accepted without action, and any other state throws with the current state as
			// argument.
			if (STATE_SUSPENDED.equals(_execState)) {
				setSuspendStatus(false);
				resetCancel();
				exec();

			} else if (!STATE_ENABLED.equals(_execState) || STATE_ENABLE_PENDING.equals(_execState)) {
				throw new DetailedException(115, 3268, new String[] { _execState }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
			}
		}

		@Override
		public void suspend() throws DetailedException {
			// Enabled or enablePending notifies and cancels the listener and waits in
			// suspendPending until execCompleted. Suspended is accepted without action, and other
			// states, including disabled, throw with the current state.
			if (STATE_ENABLED.equals(_execState) || STATE_ENABLE_PENDING.equals(_execState)) {
				try {
					getListener().notifyEvent(6);
				} catch (Throwable t) {
					ErrorManager.put(t, getNSName().getFullName());
				}
				set(STATE_SUSPEND_PENDING);
			    cancel();
				setSuspendStatus(true);
			} else if (STATE_SUSPENDED.equals(_execState) && !STATE_SUSPEND_PENDING.equals(_execState)) {
				// nothing to do not throwing any exception
			} else {
				throw new DetailedException(115, 3268, new String[] { _execState }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
			}
		}

		@Override
		public void enable() throws DetailedException {
			// Starting needs both the disabled state and a finished initialize; before
			// initialization even a disabled listener throws. Already enabled is accepted without
			// action, while enablePending throws.
			if (STATE_DISABLED.equals(_execState) && isInitialized()) {
				setEnabledStatus(true);
				setSuspendStatus(false);
				resetCancel();
				exec();
			} else if (STATE_ENABLED.equals(_execState) && !STATE_ENABLE_PENDING.equals(_execState)) {
				// nothing to do not throwing any exception
			} else {
				throw new DetailedException(115, 3268, new String[] { _execState }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
			}
		}

		@Override
		public void forceDisable() {
			if (STATE_DISABLE_PENDING.equals(_execState)) {
				set(STATE_DISABLED);
			}
		}
		
		@Override
		public void enableCompleted() {
			if (STATE_ENABLE_PENDING.equals(_execState)) {
				set(STATE_ENABLED);
			}
		}

		@Override
		public void execCompleted() {
			if (STATE_SUSPEND_PENDING.equals(_execState)) {
				set(STATE_SUSPENDED);
			} else if (STATE_DISABLE_PENDING.equals(_execState)) {
				set(STATE_DISABLED);
			}
		}
		
		@Override
		public boolean isInitialized() {
			return isInitialized;
		}

		@Override
		public String getActiveNodeName(){
			return null;
		}
	}

	// ListenerStateHandler
	class ListenerStateHandler {

		protected NonClusteredListenerState listenerState;

		public ListenerStateHandler() {
			listenerState = new NonClusteredListenerState();
		}

		public void initializeState(boolean canStart) {
			listenerState.initialize(canStart);
		}

		public void doEnable(boolean onAllNodes) throws DetailedException {
			listenerState.enable();
		}
		
		public void markEnableCompleted() {
			listenerState.enableCompleted();
		}
		
		public void markExecCompleted() {
			listenerState.execCompleted();
		}

		public void doDisable(boolean onAllNodes) throws DetailedException {
			listenerState.disable();
		}

		public void doSuspend(boolean onAllNodes) throws DetailedException {
			listenerState.suspend();
		}

		public void doResume(boolean onAllNodes) throws DetailedException {
			listenerState.resume();
		}
		
		public void forceDisable() {
			listenerState.forceDisable();
		}
		
		public void setLocalState(String state){
			listenerState.set(state);
		}

		public ListenerState getListenerState() {
			return listenerState;
		}

		public NonClusteredListenerState getListenerLocalState() {
			return listenerState;
		}
	}

	/**
	 * Node-level flag set through setInitialized; it is separate from the state object's own
	 * isInitialized.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	@Override
	public boolean isDependentInitialized() {  
		String connName = getConnectionDataNodeName();
		if(connName == null || connName.isEmpty()) {
			return true;
		} else {
			try {
				ConnectionDataNode connectionDataNode = ConnectionDataNodeManager.getConnectionDataNode(connName);
				if(connectionDataNode.isInitialized()){
					return true;
				}else {
					return false;
				}
			} catch (DetailedException e) {
				return false;
			}
		}
	}
	
	@Override
	public boolean isDependent() {
		return true;
	}
	
	@Override
	public void initialize() throws DetailedException {
		ARTJLog.logDebugPlus(1500, 114, new String[] { "Initialize Listener : " + this.getNSName().getFullName() });
		try{
			if(!isUnloadTriggered()){
				synchronized (this) {
					ListenerManager.getManager().initializeListener(this);
				}
			}
			ARTJLog.logDebugPlus(1501, 114, new String[] { "Initialize Listener : " + this.getNSName().getFullName() });
		}finally{
			latch.countDown();
		}
	}
	
	@Override
	public String getDepedentAssetName() {
		String connName = getConnectionDataNodeName();
		// Gives an empty string instead of null when no connection is named.
		return (connName != null && !connName.isEmpty())? connName : "";
	}
	
	/**
	 * Blocks only for adapters that support parallel asset initialization; other adapters return
	 * at once without waiting for initialize().
	 */
	public void awaitInitialization() throws InterruptedException {
		AdapterType adapter = getAdapterType();
		if(adapter != null && adapter.supportsParallelAssetInitialization()){
			latch.await();
		}
	}
	
}
