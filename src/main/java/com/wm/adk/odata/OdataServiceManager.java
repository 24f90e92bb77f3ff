/*
 * Generates OData adapter services for each entity type in an external OData description. For each
 * entity, createODataServices builds node properties, finds the adapter type from the entity's
 * connection alias, and removes any OData adapter service nodes already under
 * "interfaceName.entityName._ODataInteractions". It then creates retrieve, insert, update and
 * delete services from the adapter type's operation templates, with signatures from a per-entity
 * SignatureGenerator. The four service names are returned in a map keyed by entity name, and each
 * namespace that received services is appended to a static list shared across calls. A
 * DetailedServiceException for an entity deletes that entity's services again and is rethrown
 * wrapped.
 */
package com.wm.adk.odata;

import com.softwareag.is.odata.elements.WmEntityType;
import com.softwareag.is.odata.external.AdapterSvcMap;
import com.softwareag.is.odata.external.ExternalODataElements;
import com.softwareag.is.odata.external.SignatureFactory;
import com.softwareag.is.odata.external.SignatureGenerator;
import com.wm.app.b2b.server.ns.Interface;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSSignature;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.ns.AdapterServiceManager;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.OdataAdapterServiceNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class OdataServiceManager 
{
	/**
	 * Shared by every call in the JVM and only ever appended to, so generating the same path twice
	 * records it twice.
	 */
	private static ArrayList<String> serviceNamespace = new ArrayList<>();
	
	/**
	 * The service name is the path, a colon and the operation's service name, so path
	 * "p.i.Customer._ODataInteractions" yields "p.i.Customer._ODataInteractions:" followed by the
	 * retrieve name; the insert, update and delete creators below follow the same steps with their
	 * own operation and signature.
	 */
	private static String createODataRetrieve(String packageName, String path, String connectionAlias, IData nodeArgs,
	        String adapterTypeName,SignatureGenerator sigGen) throws DetailedServiceException, DetailedException {
	    ARTJLog.debugPlus(5 , 813 , new String []{"Retrieve", path});
	    String serviceName = path + ":" + ODataOperations.RETRIEVE.getServiceName();
	    // Passing null makes the template lookup fall back to the adapter type's first entity
	    // type.
	    String serviceTempFQNStr = getOdataServiceTempalte(adapterTypeName,null,ODataOperations.RETRIEVE.getOperation());
	    NSSignature signature = sigGen.getSignatureForRetrieve();
	    AdapterServiceManager.createODataAdapterService(serviceName, packageName, connectionAlias, serviceTempFQNStr, nodeArgs, signature);
	    ARTJLog.debugPlus(5 , 814 , new String []{serviceName});
	    return serviceName;
	 }
		
	private static String createODataInsert(String packageName,String namespace, String connectionAlias, IData nodeArgs,
	            String adapterTypeName,SignatureGenerator signatureGen) throws DetailedServiceException, DetailedException {
		ARTJLog.debugPlus(5 , 813 , new String []{"Insert", namespace});
	    String serviceName = namespace + ":" + ODataOperations.INSERT.getServiceName();
	    String serviceTempFQNStr = getOdataServiceTempalte(adapterTypeName,null,ODataOperations.INSERT.getOperation());
	    NSSignature signature = signatureGen.getSignatureForInsert();
	    AdapterServiceManager.createODataAdapterService(serviceName, packageName, connectionAlias, serviceTempFQNStr, nodeArgs, signature);
	    ARTJLog.debugPlus(5, 814, new String []{serviceName});
	    return serviceName;
	 }
		
	private static String createODataUpdate(String packageName,String namespace, String connectionAlias, IData nodeArgs,
	            String adapterTypeName, SignatureGenerator signatureGen) throws DetailedServiceException, DetailedException {
		ARTJLog.debugPlus(5 , 813 , new String []{"Update", namespace});
	    String serviceName = namespace + ":" + ODataOperations.UPDATE.getServiceName();
	    String serviceTempFQNStr = getOdataServiceTempalte(adapterTypeName,null,ODataOperations.UPDATE.getOperation());
	    NSSignature signature = signatureGen.getSignatureForUpdate();
	    AdapterServiceManager.createODataAdapterService(serviceName, packageName, connectionAlias, serviceTempFQNStr, nodeArgs, signature);
	    ARTJLog.debugPlus(5 , 814 , new String []{serviceName});
	    return serviceName;
	}
		
	private static String createODataDelete(String packageName,String namespace, String connectionAlias, IData nodeArgs,
	            String adapterTypeName,SignatureGenerator signatureGen) throws DetailedServiceException, DetailedException {
		ARTJLog.debugPlus(5 , 813 , new String []{"Delete", namespace});
	    String serviceName = namespace + ":" + ODataOperations.DELETE.getServiceName();
	    String serviceTempFQNStr = getOdataServiceTempalte(adapterTypeName,null,ODataOperations.DELETE.getOperation());
	    NSSignature signature = signatureGen.getSignatureForDelete();
	    AdapterServiceManager.createODataAdapterService(serviceName, packageName, connectionAlias, serviceTempFQNStr, nodeArgs, signature);
	    ARTJLog.debugPlus(5 , 814 , new String []{serviceName});
	    return serviceName;
	 }
	
	// Uses the first entity type provided by the adapter type.
	private static String getEntityType(String adapterTypeName)
	{
		// An empty entity type list makes get(0) fail rather than return null.
		return AdapterTypeManager.getAdapterType(adapterTypeName).getODataEntityTypes().get(0);
	}
	
	
	public static HashMap<String, AdapterSvcMap> createODataServices(String packageName,String interfaceName,ExternalODataElements oDataEleements, String version) throws DetailedException,DetailedServiceException {
		
		ARTJLog.entered("create ODataServices ");
		Collection <WmEntityType> entityTypes = oDataEleements.getEntityTypes();
		HashMap<String, AdapterSvcMap> serviceMap = new HashMap<>(); 
		for(WmEntityType entity: entityTypes)
		{
			IData nodeArgs = createNodeProperties(entity);
			String connectionAlias = entity.getExternalDetail().getConnectionAlias();
			String adapterTypeName = getAdapterTypeName(connectionAlias);
			// Each entity gets its own generator, so signatures reflect that entity's properties.
			SignatureGenerator signatureGen = SignatureFactory.getInstance().createSignatureGenerator(entity, null);
			// For example, interfaceName "p.i" and entity "Customer" give
			// "p.i.Customer._ODataInteractions".
			String servicePath = interfaceName + "." + entity.getName() + "." + "_ODataInteractions";
			try
			{
			    // Clearing first lets a rerun replace earlier generated services instead of
			    // colliding with them.
			    deleteODataServices(servicePath);
				ARTJLog.debugPlus(5, 812, entity.getName());
				// The four services are created in a fixed order, so a failure part way leaves the
				// earlier ones behind until the catch below removes them.
				AdapterSvcMap svc = createODataServices(packageName,servicePath, connectionAlias, nodeArgs, adapterTypeName,signatureGen);
				serviceMap.put(entity.getName(), svc);
				ARTJLog.debugPlus(5, 815, entity.getName());
			}
			catch(DetailedServiceException dse)
			{
				// Only a DetailedServiceException triggers this rollback; a DetailedException
				// propagates without cleanup, and entities finished in earlier iterations keep
				// their services while the map is discarded.
				deleteODataServices(servicePath);
				throw DetailedServiceException.create(114, 802, 
											new String[] {entity.getName(),dse.getMessage()}, dse);
			}	
		}
		ARTJLog.returned("create ODataServices");
		return serviceMap;
	}
	
	private static AdapterSvcMap createODataServices(String packageName,String namespace, String connectionAlias, IData nodeArgs,
            String adapterTypeName,SignatureGenerator sigGenerator) throws DetailedServiceException, DetailedException {
		
		AdapterSvcMap services = new AdapterSvcMap();
		String getService = createODataRetrieve(packageName,namespace, connectionAlias, nodeArgs, adapterTypeName,sigGenerator);
		String insertService = createODataInsert(packageName,namespace, connectionAlias, nodeArgs, adapterTypeName,sigGenerator);
		String updateService = createODataUpdate(packageName,namespace, connectionAlias, nodeArgs, adapterTypeName,sigGenerator);
		String deleteService = createODataDelete(packageName,namespace, connectionAlias, nodeArgs, adapterTypeName,sigGenerator);
		services.setRetrieveSvc(getService);
		services.setDeleteSvc(deleteService);
		services.setInsertSvc(insertService);
		services.setUpdateSvc(updateService);
		// Recorded only once all four creations have succeeded.
		serviceNamespace.add(namespace);
		return services;
    }
	
	/**
	 * The same IData is passed as node arguments to all four services of the entity.
	 */
	private static IData createNodeProperties(WmEntityType entity)
	{
		Entity nodeEntity = EntityTransformer.createEntity(entity);
		return nodeEntity.toIData();
	}

	/**
	 * Removes only OdataAdapterServiceNode children of the interface, leaving other nodes in
	 * place; a missing interface or null node array makes this a no-op.
	 */
	private static void deleteODataServices(String servicePath)
	{
		Interface interfc = Namespace.getInterface(NSName.create(servicePath));
		if(null!=interfc)
		{
			NSNode[] nodes = interfc.getNodes();
			if(nodes!= null)
			{
				for(int i=0;i<nodes.length; i++)
				{
					try
					{
						if(nodes[i] instanceof OdataAdapterServiceNode)
							Namespace.current().deleteNode(nodes[i]);
					}catch(NSException e)
					{
						// A failed deletion is logged and the loop continues, so one bad node does
						// not stop the rest from being removed.
						ARTJLog.debugPlus(4, 1403, "Exception Deleting the nodes from "+servicePath+"Error : "+e.getMessage() );
					}
				}
			}
		}
		
	}

	
    /**
     * Resolves the template service name for an operation; a null entity type selects the adapter
     * type's first one, and a null or empty template raises error 805 carrying the operation name.
     */
    private static String getOdataServiceTempalte(String adapterTypeName,String entityType,String Operation) throws DetailedException {
    	entityType = (entityType==null) ? getEntityType(adapterTypeName): entityType;
    	String tempFQNStr = AdapterTypeManager.getAdapterType(adapterTypeName).getAdapterODataOperationTemplateName(entityType,Operation);
    	if(null == tempFQNStr || tempFQNStr.isEmpty())
    		throw new DetailedException(114, 
    				805, new String[] {Operation},"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
    		return tempFQNStr;
    }
    
    private static String getAdapterTypeName(String connectionAlias) throws DetailedException {
        // The adapter type comes from the connection node registered under the alias.
        ConnectionDataNode cdn = ConnectionDataNodeManager.getConnectionDataNode(connectionAlias);
        return cdn.getAdapterTypeName();
    }
}
