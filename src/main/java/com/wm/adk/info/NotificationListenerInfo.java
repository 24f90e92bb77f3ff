package com.wm.adk.info;

/** This interface allows a notification listener to indicate the notification types that it handles.
  */
public interface NotificationListenerInfo
{
    // VERSION identifies this file.
    static final String VERSION = "NotificationListenerInfo.java";
    /**
     * Add a notification type for this listener.
     * @param domain The notification type.
     */
    public void addNotificationType(String domain);
}
