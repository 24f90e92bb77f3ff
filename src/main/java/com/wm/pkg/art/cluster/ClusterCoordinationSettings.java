package com.wm.pkg.art.cluster;

/**
 * The cluster coordination modes of polling notifications, by name and value;
 * mode 0 ("disable") means the notification is not coordinated across the cluster.
 */
public class ClusterCoordinationSettings {

	private static final String[] MODE_NAMES = ClusterConfig.VALID_POLLING_RUN_MODES;

	/**
	 * Returns the value of the coordination mode named: 0 disable, 1 standby, 2 distribute;
	 * 0 for an unknown or missing name.
	 */
	public static int getModeValForName(String modeName) {
		for (int i = 0; i < MODE_NAMES.length; i++) {
			if (MODE_NAMES[i].equalsIgnoreCase(modeName)) {
				return i;
			}
		}
		return 0;
	}
}
