/*
 * Singleton entry point that routes resource method requests to one of three participants keyed by
 * adapter class: ART, NON_ART and ALL, where ALL fans out to the other two. getInstance creates
 * the instance and calls init, which fills the static participant map and links ALL to ART and
 * NON_ART. register and deregister go to the participant for the given class, notify picks one
 * participant from the adapterTypeName input, and notifyAll goes through ALL.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;
import com.wm.adapters.common.res.utils.Util;

import java.util.HashMap;

public final class ResourceRouter implements IResourceRouter
{
	/**
	 * Filled by init; NONE never gets an entry, so register or deregister with NONE fails on a
	 * null participant.
	 */
	private static HashMap<AdapterClass, IResourceParticipant> participants = new HashMap<IResourceRouter.AdapterClass, IResourceParticipant>();
	private static ResourceRouter instance = null;

	private ResourceRouter()
	{
	}

	
	/**
	 * Synchronized so that concurrent first calls create and initialize only one instance.
	 */
	public static synchronized ResourceRouter getInstance()
	{
		if (instance == null)
		{
			instance = new ResourceRouter();
			instance.init();
		}
		return instance;
	}

	public synchronized void init()
	{
		participants.put(AdapterClass.ART, new ARTResourceParticipator());
		participants.put(AdapterClass.NON_ART, new NonARTResourceParticipator());
		participants.put(AdapterClass.ALL, new ResourceParticipantsCollector());

		((ResourceParticipantsCollector) participants.get(AdapterClass.ALL)).add(participants.get(AdapterClass.ART));
		((ResourceParticipantsCollector) participants.get(AdapterClass.ALL)).add(participants.get(AdapterClass.NON_ART));
	}

	public void register(AdapterClass adapterClass, String resourceName, IResourceMethodRouter resource)
	{
		participants.get(adapterClass).register(resourceName, resource);
	}

	public void deregister(AdapterClass adapterClass, String resourceName)
	{
		participants.get(adapterClass).deregister(resourceName);
	}

	public IDataMap notify(String resourceType, String methodType, IDataMap inputParams) throws AdminAPIException
	{		
		String adapterTypeName = ResourceConstants.ART_CATEGORY;
		if (inputParams.containsKey(ResourceConstants.ADAPTERTYPENAME))
		{
			adapterTypeName = inputParams.getAsString(ResourceConstants.ADAPTERTYPENAME);
			AdapterClass foundKey;
			
			// When searchKey yields NONE, the request falls back to the ART participant under the
			// default ART name.
			if ((foundKey = Util.searchKey(adapterTypeName, participants)) == AdapterClass.NONE)
			{
				foundKey = AdapterClass.ART;
				adapterTypeName = ResourceConstants.ART_CATEGORY;
			}	

			return participants.get(foundKey).process(adapterTypeName, resourceType, methodType, inputParams);
		}
		// Without an adapterTypeName in the input, the request goes to the ART participant under
		// the ART category name.
		return participants.get(AdapterClass.ART).process(adapterTypeName, resourceType, methodType, inputParams);
	}

	public IDataMap notifyAll(String resourceType, String methodType, IDataMap inputParams) throws AdminAPIException
	{
		// The collector ignores the ALL name and uses each participant's registered names, so
		// every registered ART and non-ART router handles the request.
		return participants.get(AdapterClass.ALL).process(ResourceConstants.ALL, resourceType, methodType, inputParams);
	}
}
