package com.wm.pkg.art.ism;

import com.wm.pkg.art.log.ARTJLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the monitored adapter nodes and their last reported status, kept in memory.
 * <p>Node types: 0 connection, 1 polling notification, 2 listener notification, 4 listener.
 * Status: 0 created, 1 deleted, 2 enabled, 3 disabled.
 */
public class ISMNodeManager {

	private static final int DELETED = 1;

	/** node name -> {node type, status} */
	private static final Map<String, int[]> nodes = new ConcurrentHashMap<String, int[]>();

	/**
	 * Records a status change of a node; a deleted node leaves the registry.
	 */
	public static void statusChange(String nodeName, int nodeType, int status) {
		if (nodeName == null) {
			return;
		}
		if (status == DELETED) {
			nodes.remove(nodeName);
		} else {
			nodes.put(nodeName, new int[] {nodeType, status});
		}
		ARTJLog.logDebugPlus(5, 1403, 114, "ISM status of " + nodeName + " (type " + nodeType + "): " + status);
	}
}
