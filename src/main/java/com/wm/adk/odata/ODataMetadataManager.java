package com.wm.adk.odata;

import com.softwareag.is.odata.OperationNotPermittedException;
import com.softwareag.is.odata.elements.WmAbstractProperty;
import com.softwareag.is.odata.elements.WmEntityType;
import com.softwareag.is.odata.factory.ODataVersion;
import com.softwareag.is.odata.factory.ODataVersionHelper;
import com.softwareag.is.odata.factory.Transformer;
import com.softwareag.is.odata.factory.TransformerMaker;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterException;
import com.wm.adk.odata.util.DataTypeMapper;
import com.wm.adk.odata.util.DefaultDataTypeMapperFactory;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.ConnectionResource;
import com.wm.pkg.art.util.StringExt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.resource.ResourceException;

/**
 * This class caches entity metadata providers per adapter type and entity type.
 * It is responsible for connecting to the external source, fetching metadata and convert it to
 * OData format and managing the <code>DataTypeMapper</code>
 *
 */
public class ODataMetadataManager {


	/**
	 * Keyed by adapter type and entity type joined with a dot. Entries are never removed, so each
	 * provider is fetched from AdapterTypeManager once per key for the life of the class.
	 */
	private static HashMap<String, EntityMetadataProvider> adapterOdataMetada = new HashMap<>();

	/**
	 * Returns the cached metadata provider instance, looking it up and caching it if not yet present
	 *
	 * @param adapter
	 * @param entityType
	 * @return {@link EntityMetadataProvider}
	 * @throws DetailedException
	 */
	private static EntityMetadataProvider getEntityMetadaProvider(String adapter, String entityType) throws DetailedException {

		// For adapter type "A" and entity type "T" the key is "A.T".
		String key = adapter + "." + entityType;
		// Checks containsKey rather than testing for a null value, so a provider that was looked
		// up as null stays cached and is returned as null on later calls.
		if (adapterOdataMetada.containsKey(key)) {
			return adapterOdataMetada.get(key);
		}
		final EntityMetadataProvider metadataProvieder = AdapterTypeManager.getAdapterType(adapter).getEntityMetadataProvider(entityType);
		addMetadataProvider(key, metadataProvieder);
		ARTJLog.debugPlus(5, 808, new String[] { adapter, entityType });
		return metadataProvieder;
	}

	private static void addMetadataProvider(String key, EntityMetadataProvider provider) {
		adapterOdataMetada.put(key, provider);
	}

	/**
	 * Returns a managed connection by the passed connection alias, or null if no connection node exists.
	 *
	 * @param connectionAlias
	 * @return {@link WmManagedConnection}
	 * @exception DetailedException if the connection is not running or cannot be created
	 */
	private static WmManagedConnection getConnection(String connectionAlias) throws DetailedException {

		ConnectionResource connResource = null;
		WmManagedConnection wmManagedConn = null;

		// An alias with no connection node yields a null connection rather than an exception, and
		// callers hand that null to the provider.
		final ConnectionDataNode node = ConnectionDataNodeManager.getConnectionDataNode(connectionAlias);

		if (node != null) {
			connResource = node.getConnectionResource();

			// A node without a resource and a resource that is not enabled both raise the same
			// error that a failed creation raises.
			if (connResource == null || ConnectionResource.STATE_ENABLED != connResource.getState()) {
				throw new DetailedException(118, 5046, new String[] { connectionAlias }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
			}

			try {
				// Every call creates a new managed connection with no subject or request info.
				// Callers must pass it to releaseConnection, which destroys it.
				wmManagedConn = (WmManagedConnection) connResource.getManagedConnectionFactory().createManagedConnection(null, null);
			} catch (final ResourceException rex) {
				throw new DetailedException(118, 5046, new String[] { connectionAlias }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", rex);
			}
		}
		return wmManagedConn;
	}

	private static void releaseConnection(WmManagedConnection connection) {
		if (connection != null) {
			try {
				connection.destroy();
			} catch (final ResourceException rex) {
				// the connection is no longer needed, nothing else to do
			}
		}
	}

	public static List<String> getODataEntityTypes(String adapterType) {
		return AdapterTypeManager.getAdapterType(adapterType).getODataEntityTypes();
	}

	/**
	 * Retrieves the list of entities from the external system
	 * using the entity meta data provider
	 *
	 * @param adapterType
	 * @param connectionAlias
	 * @param entityType
	 * @param version
	 * @return {@link IData} []
	 * @throws AdapterException
	 */
	public static IData[] getEntities(String adapterType, String connectionAlias, String entityType, String version) throws AdapterException {
		// Resolved before the connection is opened, so a failure here leaves nothing to release.
		entityType = getFirstEntityTypeName(adapterType, entityType);
		final ODataVersion oDataVersion = getODataVersion(version);

		// Opened outside the try, so a failed creation needs no cleanup. The finally block
		// destroys the connection on every later path, including the missing-provider error.
		final WmManagedConnection connection = getConnection(connectionAlias);
		try {
		final EntityMetadataProvider metadataProvider = getEntityMetadaProvider(adapterType, entityType);

		if (metadataProvider != null) {
			final List<String> entities = metadataProvider.getEntities(connection);
			ARTJLog.debugPlus(5, 807, new String[] { entityType, connectionAlias });
			final Collection<WmEntityType> wmEntityType = EntityTransformer.tranformToWmEntityType(entities, connectionAlias, oDataVersion,	adapterType);
			final Transformer transformer = TransformerMaker.getInstance().makeTransformer(oDataVersion);
			return transformer.transformEntityTypes(wmEntityType);
		} else {
			throw new DetailedException(114, 803, new String[] { adapterType, entityType }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
		}
		} finally {
			releaseConnection(connection);
		}
	}

	/**
	 * @param version
	 * @return Version as <code>ODataVersion</code>
	 */
	private static ODataVersion getODataVersion(String version) {
		// A null or empty version defaults to "V2". getDataTypeMapper applies the same default
		// separately because it receives the raw string.
		version = StringExt.empty(version) ? "V2" : version;
		return ODataVersionHelper.toODataVersion(version);
	}


	private static String getFirstEntityTypeName(String adapterType, String entityType) {
		// An empty entity type falls back to the first type the adapter lists. If that list is
		// empty, get(0) throws IndexOutOfBoundsException.
		if (StringExt.empty(entityType)){
			entityType = getODataEntityTypes(adapterType).get(0);
		}
		return entityType;
	}

	/**
	 * Retrieves the property details of the given {@code entityName} using Entity Metadata provider.
	 * Returns all the properties in an {link IData} [] metadata choices format where the values are
	 * filled in the other properties in {@link IData} representation.
	 *
	 * @param adapterType
	 * @param connectionAlias
	 * @param entityName
	 * @param entityType
	 * @param version
	 * @return {@link IData} document with two properties {"props" and "metadataChoices"}
	 * @throws AdapterException
	 * @throws OperationNotPermittedException
	 */
	public static IData getProperties(String adapterType, String connectionAlias, String entityName, String entityType, String version)
			throws AdapterException, OperationNotPermittedException {

		final WmManagedConnection connection = getConnection(connectionAlias);
		try {
		entityType = getFirstEntityTypeName(adapterType, entityType);
		final EntityMetadataProvider entityMetadaProvider = getEntityMetadaProvider(adapterType, entityType);
		final ODataVersion oDataVersion = getODataVersion(version);

		if (entityMetadaProvider != null) {
			List<EntityProperty> entityProperties = entityMetadaProvider.getEntityProperties(connection, entityName);
			ARTJLog.debugPlus(5, 809, new String[] { entityName, connectionAlias });
			final ArrayList<IData> choice = new ArrayList<>();

			// Each choice is a one-entry document mapping a property name to its Java data types,
			// kept in provider order.
			for (EntityProperty property : entityProperties) {
				IData metadataChoice = IDataFactory.create();
				IDataUtil.put(metadataChoice.getCursor(), property.getName(), property.getJavaDataTypes());
				choice.add(metadataChoice);
			}

			// Passes the raw version string, so the V2 default is reapplied inside
			// getDataTypeMapper.
			final DataTypeMapper dataTypeMapper = getDataTypeMapper(adapterType, entityType, version, connection);
			final Transformer transformer = TransformerMaker.getInstance().makeTransformer(oDataVersion);
			Collection<WmAbstractProperty> wmProperties = EntityTransformer.transformToWmProperties(adapterType, entityType, entityProperties, oDataVersion,dataTypeMapper);
			IData[] props = transformer.transformProperties(wmProperties);

			IData[] metadataChoices = choice.toArray(new IData[] {});

			// The result always holds both keys, "props" and "metadataChoices", even when the
			// provider returned no properties.
			final IData metainfoProps = IDataFactory.create();
			IDataUtil.put(metainfoProps.getCursor(), "props", props);
			IDataUtil.put(metainfoProps.getCursor(), "metadataChoices", metadataChoices);
			return metainfoProps;
		}
		else {
			throw new DetailedException(114, 803, new String[] { adapterType, entityType}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
		}
		} finally {
			releaseConnection(connection);
		}

	}

	/**
	 *  Returns the Java to EDM data type map for the given connection
	 *
	 * @param adapterType
	 * @param connectionAlias
	 * @param entityType
	 * @param version
	 * @return {@link Map} of type [java-data-type, edm-type]
	 *
	 * @throws DetailedException
	 */
	public static Map<String, String> getJavaToEdmTypeMappings(String adapterType, String connectionAlias, String entityType, String version) throws DetailedException {

		WmManagedConnection connection = getConnection(connectionAlias);
		try {
		if (StringExt.empty(entityType)) {
			entityType = getFirstEntityTypeName(adapterType, entityType);
		}

		final DataTypeMapper dataTypeMapper = getDataTypeMapper(adapterType, entityType, version, connection);
		// The map is read while the connection is still open. The finally block destroys the
		// connection only after the return value has been computed.
		return dataTypeMapper.getJavaToEdmTypeMappings();
		} finally {
			releaseConnection(connection);
		}

	}

	/**
	 * Fetches the <code>DataTypeMapper</code> defined by the adapter developer for the given version,
	 * falling back to the default mapper
	 *
	 * @param adapterType
	 * @param entityType
	 * @param version
	 * @param connection
	 * @return	DataTypeMapper for the given connection
	 * @throws DetailedException
	 */
	private static DataTypeMapper getDataTypeMapper(String adapterType, String entityType, String version, WmManagedConnection connection) throws DetailedException {
		if (StringExt.empty(version)) {
			version = "V2";
		}

		ARTJLog.debugPlus(5, 810, new String[] { adapterType, entityType, version });
		// Uses the same cache as the other lookups, so a key seen before triggers no new
		// AdapterTypeManager call. The adapter's own mapper takes precedence over the default.
		DataTypeMapper dataTypeMapper = getEntityMetadaProvider(adapterType, entityType).getDataTypeMapper(version, connection);
		if (dataTypeMapper == null) {// Default mapping in case the adapter hasn't provided it
			dataTypeMapper = DefaultDataTypeMapperFactory.getInstance().getDataTypeMapper(ODataVersionHelper.toODataVersion(version), connection);
			ARTJLog.debugPlus(5, 811);
		}
		return dataTypeMapper;
	}
}
