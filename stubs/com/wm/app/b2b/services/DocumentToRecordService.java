/*
 * Stand-in for Integration Server's DocumentToRecordService: binds a parsed XML document to IData (elements as keys, attributes
 * as "@name", text beside attributes or children as "*body", repeated elements and the pipeline's "arrays" names as arrays).
 */
package com.wm.app.b2b.services;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.xml.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocumentToRecordService {
	private final List<String> arrays;

	/** pipeline: "arrays" (String[]) names the elements always bound as arrays; the flag (namespace handling) is unused here. */
	public DocumentToRecordService(IData pipeline, boolean namespaceAware) {
		IDataCursor c = pipeline.getCursor();
		String[] names = IDataUtil.getStringArray(c, "arrays");
		c.destroy();
		arrays = names == null ? new ArrayList<>() : Arrays.asList(names);
	}

	/** XTD binding leaves out whitespace-only text between elements, which this binding always does. */
	public void setIsXTD(boolean xtd) {
	}

	/** The document as IData holding its root element. */
	public Object bind(Document node) {
		Element root = node.getDocumentElement();
		IData out = IDataFactory.create();
		IDataCursor c = out.getCursor();
		c.insertAfter(root.getTagName(), bindElement(root));
		c.destroy();
		return out;
	}

	private Object bindElement(Element e) {
		Map<String, List<Object>> children = new LinkedHashMap<>();
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				children.computeIfAbsent(((Element) n).getTagName(), k -> new ArrayList<>()).add(bindElement((Element) n));
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		}
		NamedNodeMap attrs = e.getAttributes();
		String body = text.toString().trim();
		if (children.isEmpty() && attrs.getLength() == 0)
			return body;
		IData data = IDataFactory.create();
		IDataCursor c = data.getCursor();
		for (int i = 0; i < attrs.getLength(); i++)
			c.insertAfter("@" + ((Attr) attrs.item(i)).getName(), ((Attr) attrs.item(i)).getValue());
		if (!body.isEmpty())
			c.insertAfter("*body", body);
		for (Map.Entry<String, List<Object>> child : children.entrySet()) {
			List<Object> values = child.getValue();
			if (values.size() == 1 && !arrays.contains(child.getKey()))
				c.insertAfter(child.getKey(), values.get(0));
			else if (values.stream().allMatch(v -> v instanceof String))
				c.insertAfter(child.getKey(), values.toArray(new String[0]));
			else
				c.insertAfter(child.getKey(), values.stream().map(v -> v instanceof IData ? v : textOnly((String) v)).toArray(IData[]::new));
		}
		c.destroy();
		return data;
	}

	/** An element of an array of documents that has text only. */
	private static IData textOnly(String text) {
		IData d = IDataFactory.create();
		IDataCursor c = d.getCursor();
		c.insertAfter("*body", text);
		c.destroy();
		return d;
	}
}
