/*
 * Holds one adapter type's registration as plain bean properties, set by the YAML reader and read
 * by WmAdapterFacotry when it builds the adapter. The three list properties start empty and their
 * setters replace null with a new empty list, so the getters never return null and callers can
 * loop over them directly. The getters hand out the held list itself, so changes made through it
 * change this metadata.
 */
package com.wm.adk;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration of an adapter type as read from a YAML file (see registerAdapterFromYaml):
 * <pre>
 * adapterName: MyAdapter
 * adapterVersion: "1.0"
 * adapterJCASpecVersion: "1.5"
 * adapterResourceBundleName: com.example.MyAdapterResources
 * adapterMajorCode: 9000
 * connectionFactories: [com.example.MyConnectionFactory]
 * notificationTypes: [com.example.MyPollingNotification]
 * listenerTypes: [com.example.MyListener]
 * </pre>
 */
public class WmAdapterMetadata {

	/**
	 * A null name, version, JCA spec version or bundle name lets WmAdapterFacotry take the value
	 * from the adapter object it was given, if any.
	 */
	private String adapterName;
	private String adapterVersion;
	private String adapterJCASpecVersion;
	private String adapterResourceBundleName;
	/**
	 * Zero when never set; WmAdapterFacotry treats zero as unset and then uses the adapter
	 * object's major code when there is one.
	 */
	private int adapterMajorCode;
	private List<String> connectionFactories = new ArrayList<String>();
	private List<String> notificationTypes = new ArrayList<String>();
	private List<String> listenerTypes = new ArrayList<String>();

	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	public String getAdapterVersion() {
		return adapterVersion;
	}

	public void setAdapterVersion(String adapterVersion) {
		this.adapterVersion = adapterVersion;
	}

	public String getAdapterJCASpecVersion() {
		return adapterJCASpecVersion;
	}

	public void setAdapterJCASpecVersion(String adapterJCASpecVersion) {
		this.adapterJCASpecVersion = adapterJCASpecVersion;
	}

	public String getAdapterResourceBundleName() {
		return adapterResourceBundleName;
	}

	public void setAdapterResourceBundleName(String adapterResourceBundleName) {
		this.adapterResourceBundleName = adapterResourceBundleName;
	}

	public int getAdapterMajorCode() {
		return adapterMajorCode;
	}

	public void setAdapterMajorCode(int adapterMajorCode) {
		this.adapterMajorCode = adapterMajorCode;
	}

	public List<String> getConnectionFactories() {
		return connectionFactories;
	}

	public void setConnectionFactories(List<String> connectionFactories) {
		// A non-null list is kept as given, so later changes to the caller's list show here.
		this.connectionFactories = connectionFactories == null ? new ArrayList<String>() : connectionFactories;
	}

	public List<String> getNotificationTypes() {
		return notificationTypes;
	}

	public void setNotificationTypes(List<String> notificationTypes) {
		this.notificationTypes = notificationTypes == null ? new ArrayList<String>() : notificationTypes;
	}

	public List<String> getListenerTypes() {
		return listenerTypes;
	}

	public void setListenerTypes(List<String> listenerTypes) {
		this.listenerTypes = listenerTypes == null ? new ArrayList<String>() : listenerTypes;
	}
}
