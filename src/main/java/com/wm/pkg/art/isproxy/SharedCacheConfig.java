package com.wm.pkg.art.isproxy;

/**
 * Proxy for the settings of the server's shared cache.
 */
public class SharedCacheConfig {

	/** Longest time, in milliseconds, a shared cache lock is held (default three minutes). */
	public static String getMaxLockDuration() {
		return com.wm.util.Config.getProperty("180000", "watt.server.cachemanager.maxLockDuration");
	}
}
