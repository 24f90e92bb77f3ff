package com.wm.pkg.art.deployment;

import com.wm.app.b2b.server.Server;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.log.ARTJLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * ConfigFileUpdateInfo:
 * 		Derived from AdapterUpdateInfo class.  Handles the locating/loading/maintenance of
 *      updates found in the package config directory.
 */
public class ConfigFileUpdateInfo extends AdapterUpdateInfo {

	// ------------------------------ Class Fields and Methods ---------------------------
	// package update drop directories
	private static final String UPDATE_DIR 		= "updates";

	/**
	 * returns the java.io.File object that represents the ART update directory of the IS
	 * package identified by <code>pkg</code>
	 */
	public static File getPackageUpdateDir(String pkg)
	{
		File pkgDir = Server.getResources().getPackageConfigDir(pkg);
		File updateDir = new File(pkgDir, UPDATE_DIR);
		return updateDir;
	}

	// ---------------------------- Instance Fields and Methods ---------------------------

	private String _adapterName = null;	

	public ConfigFileUpdateInfo(String adapterName){
		_adapterName = adapterName;
	}

	/**
	 * Return a File object for the update directory of the adapter's package,
	 * creating the directory if it does not exist.
	 */
	File locateAdapterUpdateDir(String adapterName)
	throws DetailedException, IOException
	{
		File updateDir = null;

		String packageName = AdapterTypeManager.getAdapterType(adapterName).getAdapterPackageName();

		// Adapter type has no package
		if (packageName ==  null)
		{
			throw new DetailedException(114,
					1013,new String[]{_adapterName},
					"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);  
		} 

		// Get path to requested package
		updateDir = getPackageUpdateDir(packageName);

		if (!updateDir.isDirectory())
		{
			updateDir.mkdir();
		}

		return updateDir;		
	}

	void loadUpdates()
	throws DetailedException, FileNotFoundException, IOException
	{

		// Get the update directory names
		File updateDir = locateAdapterUpdateDir(_adapterName);

		// Find the updates in that dir
		File[] updateFiles = UpdateFile.findUpdates(updateDir);

		// create the update config list
		initUpdates(updateFiles.length);

		for (int i = 0; i < updateFiles.length; i++)
		{
			try 
			{						
				UpdateConfig uc = new UpdateConfig(updateFiles[i]);
				addUpdate(uc);			
			} catch (DetailedException de)
			{
				// skip update files that cannot be loaded
			}

		}

		if ( haveUpdates())
		{
			// do post process validation on requires, warn if a
			// requires is missing

			validateRequires();
			resolveOverrides();
		} else
		{
			ARTJLog.debugPlus(5, 1012, _adapterName);
		}

	}


	// checks for requires that are not satisfied.  
	private void validateRequires()
	{
		// check for requires that aren't satisfied
		// and log a warning message

		ArrayList<String> reqList = getConfigList(REQUIRE_LIST);
		if (!reqList.isEmpty())
		{
			Iterator<String> iter = reqList.iterator();

			while (iter.hasNext())
			{
				String reqUpdate =  iter.next();
				if ( ! (updateInstalled(reqUpdate)) )
				{
					// Have a required item that isn't present. Issue a warning message
					ARTJLog.logWarning(1014, 114, new String[]{_adapterName, reqUpdate});
				}				
			}
		}

	}

	// Look for void lists and remove updates from the list
	private void resolveOverrides()
	{
		ArrayList<String> voidList = getConfigList(VOID_LIST);
		if (!voidList.isEmpty())
		{
			Iterator<String> voidIter = voidList.iterator();

			while (voidIter.hasNext())
			{
				removeUpdate(voidIter.next());
			}
		}		

	}	

}
