package com.wm.pkg.art.util;

import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.FlowSvcImpl;
import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.lang.flow.FlowRoot;
import com.wm.lang.flow.FlowService;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.SimpleTypeUtil;
import com.wm.pkg.art.error.DetailedException;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Values;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Methods that are useful in writing Java services.
 */


public class ServiceHelper {

	/**
	* The service type of Java services.
	*/
	 public static final NSServiceType		SVC_JAVA = NSServiceType.create("java", "default");

	/**
	* An empty constructor
	 */
	public ServiceHelper() {
	 }

    /**
     * Check that the service name has a non-null interface.
     * @param serviceNameNS The specification of a service
     * @return The interface name or throws a DetailedException if the interface was null.
     * @throws com.wm.pkg.art.error.DetailedException (err. 33) - 
     *                     if the service name has no interface
     */
    static public NSName checkInterfaceName(NSName serviceNameNS) throws DetailedException {
        NSName interfaceNameNS = serviceNameNS.getInterfaceNSName();
        if (interfaceNameNS == null) {
            throw new DetailedException(114, 33, new String[] {"<???>"}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
        }
        return interfaceNameNS;
    }

	/**
	 * Creates every level of the interface path (parents first) that
	 * does not exist yet in the package store.
     *
     * @param targetPackage The package to put the interface into.
     * @param interfaceName The full name of the interface.
     * @throws com.wm.pkg.art.error.DetailedException (err. 34)  -
     *                     if an interface level could not be created
     */
    static public void createInterface(Package targetPackage, NSName interfaceName) throws DetailedException {
        NSName currentIfName = null;

        Name[] interfacePaths = interfaceName.getInterfacePath();
        if (interfacePaths != null) {
            for (int i = 0; i < interfacePaths.length; i++) {
                if (i > 0)
                    currentIfName = NSName.create(currentIfName.toString() + "." + interfacePaths[i].toString());
                else if (i == 0)
                    currentIfName = NSName.create(interfacePaths[i].toString());

                if (!targetPackage.getStore().descriptionExists(currentIfName)) {
                    try {
                        Values ifValues = createInterfaceDefinition(currentIfName.toString());
                        targetPackage.getStore().addToNode(currentIfName, "node.idf", ifValues);
                    } catch (Throwable t) {
                        throw new DetailedException(114, 34, new String[] {interfaceName == null ? "<???>" : interfaceName.toString()}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
                    }
                }
            }
        }
    }

    static public Values createInterfaceDefinition(String ifName) {
        Values ifValues = new Values(2);
        ifValues.put("node_type", "interface");
        ifValues.put("node_nsName", ifName);

        return ifValues;
    }

    /**
     * Create a schema record. This will find the get or is methods and the
     * associated get/set methods and create an NSRecord with the name
     * of the method the NSField type will be the class type.
     *
     * @param orig          The javabean that is having a record built for it
     * @return The NSRecord to be stored in the wm.server
     * @throws com.wm.pkg.art.error.DetailedException(err. 35)  -
     *                  if the record could not be built
     */
    static public NSRecord createRecordFromBean(Object orig, Namespace currentNS, String recordName, int type, boolean showWrite, boolean showHidden, Class stopClass) throws DetailedException {
        NSRecord returnMe = new NSRecord(currentNS, recordName, type);
        NSField field;
        StringBuffer comment;

        try {
            BeanInfo info = Introspector.getBeanInfo(orig.getClass(), stopClass);
            PropertyDescriptor[] descriptorList = info.getPropertyDescriptors();

            for(int i = 0; i < descriptorList.length; i++) {
                if(showHidden || !descriptorList[i].isHidden()) {
                    if(showWrite || descriptorList[i].getWriteMethod() != null) {
                        Class propertyClass = descriptorList[i].getPropertyType();

                        field = new NSField(currentNS, descriptorList[i].getName(),
                                            getFieldTypeFromClass(propertyClass),
                                            getFieldDimensionFromClass(propertyClass));
                        comment = new StringBuffer();
                        if(getFieldTypeFromClass(propertyClass) == 3)
                            comment.append("(" + propertyClass.getName() + ") ");
                        comment.append(descriptorList[i].getShortDescription());
                        field.setComment(comment.toString());

                        ContentType contentType = getContentTypeForClass(propertyClass);
                        if (contentType != null)
                            field.setContentType(contentType);

                        returnMe.addField(field);
                    }
                }
            }
        } catch (Throwable t) {
            throw new DetailedException(114, 35, new String[] {orig == null ? "<???>" : orig.toString()}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
        }

        return returnMe;
    }
    static String sampleString = "";
    static String sampleStringArray[] = new String[] {""};

    /**
     * Strings, classes that accept a string array and primitive types
     * map to field type 1; everything else maps to field type 3.
     */
    static public int getFieldTypeFromClass(Class clazz) {
        int returnMe = 3;

        if(clazz.isInstance(sampleString)) {
            returnMe = 1;
        } else if(clazz.isInstance(sampleStringArray)) {
            returnMe = 1;
        }
        if (ClassHelper.isPrimitiveType(clazz))
            returnMe = 1;

        return returnMe;
    }

    /**
     * Check if the field is an array. If so, then return 1,
     * otherwise return 0 (scalar).
     */
    static public int getFieldDimensionFromClass(Class clazz) {
        int returnMe = 0;

        if(clazz.isArray())
            returnMe = 1;

        return returnMe;
    }

    static public ContentType getContentTypeForClass(Class clazz) {
        SimpleType type = null;

        if (clazz.getName().equals("int")) {
            QName qname = QName.create(SimpleTypeUtil.getBuiltInSimpleTypeXMLNamespace(), "int");
            type = (SimpleType) SimpleTypeUtil.createProxy(Namespace.current(), qname);
        }

        return (ContentType) type;
    }

    static public String getShortNameForClass(Class clazz) {
        return getShortNameForClass(clazz.getName());
    }

    /** Strip off the package part of a classname. For example,
     * strip the "com.wm.app.b2b.server." from com.wm.app.b2b.server.ServiceThread.
     * @param classname The classname in the traditional a.b.c format
     * @return The shortened name of only the class minus its package
     */
    static public String getShortNameForClass(String classname) {
        int lastDot = classname.lastIndexOf(".");

        if (lastDot == -1)
            return classname;

        return classname.substring(lastDot + 1);
    }

    /**
     * Register the service into the target package. Upon success, it
     * makes sure that the server knows about the newly added service.
     * @param targetPackage Where to put the service
     * @param serviceName The name of the service
     * @param svc The BaseService to be registered
     * @param isPublic Passed on to PackageManager.registerBaseService.
     * @throws com.wm.pkg.art.error.DetailedException (err. 36) -
     *                     if the interface could not be created,
     *                     (err. 37) - if the service could not be registered
     */
     static public void registerService(Package targetPackage, NSName serviceName, BaseService svc, boolean isPublic) throws DetailedException {
        // Register the service's interface
        // Otherwise, the pub service will be stored without an interface
        try {
            NSName interfaceNameNS = checkInterfaceName(serviceName);
            createInterface(targetPackage, interfaceNameNS);
        } catch (Throwable t) {
            throw new DetailedException(114, 36, new String[] {serviceName == null ? "<???>" : serviceName.toString()}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
        }

        try {
            PackageManager.registerBaseService(targetPackage, svc, isPublic);
        } catch (Throwable t) {
            throw new DetailedException(114, 37, new String[] {serviceName == null ? "<???>" : serviceName.toString()}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
        }
    }

     /**
	 * Create a flow service with given flow. The new service will be
	 * registered in the target package and will obtain the service signature
     *
     * @param ns What namespace to find / change / add / delete nodes in
     * @param targetPackage Where to put the service
     * @param serviceName The name of the service
     * @param serviceSpec The NSName of a service whose signature is copied, or an NSSignature
     * @param root The flow tree
     * @throws com.wm.pkg.art.error.DetailedException (err. 36) -
     *                     if the interface could not be created,
     *                     (err. 38) - if the service could not be created
     */
    static public void createFlowService(Namespace ns, Package targetPackage, NSName serviceName, Object serviceSpec, FlowRoot root) throws DetailedException {
        NSName interfaceNameNS = null;

        // Register the service's interface
        // Otherwise, the pub service will be stored without an interface
        try {
            interfaceNameNS = checkInterfaceName(serviceName);
            createInterface(targetPackage, interfaceNameNS);
        } catch (Throwable t) {
            throw new DetailedException(114, 36, new String[] {serviceName == null ? "<???>" : serviceName.toString()}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
        }

        try {
            FlowSvcImpl svc = (FlowSvcImpl) ns.createService(targetPackage, serviceName, FlowService.SVC_FLOW);
            if (root == null)
                root = new FlowRoot(null);

            svc.setFlowRoot (root);

            if (serviceSpec instanceof NSName) {
                NSNode specNode = ns.getNode((NSName) serviceSpec);
                NSSignature sign = null;
                if (specNode != null && specNode instanceof NSService) {
                    sign = ((NSService) specNode).getSignature();
                    svc.setSignature(sign);
                }
            } else if (serviceSpec instanceof NSSignature) {
                svc.setSignature ((NSSignature) serviceSpec);
            }

            PackageManager.registerBaseService(targetPackage, svc, true);
        } catch (Throwable t) {
            throw new DetailedException(114, 38, new String[] {serviceName == null ? "<???>" : serviceName.toString()}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
        }
    }

}
