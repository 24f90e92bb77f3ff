/*
 * Builds adapter notification nodes and the document records they use, then registers them with
 * the namespace and the NotificationManager cache. The namespace plugin entry point rebuilds a
 * node from stored values. The public static factories route to a synchronous builder, which
 * creates request and reply documents, or an asynchronous builder, which creates one publishable
 * document. Each builder unwraps control flags from the caller's properties, clears old documents,
 * fills in the node, checks that its notification class is of the expected kind, optionally writes
 * and registers the node, and then creates the documents. If document creation fails, the node is
 * removed again through the deleteNode service.
 */
package com.wm.pkg.art.ns;

import com.wm.adk.notification.WmAsynchronousNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmSynchronousNotification;
import com.wm.app.b2b.broker.conv.Transformer;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordUtil;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.isproxy.UUID;
import com.wm.util.Values;

import java.io.IOException;
import java.util.Map;

public class NotificationFactory implements NSPluginNodeFactory {

    /**
     * Rebuilds a node from its stored definition values. A RuntimeException is not rethrown: it is
     * recorded on the node (when construction got that far) and in ErrorManager under the full
     * name, and the node, possibly null, is still returned.
     */
    public NSNode createFromNodeDef(com.wm.app.b2b.server.Package pkg, NSName name, Values data) {
        NotificationNode node = null;
        try {
            node = new NotificationNode(Namespace.current(), pkg, name);
            node.setValues(data);
            node.setNSName(name);
            NotificationManager.getManager().cacheNode(node);
            return node;
        } catch (RuntimeException t) {
            if (node != null)
                node.setError(t);
            ErrorManager.put(t, name.getFullName());
            return node;
        }
    }
    
    /**
     * Synchronous listener variant: it passes isPolling false, so the parent name is stored under
     * "listenerNodeName".
     */
    public static NotificationNode createListenerNotification(
            com.wm.app.b2b.server.Package pkg, NSName name, String notificationClassName,
            String adapterTypeName, String listenerNodeName, 
            String reqDocName, IData reqRecordDef, NSRecord reqRecordObj, 
            String replyDocName, IData replyRecordDef, NSRecord replyRecordObj, 
            NSName serviceName, IData properties, 
            boolean addToNamespace, int mode, boolean local, int waitTime)
            throws IOException, DetailedException {
    	
    	return createSyncNotification(pkg, name, notificationClassName,
                adapterTypeName, listenerNodeName, 
                reqDocName, reqRecordDef, reqRecordObj,
                replyDocName, replyRecordDef, replyRecordObj, serviceName, 
                properties, addToNamespace, false,mode, local, waitTime);
    
    }
	
	 /**
	  * Asynchronous listener variant: it passes isPolling false and forwards recordObj, so the
	  * document can be cloned when recordDef is null.
	  */
	 public static NotificationNode createListenerNotification(
	            com.wm.app.b2b.server.Package pkg, NSName name, String notificationClassName,
	            String adapterTypeName, String listenerNodeName, 
	            String publishableDocumentName, IData recordDef, 
	            NSRecord recordObj, IData properties, boolean addToNamespace, 
	            boolean isJMSConfigured, Map<String, String> jmsDetails)
	            throws IOException, DetailedException {
	        		
	        return createAsyncNotification(pkg, name, notificationClassName,
	                adapterTypeName, listenerNodeName, 
			        publishableDocumentName, properties,  addToNamespace, 
			        recordDef, recordObj, false, isJMSConfigured, jmsDetails);
	    }
	 
	 /**
	  * Asynchronous polling variant: isPolling is true and no record object is passed, so the
	  * document comes from recordDef or is created empty. Its parent is stored under
	  * "connDataNodeName".
	  */
	 public static NotificationNode createNotification(
	            com.wm.app.b2b.server.Package pkg, NSName name, String notificationClassName,
	            String adapterTypeName, String connDataNodeName, 
	            String publishableDocumentName, IData properties, 
	            boolean addToNamespace, IData recordDef,
	            boolean isJMSConfigured, Map<String, String> jmsDetails)
	            throws IOException, DetailedException {
	        return createAsyncNotification(pkg, name, notificationClassName,
	                adapterTypeName, connDataNodeName, publishableDocumentName,
	                properties, addToNamespace, recordDef, null, true, isJMSConfigured, jmsDetails);
	    }
	 		 
	 private static NotificationNode createSyncNotification(
	            com.wm.app.b2b.server.Package pkg, NSName name, String notificationClassName,
	            String adapterTypeName, String parentNodeName, 
	            String reqDocName, IData reqRecordDef, NSRecord reqRecordObj, 
	            String replyDocName, IData replyRecordDef, NSRecord replyRecordObj, 
	            NSName serviceName, IData properties, 
	            boolean addToNamespace, boolean isPolling, int mode, boolean local, int waitTime)
	            throws IOException, DetailedException {
	        Namespace ns = Namespace.current();
	        IDataCursor cursor = null;
		    // The outer properties map carries control flags. After "logical" and
		    // "metadataVersion" are read, properties is replaced by its nested
		    // "notificationProperties" entry, and that entry is what the node stores.
		    if (properties != null) {
		        cursor = properties.getCursor();
		    }
	        boolean isLogicalDelete = IDataUtil.getBoolean(cursor,
	                "logical");
	        int metadataVersion = IDataUtil.getInt(cursor, "metadataVersion", 0);
	        properties = IDataUtil.getIData(cursor,
	                "notificationProperties");
	        
	        // When the logical flag is set, both the duplicate-name check and the removal of old
	        // documents are skipped.
	        if(!isLogicalDelete) {
	        	// Re-publication of notification over the same name not allowed.
		        if (ARTNSNodeUtil.ARTnodeExists(pkg, name))
		            throw new DetailedException(116, 3015,
		                    new String[] { name.getFullName() },
		                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
	        }
	        
	        // Both documents live in the notification's own interface folder; for a notification
	        // "a.b:n" with reqDocName "req", the request document is "a.b:req".
	        NSName reqNSName = NSName.create(name.getInterfaceName().toString(), reqDocName);
	        NSName replyNSName = NSName.create(name.getInterfaceName().toString(), replyDocName);

	        try {
	        	// Stale request and reply documents are deleted without cascading. Any failure is
	        	// rethrown as error 3047 carrying the cause's message.
	        	if(!isLogicalDelete) {
	        		if (ARTNSNodeUtil.ARTnodeExists(pkg, reqNSName))
			            deleteRecord(reqNSName, false, isLogicalDelete);
			        if (ARTNSNodeUtil.ARTnodeExists(pkg, replyNSName))
			            deleteRecord(replyNSName, false, isLogicalDelete);
	        	}
	        } catch (Throwable t) {
	            throw new DetailedException(
	                    116,
	                    3047,
	                    new String[] { name.getFullName(), t.getMessage() },
	                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
	                    t);
	        }
	        
	        NotificationNode node = new NotificationNode(ns, pkg, name);
	        String parentKey = null;
	        // In the shown callers, the sync path is only reached with isPolling false, so the
	        // parent node is recorded under "listenerNodeName".
	        if(isPolling)
	        	parentKey="connDataNodeName";
	        else 
	        	parentKey="listenerNodeName";
	        // A new node always starts disabled, gets a freshly generated uuid, and is marked with
	        // asyncCommunication false.
	        IData data = IDataFactory.create(new Object[][] {
	                { "notificationClassName", notificationClassName },
	                { "adapterTypeName", adapterTypeName },
	                { parentKey, parentNodeName },
	                { "requestDocumentName", reqDocName },
	                { "replyDocumentName", replyDocName },                
	                { "serviceName", serviceName.getFullName() },
	                { "enabledStatus", new Boolean(false) },
	                { "asyncCommunication", new Boolean(false)},
	                { "uuid", UUID.generate() },
	                { "notificationProperties", properties },
	                { "logical",  isLogicalDelete},
	                { "metadataVersion",  Integer.valueOf(metadataVersion)} });
	        
	        // The values must be applied first, because getNotification below depends on the class
	        // name they set.
	        node.setNodePropertiesFromIData(data);
	        node.setLocalPublication(false);
	        node.setSyncEventModeValue(mode);
	        node.setSyncLocalPublish(local);
	        node.setSyncWaitTime(waitTime);
	        WmNotification n = node.getNotification();
	        // The class-kind check runs before anything is written to the store or namespace, so a
	        // mismatch (error 3049) leaves no node behind.
	        if (!(n instanceof WmSynchronousNotification)) {
	            throw new DetailedException(116, 3049,  new String[] { name.getFullName(), node.getNotificationClassName() },
		                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
	        }
	        node.setPollingNotification(isPolling);
	        node.setIsAsynchronous(false);
	        
	        // The node is saved and registered before its documents exist, which is why each later
	        // failure path has to delete it again.
	        if (addToNamespace) {
	            pkg.getStore().addToNode(name, "node.ndf", node.getValues());
	            Namespace.current().putNode(node, pkg);
	        }
	       
	        NSRecord requestRecord = null;
	        NSRecord replyRecord = null;
	        // If the request document fails, the node is removed through deleteNode with the
	        // logical flag added. Cleanup errors are swallowed so that the original exception
	        // reaches the caller.
	        try {
	            requestRecord = createRegularDocument(pkg, reqNSName, reqRecordDef, reqRecordObj, addToNamespace);
	        } catch (DetailedException de) {
	            try {
	            	IData nodeIData = node.getValues().getIData();
	            	nodeIData.getCursor().insertAfter("logical", isLogicalDelete);
	                Service.doInvoke("wm.server.ns", "deleteNode", nodeIData);
	            } catch (Exception e) {
	            }
	            throw de;
	        }       
	        
	        // A reply-document failure also removes the request document that was already created.
	        try {
	            replyRecord = createRegularDocument(pkg, replyNSName, replyRecordDef, replyRecordObj, addToNamespace);
	        } catch (DetailedException de) {
	            try {
	            	IData nodeIData = node.getValues().getIData();
	            	nodeIData.getCursor().insertAfter("logical", isLogicalDelete);
	                Service.doInvoke("wm.server.ns", "deleteNode", nodeIData);
	            } catch (Exception e) {
	            }
	            try {
		            deleteRecord(reqNSName, false, isLogicalDelete);
		        } catch (Exception e) {
		        }
	            throw de;
		    }

	        // The node is cached only after both documents were created successfully.
	        NotificationManager.getManager().cacheNode(node);
	       
	        // Document properties are applied and both records are written again, so the saved
	        // form includes those properties. This write happens even when addToNamespace is
	        // false.
	        if (requestRecord != null && replyRecord != null) {
	        	NotificationManager.setNotificationDocumentProperties(properties, node, replyRecord,requestRecord);
				saveRecordToDisk(replyRecord, pkg);
				saveRecordToDisk(requestRecord, pkg);
			} 
	       
	        return node;
	    }
	 
	 private static NotificationNode createAsyncNotification(
	            com.wm.app.b2b.server.Package pkg, NSName name, String notificationClassName,
	            String adapterTypeName, String parentNodeName, 
	            String publishableDocumentName, IData properties, 
	            boolean addToNamespace, IData recordDef, NSRecord recordObj,
	            boolean isPolling, boolean isJMSConfiguration, Map<String, String> jmsDetails)
	            throws IOException, DetailedException {
	        Namespace ns = Namespace.current();
	        IDataCursor cursor = null;
	        if (properties != null) {
	        	cursor = properties.getCursor();
	        }
	        // The flags are unwrapped the same way as in the synchronous builder; properties ends
	        // up as the nested "notificationProperties" entry.
	        boolean isLogicalDelete = IDataUtil.getBoolean(cursor,
	                "logical");
	        int matadataVersion =  IDataUtil.getInt(cursor, "metadataVersion", 0);
	        properties = IDataUtil.getIData(cursor,
	                "notificationProperties");
	        NSName pubRecName = NSName.create(name.getInterfaceName().toString(),
	                publishableDocumentName);
	        // An existing node is refused with error 3015 unless this is a logical operation. A
	        // failure to delete an old publishable document is also reported as 3015, and that
	        // delete cascades.
	        if (!isLogicalDelete && ARTNSNodeUtil.ARTnodeExists(pkg, name))
	            throw new DetailedException(116, 3015,
	                    new String[] { name.getFullName() },
	                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
	        try {
	            if (!isLogicalDelete && ARTNSNodeUtil.ARTnodeExists(pkg, pubRecName))
	                deleteRecord(pubRecName, true, isLogicalDelete);
	        } catch (Throwable t) {
	            throw new DetailedException(116, 3015, new String[] { name.getFullName() },
		                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
	        }
	        NotificationNode node = new NotificationNode(ns, pkg, name);
	        String parentKey = null;
	        if (isPolling)
	            parentKey = "connDataNodeName";
	        else
	            parentKey = "listenerNodeName";
	        // Asynchronous nodes record one publishable document and asyncCommunication true; they
	        // have no service, request or reply entries.
	        IData data = IDataFactory.create(new Object[][] {
	                { "notificationClassName", notificationClassName },
	                { "adapterTypeName", adapterTypeName },
	                { parentKey, parentNodeName },
	                { "publishableDocumentName", publishableDocumentName },
	                { "asyncCommunication", new Boolean(true) },
		            { "enabledStatus", new Boolean(false) },
	                { "uuid", UUID.generate() },
	                { "notificationProperties", properties },
	                { "logical", isLogicalDelete },
	                { "metadataVersion", Integer.valueOf(matadataVersion) }});
	        node.setNodePropertiesFromIData(data);
	        node.setLocalPublication(false);	
	        // JMS details are applied only when JMS is configured and a map is given; a missing
	        // key leaves the corresponding setting null.
	        node.setJMSConfiguration(isJMSConfiguration);
	        if (isJMSConfiguration && jmsDetails != null) {
		        node.setJMSConnectionAliasName(jmsDetails.get("ConnectionAliasName"));
		        node.setJMSDestinationName(jmsDetails.get("DestinationName"));
		        node.setJMSDestinationType(jmsDetails.get("DestinationType"));
			}
	        WmNotification n = node.getNotification();
	        // A class that is not an asynchronous notification is rejected with error 3050 before
	        // the node is stored.
	        if (!(n instanceof WmAsynchronousNotification)) {
	            throw new DetailedException(116, 3050,  new String[] { name.getFullName(), node.getNotificationClassName() },
		                 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
	        }
	        node.setPollingNotification(isPolling);
	        node.setIsAsynchronous(true);
	        // A polling node with an empty user name defaults to "Administrator".
	        if (isPolling && node.getUserName().isEmpty())
	        	node.setUserName("Administrator");
	        if (addToNamespace) {
	            pkg.getStore().addToNode(name, "node.ndf", node.getValues());
	            Namespace.current().putNode(node, pkg);
	        }
	        // createPublishableDocument registers and saves the document itself. On failure, the
	        // node is removed with the same swallow-and-rethrow pattern as the sync path.
	        try {
	            createPublishableDocument(pkg, pubRecName, recordDef, recordObj);
	        } catch (DetailedException de) {
	            try {
	            	IData nodeIData = node.getValues().getIData();
	            	nodeIData.getCursor().insertAfter("logical", isLogicalDelete);
	                Service.doInvoke("wm.server.ns", "deleteNode", nodeIData);
	            } catch (Exception e) {
	            }
	            throw de;
	        }
	        NotificationManager.getManager().cacheNode(node);
	        // The document is read back from the namespace because createPublishableDocument
	        // returns nothing. Properties are applied to it in every case, but it is re-saved only
	        // when addToNamespace is true.
	        NSRecord docRecord = (NSRecord) ns.getNode(pubRecName);
	        if (docRecord!=null) {
	        	NotificationManager.setNotificationDocumentProperties(properties, node, null, docRecord);
	        	if (addToNamespace)
	        		saveRecordToDisk(docRecord, pkg);
			} 
	        return node;
	    }
	 
	 /**
	  * Deletes a namespace node through the wm.server.ns deleteNode service. The package name is
	  * taken from the live node, so the record must currently exist in the namespace. isCascaded
	  * is sent as the string "true" or "false", and logical is sent as a Boolean.
	  */
	 public static void deleteRecord(NSName recordName, boolean isCascading, boolean isLogicalDelete)
	            throws Exception {
	        Namespace ns = Namespace.current();
	        Object[][] o = {
	                { "node_nsName", recordName.toString() },
	                { "node_pkg", ns.getNode(recordName).getPackage().getName()
	                        .toString() },
	                { "isCascaded", String.valueOf(isCascading) },
	                { "logical", isLogicalDelete }};
	        Service.doInvoke("wm.server.ns", "deleteNode", IDataFactory
	                .create(o));
	    }
	 
	 /**
	  * Creates and registers a document from one of three sources, in this priority: a field
	  * definition, a clone of recObj, or an empty record. Every failure is wrapped as error 3046
	  * with the cause's message.
	  */
	 public static NSRecord createRegularDocument(com.wm.app.b2b.server.Package pkg,
	            NSName nsName, IData recordDef, NSRecord recObj, boolean saveToFile) throws DetailedException {
	        Namespace ns = Namespace.current();
	        NSRecord nsrec = null;
	        IData hints = null;
	        try {
	            if (recordDef != null) {
	            	// create a regular record from the data
	                nsrec = new NSRecord(ns, nsName.getNodeName().toString(), 0);
	                nsrec.setNSName(nsName);
	                nsrec.setPackage(pkg);
	                nsrec.setUIEditable(false);
	                hints = nsrec.getHints();
	                // Hints must exist before setFromData, which may store hint values from the
	                // definition.
	                if (hints == null) {
	                    hints = IDataFactory.create();
	                    nsrec.setHints(hints);
	                }
	                nsrec.setFromData(recordDef);
	            
	                // Definitions marked publishable are passed through NSRecordUtil.transform
	                // before registration.
	                if(nsrec.isPublishable() ) {
	                	NSRecordUtil.transform(nsrec, null);
	                }
	            } else {
	                if (recObj != null) {
	                	// Clone the NSRecord.
	                    nsrec = (NSRecord) recObj.deepClone();
	                    nsrec.setNSName(nsName);
	                    nsrec.setPackage(pkg);
	                    nsrec.setName(nsName.getNodeName().toString());
	                } else {
	                	// create an empty regular record
	                    nsrec = new NSRecord(ns, nsName.getNodeName().toString(), 0);
	                    nsrec.setNSName(nsName);
	                    nsrec.setPackage(pkg);
	                    nsrec.setUIEditable(false);
	                }
	            }
	            //set notificationDocument view property
	            hints = nsrec.getHints();
	            if (hints == null) {
					hints = IDataFactory.create();
					nsrec.setHints(hints);
				}
	            ValuesEmulator.put(hints, "NotificationDocument", "");
	            // makeNode registers the record in the namespace; writing it to the package store
	            // happens only when saveToFile is true.
	            ns.makeNode(nsrec);
	            if(saveToFile)
	            	saveRecordToDisk(nsrec, pkg);
	        } catch (Exception e) {
	            throw new DetailedException(
	                    116,
	                    3046,
	                    new String[] { nsName.getFullName(), e.getMessage() },
	                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
	                    e);
	        }
	        return nsrec;
	    }
	 
	 /**
	  * Wraps the record under the "record" key, writes it as node.ndf for its name in the package
	  * store, and then re-registers it in the namespace. The cursor is released before the store
	  * write.
	  */
	 private static void saveRecordToDisk(NSRecord nsrec, com.wm.app.b2b.server.Package pkg) throws IOException {
			IData val = IDataFactory.create();
			IDataCursor ic = val.getCursor();
			ic.insertAfter("record", nsrec);
			ic.destroy();
			pkg.getStore().addToNode(nsrec.getNSName(), "node.ndf", val);
			Namespace.current().putNode(nsrec, pkg);
		}
	 
	 /**
	  * Creates the document unsaved, then runs the broker Transformer on it. The document is
	  * written to disk only if the transform reports success.
	  */
	 public static void createPublishableDocument(com.wm.app.b2b.server.Package pkg,
	            NSName nsName, IData pubRecDef, NSRecord recObj)  throws DetailedException {
	        Namespace ns = Namespace.current();
	        IDataCursor idc = null;
		    try {
		        createRegularDocument(pkg, nsName, pubRecDef, recObj, false);
		        IData result = Transformer.transform(ns, nsName.toString(), 0, 1, true);
		        try {
		            idc = result.getCursor();  
		            boolean isSuccesful = IDataUtil.getBoolean(idc,"isSuccessful");
		            // On failure, each reported error is collected under repeated "errors" keys in
		            // a single IData. That IData travels with error 3016, whose second message
		            // argument is empty.
		            if(!isSuccesful) {
		            	IData[] errors = (IData[]) IDataUtil.get(idc, "errors");
		            	IData allErrors = IDataFactory.create();
		            	if (errors != null) {
		   		         IDataCursor aec = null;
		   		         try {
		   		             aec = allErrors.getCursor();
		   		             for (int i = 0; i < errors.length; i++)
		   		                 aec.insertAfter("errors", errors[i]);
		   		         } finally {
		   		             aec.destroy();
		   		         }
		               }
		   		       throw new DetailedException(116, 3016,  new String[] {nsName.getFullName(), ""},
		   	                        "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", allErrors, null);
		            }
		        } finally {
		            idc.destroy();
		        }
		        saveRecordToDisk((NSRecord)ns.getNode(nsName), pkg);
		    } catch (DetailedException de) {
		    	throw de;
	        } catch (Exception e) {
	            throw new DetailedException(
	                    116,
	                    3016,
	                    new String[] { nsName.getFullName(), e.getMessage() },
	                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
	                    e);
	        }
	    }

    /**
     * This type string identifies the namespace nodes that this factory builds.
     */
    public String getNSType() {
        return "AdapterRuntimeNotification";
    }

    /**
     * These resource keys are resolved per locale through the adapter runtime's UI resource
     * manager.
     */
    final String DISPLAY_NAME_KEY = "Notification.displayName";

    final String DISPLAY_INFO_KEY = "AdapterRuntime.displayInfo";

    public String getDisplayName(java.util.Locale l) {
        return AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(
                DISPLAY_NAME_KEY, l);
    }

    public String getDisplayInfo(java.util.Locale l) {
        return AdapterRuntimeGlobals.UI_RESOURCE_MANAGER.getStringResource(
                DISPLAY_INFO_KEY, l);
    }
}
