package com.wm.pkg.art.isproxy;

import com.softwareag.eda.store.api.EDAArtifactID;
import com.softwareag.eda.store.api.EDAEventTypeStore;
import com.wm.lang.ns.NSName;
import com.wm.util.Name;

public class EventInteractor {
	
	/**
	 * Looks the store up through OSGi on every call; if no service is returned, this fails with a
	 * NullPointerException.
	 */
	public static boolean eventTypeExists(String evetType) throws Exception {
		
        // Get an instance of EDAEventTypeStore
        String className = EDAEventTypeStore.class.getName();
        EDAEventTypeStore eventStore = (EDAEventTypeStore) ServiceInvocationUtil.getOsgiService(className);
        return eventStore.artifactExists(new EDAArtifactID(evetType));
	}
	
	/**
	 * Builds the qualified EDA event name for a node: the package and interface
	 * folders form the namespace in braces, followed by the local node name.
	 */
	public static String getEventPath(String packageName, NSName namespace) {
		
		StringBuilder xsdNameSpaceBuilder = new StringBuilder();
		xsdNameSpaceBuilder.append("{http://namespaces.softwareag.com/EDA");
		xsdNameSpaceBuilder.append("/");
		xsdNameSpaceBuilder.append(packageName);
		
		for(Name folder:namespace.getInterfacePath()){
			xsdNameSpaceBuilder.append("/");
			xsdNameSpaceBuilder.append(folder.toString());
		}
		xsdNameSpaceBuilder.append("}");
		String notificationFullName = namespace.getFullName();
		// Keeps the text after the first colon, or the whole name when there is none; for package
		// "Pkg", folders a, b and name "a.b:evt", the result ends in "/Pkg/a/b}evt".
		String notificationName = notificationFullName.substring(notificationFullName.indexOf(":")+1,notificationFullName.length());
		xsdNameSpaceBuilder.append(notificationName);
		return xsdNameSpaceBuilder.toString();
	}

}
