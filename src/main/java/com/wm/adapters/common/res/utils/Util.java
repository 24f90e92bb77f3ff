/*
 * Finds which adapter class's participant claims a given type name.
 */
package com.wm.adapters.common.res.utils;

import com.wm.adapters.common.IResourceParticipant;
import com.wm.adapters.common.IResourceRouter;

import java.util.HashMap;
import java.util.Set;

public final class Util {
	private Util() {
		// we don't want it be instantiated.
	}

	/**
	 * Returns the first key, in unspecified HashMap order, whose participant's hasElement accepts
	 * the name; with an empty map or no match it returns NONE.
	 */
	public static IResourceRouter.AdapterClass searchKey(String adapterTypeName,
			HashMap<IResourceRouter.AdapterClass, IResourceParticipant> participants) {
		Set<IResourceRouter.AdapterClass> keys = participants.keySet();
		IResourceRouter.AdapterClass foundKey = IResourceRouter.AdapterClass.NONE;
		for (IResourceRouter.AdapterClass key : keys) {
			if (participants.get(key).hasElement(adapterTypeName)) {
				foundKey = key;
				break;
			}
		}
		return foundKey;
	}

}
