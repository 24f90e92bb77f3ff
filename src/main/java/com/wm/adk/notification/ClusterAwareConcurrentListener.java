package com.wm.adk.notification;

/**
 * The base class of advanced listener templates: a connected, cluster-aware listener. The runtime tells
 * advanced templates by this class (WmAdapterType.isListenerTemplateAdvanced) and then offers only those;
 * it adds nothing to {@link WmConnectedListener} here.
 */
public abstract class ClusterAwareConcurrentListener extends WmConnectedListener implements ClusterAware {
}
