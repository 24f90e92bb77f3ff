package com.wm.pkg.art.j2eecaBridge;

import com.wm.pkg.art.error.DetailedException;

import javax.resource.cci.InteractionSpec;

/**
 * Creates the interaction specs (adapter service templates) of an adapter type.
 */
public interface InteractionSpecBridge {

	/** Creates an instance of the named InteractionSpec class through the adapter's class loader. */
	public InteractionSpec createInteractionSpec(String fullyQualifiedClassName, ClassLoader loader) throws DetailedException;
}
