package com.wm.adk.odata;

import com.softwareag.is.odata.OperationNotPermittedException;
import com.softwareag.is.odata.elements.WmAbstractProperty;
import com.softwareag.is.odata.elements.WmEntityType;
import com.softwareag.is.odata.elements.WmPrimitiveType;
import com.softwareag.is.odata.elements.WmProperty;
import com.softwareag.is.odata.elements.WmPropertyFacets;
import com.softwareag.is.odata.external.WmEntityExternalDetail;
import com.softwareag.is.odata.external.WmPropertyExternalDetail;
import com.softwareag.is.odata.factory.FactoryMaker;
import com.softwareag.is.odata.factory.ODataElementFactory;
import com.softwareag.is.odata.factory.ODataVersion;
import com.wm.pkg.art.util.StringExt;
import com.wm.adk.odata.util.DataTypeMapper;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.log.ARTJLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Transformer class for taking external entity and property data and
 * converting it to a map of meta data that can be registered in the IS
 * namespace.
 * Entity transformation is done depending on OData version.
 */
public class EntityTransformer {


	/** Creates <code>Entity</code> using <code>WmEntityType</code>.
	 * @param entity    WmEntityType
	 * @return {@link Entity} map of data
	 */
	public static Entity createEntity(WmEntityType entity){

		ARTJLog.entered("Transforming WmEntityType to  com.wm.adk.odata.Entity");
		Entity entityModel = new Entity();
		ArrayList<String> properties = new ArrayList<String>();
		ArrayList<String> propertyTypes =new ArrayList<String>();
		entityModel.setName(entity.getName());
		entityModel.setExternalMapping(entity.getExternalDetail().getSourceId());
		Collection<WmAbstractProperty> props = entity.getProperties();
		for (Iterator<WmAbstractProperty> propItr = props.iterator(); propItr.hasNext();) {
			WmAbstractProperty prop = propItr.next();
			properties.add(prop.getExternalDetail().getSourceId());
			propertyTypes.add(prop.getExternalDetail().getJavaType());
		}

		String[] proparray = new String[properties.size()];
		proparray = properties.toArray(proparray);
		entityModel.setPropertyNames(proparray);
		String[] propertyTypearray = new String[propertyTypes.size()];
		propertyTypearray = propertyTypes.toArray(propertyTypearray);
		entityModel.setPropertyTypes(propertyTypearray);

		ARTJLog.returned("Completed Transformation. Returing com.wm.adk.odata.Entity");
		return entityModel;
	}


	/** Transforms the EntityProperty collection to WmProperty collection using the <code>DataTypeMapper</code>
	 * defined by the adapter developer
	 * @param adapterType
	 * @param entityType
	 * @param entityProperties
	 * @param version
	 * @param mapper
	 * @return Collection<WmAbstractProperty>
	 * @throws DetailedException
	 * @throws OperationNotPermittedException
	 */
	public static Collection<WmAbstractProperty> transformToWmProperties(String adapterType, String entityType,
			List<EntityProperty> entityProperties, ODataVersion version, DataTypeMapper mapper ) throws DetailedException, OperationNotPermittedException {

		ARTJLog.entered("Transforming Entityproerty Collection to  WmProperty Collection");
		ArrayList<WmAbstractProperty> props = new ArrayList<WmAbstractProperty>();
		ODataElementFactory factory = FactoryMaker.getInstance().makeFactory(version);


		for (EntityProperty property : entityProperties) {
			WmProperty prop = factory.createProperty(property.getName());
			final String edmType = mapper.getEdmType(property.getDefaultdataType());
			WmPrimitiveType primitiveType = factory.getPrimitiveType(edmType);
			prop.setType(primitiveType);
			prop.setKey(property.isKey);
			prop.setExternalDetail(new WmPropertyExternalDetail(property.getDefaultdataType(), property.getName()));
			WmPropertyFacets facets = prop.getFacets();
			if (facets.isFacetSupported("Nullable")) {
				facets.setNullable(property.isNullable());
			}
			if (StringExt.exists(property.getMaxLength()) && facets.isFacetSupported("MaxLength")) {
				facets.setMaxLength(property.getMaxLength());
			}
			if (StringExt.exists(property.getMaxLength()) && facets.isFacetSupported("Precision")) {
				facets.setPrecision(Integer.parseInt(property.getMaxLength()));
			}
			if (facets.isFacetSupported("Scale")) {
				facets.setScale(property.getScale());
			}
			props.add(prop);
		}
		ARTJLog.returned("Transformation Completed . Returing the Collection of WmAbstractProperty");
		return props;

	}

	/**Transforms a list of external entities to Collection of WmEntityType
	 * @param entities list of external entities
	 * @param connectionAlias name
	 * @param version
	 * @param adapterType
	 * @return Collection of WmEntityType
	 */
	public static Collection<WmEntityType> tranformToWmEntityType(List<String> entities, String connectionAlias,
			ODataVersion version , String adapterType) {
		ARTJLog.entered("Transforming list of external entities to Collection of WmEntityType");
		ArrayList<WmEntityType> collection = new ArrayList<WmEntityType>();
		ODataElementFactory factory = FactoryMaker.getInstance().makeFactory(version);
		String entityName;
		WmEntityType externalEntityType;
		for (String entity : entities) {
			entityName = (entity.contains(".")) ? entity.replace('.', '_') : entity;
			externalEntityType = factory.createExternalEntityType(entityName, new WmEntityExternalDetail(adapterType, connectionAlias, entity) );
			collection.add(externalEntityType);
		}
		ARTJLog.returned("Completed Transformation. Returing the collection of WmEntityType");
		return collection;
	}

}
