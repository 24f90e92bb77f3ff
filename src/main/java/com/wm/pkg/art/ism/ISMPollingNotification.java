package com.wm.pkg.art.ism;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.pkg.art.scheduler.NotificationData;
import com.wm.pkg.art.scheduler.NotificationScheduler;

/** Use this class to implement a custom monitor for a polling notification. */

public class ISMPollingNotification extends ISMNotification {

	private NotificationNode _notif;
	
	/**
     * Creates a monitor for the given notification node.
     *
     */
	public ISMPollingNotification(NotificationNode notification) {
		super(notification);
		_notif = notification;
	}
	
    /**
     * Returns the name of the publishable document type for this polling notification.
     *
     * @return the full name of the publishable document type for this polling notification.
     */
	public String getPublishableDocumentName() {
		String name = "";
		if(_notif != null) {		
			name = _notif.getFullPublishableDocumentName();
		}
		return name;
		}

	/**
	 * Returns the name of the connection associated with this polling notification.
	 *
	 * @return the name of the connection associated with this polling notification.
	 */
	public String getConnectionName() {
		String name = "";
		if(_notif != null) {
			name = _notif.getConnectionDataNodeName();
		}
		return name;
	}
	
	/**
	 * Returns the polling interval for this polling notification.
	 *
	 * @return the polling interval for this polling notification.
	 */
	public String getPollingInterval() {
		String interval = "";
		IData pData = NotificationScheduler.getNotificationData(getName());
		if(pData != null) {
			IDataCursor cursor = pData.getCursor();
			interval = IDataUtil.getString(cursor, "notificationInterval" );
			cursor.destroy();
		}
		return interval;
	}
	
	/**
	 * Returns the polling overlap setting for this polling notification.
	 *
	 * @return the polling overlap setting for this polling notification.
	 */
	public boolean getPollingOverlap() {
		String overlap = "null";
		boolean bOverlap = false;
		IData pData = NotificationScheduler.getNotificationData(getName());
		if(pData != null) {
			IDataCursor cursor = pData.getCursor();
			overlap = IDataUtil.getString(cursor, "notificationOverlap" );
			cursor.destroy();
			if (overlap != null) {
				bOverlap = Boolean.valueOf(overlap).booleanValue();
			}
		}		
		return bOverlap;
	}
	
	/**
	 * Returns the polling immediate setting for this polling notification.
	 *
	 * @return the polling immediate setting for this polling notification.
	 */
	public boolean getPollingImmediate() {
		String immed = "null";
		boolean bImmed = false;
		IData pData = NotificationScheduler.getNotificationData(getName());
		if(pData != null) {
			IDataCursor cursor = pData.getCursor();
			immed = IDataUtil.getString(cursor, "notificationImmediate" );
			cursor.destroy();
			if (immed != null) {
				bImmed = Boolean.valueOf(immed).booleanValue();
			}
		}
		return bImmed;
	}
	
	/**
     * Determines if this polling notification is enabled.
     *
     * @return true if this polling notification is enabled. Otherwise,
     * returns false.
     */
	@Override
	public boolean isEnabled() {
		NotificationData notifdata = NotificationScheduler.getDataObject(_notif.getNSName().getFullName()) ;
		return  notifdata.isNodeEnabled();
	}
}
