/*
 * Static services read adapter identifiers from an IData pipeline, resolve either an adapter type
 * with one of its managed connection factories or a notification listener, and write display text,
 * parameter metadata or JSON-encoded lookup results back into that same pipeline. Each service
 * checks its required keys first and throws DetailedServiceException with message group 114 and a
 * specific code when one is missing or unresolvable. Other failures are wrapped into a generic 114
 * code. For metadata, a fresh ConnectionMetadataService instance acts as a descriptor container:
 * the factory or listener fills its parameters and descriptor fields, which are then copied into
 * the pipeline.
 */
package com.wm.pkg.art.metadata;

import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.connection.WmManagedConnectionFactory;
import com.wm.adk.metadata.AdapterParameters;
import com.wm.adk.metadata.BaseMetadata;
import com.wm.adk.metadata.LookUpResult;
import com.wm.adk.notification.WmNotificationListener;
import com.wm.adk.notification.WmRequiresConnection;
import com.wm.adk.util.AdapterUtil;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.deployment.WmAdapterType;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.util.coder.IDataJSONCoder;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;

/**
 * Adapter Developers Kit: Metadata Service class to provide adapter metadata
 */
public class ConnectionMetadataService extends BaseMetadata {
    /**
     * The getConnectionDisplayInfo service returns the displayInfo of the
     * underlying adapters managed ConnectionFactory. Input to this service
     * consists of fullyQualifiedAdapterName of the parent adapter where the
     * ManagedConnectionFactory ( mcfType ) resides.
     * <pre>
     * adapterTypeName (required, String)
     * connectionFactoryType (required, String)
     * locale (optional, Locale)
     * </pre>
     * @param pipeline contains the IData parameters passed to the service
     */
    public static void getConnectionDisplayInfo(IData pipeline) throws DetailedServiceException {
        // One cursor serves both reads and writes, and the finally block destroys it on every
        // path, including validation failures.
        IDataCursor cursor = pipeline.getCursor() ;
        try {
            String adapterName = null;
            if (cursor.first("adapterTypeName")) {
                adapterName = (String) cursor.getValue();
            }
            // An empty string is treated the same as an absent key. Code 221 reports a missing
            // adapter name and carries the service name as its argument; code 222 does the same
            // for the factory type.
            if (adapterName == null || adapterName.length() == 0) {
                throw DetailedServiceException.create(114, 221, "getConnectionDisplayInfo", pipeline);
            }

            String mcfType = null;
            if (cursor.first("connectionFactoryType")) {
                mcfType = (String) cursor.getValue();
            }
            if (mcfType == null || mcfType.length() == 0) {
                throw DetailedServiceException.create(114, 222, "getConnectionDisplayInfo", pipeline);
            }

            // The client locale is the default. A locale key present with a null value keeps that
            // default, while a non-Locale value fails the cast and is wrapped as code 202 below.
            Locale locale = AdapterUtil.getClientLocale() ;
            if (cursor.first("locale")) {
                Object obj = cursor.getValue() ;
                locale = (obj == null ? locale : (Locale) obj);
            }

            AdapterType at = AdapterTypeManager.getAdapterType(adapterName);
            // Only WmAdapterType instances are accepted; any other adapter type is rejected with
            // code 201, naming its class.
            if (!(at instanceof WmAdapterType)) {
                throw DetailedServiceException.create(114, 201, at.getClass().getName(), pipeline);
            }
            // The returned map is read by the keys displayName and description; an absent entry is
            // put into the pipeline as a null value.
            HashMap<String, String> res = at.getManagedConnectionFactoryDisplayInfo(mcfType, locale) ;

            IDataUtil.put(cursor, "displayName", res.get("displayName"));
            IDataUtil.put(cursor, "description", res.get("description"));
        } catch(DetailedServiceException dse) {
            throw dse ;
        } catch(Throwable t) {
            throw DetailedServiceException.create(114, 202, pipeline, t);
        } finally {
            cursor.destroy();
        }
    }

    /**
     * The getConnectionAdapterMetadata service returns the metadata of the
     * underlying WmDS adapters managed ConnectionFactory. Input to this service
     * consists of fullyQualifiedAdapterName of the parent adapter and
     * ConnectionFactory type.
     * <pre>
     * adapterTypeName (required, String)
     * connectionFactoryType (required, String)
     * locale (optional, Locale)
     * </pre>
     * @param pipeline contains the IData parameters passed to the service
     */
    public static void getConnectionAdapterMetadata(IData pipeline) throws DetailedServiceException {
        IDataCursor cursor = pipeline.getCursor() ;

        String adapterName = null;
        Locale locale = AdapterUtil.getClientLocale();
        try {
            if (cursor.first("adapterTypeName")) {
                adapterName = (String) cursor.getValue();
            }
            if (adapterName == null || adapterName.length() == 0) {
                throw DetailedServiceException.create(114, 221, "getConnectionAdapterMetadata", pipeline);
            }

            String mcfType = null;
            if (cursor.first("connectionFactoryType")) {
                mcfType = (String) cursor.getValue();
            }
            if (mcfType == null || mcfType.length() == 0) {
                throw DetailedServiceException.create(114, 222, "getConnectionAdapterMetadata", pipeline);
            }

            if (cursor.first("locale")) {
                Object obj = cursor.getValue();
                locale = (obj != null ? (Locale) obj : locale);
            }

            AdapterType at = AdapterTypeManager.getAdapterType(adapterName);
            // Code 232 reports an adapter name that resolves to no adapter type; code 233 below
            // reports a factory type that the adapter does not provide.
            if (at == null) {
                throw DetailedServiceException.create(114, 232, adapterName, pipeline);
            }
            WmManagedConnectionFactory inst = (WmManagedConnectionFactory)at.getManagedConnectionFactory(mcfType) ;
            if (inst == null) {
                throw DetailedServiceException.create(114, 233, mcfType, pipeline);
            }
            if (!(inst instanceof WmManagedConnectionFactory)) {
                throw DetailedServiceException.create(114, 201, inst.getClass().getName(), pipeline);
            }

            // A new instance is used only as a container. Its AdapterParameters collect the
            // parameters discovered on the factory, searched up to WmManagedConnectionFactory,
            // before the descriptor fill calls receive this same instance.
            ConnectionMetadataService cmd = new ConnectionMetadataService();
            AdapterParameters ap = cmd.getParameters() ;
            ap.discoverParameters(inst, WmManagedConnectionFactory.class);

            // Records the concrete factory class name in the metadata before the descriptor calls
            // run.
            cmd.setClassName(inst.getClass().getName());
            inst.fillWmDescriptor(cmd, locale);
            inst.fillWmUIDescriptor(cmd, locale);

            // insertAfter adds new entries after the cursor's current position and does not
            // replace an existing entry with the same key.
            cursor.insertAfter("description", cmd.getDescription());
            cursor.insertAfter("displayName", cmd.getDisplayName());
            cursor.insertAfter("TemplateURL", cmd.getTemplateURL());
            // Writes the discovered and described parameters into the pipeline alongside the
            // display entries above.
            AdapterParameters.saveIntoPipeline(ap, pipeline);
        } catch(DetailedServiceException dse) {
            throw dse ;
        } catch(Throwable ex) {
            throw DetailedServiceException.create(114, 202, pipeline, ex);
        } finally {
            cursor.destroy();
        }
    }

    /**
     * The getListenerAdapterMetadata service returns the metadata for
     * a Listener.
     *
     * <pre>
     * listenerNodeName (optional, String)
     * listenerTypeName (optional, String)
     * adapterTypeName (optional, String)
     * locale (optional, Locale)
     * </pre>
     *
     * @param pipeline contains the IData parameters passed to the service
     */
    public static void getListenerAdapterMetadata(IData pipeline) throws DetailedServiceException {
        IDataCursor cursor = pipeline.getCursor() ;
        Object connection = null;
        try {
            WmNotificationListener listener = null;
            // check if listener node name specified ...
            String listNodeName = (String)IDataExt.get(pipeline, "listenerNodeName") ;
            // A listener node name takes precedence. When it is given, listenerTypeName and
            // adapterTypeName are ignored. When it is absent, both of those become required, with
            // codes 226 and 221.
            if ( (listNodeName == null) || (listNodeName.length() == 0) ) {
                // check if listener class name specified ...
                String listClassName = (String)IDataExt.get(pipeline, "listenerTypeName");
                if (listClassName == null || listClassName.length() == 0) {
                    throw DetailedServiceException.create(114, 226, "getListenerAdapterMetadata", pipeline);
                }

                // check if adapter type name specified ...
                String adapterName = (String)IDataExt.get(pipeline, "adapterTypeName") ;
                if ( (adapterName == null) || (adapterName.length() == 0) ) {
                    throw DetailedServiceException.create(114, 221, "getListenerAdapterMetadata", pipeline);
                }

                // instantiate the listener class and cast to appropriate type
                ClassLoader cl = InteractionMetadataService.getAdapterClassLoader(adapterName) ;
                // The class is loaded through the adapter's own class loader so that listener
                // classes packaged with the adapter resolve, and initialize=true runs its static
                // initializers. newInstance needs an accessible no-argument constructor; its
                // failures reach the Exception handler as code 204.
                Class listClass = Class.forName(listClassName, true, cl) ;
                Object inst = listClass.newInstance() ;
                // A class that does not implement WmNotificationListener is rejected with code
                // 203, naming that class.
                if (inst instanceof WmNotificationListener) {
                    listener = (WmNotificationListener) inst;
                } else {
                    throw DetailedServiceException.create(114, 203, inst.getClass().getName(), pipeline);
                }
            } else {
                // find the listener node in the manager ...
                ListenerNode node = ListenerManager.getManager().getListenerNode(listNodeName);
                // An unknown node and a node without a listener both produce code 213, naming the
                // node.
                listener = (node == null ? null : node.getListener());
                if (listener == null) {
                    throw DetailedServiceException.create(114, 213, listNodeName, pipeline);
                }
            }
            // The locale is resolved the same way as in the other services: the client locale,
            // unless the pipeline holds a non-null value.
            Locale locale = AdapterUtil.getClientLocale() ;
            if (cursor.first("locale")) {
                Object obj = cursor.getValue() ;
                locale = (obj != null ? (Locale) obj : locale);
            }

            // instantiate object to hold metadata info ...
            ConnectionMetadataService imd = new ConnectionMetadataService();
            AdapterParameters ap = imd.getParameters() ;

            // get metadata from the listener ...
            imd.setClassName(listener.getClass().getName());
            // A NotSupportedException skips every call after the one that threw it, but output is
            // still written. For example, if discoverParameters throws, the descriptor fields keep
            // the values of a freshly created instance.
            try {
                listener.discoverParameters(ap);
                listener.fillWmDescriptor(imd, locale);
                listener.fillWmUIDescriptor(imd, locale);
            } catch (NotSupportedException e) {
                // do nothing
            }
            // The cursor is moved to the last entry so that the following inserts land at the end
            // of the pipeline.
            cursor.last();
            cursor.insertAfter("description", imd.getDescription());
            cursor.insertAfter("displayName", imd.getDisplayName());
            // A constant entry whose value equals its key.
            cursor.insertAfter("listAllConnection", "listAllConnection");
            // After TemplateURL, requiresConnection is set to "yes" only when the listener
            // implements WmRequiresConnection, and "no" otherwise.
            cursor.insertAfter("TemplateURL", imd.getTemplateURL());
            // Does the listener require a connection?
            cursor.insertAfter("requiresConnection", (listener instanceof WmRequiresConnection ? "yes" : "no"));
            AdapterParameters.saveIntoPipeline(ap, pipeline);
        } catch(DetailedServiceException e) {
            throw e ;
        } catch(DetailedException e) {
            throw DetailedServiceException.create(e);
        } catch(Exception ex) {
            throw DetailedServiceException.create(114, 204, ex);
        } finally {
            try {
                if (connection != null) {
                    ((WmConnection) connection).close() ;
                }
            } catch(ResourceException ex) {
                throw DetailedServiceException.create(114, 220, ex);
            }
            cursor.destroy();
        }
    }

    /**
     * The getLookUpData service returns dynamicLookup data for
     * a connection.
     *
     * <pre>
     * adapterTypeName (required, String)
     * connectionFactoryType (required, String)
     * lookupKey (required, String)
     * lookupKeyValue (required, String)
     * locale (optional, Locale)
     * </pre>
     *
     * @param pipeline contains the IData parameters passed to the service
     */
    public static void getLookUpData(IData pipeline) throws DetailedServiceException {
        IDataCursor cursor = pipeline.getCursor() ;

        String adapterName = null;
        Locale locale = AdapterUtil.getClientLocale();
        try {
            if (cursor.first("adapterTypeName")) {
                adapterName = (String) cursor.getValue();
            }
            if (adapterName == null || adapterName.length() == 0) {
                throw DetailedServiceException.create(114, 221, "getLookUpData", pipeline);
            }

            String mcfType = null;
            if (cursor.first("connectionFactoryType")) {
                mcfType = (String) cursor.getValue();
            }
            if (mcfType == null || mcfType.length() == 0) {
                throw DetailedServiceException.create(114, 222, "getLookUpData", pipeline);
            }

            if (cursor.first("locale")) {
                Object obj = cursor.getValue();
                locale = (obj != null ? (Locale) obj : locale);
            }

            // The adapter type and factory are resolved as in getConnectionAdapterMetadata, with
            // the same codes 232 and 233.
            AdapterType at = AdapterTypeManager.getAdapterType(adapterName);
            if (at == null) {
                throw DetailedServiceException.create(114, 232, adapterName, pipeline);
            }
            WmManagedConnectionFactory inst = (WmManagedConnectionFactory)at.getManagedConnectionFactory(mcfType) ;
            if (inst == null) {
                throw DetailedServiceException.create(114, 233, mcfType, pipeline);
            }

            // Both lookup inputs are read as they are; an absent key yields null, which is passed
            // on to the lookup.
            String key = IDataUtil.getString(cursor, "lookupKey") ;
            String value = IDataUtil.getString(cursor, "lookupKeyValue") ;

            if (!(inst instanceof WmManagedConnectionFactory)) {
                throw DetailedServiceException.create(114, 201, inst.getClass().getName(), pipeline);
            }
            
            // The lookup reports failure through the exception held in its result rather than by
            // throwing. A non-null exception is rethrown as code 202, naming the factory class and
            // keeping the cause. The third argument is always null here.
            LookUpResult resourceDomainLookup = inst.resourceDomainLookup(key , value, null);
            Throwable exception = resourceDomainLookup.getException();
            if ( null != exception ) {
                throw DetailedServiceException.create(114, 202, inst.getClass().getName(), pipeline, exception );
            }
            // When the result converts to a null IData, dynamicLookups is still put into the
            // pipeline, with a null value.
            IData lookUps = resourceDomainLookup.toIData() ;
            String result = null;
            // encode the lookups in JSON notation
            if ( null != lookUps ) {
                // IDataJSONCoder writes the lookups as JSON into an in-memory stream, and toString
                // decodes those bytes with the platform default charset.
                IDataJSONCoder coder = new IDataJSONCoder();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                coder.encode(stream,lookUps);
                result = stream.toString();
            }
            // IDataUtil.put replaces an existing dynamicLookups entry instead of adding a
            // duplicate.
            IDataUtil.put(cursor, "dynamicLookups", result);
        } catch(DetailedServiceException dse) {
            throw dse ;
        } catch(Throwable ex) {
            throw DetailedServiceException.create(114, 202, pipeline, ex);
        } finally {
            cursor.destroy();
        }
    }
}
