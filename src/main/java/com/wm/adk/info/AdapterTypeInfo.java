package com.wm.adk.info;

/**
 * This interface defines the elements which are specific to a resource
 * adapter type.
 */
public interface AdapterTypeInfo
{

    /**
     * Add a factory for a connection.
     * @param factoryClassName The connection factory class.
     */
    public void addConnectionFactory (String factoryClassName);
    /**
     * Add a notification type.
     * @param domain A notification domain
     */
    public void addNotificationType (String domain);
    /**
     * Add a notification type.
     * @param domain A notification domain
     * @param allowEditing Set to true if the domain should be editable. Otherwise, set to false.
     */
    public void addNotificationType (String domain, boolean allowEditing);
    /**
     * Add an XID factory class.
     * @param className The XID factory class name.
     * @param xidType A human-readable descriptor of the XID type.
     */
    public void addXidFactory (String className, String xidType);
    /**
     * Add a listener type.
     * @param listenerClassName The fully-qualified listener class.
     */
    public void addListenerType (String listenerClassName);
    /**
     * Add a listener type.
     * @param listenerClassName The fully-qualified listener class.
     * @param flag Additional flag for the listener type.
     */
    public void addListenerType (String listenerClassName, boolean flag);
    /**
     * Adds an ODATA entity provider.
     * @param entityProviderClassName A fully-qualified entity provider class name
     * @param serviceName The name of the service to associate with the entity provider
     */
    public void addODataEntityProviders(String entityProviderClassName, String serviceName);
    /**
     * Adds an ODATA expression parser factory.
     * @param exprParserFactoryClassName A fully-qualified expression parser factory class name
     */
    public void addODataExpressionParserFactory(String exprParserFactoryClassName);
    /**
     * Adds a set of interaction specs for a service.
     * @param serviceName The name of the service
     * @param interactionSpecs A list of fully-qualified interaction spec class names.
     */
    public void addInteractionSpecs(String serviceName, String[] interactionSpecs);

}
