/*
 * Keeps one ConnectionState per thread in a static map keyed by the calling thread and
 * synchronized on the class, so each method touches only the current thread's entry.
 */
package com.wm.pkg.art.transaction;

import java.util.HashMap;

class ConnectionStateCache {
	
	private static HashMap<Thread, ConnectionState> _cache = new HashMap<Thread, ConnectionState>();
	
	public static synchronized ConnectionState getCachedConnectionState(){
		return _cache.get(Thread.currentThread());
	}
	
	public static synchronized void cacheConnectionState(ConnectionState state){
		_cache.put(Thread.currentThread(), state);
	}
	
	/**
	 * 
	 * @exclude
	 */
	public static synchronized void clearConnectionCache(){
		// Only this call removes an entry; otherwise a thread's state stays cached.
		_cache.remove(Thread.currentThread());
	}

}
