package com.wm.pkg.art.isproxy;

import com.wm.util.Values;

import java.net.InetAddress;

/**
 * Proxy for the server's cluster information. The server is clustered when its setting
 * watt.server.cluster.aware is true (off by default); the cluster consists of this node only.
 */
public class ClusterManager {

	private static String nodeName;

	/** "true" when the server is clustered (watt.server.cluster.aware), else "false". */
	public static String getClusterEnabled() {
		return String.valueOf(Config.getBooleanProperty(false, "watt.server.cluster.aware"));
	}

	/** Name of this server node: its host name. */
	public static synchronized String getNodeName() {
		if (nodeName == null) {
			try {
				nodeName = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				nodeName = "localhost";
			}
		}
		return nodeName;
	}

	/**
	 * Returns the cluster members under "hosts" (Values[], each with the "host" name).
	 * @param includeSelf whether this node is listed; it is the only member
	 */
	public static Values getClusterMembers(boolean includeSelf) {
		Values[] hosts = includeSelf
				? new Values[] {new Values(new Object[][] {{"host", getNodeName()}})}
				: new Values[0];
		return new Values(new Object[][] {{"hosts", hosts}});
	}
}
