/*
 * Builds a CCI InteractionSpec from a fully qualified class name by handing the name, the expected
 * type and the caller's class loader to ClassHelper.newInstance.
 */
package com.wm.pkg.art.j2eecaBridge;

import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.util.ClassHelper;

import javax.resource.cci.InteractionSpec;

public class InteractionSpecBridgeImpl implements InteractionSpecBridge {

	public InteractionSpec createInteractionSpec(String fullyQualifiedClassName, ClassLoader loader) throws DetailedException {
		

		return ClassHelper.newInstance(fullyQualifiedClassName, InteractionSpec.class, loader);
	}
	
}
