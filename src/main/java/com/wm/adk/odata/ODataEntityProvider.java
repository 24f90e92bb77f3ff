package com.wm.adk.odata;

/**
 *
 * Adapter developers will have to implement this interface.
 */
public interface ODataEntityProvider {

	/**
	 * Returns the EntityMetaDataProvider for the adapter.
	 */
	public EntityMetadataProvider getEntityMetadataProvider();

	/**
	 * Returns a substitution template to be used during service generation for the specified operation type (Post, Put, Get, Delete).
	 * Returns null if not supported.
	 */
	public String getOperationTemplate(String operationType);
}
