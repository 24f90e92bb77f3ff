package com.wm.pkg.art.cluster;

import com.wm.app.b2b.server.cache.CacheManagerUtil;
import com.wm.pkg.art.error.DetailedException;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Access to the store of listener states shared by the cluster nodes: an ehcache cache of the
 * Adapter Runtime's cache manager, keyed by listener name (plus label), holding state strings.
 */
public class ListenerStateAccess {

	private static final String CACHE_MANAGER_NAME = "SoftwareAG.IS.ART";
	private static final String BUNDLE = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";

	private final Ehcache cache;

	public ListenerStateAccess(String cacheName) throws DetailedException {
		try {
			cache = CacheManagerUtil.getCacheManager(CACHE_MANAGER_NAME).getCache(cacheName);
		} catch (Throwable t) {
			throw new DetailedException(115, 3314, null, BUNDLE, t);
		}
		if (cache == null) {
			throw new DetailedException(115, 3314, null, BUNDLE, null);
		}
	}

	public String get(String key) throws DetailedException {
		try {
			Element e = cache.get(key);
			return e == null ? null : (String) e.getObjectValue();
		} catch (Throwable t) {
			throw new DetailedException(115, 3718, new String[] {key}, BUNDLE, t);
		}
	}

	public void put(String key, String value) throws DetailedException {
		try {
			cache.put(new Element(key, value));
		} catch (Throwable t) {
			throw new DetailedException(115, 3718, new String[] {key}, BUNDLE, t);
		}
	}

	/** Locks the entry against writers of other threads until unlockEntry(key). */
	public void lockEntry(String key) throws DetailedException {
		try {
			cache.acquireWriteLockOnKey(key);
		} catch (Throwable t) {
			throw new DetailedException(115, 3718, new String[] {key}, BUNDLE, t);
		}
	}

	public void unlockEntry(String key) {
		cache.releaseWriteLockOnKey(key);
	}
}
