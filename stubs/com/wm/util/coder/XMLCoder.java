/*
 * Stand-in for Integration Server's XMLCoder: an IData as an XML file and back (nodes are saved this way).
 * Every value is a <value name=".." type=".."> element: nested IData and arrays hold their items as child
 * elements, strings, numbers and booleans their text, other Serializable objects their serialized bytes in Base64.
 */
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.Values;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLCoder {

    /** Type names of the values kept as text. */
    private static final Map<Class<?>, String> SCALARS = Map.of(String.class, "string", Integer.class, "int",
            Long.class, "long", Short.class, "short", Double.class, "double", Float.class, "float",
            Boolean.class, "boolean", BigDecimal.class, "decimal");

    /** Reads an IData written by {@link #writeToFile(File, IData)}. */
    public Values readFromFile(File file) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            Object data = read(doc.getDocumentElement());
            if (!(data instanceof Values)) {
                throw new IOException(file + " holds no IData");
            }
            return (Values) data;
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    /** Writes the IData to the file (its directories are made as needed). */
    public void writeToFile(File file, IData data) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(element(doc, null, data));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            t.transform(new DOMSource(doc), new StreamResult(file));
        } catch (ParserConfigurationException | TransformerException e) {
            throw new IOException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    private static Element element(Document doc, String name, Object v) throws IOException {
        Element e = doc.createElement("value");
        if (name != null) {
            e.setAttribute("name", name);
        }
        String type;
        if (v == null) {
            type = "null";
        } else if (v instanceof IData) {
            type = "idata";
            IDataCursor c = ((IData) v).getCursor();
            for (boolean more = c.first(); more; more = c.next()) {
                e.appendChild(element(doc, c.getKey(), c.getValue()));
            }
            c.destroy();
        } else if (v instanceof Object[]) {
            type = "array";
            Class<?> of = v.getClass().getComponentType();
            // items come back as Values: keep the array type able to hold them
            e.setAttribute("of", (IData.class.isAssignableFrom(of) && of != Values.class ? IData.class : of).getName());
            for (Object item : (Object[]) v) {
                e.appendChild(element(doc, null, item));
            }
        } else if (SCALARS.containsKey(v.getClass())) {
            type = SCALARS.get(v.getClass());
            e.setTextContent(v.toString());
        } else {
            type = "java";
            String bytes = serialize(v);
            if (bytes == null) {
                type = "string";
                bytes = v.toString();
            }
            e.setTextContent(bytes);
        }
        e.setAttribute("type", type);
        return e;
    }

    /** The object's serialized form in Base64, or null if it is not serializable. */
    private static String serialize(Object v) throws IOException {
        if (!(v instanceof Serializable)) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(v);
        } catch (NotSerializableException e) {
            return null;
        }
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static Object read(Element e) throws IOException {
        String text = e.getTextContent();
        switch (e.getAttribute("type")) {
            case "null": return null;
            case "string": return text;
            case "int": return Integer.valueOf(text);
            case "long": return Long.valueOf(text);
            case "short": return Short.valueOf(text);
            case "double": return Double.valueOf(text);
            case "float": return Float.valueOf(text);
            case "boolean": return Boolean.valueOf(text);
            case "decimal": return new BigDecimal(text);
            case "idata":
                Values data = new Values();
                IDataCursor c = data.getCursor();
                for (Element child : children(e)) {
                    c.insertAfter(child.hasAttribute("name") ? child.getAttribute("name") : null, read(child));
                }
                c.destroy();
                return data;
            case "array":
                List<Object> items = new ArrayList<>();
                for (Element child : children(e)) {
                    items.add(read(child));
                }
                Class<?> of;
                try {
                    of = Class.forName(e.getAttribute("of"));
                } catch (ClassNotFoundException ex) {
                    of = Object.class;
                }
                try {
                    return items.toArray((Object[]) Array.newInstance(of, 0));
                } catch (ArrayStoreException ex) {
                    return items.toArray();
                }
            case "java":
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(text.trim())))) {
                    return in.readObject();
                } catch (ClassNotFoundException ex) {
                    throw new IOException("Unknown class in saved value: " + ex.getMessage(), ex);
                }
            default:
                throw new IOException("Unknown value type '" + e.getAttribute("type") + "'");
        }
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
