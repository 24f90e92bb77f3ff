package com.wm.pkg.art.ns;

import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.Package;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSServiceType;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.DetailedSystemException;
import com.wm.util.Values;

/**
 * This class extends the server's <code>BaseService</code> to provide base functionality for
 * the service nodes of the Adapter Runtime, such as <code>AdapterServiceNode</code>: the
 * persistence of the node's own properties and the invocation statistics.
 */
public abstract class ARTNSService extends BaseService {

	private final ServiceStatistics statistics = new ServiceStatistics();

	/**
	 * Creates a service node with the given name and service type, in the given package.
	 */
	protected ARTNSService(Package pkg, NSName name, NSServiceType serviceType) {
		super(pkg, name, serviceType);
	}

	/**
	 * Runs the service on the pipeline.
	 */
	public abstract void invokeService(IData pipeline) throws DetailedServiceException, DetailedSystemException;

	/**
	 * Returns the properties specific to this kind of service node; saved with the node.
	 */
	protected abstract IData toIData();

	/**
	 * Sets the properties specific to this kind of service node, as returned by toIData().
	 */
	protected abstract void updateService(IData data);

	protected abstract boolean registerIrtService();

	protected abstract boolean unregisterIrtService();

	/** The namespace adds the node: the service registers with its manager. */
	public boolean register() {
		return registerIrtService();
	}

	/** The namespace removes the node (deleted, or its package unloaded). */
	public boolean unregister() {
		return unregisterIrtService();
	}

	/**
	 * Runs the service with its invocation statistics.
	 */
	public void invoke(IData pipeline) throws DetailedServiceException, DetailedSystemException {
		InvocationStatistics stats = statistics.beginInvocation();
		try {
			invokeService(pipeline);
			statistics.endInvocation(stats, pipeline);
		} catch (DetailedServiceException | RuntimeException e) {
			statistics.endInvocation(stats, pipeline, e);
			throw e;
		}
	}

	/**
	 * Returns the invocation statistics of this service.
	 */
	public IData getStatisticData() {
		return statistics.getData();
	}

	/**
	 * Returns the node values to save: the service's values, with this node's own properties
	 * under IRTNODE_PROPERTIES.
	 */
	public Values getNodeValues() {
		Values v = getValues();
		IDataCursor c = v.getCursor();
		IDataUtil.put(c, AdapterRuntimeGlobals.IRT_NODE_PROPERTIES, toIData());
		c.destroy();
		return v;
	}

	/**
	 * Sets the node from saved values (see getNodeValues()).
	 */
	public void setNodeValues(Values v) {
		setValues(v);
		IDataCursor c = v.getCursor();
		IData properties = IDataUtil.getIData(c, AdapterRuntimeGlobals.IRT_NODE_PROPERTIES);
		c.destroy();
		updateService(properties != null ? properties : v);
	}
}
