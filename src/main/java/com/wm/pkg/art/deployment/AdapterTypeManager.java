package com.wm.pkg.art.deployment;

import com.wm.adk.error.AdapterException;
import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.util.JournalLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.resource.spi.ManagedConnectionFactory;

/**
 * Registry of adapter types keyed by name, plus a reverse map from adapter id to name. Both maps
 * are changed together while holding the _adapterTypes lock.
 */
public class AdapterTypeManager
{
	// the AdapterType data structure
	private static Hashtable<String, AdapterType> _adapterTypes = new Hashtable<String, AdapterType>();

	// adapter id - adapter name map
	private static HashMap<String, String> adapterTypeIdNameMap = new HashMap<String, String>();

	/**
	 * Get the adapter type.
	 * @return the adapter type.
	 */
	public static AdapterType getAdapterType(String name)
	{
		return _adapterTypes.get(name);
	}

	/**
	 * Returns the first type whose listener support matches. Order follows Hashtable key order,
	 * which is unspecified. Every registered type is cast to WmAdapterType.
	 */
	public static AdapterType getAdapterTypeByListenerClassName(String listenerClassName) {
		ArrayList<String> types = getAdapterTypeList();
		AdapterType match = null;
		for (int i = 0; i < types.size(); i++) {
			String typeName = types.get(i);
			WmAdapterType candidate = (WmAdapterType) getAdapterType(typeName);
			if (candidate.supportsListenerType(listenerClassName)) {
				match = candidate;
				break;
			}
		}
		return match;
	}

	/**
	 * Save the adapter type.
	 */
	public static void putAdapterType(AdapterType adapterType)
	throws AdapterException
	{
		synchronized (_adapterTypes)
		{
			// Registering an existing name replaces its entry.
			String name = adapterType.getAdapterName();
			JournalLogger.logDebugPlus( 1, 1108, 114, name);
			_adapterTypes.put(name, adapterType);
			adapterTypeIdNameMap.put(adapterType.getAdapter().getAdapterId(), name);
		}
	}

	/**
	 * Remove the adapter type with the specified name.
	 */
	public static void removeAdapterType(String name)
	{
		synchronized (_adapterTypes)
		{
			JournalLogger.logDebugPlus( 1, 1109, 114, name);
                        // Looked up before removal so its id can still be removed from the reverse
                        // map.
                        AdapterType adapterType = getAdapterType(name);
			_adapterTypes.remove(name);
			if (adapterType != null) {
				adapterTypeIdNameMap.remove(adapterType.getAdapter().getAdapterId());
			}		}
	}

	/**
	 * Get the list of names of adapter types.
	 * @return the list of names of adapter types.
	 */
	public static ArrayList<String> getAdapterTypeList()
	{
		Hashtable<String, AdapterType> _adapterTypesClone = null;
		// Cloned under the lock so the names can be listed without holding it. Order is
		// unspecified.
		synchronized (_adapterTypes)
		{
			_adapterTypesClone = (Hashtable<String, AdapterType>) _adapterTypes.clone();
		}
		ArrayList<String> l = new ArrayList<String>();
		Enumeration<String> keys = _adapterTypesClone.keys();
			if (keys != null)
				while (keys.hasMoreElements())
					l.add(keys.nextElement());
		
		return l;
	}

	/**
	 * Get all adapter types.
	 * @return an IData of the adapter types if resultFormat is "IData", otherwise a list of adapter types.
	 */
	public static Object getAllAdapterTypes(String resultFormat)
	{
		Hashtable<String, Object> _adapterTypesClone = null;
		synchronized (_adapterTypes)
		{
			_adapterTypesClone = (Hashtable<String, Object>) _adapterTypes.clone();
		}
		
		// if designer support output, create the list of designer support objects.
		if (resultFormat != null && resultFormat.equals("IData"))
		{
			return IDataHelper.toIData(_adapterTypesClone);
		}

		ArrayList<AdapterType> l = new ArrayList<AdapterType>();
		Enumeration<Object> values = _adapterTypesClone.elements();
			if (values != null)
				while (values.hasMoreElements())
					l.add((AdapterType)values.nextElement());
		
		return l;
	}


	
	/**
	 * Get the adapter type.
	 * <br> OUTPUT
	 * @param adapterType adapter type
	 * @param adapterId adapterId
	 * @param AdapterType com.wm.pkg.art.deployment.AdapterType
	 */
	public static void getAdapterType(IData pipeline)
	{
		// pipeline
		IDataCursor cursor = pipeline.getCursor();
		
		// input vars
		String adapterType = IDataUtil.getString(cursor, "adapterType"); 
		String adapterId = IDataUtil.getString(cursor, "adapterId");

		// determine the adapter type via adapter Id if adapter type is not supplied
		if (adapterType == null) {
			adapterType = adapterTypeIdNameMap.get(adapterId);
		}
		
		
		// create output vars
		if (adapterType != null) {
			IDataUtil.put(cursor, "AdapterType", getAdapterType(adapterType));
		}
		cursor.destroy();
	}
	/**
	 * Get the list of names of adapter types.
	 * <br> OUTPUT
	 * @param AdapterTypeList java.lang.String[]

	 */
	public static void getAdapterTypeList(IData pipeline)
	{
		// pipeline
		IDataCursor cursor = pipeline.getCursor();

		// output vars
		ArrayList<String> l = getAdapterTypeList();
		String[] types =  new String[l.size()];
		l.toArray(types);
		IDataUtil.put(cursor, "AdapterTypeList", types);		
		cursor.destroy();
	}

	/**
	 * Get the list of adapter types.
	 * <br> IN (optional)
	 * @param resultFormat null or "IData"
	 * <br> OUTPUT
	 * @param AdapterTypes com.wm.pkg.art.deployment.AdapterType[] or IData.
	 */
	public static void getAllAdapterTypes(IData pipeline)
	{
		// pipeline
		IDataCursor cursor = pipeline.getCursor();
		
		// input vars
		String resultFormat = IDataUtil.getString(cursor, "resultFormat"); 

		//the outputs
		Object adapterTypes = getAllAdapterTypes(resultFormat);
		// Converted to an array because callers read AdapterTypes as AdapterType[]. An IData
		// result is passed through unchanged.
		if (adapterTypes instanceof ArrayList) {
			ArrayList<AdapterType> l = (ArrayList<AdapterType>) adapterTypes;
			adapterTypes =  new AdapterType[l.size()];
			l.toArray((AdapterType[])adapterTypes);
		}
		IDataUtil.put(cursor, "AdapterTypes", adapterTypes);		

		cursor.destroy();
	}

	
	/**
	 * Get the managed connection factory types.
	 * <br> inputs
	 * @param adapterType the adapter type name. Either this or adapterID is required. If both, adapter type has priority.
	 * @param adapterId the adapter id. Either this or the adapter type is required. If both, adapter type has priority.
	 * <br> Outputs
	 * @param NumberOfManagedConnectionFactories java.lang.Integer
	 * @param ManagedConnectionFactoryNames java.lang.String[]
	 * @param ManagedConnectionFactories javax.resource.spi.ManagedConnectionFactory[]
	 */
	public static void getManagedConnectionFactoryTypes(IData pipeline)
	throws DetailedServiceException
	{
		// pipeline
		IDataCursor cursor = pipeline.getCursor();
		
		// input vars
		String adapterType = IDataUtil.getString(cursor, "adapterType"); 
		String adapterId = IDataUtil.getString(cursor, "adapterId");

		// determine the adapter type via adapter Id if adapter type is not supplied
		if (adapterType == null) {
			adapterType = adapterTypeIdNameMap.get(adapterId);
		}
		
		// put the output
		AdapterType atype = (adapterType == null) ? null : getAdapterType(adapterType);
		if (atype != null) {
			try {
				ManagedConnectionFactory[] mcfs = atype.getManagedConnectionFactories();
				// names
				String[] mcfNames = new String[mcfs.length];
				for (int i=0; i<mcfs.length; i++) {
					// Class.toString adds a "class " prefix, for example "class com.x.MyMCF".
					mcfNames[i] = mcfs[i].getClass().toString();
				}
				
				
				IDataUtil.put(cursor, "NumberOfManagedConnectionFactories", new Integer(mcfs.length));
				IDataUtil.put(cursor, "ManagedConnectionFactoryNames", mcfNames);
				IDataUtil.put(cursor, "ManagedConnectionFactories", mcfs);		
			} catch (Throwable t) {
				// adapter internal error
				throw DetailedServiceException.create(114, 7, adapterType, t);
			}
		}
		
		cursor.destroy();
	}
	
	/**
	 * validate that an adapter type with the given name exists
	 */
	public static void validataAdapterTypeName(String name) throws DetailedServiceException {
		if (getAdapterType(name) == null) 
			throw DetailedServiceException.create(114, 3, name);
	}
	

	/**
	 * get the adapter type id for an adapter type name 
	 */
	public static String getAdapterTypeId(String adapterTypeName) {
		// Null when no type with this name is registered.
		String adapterTypeId = null;
		AdapterType adapterType = getAdapterType(adapterTypeName);
		if (adapterType != null) adapterTypeId = adapterType.getAdapter().getAdapterId();
		return adapterTypeId;
	}	
	
	/**
	 * get the adapter type Name for an adapter Id 
	 */
	public static String getAdapterTypeName(String adapterTypeId) {
		return adapterTypeIdNameMap.get(adapterTypeId);
	}	
	
	
}
