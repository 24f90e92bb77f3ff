package com.wm.pkg.art.deployment;

import com.wm.pkg.art.error.DetailedException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * @hidden
 */
abstract class AdapterUpdateInfo {

	// ------------------- Class Fields and Methods -----------------------------

	protected static final int VOID_LIST = 1;

	protected static final int REQUIRE_LIST = 2;

	/**
	 * returns a AdapterUpdateInfo object for <code>adapterName</code>.  First
	 * checks for ART update configuration files, and then tries to load update configurations
	 * from the adapter's package manifest.  If no updates are found, an empty object
	 * is returned.
	 */
	public static AdapterUpdateInfo getAdapterUpdateObject(String adapterName) throws DetailedException, IOException
	{
		// First check for the presence of ART update config files
		ConfigFileUpdateInfo cfui = new ConfigFileUpdateInfo(adapterName);

		cfui.loadUpdates();			
		if (cfui.haveUpdates())
		{
			return cfui;
		} 
		
		// No ART config updates, so try to load from the adapter package manifest
		ManifestUpdateInfo mui = new ManifestUpdateInfo(adapterName);
		mui.loadUpdates();
		return mui;
	}

	// ----------------------- AdapterUpdateInfo Fields and Methods -------------

	/**
	 * Holds the set of updates
	 */
	private ArrayList<UpdateConfig> _updates;

	/**
	 * Adds an object to the end of the update list.
	 * @param uc object that should be added to the list
	 */
	protected final void addUpdate(UpdateConfig uc)
	{
		_updates.add(uc);
	}

	/**
	 * Indicates whether any updates are present
	 */
	protected final boolean haveUpdates()
	{
		return ! _updates.isEmpty();
	}

	/**
	 * Creates the update list, using <code>listLength</code> as a hint on the maximum
	 * size of the list
	 */
	protected final void initUpdates(int listLength)
	{
		_updates = new ArrayList<UpdateConfig>(listLength);
	}

	/**
	 * return an arrayList containing the update names defined in either
	 * the RequiresLst or VoidLst list, or both.
	 * @param listNum should be VOID_LIST, REQUIRE_LIST, or the combined value
	 * @return ArrayList containing the update names contained in the list
	 */
	protected ArrayList<String> getConfigList(int listNum)
	{
		ArrayList<String> aList = new ArrayList<String>();
		Iterator<UpdateConfig> iter = _updates.iterator();
		while (iter.hasNext())
		{
			String[] vArray = null, rArray = null;

			if (listNum == VOID_LIST)	
			{
				vArray = iter.next().getVoidList();				
			} else
				if (listNum == REQUIRE_LIST)
				{
					rArray = iter.next().getRequiresList();
				} else 
				{
					// get both lists
					UpdateConfig uc = iter.next();
					vArray = uc.getVoidList();
					rArray = uc.getRequiresList();
				}

			if (vArray != null && vArray.length > 0)
			{
				aList.addAll(Arrays.asList(vArray));
			}	
			if (rArray != null && rArray.length > 0)
			{
				aList.addAll(Arrays.asList(rArray));
			}	
		}

		return(aList);
	}

	/**
	 * removes the update identified in <code>updateName</code> from the list
	 */
	protected void removeUpdate(String updateName)
	{
		for (int i = 0; i < _updates.size(); i++)
		{
			if ((_updates.get(i)).getUpdateName().compareTo(updateName) == 0)
			{
				_updates.remove(i);
			}

		}
	}

	/**
	 * Implemented by subclasses to obtain the update information associated with an adapter object
	 * instance.  Typically subclasses will:
	 * <ol>
	 * 	<li> locate the file(s) or object(s) containing the update information
	 *  <li> gather the set of updates
	 *  <li> create UpdateConfig objects for each update found
	 *  <li> add the UpdateConfig objects to the AdapterUpdateInfo list using the addUpdate() method
	 * </ol>
	 * If no updates are found, the update list will be empty, although it will exist.
	 */
	abstract void loadUpdates() throws DetailedException, FileNotFoundException, IOException;

	/**
	 * returns the list of installed updates. returns an array containing the 
	 * update names or null is no updates exist
	 */
	public String[] getInstalledUpdates()
	{ 
		if ( _updates == null || _updates.isEmpty())
		{
			return(null);
		}

		String[] updateNames = new String[_updates.size()];
		Iterator<UpdateConfig> iter = _updates.iterator();

		int i = 0;
		while (iter.hasNext())
		{
			updateNames[i] = (iter.next()).getUpdateName();
			i++;
		}

		return updateNames;

	}

	/**
	 * Returns whether or not the update specified in <code>updateName</code>
	 * is present in the adapter update list.
	 */
	public boolean updateInstalled(String updateName)
	{
		boolean found = false;

		for (int i = 0; i < _updates.size(); i++) 
		{
			if ( (_updates.get(i)).getUpdateName().compareTo(updateName) == 0 || ( _updates.get(i)).inVoidList(updateName))
			{
				found = true;
				break;
			}
		}

		return found;
	}

}
