package com.wm.pkg.art.ns;

import com.wm.adk.error.LocalizableException;
import com.wm.adk.notification.WmAsynchronousNotification;
import com.wm.adk.notification.WmSynchronousNotification;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSType;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.util.ServiceHelper;
import com.wm.util.coder.IDataCodable;

/**
 * This utility class provides static methods for use when
 * creating and manipulating Reverse Invoke nodes.
 */
public class ARTNSNodeUtil {
	static final String SERVICE_CREATE_NODE = "wm.server.ns:makeNode";
	
  /**
   * Checks for the existence of an RI node with a specific name. First checks the namespace. Then checks
   * the package store if check in namespace fails;
   * 
   * @param pkg Package to check in.
   * @param name Qualified name of the specified RI node.
   * @return True if the node exists, otherwise false.
   */
	public static boolean ARTnodeExists(com.wm.app.b2b.server.Package pkg, NSName name) {
		Namespace ns = Namespace.current();
		// check the namespace 
		if (ns.nodeExists(name)) return true;
		
		// maybe it is already in store but just not loaded
		if (pkg.getStore().descriptionExists(name)) return true;
		
		return false;
	}
	
  /**
   * Determines whether the provided node is an Reverse Invoke node.
   * 
   * @param node NSNode object to check.
   * @return True, if the <code>NSNode</code> passed-in is an Reverse Invoke node.
   */
	public static boolean isARTNSNode(NSNode node) {
		// do a check on the node passed-in
		NSType nsType = node.getNodeTypeObj();
		if(nsType != null && (nsType.equals(ConnectionDataNode.NODE_STYPE_CONNECTION_DATA) ||
                         nsType.equals(NotificationNode.NOTIFICATION_NODE_TYPE) ||
                         nsType.equals(ListenerNode.LISTENER_NODE_TYPE))
		   ) return true;
		else
			return false;
	}
	
	public static void createNewNode(ARTNSNode n) throws DetailedException {
    NSName nodeNameNS = n.getNSName();
    com.wm.app.b2b.server.Package pkg = (com.wm.app.b2b.server.Package) n.getPackage();	
    NSName interfaceNameNS = ServiceHelper.checkInterfaceName(nodeNameNS);
    ServiceHelper.createInterface(pkg, interfaceNameNS);
    IData iData = n.getAsData();
    IDataCursor inputCursor = iData.getCursor();
    IDataUtil.put(inputCursor, "LOCK_REQUIRED", "false");
    inputCursor.destroy();
    
    try {
      Service.doInvoke(NSName.create(SERVICE_CREATE_NODE), iData);
      
    } catch (Throwable t) {
      throw new DetailedException(
          114,
          30,
          new String[] { n.getNSName().toString() },
          "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
          n.getAsData(),
          t);
    }
    
    //if no exception thrown above, check if there was an error while creating node
    //and throw that error
    Throwable eatenNodeError = null;
    NSNode n2 = Namespace.current().getNode(n.getNSName());
    if(n2 != null && n2 instanceof ARTNSNode){
        eatenNodeError = ((ARTNSNode)n2).getError();
    
    	if(eatenNodeError != null) {
    		//delete the node whose init method just threw error
    		try {
          Namespace.current().deleteNode(n2);
      } catch (NSException ex) {
        ErrorManager.put(ex, nodeNameNS.getFullName());
      }
      
      //throw the error that occurred in node initialization
      if (eatenNodeError instanceof DetailedException) {
      	throw ((DetailedException) eatenNodeError);
      }
      else
      	throw new DetailedException(
              114,
              30,
              new String[] { n.getNSName().toString() },
              "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
              n.getAsData(),
              eatenNodeError);
    	}
    }
	}
	
  /**
   * Gets the detailed error of the provided RI node error.
   * 
   * @param pipeline The pipeline object passed into the adapter service from the caller. 
   * Among other things, this object contains the name of the node error to retrieve. 
   */
	public static void getArtNodeErrorDetail(IData pipeline) throws DetailedServiceException {
    IDataCursor cursor = pipeline.getCursor();
    String nodeName = IDataUtil.getString(cursor, "nodeName");
    if (nodeName != null) {
      NSNode n = Namespace.current().getNode(NSName.create(nodeName));
      if (n != null && n instanceof ARTNSNode) {
          Throwable t = ((ARTNSNode)n).getError();
          if (t != null) {
            IData errorDetail = null;
            if (t instanceof IDataCodable) {
              errorDetail = ((IDataCodable)t).getIData();
            }
            else if (t instanceof LocalizableException) {
              LocalizableException l = ((LocalizableException)t);
              errorDetail = IDataFactory.create(
                  new Object[][]{
                    {"message", t.getMessage()}, 
                    {"exceptionClass", t.getClass().getName()}, 
                    {"stack", DetailedException.getStackTrace(t)},
                    {"errorCode", l.getErrorKey()},
                    {"errorMessageArgs", l.getErrorMessageArgs()},
                    {"errorResourceBundleName", l.getResourceBundleName()}
                  });
            }
            else {
              errorDetail = IDataFactory.create(
                        new Object[][]{
                          {"message", t.getMessage()}, 
                          {"exceptionClass", t.getClass().getName()}, 
                          {"stack", DetailedException.getStackTrace(t)}
                        });
            }
            IDataUtil.put(cursor, "errorDetail", errorDetail);
          }
        
      } 
    } 
	}

  /**
   * Saves the provided node. Extracts the values of the in-memory node. Then writes the node
   * description to the package store.
   * 
   * @param n   Node to save.
   */
  public static void saveNode(ARTNSNode n) throws DetailedException {
    com.wm.app.b2b.server.Package pkg = (com.wm.app.b2b.server.Package) n.getPackage();
    if (pkg == null) {
      throw new DetailedException(
          114,
          31,
          new String[]{n.getNSName().toString()},
          "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
          n.getAsData(),
              null);
    }
    try {
      pkg.getStore().updateDescription(n.getNSName(), n.getAsData());
    }
    catch (Throwable t) {
      throw new DetailedException(
                    114,
                    32,
                    new String[]{n.getNSName().toString()},
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    n.getAsData(),
                    t);
    }
  }
  
  public static void getPropertyValue(IData pipeline) 
    throws DetailedServiceException {
    
    IDataCursor cursor = pipeline.getCursor();
    String nodeName = IDataUtil.getString(cursor, "nodeName");
    String propertyName = IDataUtil.getString(cursor, "propertyName");
    
    if(nodeName != null && propertyName != null) {
      
      NSNode n = Namespace.current().getNode(NSName.create(nodeName));
      if(n != null && n instanceof NotificationNode) {
        
        NotificationNode nNode = (NotificationNode) n;
        IData data = nNode.getData();
        IDataCursor datacCursor = data.getCursor();
        String propertyValue = ""; 
        
        // Get the adapterTypeName and notificationClassName
        String adapterTypeName = 
          IDataUtil.getString(datacCursor, "adapterTypeName");
        String notificationClassName = 
          IDataUtil.getString(datacCursor, "notificationClassName");
        
        // Get the notification template by calling 
        // TemplateDataManager.getManager().getTemplate()
        Object notificationTemplate = null;
        try {
          notificationTemplate = 
            TemplateDataManager.getManager().getTemplate(
                adapterTypeName, notificationClassName);
        } catch (Throwable t) {
          throw DetailedServiceException.create(
                    116,
                    3131,
                    new String[]{"Error occurred getting Notification " +
                                 "Template for Node '" + nodeName + 
                                 "'. Error Message : " + t.getMessage()},
                    pipeline,
                    t);
        } 
        
        try {
          // Based on the propertyName, retrieve the propertyValue
          if(propertyName != null && "subType".equals(propertyName)) {
            propertyName = "subType";
            propertyValue = IDataUtil.getString(datacCursor, propertyName);
            // If the subtype is not set on the node, derive it from the node
            // when the template is asynchronous or synchronous; other
            // templates are not supported.
            if(propertyValue == null || 
                 (propertyValue != null && propertyValue.equals(""))) {
              if(notificationTemplate instanceof 
                      WmAsynchronousNotification || 
                 notificationTemplate instanceof 
                                    WmSynchronousNotification){
                
                if(nNode.getSubType() == null)
                  nNode.setSubTypeValue();
                  
                propertyValue = nNode.getSubType();
              } else {
                throw DetailedServiceException.create(
                        116,
                        3131,
                        new String[]{"Found Template '" + notificationTemplate + 
                                     "' for Node '" + nodeName + "'. This " + 
                                     "template is Not Supported."},
                        pipeline);
              }
            }
          } else if(propertyName != null && 
                      "requestDocumentName".equals(propertyName)) {
            // Asynchronous templates keep the document name under
            // publishableDocumentName.
            String tempPropertyName = "requestDocumentName";
            if(notificationTemplate instanceof 
                      WmAsynchronousNotification) {
              tempPropertyName = "publishableDocumentName";
            }
            propertyValue = IDataUtil.getString(datacCursor, tempPropertyName);
          } else{
            propertyValue = IDataUtil.getString(datacCursor, propertyName);
          }
        } finally {
          datacCursor.destroy();
          // Put the fetched value into the IData object.
          IDataUtil.put(cursor, "propertyValue", propertyValue);
        }
      }
    } else if(nodeName == null && propertyName == null) {
        throw DetailedServiceException.create(
                116,
                3131,
                new String[]{"Provide valid inputs for nodeName and " + 
                             "propertyName. These values can not be null."},
                pipeline);
    } else if(nodeName == null && propertyName != null) {
        throw DetailedServiceException.create(
                116,
                3131,
                new String[]{"Provide valid value for nodeName. " + 
                             "Node name can not be null."},
                pipeline);
    } else if(nodeName != null && propertyName == null) {
        throw DetailedServiceException.create(
                116,
                3131,
                new String[]{"Provide valid value for propertyName for " +
                             "Node " + nodeName + ". Property name can not " +
                             "be null."},
                pipeline);
    }
    cursor.destroy();
  }
}
