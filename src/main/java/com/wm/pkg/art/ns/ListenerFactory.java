package com.wm.pkg.art.ns;

import com.wm.adk.notification.WmNotificationListener;
import com.wm.adk.notification.WmRequiresConnection;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.util.ExtendedListenerUtils;
import com.wm.util.Values;

import java.io.IOException;
import java.util.Locale;

/**
 * This is the NSPlugin implementation handling notification listeners.
 * 
 * @see NSPluginNodeFactory
 */
public class ListenerFactory implements NSPluginNodeFactory
{
    /**
     * Instantiate the ListenerNode type for a node being loaded
     * 
     * @return node
     * 
     * @see com.wm.app.b2b.server.ns.NSPluginNodeFactory#createFromNodeDef(com.wm.app.b2b.server.Package, com.wm.lang.ns.NSName, com.wm.util.Values)
     */    
    public NSNode createFromNodeDef(com.wm.app.b2b.server.Package pkg, NSName name, Values data)
    {
        ListenerNode n = null;
        try
        {
            n = new ClusterAwareListenerNode(Namespace.current(), pkg, name);
            n.setValues(data);
            n.setNSName(name);
            //Cache the node only if the listener manager doesn't already have it
            if (!ListenerManager.getManager().isListerNodeCached(n.getNSName().toString()))
            {
                ListenerManager.getManager().cacheNode(n);
            }
            
            return n;
        } catch (RuntimeException t)
        {
            if (n != null)
            {
                n.setError(t);
            }
            ErrorManager.put(t, name.getFullName());
            return n;
        }
    }

    /**
     * Create a new listener with the information specified.
     * 
     * @param pkg package of the listener
     * @param name Namespace node name
     * @param listenerClassName class of the Java-based listener
     * @param adapterTypeName adapter type name to resolve the <code>listenerClassName</code>
     * @param connDataNodeName connection for the new listener
     * @param properties property values
     * @param addToNamespace true places this node in the Integration Server namespace false otherwise
     * @return node
     * @throws IOException for file issues
     * @throws DetailedException if the node name already exists, the adapter type is unknown or the connection doesn't fit the listener
     */
    public static ListenerNode createListener(com.wm.app.b2b.server.Package pkg, NSName name, String listenerClassName, String adapterTypeName, String connDataNodeName, IData properties, boolean addToNamespace) throws IOException, DetailedException
    {
        Namespace ns = com.wm.app.b2b.server.ns.Namespace.current();
        if (ARTNSNodeUtil.ARTnodeExists(pkg,name) == true)
        {
            throw new DetailedException(115, 3215, new String[] {name.getFullName()}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }
        
        AdapterType adapter = AdapterTypeManager.getAdapterType(adapterTypeName);
        if(adapter == null)
        {
            throw new DetailedException(114, 3, new String[] {adapterTypeName}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }
        WmNotificationListener l = adapter.createListener(listenerClassName);
        if(l instanceof WmRequiresConnection)
        {
            if(connDataNodeName == null)
            {
                throw new DetailedException(115, 3271, new String[] {listenerClassName}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
            }
        }
        else 
        {
            if(connDataNodeName != null)
            {
                throw new DetailedException(115, 3270, new String[] {listenerClassName}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
            }
        }

        ListenerNode node = null;
        if((adapter.supportsAdvancedListeners() == true) || (adapter.supportsClusterAwareListener() == true))
        {
            node = new ClusterAwareListenerNode(ns, pkg, name);
        }
        else
        {
            node = new ListenerNode(ns, pkg, name);
        }
        IData data = IDataFactory.create(new Object[][]
        {
            {"listenerClassName", listenerClassName},
            {"adapterTypeName", adapterTypeName},
            {"connDataNodeName", connDataNodeName},
            {"listenerEnabled", new Boolean(false)},
            {"listenerProperties", properties}
        });
        
        node.setNodePropertiesFromIData(data);
        if (addToNamespace)
        {
            pkg.getStore().addToNode(name, "node.ndf", node.getValues());
            Namespace.current().putNode(node, pkg);
        }

        ListenerManager.getManager().cacheNode(node);
        if(Server.isRunning())
        {
            String tempListnerNodeName = node.getNSName().getFullName();
            try{
                Object o[][] = {   {"listenerNodeName", tempListnerNodeName}
                };
                IData data1 = IDataFactory.create(o);
                ExtendedListenerUtils.updateRegisteredNotifications(data1);
             }catch(Exception ex)
            {
                ErrorManager.put(ex, tempListnerNodeName);
            }
        }
        
        return node;
    }

    /**
     * Returns the namespace node type.
     */
    public String getNSType()
    {
        return "AdapterRuntimeListener";
    }
    
    final String DISPLAY_NAME_KEY = "Listener.displayName";
    final String DISPLAY_INFO_KEY = "AdapterRuntime.displayInfo";
    
    public String getDisplayName(Locale l)
    {
        return AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(DISPLAY_NAME_KEY, l);
    }
    
    public String getDisplayInfo(Locale l)
    {
        return AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(DISPLAY_INFO_KEY, l);
    }
}
