/*
 * Stand-in for Integration Server's CacheManagerUtil: local (not clustered) ehcache cache managers by name; a cache is created on first use.
 * There is no Terracotta server: getCluster(TERRACOTTA) gives a one-node cluster, this process its current node and only member.
 */
package com.wm.app.b2b.server.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.cluster.CacheCluster;
import net.sf.ehcache.cluster.ClusterNode;
import net.sf.ehcache.cluster.ClusterScheme;
import net.sf.ehcache.cluster.ClusterTopologyListener;
import net.sf.ehcache.cluster.NoopCacheCluster;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheManagerUtil {

	public static synchronized CacheManager getCacheManager(String name) {
		CacheManager manager = CacheManager.getCacheManager(name);
		if (manager == null) {
			Configuration config = new Configuration().name(name).updateCheck(false)
					.defaultCache(new CacheConfiguration().maxEntriesLocalHeap(10000).eternal(true));
			manager = new CacheManager(config) {
				private final CacheCluster cluster = new OneNodeCluster();

				@Override
				public synchronized Cache getCache(String cacheName) {
					if (super.getCache(cacheName) == null)
						addCacheIfAbsent(cacheName);
					return super.getCache(cacheName);
				}

				@Override
				public CacheCluster getCluster(ClusterScheme scheme) {
					return scheme == ClusterScheme.TERRACOTTA ? cluster : super.getCluster(scheme);
				}
			};
		}
		return manager;
	}

	/** A cluster of one node, this process (its id the process id): the current node and only member; topology listeners are kept. */
	static class OneNodeCluster extends NoopCacheCluster implements ClusterNode {

		private final List<ClusterTopologyListener> listeners = new CopyOnWriteArrayList<>();

		@Override
		public ClusterNode getCurrentNode() {
			return this;
		}

		@Override
		public Collection<ClusterNode> getNodes() {
			return List.of(this);
		}

		@Override
		public boolean addTopologyListener(ClusterTopologyListener listener) {
			return listeners.add(listener);
		}

		@Override
		public List<ClusterTopologyListener> getTopologyListeners() {
			return listeners;
		}

		public String getId() {
			return String.valueOf(ProcessHandle.current().pid());
		}

		public String getHostname() {
			return host().getHostName();
		}

		public String getIp() {
			return host().getHostAddress();
		}

		private static InetAddress host() {
			try {
				return InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				return InetAddress.getLoopbackAddress();
			}
		}
	}
}
