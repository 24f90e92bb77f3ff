/*
 * Builds an adapter's update list from the "patch_history" entries in its package manifest, one
 * UpdateConfig per entry. Entries that fail to load are dropped, and unlike the config-file
 * loader, no requires check or void-list removal is done here.
 */
package com.wm.pkg.art.deployment;

import com.wm.app.b2b.server.Manifest;
import com.wm.app.b2b.server.PackageManager;
import com.wm.data.IData;
import com.wm.pkg.art.error.DetailedException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @hidden
 */
public class ManifestUpdateInfo extends AdapterUpdateInfo {

	// ---------------------------- Instance Fields and Methods ---------------------------

	private String _adapterName = null;	

	public ManifestUpdateInfo(String adapterName){
		_adapterName = adapterName;
	}

	
	void loadUpdates()
	throws DetailedException, FileNotFoundException, IOException
	{
		// This stays true once patch_history has entries, even if every entry fails to load; the
		// list is then created but empty.
		boolean foundUpdates = false;
		
		String packageName = AdapterTypeManager.getAdapterType(_adapterName).
		getAdapterPackageName();

		com.wm.app.b2b.server.Package adapterPkg = PackageManager.getPackage(packageName);

		if (adapterPkg != null)
		{ 
			Manifest pkgMan = adapterPkg.getManifest();
			if (pkgMan != null)
			{
				IData[] patchHist = (IData[]) pkgMan.getProperty("patch_history");
				
				if (patchHist != null && patchHist.length > 0)
				{
					foundUpdates = true;
					
					initUpdates(patchHist.length);
					for (int i = 0; i < patchHist.length; i++)
					{
						try 
						{						
							UpdateConfig uc = new UpdateConfig(patchHist[i]);
							addUpdate(uc);			
						} catch (DetailedException de)
						{
							// skip patch entries that cannot be loaded
						}						
					}

				} 
			}
		}
		
		// The base methods such as haveUpdates and updateInstalled use the list without a null
		// check, so a missing package, manifest or history still needs an empty list.
		if ( ! foundUpdates)
		{
			// init with an empty updates list
			initUpdates(0);
		}
		
	}
}
