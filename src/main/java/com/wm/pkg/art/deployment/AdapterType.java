package com.wm.pkg.art.deployment;

import com.wm.adk.WmAdapter;
import com.wm.adk.error.AdapterException;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmNotificationListener;
import com.wm.adk.odata.EntityMetadataProvider;
import com.wm.adk.odata.ODataExpressionParser;
import com.wm.adk.transactions.XidFactory;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.j2eecaBridge.InteractionSpecBridge;
import com.wm.pkg.art.j2eecaBridge.RecordFactoryBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.resource.ResourceException;
import javax.resource.cci.InteractionSpec;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * AdapterType interface for adapters that wrap a resource adapter.
 */

public interface AdapterType

{

	/**
	 * Get the name of the adapter.
	 * e.g., "JDBC", "File" or "Payment Exchange". This is use to identify an adapter type in integration server
	 * @return adapter name
	 * @throws AdapterException AdapterException
	 */
	public String getAdapterName() throws AdapterException;

	/**
	 * Get the vendor name of the adapter.
	 * e.g., "IBM", "webMethods", etc. 
	 * @param preferredLocale preferredLocale
	 * @return vendor name
	 * @throws AdapterException AdapterException
	 */
	public String getAdapterVendorName(Locale preferredLocale) throws AdapterException;

	/**
	 * Gets a display name of the adapter.
	 * e.g., "JDBC Adapter", "File Adapter" or "Payment Exchange Adapter". This is use to identify an adapter in Developer and Integration server
	 * @param preferredLocale preferredLocale
	 * @return adapter's display name
	 * @throws AdapterException AdapterException
	 */
	public String getAdapterDisplayName(Locale preferredLocale) throws AdapterException;

	/**
	 * Get a description of the adapter.
	 * A more detailed description of an adapter than that returned by getAdapterDisplayName.
	 * @param preferredLocale preferredLocale
	 * @return the adapter's description
	 * @throws AdapterException AdapterException
	 */
	public String getAdapterDescription(Locale preferredLocale) throws AdapterException;

	/**
	 * Get the release note of the adapter.
	 * e.g., URL to the adapter config.xml file or adapter features, etc. 
	 * @param preferredLocale preferredLocale
	 * @return release note for the adapter
	 * @throws AdapterException AdapterException
	 */
	public String getAdapterReleaseNote(Locale preferredLocale) throws AdapterException;

	/**
	 * Get the copyright notice of the adapter.
	 * @param preferredLocale preferredLocale
	 * @return copyright notice
	 * @throws AdapterException AdapterException
	 */
	public String getAdapterCopyright(Locale preferredLocale) throws AdapterException;

	/**
	 * Get the copyright encoding.
	 * if the adapter has copyright notices in different locales, each notice should have a different encoding.
	 * e.g., "ASCII" "ISO_8859" "SJIS" etc.
	 * @param preferredLocale preferredLocale
	 * @return copyright encoding
	 */
	public String getCopyrightEncoding(Locale preferredLocale);

	/**
	 * Get the adapter online help's URL.  This is the online help's main page and contains links to other pages.
	 * If adapter does not have online help, returns null.
	 * @param preferredLocale preferredLocale
	 * @param sourceURL the URL of the context sensitive help page.
	 * @return the adapter's online help
	 * @throws AdapterException AdapterException
	 */
	public String getAdapterOnlineHelp(Locale preferredLocale, String sourceURL) throws AdapterException;

	/**
	 * Get the version of the adapter. e.g., "2.0".
	 * @throws AdapterException AdapterException
	 * @return a version, string specifying the version of the adapter.
	 */
	public String getAdapterVersion() throws AdapterException;

	/**
	 * Get the list of installed updates.
	 * @throws AdapterException AdapterException
	 * @return list of installed updates
	 */
	public String[] getInstalledUpdates() throws AdapterException;

	/**
	 * Determines the spec version for the  J2EE Connector Architecture specification that 
	 * relates to this adapter.
	 * @throws AdapterException AdapterException
	 * @return JCA spec string
	 */
	public String getAdapterJCASpecVersion() throws AdapterException;

	/**
	 * Get the number of managed connection factories belonging to this resource adapter.
	 * @return number of managed connection factories
	 */
	public int getNumberOfManagedConnectionFactories();

	/**
	 * Get the managed connection factories belonging to this resource adapter.
	 * @return an array of ManagedConnectionFactories
	 * @throws AdapterException AdapterException
	 * @see javax.resource.spi.ManagedConnectionFactory
	 */
	public ManagedConnectionFactory[] getManagedConnectionFactories() throws AdapterException;

	/**
	 * Get the managed connection factory for the supplied class name.
	 * @param className the class name
	 * @return a ManagedConnectionFactory
	 * @see java.lang.Class
	 * @see javax.resource.spi.ManagedConnectionFactory
	 */
	public ManagedConnectionFactory getManagedConnectionFactory(String className);

	/**
	 * Get information help for a Managed Connection Factory.
	 * @param className the class name
	 * @param preferredLocale preferredLocale
	 * @return HashMap
	 * @throws DetailedException DetailedException
	 */
	public HashMap<String, String> getManagedConnectionFactoryDisplayInfo(String className, Locale preferredLocale) throws DetailedException;

	/**
	 * Get the transaction support level for the supplied managed connection factory.
	 * @return one of the TransactionSupport static constants, NO_TRANSACTION, LOCAL_TRANSACTION or XA_TRANSACTION.
	 * @param managedConnectionFactory managedconnectionfactory
	 */
	public int getTransactionSupportLevel(ManagedConnectionFactory managedConnectionFactory);

	/**
	 * Get the factories of the resource adapter that implements the XidFactory class. 
	 * @return XID Factories
	 */
	public HashMap<Class<?> ,XidFactory> getXidFactoryMap();

	/**
	 * Get display information for a listener.
	 * @param listenerName the listener name.
	 * @param preferredLocale preferredLocale
	 * @return HashMap of display information
	 * @throws DetailedException DetailedException
	 */
	public HashMap<String, String> getListenerDisplayInfo(String listenerName, Locale preferredLocale) throws DetailedException;
	
	/**
	 * For the supplied factory class name, create the specified InteractionSpec object. 
	 * @param interactionSpecType the factory class name
	 * @return an InteractionSpec
	 * @throws DetailedException DetailedException
	 * @see javax.resource.cci.InteractionSpec
	 */
	public InteractionSpec createInteractionSpec(String interactionSpecType) throws DetailedException;

	/**
	 * Get an InteractionSpecBridge object that holds the bridging information for the
	 * interaction spec. This is used to bridge between the low-level M3 invocation and the
	 * higher-level M4 processing.
	 * @return InteractionSpecBridge
	 */
	public InteractionSpecBridge getInteractionSpecBridge();
	
	/**
	 * Get a RecordFactoryBridge object.  This is used to bridge between the low-level M3
	 * invocation and the higher-level M4 processing.
	 * @return RecordFactoryBridge
	 */
	public RecordFactoryBridge getRecordFactoryBridge();
	
	/**
	 * Create a notification.  If there are more than one notification type, then the notification
	 * name should be supplied.
	 * @param notificationType notificationType
	 * @return a notification.
	 * @throws DetailedException DetailedException
	 */
	public WmNotification createNotification(String notificationType) throws DetailedException;
	
	/**
	 * Create a listener.  The adapter allows multiple types of listeners to be created.  The
	 * listenerType argument is required when there are multiple listener types supported.
	 * @param listenerType listenerType
	 * @return an listener of the type specified, or the default type if no listener type is specified.
	 * @throws DetailedException DetailedException
	 */
	public WmNotificationListener createListener(String listenerType) throws DetailedException;
	
	/**
	 * Get the list of listener template class names.
	 * If adapter does not support listeners returns a zero length String array
	 * @return list of listener template class names
	 */
	public String[] getListenerTemplateClassNames();
	
	/**
	 * Get the list of Notification Template Class Names.
	 * <p>
	 * If adapter does not support notifications returns a zero length String array
	 * @return list of notificationTemplateClassNames
	 * @see WmNotification
	 */
	public String[] getNotificationTemplateClassNames();	
	
	
	/**
	 * Return boolean indicating whether the adapter supports listeners. 
	 * If this method returns true, then the adapter should also implement
	 * getListenerTemplateClassNames and createListener.
	 * @see AdapterType#getListenerTemplateClassNames
	 * @see AdapterType#createListener(String)
	 * @return boolean  true if adapter supports listeners
	 */
	public boolean supportsListeners();
	
	/**
	 * Return boolean indicating whether the adapter support advanced 
	 * listeners.If this method returns true, then the adapter should 
	 * also implement getListenerTemplateClassNames, createListener
	 * and processing methods specific to the advanced 
	 * functionality of the adapter listener.
	 * @see AdapterType#getListenerTemplateClassNames
	 * @see AdapterType#createListener(String)
	 * @return boolean, true if adapter supports advanced listeners.
	 */
	public boolean supportsAdvancedListeners();
	
	/**
	 * Returns boolean indicating whether this adapter has listeners that will work properly in a multi-node cluster.
	 * This is only applicable to cluster aware adapters. Typically, adapters that support clusters will have at least
	 * one listener type that supports the cluster environment and one listener type that does not.
	 * @return boolean
	 */
	public boolean supportsClusterAwareListener();
	
	/** 
	 * Returns boolean indicating whether this adapter listener type is cluster aware. 
	 * This is only applicable to cluster aware adapters. Typically, adapters that support clusters will have at least
	 * one listener type that supports the cluster environment and one listener type that does not. if the listener type
	 * ID argument is null or an empty string the adapter should assume that the call is for the default listener type.
	 * @param listenerTypeID listener type ID
	 * @return boolean
	 */	
	public boolean isListenerTypeMultiNode(String listenerTypeID);
	
	/**
	 * Does this adapter support asynchronous notifications.
	 * @return boolean
	 */	
	public boolean supportsListenerNotifications();

	/**
	 * Does this adapter support polling notifications.
	 * @return boolean
	 */	
	public boolean supportsPollingNotifications();

	/**
	 * Get a list of the names of the UI items that the adapter wishes
	 * to provide in its user interface.
	 * @return list of ui Item names
	 */	
	public String[] getUiItemNames();

	/**
	 * Get the URL for the UI items.
	 * @param uiItemName uiItemName
	 * @return ui Item Url
	 */	
	public String getUiItemUrl(String uiItemName);

    /** 
     * Get the help text to be displayed for the UI item. 
     * @param uiItemName uiItemName
     * @return ui Item help
     */
	
	public String getUiItemHelp(String uiItemName);

	/**
	 * Get the base package for this adapter implementation. This is
	 * used to locate resources (such as localization files).
	 * @return the name of the package.
	 */
	public String getAdapterPackageName();
	
	/**
	 * Do runtime discovery and make it available.
	 * @throws DetailedException DetailedException
	 */
	public void discoverUpdates() throws DetailedException;

	/**
	 * Query this to see if it should bother checking if the adapter is odata capable.
	 * @return whether the adapter supports OData or not
	 */
	public boolean isOdataCapable();

	/**
	 * Retrieve the operation template name from the specified service type taking into account that
	 * OData files have already been written to disk for metadata.  Necessary to retrieve the correct
	 * interactionspec string relative to the settings reflected within the operations metadata.
	 * @param entitySetName the name of the affected entity set
	 * @param operationName name of affected operation
	 * @return the operation template name
	 */
	public String getAdapterODataOperationTemplateName(String entitySetName, String operationName) throws DetailedException;

	/**
	 * Get the EntityMetadataProvider for the specified connection factory.
	 * Will throw DetailedException if the connection factory could not be found.
	 * @param connectionFactoryClassName name of connection factory in integration server
	 * @return the entity metadata provider
	 */
	public EntityMetadataProvider getEntityMetadataProvider(String connectionFactoryClassName) throws DetailedException;

	/**
	 * Retrieve the list of OData entity types.
	 * @return list of OData entity types
	 */
	public List<String> getODataEntityTypes();

	/**
	 * Retrieve the ODataExpressionParser.
	 * @param factoryClassName the name of the scoped factory for the call, lets you avoid passing in any info.
	 * @return expression parser based on factory name
	 */
	public ODataExpressionParser getODataExpressionParser(String factoryClassName);

	public WmAdapter getAdapter();

	/**
	 * Retrieve the interaction specs supported for the given name.
	 * @param interactionSpecName
	 * @return supported interaction specs
	 */
	public String[] getInteractionSpecsSupported(String interactionSpecName) throws ResourceException;
	
	/**
	 * 
	 * @return boolean, true if asset initialization involving this adapter should be parallel, otherwise false.
	 */
	public boolean supportsParallelAssetInitialization();

}
