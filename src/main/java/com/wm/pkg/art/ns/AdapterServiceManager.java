/*
 * Keeps one process-wide cache of adapter service nodes keyed by namespace name, and offers static
 * pipeline operations that create, update, inspect and list those services. The create and update
 * operations read their inputs from an IData pipeline and check the package, name and connection.
 * They build NSRecord signatures from record definitions and apply them to the node, then write
 * the configured interaction spec properties back into the pipeline. Name lookups go through the
 * map filled by cacheNode and emptied by uncacheNode, and every access except the statistics query
 * locks the map itself. Failures leave as DetailedServiceException, and pipeline cursors are
 * destroyed in finally blocks where one is used.
 */
package com.wm.pkg.art.ns;

import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.ns.NSDependencyManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSignature;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.util.ClassHelper;

import java.util.HashMap;
import java.util.Iterator;

import javax.resource.cci.InteractionSpec;

public class AdapterServiceManager {
    /**
     * Holds the shared manager; it is set on the first call to getManager and never reset here.
     */
    static private AdapterServiceManager instance = null;
    public static final String SET_SIGNATURE_PROPERTIES = "setServiceSignatureProperties";
    
    /**
     * The outer null check skips locking once the manager exists; the inner check, made under the
     * class lock, stops two threads that both saw null from each creating a manager.
     */
    static public AdapterServiceManager getManager() {
        if (instance == null) {
            synchronized (AdapterServiceManager.class) {
                if (instance == null) {
                    instance = new AdapterServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Protected, so outside code obtains the instance through getManager or through a subclass.
     */
    protected AdapterServiceManager() {
    }

    /**
     * Keyed by the string form of each node's NSName, so caching a second node under the same name
     * replaces the first. Readers and writers lock on this map object, not on the manager.
     */
    protected HashMap<String,AdapterServiceNode> allAdapterServices = new HashMap<String,AdapterServiceNode>();

    /**
     * The key is derived from the node itself, so a later uncacheNode with the same node removes
     * the same entry.
     */
    protected void cacheNode(AdapterServiceNode node) {
        String name = node.getNSName().toString();
        synchronized (allAdapterServices) {
            allAdapterServices.put(name, node);
        }
    }
    /**
     * Removal goes by name only, so whatever node is cached under that name is dropped, even if a
     * different instance replaced the one passed in.
     */
    protected void uncacheNode(AdapterServiceNode node) {
        String name = node.getNSName().toString();
        synchronized (allAdapterServices) {
            allAdapterServices.remove(name);
        }
    }

    /**
     * Reads the singleton's map rather than this instance's field and returns a snapshot, so later
     * cache changes do not affect the returned array; an empty cache gives a zero-length array.
     */
    public String[] getAdapterServiceNames() {
        
        String[] adapterServiceNameList;
        HashMap<String,AdapterServiceNode> allAdapterServices = getManager().allAdapterServices;
        
        synchronized (allAdapterServices) {
            // Sizing and filling happen inside the same lock, so the array length always matches
            // the number of keys copied.
            adapterServiceNameList  = new String[allAdapterServices.size()];
            allAdapterServices.keySet().toArray(adapterServiceNameList);
        }
        return adapterServiceNameList;
    }

    /**
     * Returns null when no node is cached under the given name.
     */
    public AdapterServiceNode getAdapterServiceNode(String name) {
        AdapterServiceNode service = null;
        synchronized (allAdapterServices) {
            Object baseServiceObj = allAdapterServices.get(name);
            if ((baseServiceObj != null) && (baseServiceObj instanceof AdapterServiceNode)) {
                service = (AdapterServiceNode) baseServiceObj;
            }
        }
        return service;
    }

    /**
     * Unlike the create and update operations, both record definitions are required here; the
     * node's signature is adjusted and the resulting definitions replace the caller's
     * inputRecordDef and outputRecordDef entries.
     */
    public static void setServiceSignatureProperties(IData pipeline)
    throws DetailedServiceException {
        IDataCursor cursor = pipeline.getCursor();
        try {
            String                  nodeName = IDataUtil.getString(cursor, "serviceName");
            IData              nodeProperties = IDataUtil.getIData(cursor, "templateProperties");
            IData             inputRecordDef = IDataUtil.getIData(cursor, "inputRecordDef");
            IData             outputRecordDef= IDataUtil.getIData(cursor, "outputRecordDef");

            // Create NSRecords from the passed-in record definitions
            NSRecord inputRec = NSRecord.createRecord(Namespace.current(), inputRecordDef);
            // A definition that yields no record is reported as error 114/22, naming the operation
            // and the missing parameter.
            if (inputRec == null)
                throw DetailedServiceException.create(114, 22, 
                                                      new String[]{SET_SIGNATURE_PROPERTIES, "inputRecordDef" },
                                                      pipeline);
            NSRecord outputRec = NSRecord.createRecord(Namespace.current(), outputRecordDef);
            if (outputRec == null)
                throw DetailedServiceException.create(114, 22, 
                                                      new String[]{SET_SIGNATURE_PROPERTIES, "outputRecordDef" },
                                                      pipeline);
            
            // Load the service and adjust its signature based on the passed-in properties and signature.
            AdapterServiceNode           node = AdapterServiceManager.getManager().getAdapterServiceNode(nodeName);
            // An unknown service is error 117/4032, with "<???>" standing in when serviceName was
            // absent from the pipeline.
            if (node == null) 
                throw DetailedServiceException.create(117, 4032,
                        (nodeName == null) ? "<???>" : nodeName, pipeline);
                // The same record objects are read back below, so any changes the node makes to
                // them reach the caller.
                node.adjustServiceSignature(inputRec, outputRec, nodeProperties, false);
            // Reflect the updated signature back to the caller.
            IDataUtil.put(cursor, "inputRecordDef", inputRec.getAsData());
            IDataUtil.put(cursor, "outputRecordDef", outputRec.getAsData());
        } catch (DetailedServiceException dse) {
            // Rethrow for DetailedServiceExceptions.
            throw dse;
        } catch (DetailedException de) {
            // Wrap regular DetailedExceptions.
            throw DetailedServiceException.create(de);
        } catch(Throwable t) {
            // Any other failure is wrapped as 114/243, keeping the original throwable as the
            // cause.
            throw DetailedServiceException.create(114, 243, SET_SIGNATURE_PROPERTIES, pipeline, t);
        } finally {
            // Runs on every path, including the rethrows above.
            cursor.destroy();
        }
    }
    /**
     * Checks run in a fixed order (package, node name, connection, template) so the first problem
     * found decides the error code; each is checked before any node is built.
     */
    public static void createAdapterService(IData pipeline) 
    throws DetailedServiceException {
        String nodeName = null;
        IDataCursor cursor = pipeline.getCursor();
        try {
            nodeName                            = IDataUtil.getString(cursor, "serviceName");
            String packageName                  = IDataUtil.getString(cursor, "packageName");
            String adapterName                  = IDataUtil.getString(cursor, "adapterName");
            String templateName                 = IDataUtil.getString(cursor, "templateName");
            IData nodeProperties                = IDataUtil.getIData(cursor, "templateProperties");
            IData inputRecordDef                = IDataUtil.getIData(cursor, "inputRecordDef");
            IData outputRecordDef               = IDataUtil.getIData(cursor, "outputRecordDef");
            // A missing metadataVersion entry defaults to 0.
            int metadataVersion                 = IDataUtil.getInt(cursor, "metadataVersion", 0);
            
            // Validate the package name
            Package pkg = PackageManager.getPackage(packageName);
            // Error 4027 carries both the service name and the package name, each replaced by
            // "<???>" when absent.
            if (pkg == null){
                throw DetailedServiceException.create(117, 4027,
                        new String[] { (nodeName == null) ? "<???>" : nodeName,
                                   (packageName == null) ? "<???>" : packageName }, 
                            pipeline);
            } 
            // Validate the node name
            String error = NSName.validateName(nodeName);
            // validateName returns an error message, not a boolean; any non-null result means the
            // name is rejected with 4028, before NSName.create is reached.
            if (error != null) {
                throw DetailedServiceException.create(117, 4028, (nodeName == null) ? "<???>" : nodeName, pipeline);
            } 
            NSName nodeNSName = NSName.create(nodeName);
            
            // Validate the connection name
            ConnectionDataNode connectionNode = ConnectionDataNodeManager.getConnectionDataNode(adapterName);
            // The connection is looked up by the pipeline's adapterName entry; no match gives
            // 4029.
            if (connectionNode == null)
                throw DetailedServiceException.create(117, 4029,
                        new String[] { nodeName, 
                                   (adapterName == null) ? "<???>" : adapterName }, 
                            pipeline);
            // Validate the interaction template name
            connectionNode.getConnectionResource().validForAdapterServiceDesignTime(nodeName, templateName);

            // Create input parameter signature (empty if no definition was given)
            NSRecord inputRecord;
            // A missing definition becomes an empty record instead of an error, unlike
            // setServiceSignatureProperties.
            if (inputRecordDef == null)
                inputRecord = new NSRecord(Namespace.current());
            else
                inputRecord = NSRecord.createRecord(Namespace.current(), inputRecordDef);

            // Create output parameter signature (empty if no definition was given)
            NSRecord outputRecord;
            if (outputRecordDef == null)
                outputRecord = new NSRecord(Namespace.current());
            else
            	outputRecord = NSRecord.createRecord(Namespace.current(), outputRecordDef);

            // The factory builds and returns the node; its interaction spec is then read back for
            // the caller.
            AdapterServiceNode adapterService = AdapterServiceFactory.createAdapterService(pkg, nodeNSName, nodeProperties, connectionNode, templateName, inputRecord, outputRecord, true, metadataVersion);
            InteractionSpec configuredSpec = adapterService.getInteractionSpec();
            // Return the configured interaction spec properties to the caller.
            IData configuredSpecData = ClassHelper.javaBeanPropertiesToData(configuredSpec);
            // The result is stored under the template name itself, so it overwrites any pipeline
            // entry that has the same key.
            IDataUtil.put(cursor, templateName, configuredSpecData);
        } catch(DetailedServiceException de) {
            // Passed through unchanged so the specific validation codes above are not replaced by
            // the generic 4030.
            throw de;
        }
        catch(Throwable t) {
            // nodeName may still be null here if reading the pipeline failed before it was
            // assigned.
            throw DetailedServiceException.create(117, 4030, nodeName, pipeline, t);
        }
        finally {
            cursor.destroy();
        }
    }
	/**
	 * Runs the same package, name and connection checks as createAdapterService, but takes its
	 * values as arguments and a ready-made signature instead of record definitions. The freshly
	 * created pipeline exists only as context for the exceptions, and nothing is returned.
	 */
	public static void createODataAdapterService(String nodeName, String packageName, String connectionAlias,
			String templateName, IData nodeProperties, NSSignature signature) throws DetailedServiceException {
		IData pipeline = IDataFactory.create();
			try {

				// Validate the package name
				Package pkg = PackageManager.getPackage(packageName);
				if (pkg == null) {
					throw DetailedServiceException.create(117, 4027, new String[] {
							(nodeName == null) ? "<???>" : nodeName,
							(packageName == null) ? "<???>" : packageName },
							pipeline);
				}
				// Validate the node name
				String error = NSName.validateName(nodeName);
				if (error != null) {
					throw DetailedServiceException.create(117, 4028,
							(nodeName == null) ? "<???>" : nodeName, pipeline);
				}
				NSName nodeNSName = NSName.create(nodeName);

				// Validate the connection name
				ConnectionDataNode connectionNode = ConnectionDataNodeManager
						.getConnectionDataNode(connectionAlias);
				if (connectionNode == null) {
					throw DetailedServiceException.create(117, 4029, 
							new String[] {nodeName,(connectionAlias == null) ? "<???>" : connectionAlias }, 
							pipeline);
				}
				// No interaction spec is read back, unlike createAdapterService.
				AdapterServiceFactory.createOdataAdapterService(pkg, nodeNSName, nodeProperties, connectionNode,templateName, signature, true);
			} catch (DetailedServiceException de) {
				throw de;
			} catch (Throwable t) {
				throw DetailedServiceException.create(117, 4030, nodeName,
						pipeline, t);
			}
	}
    
    /**
     * There is no separate not-found check; an unknown service name makes the calls on serviceNode
     * fail, which surfaces as error 4048 like any other failure.
     */
    public static void updateAdapterServiceConnection(IData pipeline) 
    throws DetailedServiceException {
        String nodeName = null;
        IDataCursor cursor = pipeline.getCursor();
        try {
            nodeName                            = IDataUtil.getString(cursor, "serviceName");
            String connectionName               = IDataUtil.getString(cursor, "adapterName");
            IData nodeProperties                = IDataUtil.getIData(cursor, "templateProperties");
            AdapterServiceNode serviceNode      = AdapterServiceManager.getManager().getAdapterServiceNode(nodeName);
            
            // The node is changed first; the store update below then persists its resulting
            // values.
            serviceNode.updateService(connectionName, nodeProperties, true);
            
            //Sync store
            Package pkg = (Package) serviceNode.getPackage();
            // Writes the node's current values to the package store so the saved description
            // matches the in-memory node.
            pkg.getStore().updateDescription(serviceNode.getNSName(),serviceNode.getNodeValues());
            
            // Return the configured interaction spec properties to the caller.
            InteractionSpec configuredSpec = serviceNode.getInteractionSpec();
            IData configuredSpecData = ClassHelper.javaBeanPropertiesToData(configuredSpec);
            // Stored under the service name, not under the template name as in
            // createAdapterService.
            IDataUtil.put(cursor, nodeName, configuredSpecData);
            
            // register in dependency manager.
            NSDependencyManager.current().register(serviceNode);
        } catch (Throwable t) {
            // Every failure, including a DetailedServiceException, is rewrapped as 4048 here,
            // unlike the create operations that pass those through unchanged.
            throw DetailedServiceException.create(117, 4048, nodeName, pipeline, t);
        } finally {
            cursor.destroy();
        }

    }
    
    /**
     * Unlike updateAdapterService, this also takes the template name from "serviceTemplateName"
     * and an optional metadataVersion, and it calls updateServiceNode instead of updateService.
     */
    public static void updateAdapterServiceAllProperties(IData pipeline) 
    throws DetailedServiceException {
        String nodeName = null;
        IDataCursor cursor = pipeline.getCursor();
        try {
            nodeName                            = IDataUtil.getString(cursor, "serviceName");
            String connectionName               = IDataUtil.getString(cursor, "adapterName");
            IData nodeProperties                = IDataUtil.getIData(cursor, "templateProperties");
            IData inputRecordDef                = IDataUtil.getIData(cursor, "inputRecordDef");
            IData outputRecordDef               = IDataUtil.getIData(cursor, "outputRecordDef");
            String templateName                 = IDataUtil.getString(cursor, "serviceTemplateName");
			String metadataVersion = IDataUtil.getString(cursor, "metadataVersion");
			
            AdapterServiceNode serviceNode      = AdapterServiceManager.getManager().getAdapterServiceNode(nodeName);
            // metadataVersion arrives as a string; a non-numeric value makes parseInt throw,
            // reported as 4048. It is set before updateServiceNode runs, so that call already sees
            // the new version.
            if(metadataVersion != null){
            	serviceNode.setMetadataVersion(Integer.parseInt(metadataVersion));
            }
            serviceNode.updateServiceNode(connectionName, nodeProperties, templateName, false);
            
         // Create input parameter signature (empty if no definition was
    		// given)
    		NSRecord inputRecord;
    		// A missing definition yields an empty record, as in createAdapterService.
    		if (inputRecordDef == null)
    			inputRecord = new NSRecord(Namespace.current());
    		else
    			inputRecord = NSRecord.createRecord(Namespace.current(),
       					inputRecordDef);

    		// Create output parameter signature (empty if no definition
    		// was given)
    		NSRecord outputRecord;
    		if (outputRecordDef == null)
    			outputRecord = new NSRecord(Namespace.current());
    		else
    			outputRecord = NSRecord.createRecord(Namespace.current(),
    					outputRecordDef);
    		// The signature is applied after the properties update, so it reflects the node's
    		// updated state.
    		serviceNode.adjustServiceSignature(inputRecord, outputRecord, nodeProperties, true);
            //Sync store
            Package pkg = (Package) serviceNode.getPackage();
            pkg.getStore().updateDescription(serviceNode.getNSName(),serviceNode.getNodeValues());
            
            // Return the configured interaction spec properties to the caller.
            InteractionSpec configuredSpec = serviceNode.getInteractionSpec();
            IData configuredSpecData = ClassHelper.javaBeanPropertiesToData(configuredSpec);
            IDataUtil.put(cursor, nodeName, configuredSpecData);
            
            // register in dependency manager.
            NSDependencyManager.current().register(serviceNode);
        } catch (Throwable t) {
            throw DetailedServiceException.create(117, 4048, nodeName, pipeline, t);
        } finally {
            cursor.destroy();
        }

    }
    
    /**
     * Same sequence as updateAdapterServiceAllProperties (update, rebuild signature, persist,
     * return spec, register), but without template or metadata version changes.
     */
    public static void updateAdapterService(IData pipeline) 
    throws DetailedServiceException {
        String nodeName = null;
        IDataCursor cursor = pipeline.getCursor();
        try {
            nodeName                            = IDataUtil.getString(cursor, "serviceName");
            String connectionName               = IDataUtil.getString(cursor, "adapterName");
            IData nodeProperties                = IDataUtil.getIData(cursor, "templateProperties");
            IData inputRecordDef                = IDataUtil.getIData(cursor, "inputRecordDef");
            IData outputRecordDef               = IDataUtil.getIData(cursor, "outputRecordDef");
            AdapterServiceNode serviceNode      = AdapterServiceManager.getManager().getAdapterServiceNode(nodeName);

            // Uses updateService, as in updateAdapterServiceConnection, before the signature is
            // rebuilt.
            serviceNode.updateService(connectionName, nodeProperties, true);

            // Create input parameter signature (empty if no definition was given)
            NSRecord inputRecord;
            if (inputRecordDef == null)
                inputRecord = new NSRecord(Namespace.current());
            else
                inputRecord = NSRecord.createRecord(Namespace.current(), inputRecordDef);

            // Create output parameter signature (empty if no definition was given)
            NSRecord outputRecord;
            if (outputRecordDef == null)
                outputRecord = new NSRecord(Namespace.current());
            else
             outputRecord = NSRecord.createRecord(Namespace.current(), outputRecordDef);
           

            // Passes true here, whereas setServiceSignatureProperties passes false for the same
            // parameter.
            serviceNode.adjustServiceSignature(inputRecord, outputRecord, nodeProperties, true);
            //Sync store
            Package pkg = (Package) serviceNode.getPackage();
            pkg.getStore().updateDescription(serviceNode.getNSName(),serviceNode.getNodeValues());
            
            // Return the configured interaction spec properties to the caller.
            InteractionSpec configuredSpec = serviceNode.getInteractionSpec();
            IData configuredSpecData = ClassHelper.javaBeanPropertiesToData(configuredSpec);
            IDataUtil.put(cursor, nodeName, configuredSpecData);
            
            // register in dependency manager.
            NSDependencyManager.current().register(serviceNode);
        } catch (Throwable t) {
            throw DetailedServiceException.create(117, 4048, nodeName, pipeline, t);
        } finally {
            cursor.destroy();
        }
    }
    
    /**
     * Returns the cached names as a snapshot under "adapterServiceNameList"; an empty cache gives
     * an empty array.
     */
    public static void queryAdapterServices(IData pipeline) 
    throws DetailedServiceException {
        String[] adapterServiceNameList = getManager().getAdapterServiceNames();
        IDataCursor cursor = pipeline.getCursor();
        IDataUtil.put(cursor, "adapterServiceNameList", adapterServiceNameList);
        cursor.destroy();
    }
    
    /**
     * Builds an IData keyed by service name holding each cached node's statistic data, and returns
     * it under "adapterServiceStatistics".
     */
    public static void queryAdapterServiceStatistics(IData pipeline) throws DetailedServiceException {
        HashMap<String,AdapterServiceNode> allAdapterServices = getManager().allAdapterServices;
        
        IData adapterServiceStatistics = IDataFactory.create();
        IDataCursor cursor = adapterServiceStatistics.getCursor();
        // Unlike the other readers of the map, this loop does not lock it.
        Iterator<String> serviceIterator = allAdapterServices.keySet().iterator();
        while (serviceIterator.hasNext()) {
            String serviceName = serviceIterator.next();
            // An AdapterServiceNode can be assigned to ARTNSService, so each cached node exposes
            // getStatisticData.
            ARTNSService service = allAdapterServices.get(serviceName);
            IDataUtil.put(cursor, serviceName, service.getStatisticData());
        }
        cursor.destroy();
        IDataCursor pipelineCursor = pipeline.getCursor();
        IDataUtil.put(pipelineCursor, "adapterServiceStatistics", adapterServiceStatistics);
        pipelineCursor.destroy();
    }
    /**
     * Resolves any namespace node by the "nodeName" entry, not only cached adapter services, and
     * picks the output key by node type.
     */
    public static void queryAdapterServiceData(IData pipeline)
    throws DetailedServiceException {
        IDataCursor pipelineCursor = pipeline.getCursor();
        String nodeName = IDataUtil.getString(pipelineCursor, "nodeName");
        NSNode node = Namespace.current().getNode(nodeName);
        if (node == null) {
            // Same not-found code as setServiceSignatureProperties, with "<???>" when nodeName is
            // absent.
            throw DetailedServiceException.create(117, 4032, (nodeName == null) ? "<???>" : nodeName, pipeline);
        }
        // Tested first, so a service node is reported in full under "adapterServiceData"; other
        // ARTNSNode nodes give only their properties, and anything else gives its generic values
        // under "nodeData".
        if (node instanceof ARTNSService) {
            ARTNSService serviceNode = (ARTNSService) node;
            pipelineCursor.insertAfter("adapterServiceData", serviceNode.toIData());
        } else if (node instanceof ARTNSNode) {
            ARTNSNode irtNode = (ARTNSNode) node;
            pipelineCursor.insertAfter("adapterRuntimeNodeData", irtNode.nodePropertiesToIData());
        } else {
            pipelineCursor.insertAfter("nodeData", node.getValues());
        }
        pipelineCursor.destroy();
    }
       
    /**
     * Returns a node's generic values under "nodeData" whatever its type, without the
     * type-specific handling of queryAdapterServiceData.
     */
    public static void queryNodeData(IData pipeline)
    throws DetailedServiceException {
        IDataCursor pipelineCursor = pipeline.getCursor();
        String nodeName = IDataUtil.getString(pipelineCursor, "nodeName");
        NSNode node = Namespace.current().getNode(nodeName);
        if (node == null) {
            throw DetailedServiceException.create(117, 4032, (nodeName == null) ? "<???>" : nodeName, pipeline);
        }
        pipelineCursor.insertAfter("nodeData", node.getValues());
        pipelineCursor.destroy();
    }
    
    /** 
     * Search our cache for adapter services that use the specified connection.
     * @param adapterTypeName
     * @param connectionAlias
     * @return true if a cached adapter service uses the connection
     */
    static boolean isConnectionUsed(String adapterTypeName, String connectionAlias) {
        HashMap<String,AdapterServiceNode> allAdapterServices = getManager().allAdapterServices;
        synchronized (allAdapterServices) {
            Iterator<AdapterServiceNode> cacheIterator = allAdapterServices.values().iterator();
            while (cacheIterator.hasNext()) {
                AdapterServiceNode node = cacheIterator.next();
                // connectionAlias must be non-null because equals is called on it; a node with a
                // null connection name simply does not match.
                if (connectionAlias.equals(node.getConnectionName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
