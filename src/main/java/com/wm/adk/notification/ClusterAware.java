package com.wm.adk.notification;

/**
 * Marker interface for cluster-aware asynchronous listeners.
 */
public interface ClusterAware {
}
