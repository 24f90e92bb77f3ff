/*
 * Shared string keys: resource category names, the input-map key holding the adapter type name,
 * default routing names, and the method names mapped to invokers.
 */
package com.wm.adapters.common;

public interface ResourceConstants
{
	public static final String CONNECTION_CATEGORY = "connection";
	public static final String LISTENER_CATEGORY = "listener";
	public static final String NOTIFICATION_CATEGORY = "notification";

	/**
	 * Key that ResourceRouter.notify looks up in the input map to choose the target participant.
	 */
	public static final String ADAPTERTYPENAME = "adapterTypeName";
	public static final String ADAPTERS_CATEGORY = "adapter";
	/**
	 * Adapter type name notify falls back to when the input gives none or the given one matches no
	 * participant.
	 */
	public static final String ART_CATEGORY = "ART";
	public static final String AS400_CATEGORY = "AS400Adapter";

	/**
	 * Each method name below is a key in ResourceMethodInvokerProvider, so a caller's method type
	 * must match one exactly to find an invoker.
	 */
	public static final String CREATE_METHOD = "create";
	public static final String UPDATE_METHOD = "update";
	public static final String STATECHANGE_METHOD = "stateChange";

	public static final String DESCRIBE_METHOD = "describe";
	public static final String DESCRIBECF_METHOD = "describeCF";
	public static final String GET_METHOD = "get";
	public static final String LIST_METHOD = "list";
	public static final String DELETE_METHOD = "delete";

	/**
	 * Adapter type name passed by notifyAll; the collector does not use it and uses each
	 * participant's registered names instead.
	 */
	public static final String ALL = "ALL";
}
