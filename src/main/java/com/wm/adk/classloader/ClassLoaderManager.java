/*
 * Keeps a concurrent map from path strings to class loaders, so threads can register, look up and
 * drop a loader per path.
 */
package com.wm.adk.classloader;

import java.util.concurrent.ConcurrentHashMap;

public class ClassLoaderManager
{
	ClassLoader parent;
	String adapterName;
	public ClassLoaderManager(ClassLoader parent,String adpterName){
		this.parent = parent;
		this.adapterName = adpterName;
	}
	
	volatile ConcurrentHashMap<String,ClassLoader> pathClassLoaders = new ConcurrentHashMap<String,ClassLoader>();
	
	/**
	 * Returns null when no loader is registered for the path.
	 */
	public ClassLoader getClassLoader(String path){
		return pathClassLoaders.get(path);
	}
	
	public void registerClassLoader(String path,ClassLoader cl){
		// The first loader registered for a path wins, and later ones are ignored until that path
		// is removed.
		pathClassLoaders.putIfAbsent(path,cl);
	}
	
	public void clear(){
		pathClassLoaders.clear();
	}
	
	public void remove(String path){
		pathClassLoaders.remove(path);
	}
}
