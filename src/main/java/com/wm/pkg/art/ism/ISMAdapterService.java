package com.wm.pkg.art.ism;

import com.wm.pkg.art.ns.AdapterServiceNode;

import java.util.Locale;

/** Use this class to implement a custom monitor for an adapter service. */
public class ISMAdapterService extends ISMNode {

 private AdapterServiceNode _asvc;

	/**
     * Creates a monitor for the given adapter service node.
     *
     */
	public ISMAdapterService(AdapterServiceNode service) {
		super(service);
		_asvc = service;
	}

	/**
	 * Returns the name of the connection associated with this adapter service.
	 *
	 * @return the name of the connection associated with this adapter service.
	 */

	public String getConnectionName() {
		String name = "";
		if(_asvc != null) {
			name = _asvc.getConnectionName();
		}
		return name;
	}

	/**
	 * Returns the name of the package that contains this adapter service.
	 *
	 * @return the name of the package that contains this adapter service.
	 */
	public String getPackageName() {
		String pkgName = "";
		if(_asvc != null) {
			pkgName = _asvc.getPackageName();
		}
		return pkgName;
	}

    /**
     * Returns the name of the adapter type for the implementation of this adapter.
     *
     * @param locale Not used
     *
     * @return the name of the adapter type for the implementation of this adapter.
     */
    @Override
    public String getAdapterType (Locale locale)
    {
    	String adapterType = null;
        if (_asvc != null) {
            adapterType = _asvc.getAdapterTypeName();
        }
        return adapterType;
    }
}
