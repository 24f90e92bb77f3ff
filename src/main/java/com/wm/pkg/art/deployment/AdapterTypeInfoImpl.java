/*
 * Records the class names an adapter registers at deployment in package-visible collections, one
 * collection per kind of type. Each add method only stores its arguments and checks nothing. The
 * lists keep duplicates, while the maps keep only the last value given for a key.
 */
package com.wm.pkg.art.deployment;

import com.wm.adk.info.AdapterTypeInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

class AdapterTypeInfoImpl implements AdapterTypeInfo
{
	
	LinkedList<String> connectionFactories = new LinkedList<String>();
	LinkedList<String> notifications = new LinkedList<String>();
	/**
	 * Maps each listener class name to its multi-node flag; the one-argument add stores false.
	 */
	HashMap<String, Boolean> listeners = new HashMap<String, Boolean>();
	HashMap<String, String> xidFactories = new HashMap<String, String>();
	HashMap<String, String> odataEntityProviders = new HashMap<String, String>();
	String odataExpressionParserFactoryClassName = null;
	HashMap<String, String[]> serviceTemplates = new HashMap<String, String[]>();
	/**
	 * Every notification type is added to notifications, but only the ones not marked hidden are
	 * added here.
	 */
	Set<String> visibleNotificationTemplates = new HashSet<String>();

	public void addConnectionFactory(String className)
	{
		connectionFactories.add(className);
	}
	
	public void addNotificationType(String className)
	{
		addNotificationType(className, false);
	}
	
	public void addNotificationType(String className, boolean hidden)
	{
		notifications.add(className);
		if (!hidden) {
			visibleNotificationTemplates.add(className);
		}
	}

	public void addXidFactory(String xaresourceClassName, String xidfactoryClassName)
	{
		xidFactories.put(xaresourceClassName, xidfactoryClassName);
	}
	
	public void addListenerType(String className)
	{
		listeners.put(className, false);
	}
	
	public void addListenerType(String listenerName, boolean isMultiNode)
	{
		listeners.put(listenerName, isMultiNode);		
	}

	@Override public void addODataEntityProviders(String provider, String type)
	{
		// Keyed by type rather than provider, so a second provider for the same type replaces the
		// first.
		odataEntityProviders.put(type, provider);
	}

	@Override
	public void addODataExpressionParserFactory(String parserClassName)
	{
		// Holds a single name, so a later call overwrites an earlier one.
		odataExpressionParserFactoryClassName = parserClassName;
	}

	@Override
	public void addInteractionSpecs(String factoryClassName, String[] interactionSpecs)
	{
		serviceTemplates.put(factoryClassName, interactionSpecs);
	}


}
