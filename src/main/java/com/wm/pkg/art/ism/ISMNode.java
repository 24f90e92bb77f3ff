package com.wm.pkg.art.ism;

import com.wm.lang.ns.NSNode;

import java.util.Locale;

/** Base class of the custom monitors of adapter nodes (adapter services, notifications). */
public abstract class ISMNode {

	private final NSNode _node;

	/**
	 * Creates a monitor for the given node.
	 */
	protected ISMNode(NSNode node) {
		_node = node;
	}

	/**
	 * Returns the fully qualified name of the monitored node.
	 *
	 * @return the fully qualified name of the monitored node.
	 */
	public String getName() {
		return _node == null ? "" : _node.getNSName().getFullName();
	}

	/**
	 * Returns the name of the adapter type of the monitored node.
	 *
	 * @param locale the locale of the caller
	 * @return the name of the adapter type.
	 */
	public abstract String getAdapterType(Locale locale);
}
