/*
 * Fan-out participant that keeps a static list of other participants and, on process, calls every
 * name each of them reports through keySet, merging all outputs into one map. It holds no routers
 * itself: register and deregister do nothing, hasElement is always false and keySet is empty.
 */
package com.wm.adapters.common;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ResourceParticipantsCollector implements IResourceParticipant
{
	/**
	 * Static, so all instances share one list; ResourceRouter.init adds the ART and NON_ART
	 * participants to it.
	 */
	private static List<IResourceParticipant> collector;

	static
	{
		collector = new ArrayList<IResourceParticipant>();
	}

	public IDataMap process(String adapterTypeName, String resourceType, String methodType, IDataMap iDataMap) throws AdminAPIException
	{
		IDataMap output = new IDataMap();

		for (IResourceParticipant e : collector)
		{
			Set<String> s = e.keySet();
			// A participant that returns null from keySet is skipped instead of breaking the loop.
			if (s == null)
				continue;
			for (String i : s)
			{
				// Each registered name is passed as the adapter type name, so the participant
				// forwards to that exact router; the incoming adapterTypeName is not used.
				output.putAll(e.process(i, resourceType, methodType, iDataMap));
			}
		}
		return output;
	}

	public void register(String adapterName, IResourceMethodRouter resource)
	{
	}

	public void deregister(String adapterName)
	{
	}

	public void add(IResourceParticipant participant)
	{
		collector.add(participant);
	}

	public void remove(IResourceParticipant participant)
	{
		collector.remove(participant);
	}

	public boolean hasElement(String resourceName)
	{
		return false;
	}

	public Set<String> keySet()
	{
		return Collections.emptySet();
	}
}
