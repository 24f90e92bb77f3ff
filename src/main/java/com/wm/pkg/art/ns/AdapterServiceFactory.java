/*
 * Builds adapter service nodes for the server namespace, both when a stored node definition is
 * loaded and when callers create a service directly. createFromNodeDef picks the OData node class
 * or the plain adapter node from the stored subtype. The static factories build a stateless node
 * from a connection node, set its signature, switch on caching and prefetch when the node reports
 * them, and, if asked, write it to the package store, register it in the current Namespace and
 * mark it loaded, in that order. Display text is looked up through resource keys derived from the
 * namespace type.
 */
package com.wm.pkg.art.ns;

import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.ServiceSetupException;
import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSignature;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.util.Values;

import java.io.IOException;
import java.util.Locale;

public class AdapterServiceFactory implements NSPluginNodeFactory {
    /**
     * Both keys stay null until initResourceKeys runs in the constructor, and the display lookups
     * depend on them.
     */
    private String displayNameKey = null;
    private String displayInfoKey = null;

    public AdapterServiceFactory() {
        // The keys are built from getNSType, so a subclass that returns another type gets keys for
        // that type.
        initResourceKeys();
    }
    
    public NSNode createFromNodeDef(Package pkg, NSName name, Values data) {
        try {
            // A missing or different subtype value falls through to the plain AdapterServiceNode.
            String subType = (String) data.get("svc_subtype");
            AdapterServiceNode node = null;
            if ("ODataService".equals(subType)) {
                node = new OdataAdapterServiceNode(pkg, name, data);
            } else {
                node = new AdapterServiceNode(pkg, name, data);
                // Only plain nodes are cached with the manager here; OData nodes are returned
                // uncached.
                AdapterServiceManager.getManager().cacheNode(node);
            }
            return node;
        } catch (Throwable t) {
            ErrorManager.put(t);
        }
        return null;
    }

    /**
     * Creates an AdapterServiceNode and optionally adds it to the Namespace,
     * using metadata version 0.
     * 
     * @param pkg
     * @param name
     * @param properties
     * 
     * @return the created AdapterServiceNode
     * @throws IOException 
     */
    public static AdapterServiceNode createAdapterService(Package pkg, NSName name,
                                                          IData properties,
                                                          ConnectionDataNode connectionNode,
                                                          String templateName,
                                                          NSRecord inputRecordDef,
                                                          NSRecord outputRecordDef,
                                                          boolean addToNamespace)
    throws IOException, ServiceSetupException, DetailedException {
        // Delegates to the full overload with metadata version 0.
        return createAdapterService(pkg, name, properties, connectionNode, templateName,
                                    inputRecordDef, outputRecordDef, addToNamespace, 0);
    }

    /**
     * Creates an AdapterServiceNode and optionally adds it to the Namespace.
     * 
     * @param pkg
     * @param name
     * @param properties
     * 
     * @return the created AdapterServiceNode
     * @throws IOException 
     */
    public static AdapterServiceNode createAdapterService(Package pkg, NSName name,
                                                          IData properties,
                                                          ConnectionDataNode connectionNode,
                                                          String templateName,
                                                          NSRecord inputRecordDef,
                                                          NSRecord outputRecordDef,
                                                          boolean addToNamespace, int metadataVersion)
    throws IOException, ServiceSetupException, DetailedException {
        // The adapter type and connection name come from the connection node, so it must not be
        // null.
        String adapterTypeName = connectionNode.getAdapterTypeName();
        String connectionName = connectionNode.getNodeName();
        AdapterServiceNode serviceNode =
                new AdapterServiceNode(pkg, name,adapterTypeName, templateName, connectionName,
                                       properties, metadataVersion);
        serviceNode.setStateless(true);

        // Adjust signature based on properties and passed in signature.
        serviceNode.adjustServiceSignature(inputRecordDef, outputRecordDef, properties, true);
        // The cache and prefetch flags are read only after the signature has been adjusted from
        // the properties.
        if (serviceNode.isCacheEnabled()) {
            serviceNode.enableCache();
        }
        if (serviceNode.isPrefetchEnabled()) {
            serviceNode.enablePrefetch();
        }

        // Assign package to service
        serviceNode.setPackageName(pkg.getName());

        // The store write comes first, so if it throws IOException the node is neither registered
        // in the namespace nor marked loaded.
        if (addToNamespace) {
            // store in filesystem
            pkg.getStore().addToNode(name, "node.ndf", serviceNode.getNodeValues());

            // register in namespace
            Namespace.current().putNode(serviceNode, pkg);
            
            // Mark the state as loaded
            pkg.getState().setLoaded(serviceNode.getNSName());
        }
        
        // The node is cached whether or not it was added to the namespace.
        AdapterServiceManager.getManager().cacheNode(serviceNode);
        return serviceNode;
    }


	/*
	 * Creates an OData adapter service node (V2) and optionally adds it to the Namespace
	 */
	public static AdapterServiceNode createOdataAdapterService(
			Package pkg, NSName name, IData properties,
			ConnectionDataNode connectionNode, String templateName,
			NSSignature sig, boolean addToNamespace)
			throws IOException, ServiceSetupException, DetailedException {
		String adapterTypeName = connectionNode.getAdapterTypeName();
		String connectionName = connectionNode.getNodeName();
		// The OData node is always created with the fixed version string "V2".
		AdapterServiceNode serviceNode = new OdataAdapterServiceNode(pkg, name, adapterTypeName, templateName, connectionName,properties, "V2");

		serviceNode.setStateless(true);
		// The caller's signature is set as given; it is not adjusted from the properties as in
		// createAdapterService.
		serviceNode.setSignature(sig);

		if (serviceNode.isCacheEnabled()) {
			serviceNode.enableCache();
		}
		if (serviceNode.isPrefetchEnabled()) {
			serviceNode.enablePrefetch();
		}

		// Assign package to service
		serviceNode.setPackageName(pkg.getName());

		if (addToNamespace) {
			// store in filesystem
			pkg.getStore().addToNode(name, "node.ndf", serviceNode.getNodeValues());

			// register in namespace
			Namespace.current().putNode(serviceNode, pkg);

			// Mark the state as loaded
			pkg.getState().setLoaded(serviceNode.getNSName());
		}

		// Unlike createAdapterService, this node is not cached with AdapterServiceManager.
		return serviceNode;
	}
	
    public String getNSType() {
        return "AdapterService";
    }
    
    public String getDisplayName(Locale l) {
        // The same key resolves to different text per locale through the shared UI resource
        // manager.
        return AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(displayNameKey, l);
    }
    public String getDisplayInfo(Locale l) {
        return AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(displayInfoKey, l);
    }

    protected void initResourceKeys() {
        // For the base type this gives "AdapterService.displayName" and
        // "AdapterService.displayInfo".
        displayNameKey = getNSType() + ".displayName";
        displayInfoKey = getNSType() + ".displayInfo";
    }
}
