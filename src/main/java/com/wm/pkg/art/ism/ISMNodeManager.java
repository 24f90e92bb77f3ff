package com.wm.pkg.art.ism;

import com.wm.pkg.art.log.ARTJLog;

/**
 * Receives the status changes of the monitored adapter nodes; no monitor reads them here, so they are only logged.
 * <p>Node types: 0 connection, 1 polling notification, 2 listener notification, 4 listener.
 * Status: 0 created, 1 deleted, 2 enabled, 3 disabled.
 */
public class ISMNodeManager {

	/**
	 * Records a status change of a node.
	 */
	public static void statusChange(String nodeName, int nodeType, int status) {
		if (nodeName == null) {
			return;
		}
		ARTJLog.logDebugPlus(5, 1403, 114, "ISM status of " + nodeName + " (type " + nodeType + "): " + status);
	}
}
