/*
 * Stand-in for Integration Server's RecordToDocumentService: writes the pipeline's "document" IData as XML text
 * (keys are elements, "@name" keys attributes, "*body" text, arrays repeated elements; a top-level "@version" gives the XML declaration).
 */
package com.wm.app.b2b.services;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

public class RecordToDocumentService {

	/** The XML text of the pipeline's "document", or null if it has none; nsDecls is unused (no namespaces here). */
	public static String getDocument(IData pipeline, boolean nsDecls) {
		IDataCursor pc = pipeline.getCursor();
		IData doc = IDataUtil.getIData(pc, "document");
		pc.destroy();
		if (doc == null)
			return null;
		StringBuilder xml = new StringBuilder();
		IDataCursor c = doc.getCursor();
		String version = IDataUtil.getString(c, "@version");
		if (version != null)
			xml.append("<?xml version=\"").append(escape(version)).append("\"?>\n");
		for (boolean more = c.first(); more; more = c.next())
			if (!c.getKey().startsWith("@"))
				element(xml, c.getKey(), c.getValue());
		c.destroy();
		return xml.toString();
	}

	private static void element(StringBuilder xml, String name, Object value) {
		if (value instanceof Object[]) {
			for (Object v : (Object[]) value)
				element(xml, name, v);
			return;
		}
		xml.append('<').append(name);
		if (value instanceof IData) {
			StringBuilder content = new StringBuilder();
			IDataCursor c = ((IData) value).getCursor();
			for (boolean more = c.first(); more; more = c.next()) {
				String key = c.getKey();
				if (key.startsWith("@"))
					xml.append(' ').append(key.substring(1)).append("=\"").append(escape(String.valueOf(c.getValue()))).append('"');
				else if (key.equals("*body"))
					content.append(escape(String.valueOf(c.getValue())));
				else
					element(content, key, c.getValue());
			}
			c.destroy();
			xml.append('>').append(content);
		} else {
			xml.append('>');
			if (value != null)
				xml.append(escape(value.toString()));
		}
		xml.append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
