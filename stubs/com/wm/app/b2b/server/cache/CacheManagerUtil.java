/*
 * Stand-in for Integration Server's CacheManagerUtil: local (not clustered) ehcache cache managers by name; a cache is created on first use.
 */
package com.wm.app.b2b.server.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

public class CacheManagerUtil {

	public static synchronized CacheManager getCacheManager(String name) {
		CacheManager manager = CacheManager.getCacheManager(name);
		if (manager == null) {
			Configuration config = new Configuration().name(name).updateCheck(false)
					.defaultCache(new CacheConfiguration().maxEntriesLocalHeap(10000).eternal(true));
			manager = new CacheManager(config) {
				@Override
				public synchronized Cache getCache(String cacheName) {
					if (super.getCache(cacheName) == null)
						addCacheIfAbsent(cacheName);
					return super.getCache(cacheName);
				}
			};
		}
		return manager;
	}
}
