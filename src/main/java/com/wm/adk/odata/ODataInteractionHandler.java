/*
 * Static service entry points that read their inputs from an IData pipeline, then ask
 * ODataMetadataManager or OdataServiceManager for entity lists, entity properties, generated OData
 * services or Java-to-EDM type mappings. Each result is written back into the same pipeline under
 * a fixed key. Failures are rethrown as DetailedServiceException, built from the adapter runtime
 * resource bundle with a numeric code pair that differs per method, the pipeline and the original
 * cause.
 */
package com.wm.adk.odata;

import com.softwareag.is.odata.elements.ODataKeys;
import com.softwareag.is.odata.external.AdapterSvcMap;
import com.softwareag.is.odata.external.ExternalODataElements;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;

import java.util.HashMap;
import java.util.Map;

public class ODataInteractionHandler {

	/**
	 * Reads connectionAlias, adapterTypeName, entityType and version from the pipeline. Any
	 * exception from the lookup, including a DetailedException, is rewrapped with the alias and
	 * the cause's message as message arguments.
	 */
	public static void getEntities(IData pipeline) throws DetailedServiceException {

		final String connAliasName = (String) IDataExt.get(pipeline, "connectionAlias");
		final String adapterTypeName = (String) IDataExt.get(pipeline, "adapterTypeName");
		final String entityType = (String) IDataExt.get(pipeline, "entityType");
		final String version = (String) IDataExt.get(pipeline, "version");
		try {
			final IData[] entities = ODataMetadataManager.getEntities(adapterTypeName, connAliasName, entityType, version);
			// Mutates the caller's pipeline in place, adding the entity array under entityList.
			ValuesEmulator.put(pipeline, "entityList", entities);
		} catch (final Exception e) {
			throw DetailedServiceException.create(114, 800, new String[] { connAliasName, e.getMessage() },
					"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, e);
		}
	}

	/**
	 * Unlike getEntities, a DetailedException from the lookup keeps its own details through
	 * DetailedServiceException.create(de). Every other exception is wrapped with the entity name,
	 * alias and message.
	 */
	public static void getEntityPropertiesSet(IData pipeline) throws DetailedServiceException {

		final String connAliasName = (String) IDataExt.get(pipeline, "connectionAlias");
		final String adapterTypeName = (String) IDataExt.get(pipeline, "adapterTypeName");
		final String entityType = (String) IDataExt.get(pipeline, "entityType");
		final String entityName = (String) IDataExt.get(pipeline, "entityName");
		final String version = (String) IDataExt.get(pipeline, "version");
		try {
			// Passes entityName before entityType, which is a different order from the one used
			// when they are read from the pipeline.
			final IData properties = ODataMetadataManager.getProperties(adapterTypeName, connAliasName, entityName, entityType, version);
			ValuesEmulator.put(pipeline, "propertyList", properties);
		} catch (final DetailedException de){
			throw DetailedServiceException.create(de);
		}
		catch (final Exception e) {
			throw DetailedServiceException.create(114, 801,
					new String[] { entityName, connAliasName, e.getMessage() }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, e);
		}
	}

	/**
	 * Uses ODataKeys constants, not literal strings, for both its inputs and its output key. The
	 * cast of the external elements happens before the try, so a pipeline value of the wrong type
	 * raises a ClassCastException that escapes without being wrapped.
	 */
	public static void createODataServices(IData pipeline) throws DetailedServiceException {
		final String packageName = ValuesEmulator.getString(pipeline, ODataKeys.EXTERNAL_SOURCE.PACKAGE.toString());
		final ExternalODataElements elements = (ExternalODataElements) ValuesEmulator.get(pipeline, ODataKeys.EXTERNAL_SOURCE.EXTERNALELEMENTS.toString());
		final String interfacePath = ValuesEmulator.getString(pipeline, ODataKeys.EXTERNAL_SOURCE.INTERFACE.toString());
		final String version = ValuesEmulator.getString(pipeline, ODataKeys.ODATA.VERSION.toString());

		try {
			final HashMap<String, AdapterSvcMap> oDataServices = OdataServiceManager.createODataServices(packageName, interfacePath, elements, version);
			ValuesEmulator.put(pipeline, ODataKeys.EXTERNAL_SOURCE.GENERATEDSERVICES.toString(), oDataServices);
		}
		catch (final DetailedServiceException dse){
			throw dse;
		}
		catch (final Exception e) {
			throw DetailedServiceException.create(114, 804,
					new String[] { e.getMessage() }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, e);
		}

	}


	/**
	 * Turns the manager's Java-to-EDM map into a new IData that gets one key/value pair per map
	 * entry, with the Java type as the key and the EDM type as the value, and stores it under
	 * javaToEdmTypeMapping.
	 */
	public static void getJavaToEdmTypeMappings(IData pipeline) throws DetailedServiceException {
		final String adapterTypeName = (String) IDataExt.get(pipeline, "adapterTypeName");
		final String version = (String) IDataExt.get(pipeline, "version");
		String entityType = (String) IDataExt.get(pipeline, "entityType");
		final String connAliasName = (String) IDataExt.get(pipeline, "connectionAlias");

		try {

			final Map<String, String> javaToEdmTypeMap = ODataMetadataManager.getJavaToEdmTypeMappings(adapterTypeName, connAliasName, entityType, version);
			final IData mappings = IDataFactory.create();

			// If the manager returns null, keySet throws a NullPointerException. The catch below
			// then reports it as an ordinary failure.
			for(String javaType : javaToEdmTypeMap.keySet()) {
					ValuesEmulator.put(mappings, javaType, javaToEdmTypeMap.get(javaType));
			}
			ValuesEmulator.put(pipeline, "javaToEdmTypeMapping", mappings);
		}
		catch (final Exception e) {
			throw DetailedServiceException.create(114, 806, new String[] { e.getMessage() },
					"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", pipeline, e);
		}
	}
}
