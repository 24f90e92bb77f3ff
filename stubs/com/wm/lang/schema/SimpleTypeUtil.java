/*
 * Stand-in for Integration Server's SimpleTypeUtil: the XML Schema namespace of built-in types and simple types by name.
 */
package com.wm.lang.schema;

import com.wm.lang.ns.Namespace;
import com.wm.util.QName;

public class SimpleTypeUtil {
    public static String getBuiltInSimpleTypeXMLNamespace() { return "http://www.w3.org/2001/XMLSchema"; }

    public static SimpleType createProxy(Namespace ns, QName name) { return new SimpleType(name); }
}
