/*
 * Holds the string keys, display labels and type identifiers used to name ART assets and their
 * settings during deployment. Each single constant is a map key or a label. The two-dimensional
 * arrays pair each property key with its label, so callers can walk key and label together. The
 * ASSET_STATES enum gives the lowercase state words for the state after deployment.
 */
package com.wm.pkg.art.assets.deployer;

public class ARTDeployerConfigConstants {

	public static final String IMPL_TYPE_ART_SERVICE = "artservice";
	public static final String IMPL_TYPE_ART_CONNECTION = "artconnection";

	public static final String IMPL_TYPE_ART_POLLING_NOTIFICATION = "artpollingnotification";
	public static final String IMPL_TYPE_ART_LISTENER_NOTIFICATION = "artlistenernotification";

	public static final String IMPL_TYPE_ART_LISTENER = "artlistener";
	/**
	 * Left out of IMPL_TYPES_ART, so a membership check against that array does not match this
	 * type.
	 */
	public static final String IMPL_TYPE_IS_PACKAGE = "ispackage";

	public static final String CONNECTION_ALIAS 			= "connectionAlias";
	public static final String CONNECTION_STATE 			= "connectionState";
	public static final String LISTENER_ALIAS 				= "listenerName";
	public static final String NOTIFICATION_NAME 			= "notificationName";
	/**
	 * The key text is notificationNodeName, a separate key from NOTIFICATION_NAME above.
	 */
	public static final String NOTIFICATION_ALIAS 			= "notificationNodeName";
	public static final String LISTENER_SETTINGS 			= "listenerSettings";
	public static final String CONNECTION_SETTINGS 			= "connectionSettings";
	public static final String CONNECTION_POOL_SETTINGS 	= "connectionManagerSettings";
	public static final String FETCH_CONNECTION_METADATA 	= "fetchConnectionMetadata";
	public static final String FETCH_CONNECTION_MANAGER_METADATA = "fetchConnectionManagerMetadata";
	public static final String IFC_ART_DEV_CONNECTION 		= "wm.art.dev.connection";
	public static final String CONNECTION_PROPERTIES 		= "connectionProperties";
	public static final String CONNECTION_MANAGER_PROPERTIES = "connectionManagerProperties";
	public static final String ADAPTER_TYPE_NAME 			= "adapterTypeName";
	public static final String CONNECTION_FACTORY 			= "connectionFactoryType";
	public static final String SYSTEM_NAME 					= "systemName";
	public static final String DISPLAY_NAME 				= "displayName";
	
	public static final String ART_ASSET_STATE_DISPLAY = "State After Deployment";
	/**
	 * This key and the label above form the single row of ART_ASSET_STATE_PROPERTY.
	 */
	public static final String ART_ASSET_STATE = "art.deployment.state";

	public static final String NOTIFICATION_IMMEDIATE 		  = "notificationImmediate";
	public static final String NOTIFICATION_INTERVAL 		  = "notificationInterval";
	public static final String NOTIFICATION_OVERLAP 		  = "notificationOverlap";
	public static final String NOTIFICATION_IMMEDIATE_DISPLAY = "Immediate:";
	public static final String NOTIFICATION_INTERVAL_DISPLAY  = "Interval: (seconds)";
	public static final String NOTIFICATION_OVERLAP_DISPLAY   = "Overlap:";
	
	public static final String LISTENER_RETRY_BACKOFF 			= "retryBackoffTimeout";
	public static final String LISTENER_RETRYLIMIT 				= "retryLimit";
	/**
	 * Has no display label and is not in LISTENER_PROPERTIES_ART.
	 */
	public static final String LISTENER_CONNECTION_DATANODE 		= "connDataNodeName";
	public static final String LISTENER_RETRY_BACKOFF_DISPLAY   = "Retry Backoff Timeout";
	public static final String LISTENER_RETRYLIMIT_DISPLAY	    = "Retry Limit";
	
	/**
	 * Holds exactly five types, in the same order as the constants above.
	 */
	public static final String[] IMPL_TYPES_ART = {IMPL_TYPE_ART_SERVICE, IMPL_TYPE_ART_CONNECTION, 
		IMPL_TYPE_ART_POLLING_NOTIFICATION, IMPL_TYPE_ART_LISTENER_NOTIFICATION,
		IMPL_TYPE_ART_LISTENER};
	
	/**
	 * Each row is {key, display label}: index 0 is the map key and index 1 the label. For example,
	 * row 1 pairs notificationInterval with "Interval: (seconds)", so the interval value is read
	 * in seconds.
	 */
	public static final String[][] NOTIFICATION_PROPERTIES_ART = {{NOTIFICATION_IMMEDIATE, NOTIFICATION_IMMEDIATE_DISPLAY}, 
		{NOTIFICATION_INTERVAL, NOTIFICATION_INTERVAL_DISPLAY}, {NOTIFICATION_OVERLAP, NOTIFICATION_OVERLAP_DISPLAY}};
	/**
	 * Uses the same {key, label} layout, with retry limit in row 0 and retry backoff in row 1.
	 */
	public static final String[][] LISTENER_PROPERTIES_ART = {{LISTENER_RETRYLIMIT, LISTENER_RETRYLIMIT_DISPLAY}, 
		{LISTENER_RETRY_BACKOFF, LISTENER_RETRY_BACKOFF_DISPLAY}};
	
	/**
	 * Uses the same layout as the tables above but holds only one row.
	 */
	public static final String[][] ART_ASSET_STATE_PROPERTY = {{ART_ASSET_STATE, ART_ASSET_STATE_DISPLAY}};

	
	/**
	 * Each constant overrides toString to give a lowercase word: ENABLE prints as "enable". name()
	 * still returns the uppercase constant name, so string comparisons must use the right one.
	 */
	public enum ASSET_STATES
	{
		ENABLE {
	        public String toString() {
	            return "enable";
			}
	    },
	    	DISABLE { 
	    	public String toString() {
		        return "disable";
	    	}
	    }
	}
	
}
