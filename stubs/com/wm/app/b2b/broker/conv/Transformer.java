/*
 * Stand-in for Integration Server's broker Transformer: turns a regular document type into a publishable one, and a publishable one back into a regular one.
 */
package com.wm.app.b2b.broker.conv;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordUtil;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

public class Transformer {

	/**
	 * Converts the document type docName in place; the broker's encoding and storage options (and replace) mean nothing without a broker.
	 * @return isSuccessful, and errors (IData[] of "error") when it is false
	 */
	public static IData transform(Namespace ns, String docName, int encodingType, int storageType, boolean replace) {
		IData result = IDataFactory.create();
		IDataCursor c = result.getCursor();
		NSNode node = ns.getNode(NSName.create(docName));
		if (node instanceof NSRecord) {
			NSRecord rec = (NSRecord) node;
			if (rec.isPublishable()) {
				Values v = rec.getValues();
				v.put("isPublishable", "false");
				rec.setFromData(v);
				if (rec.getFieldByName("_env") != null) rec.removeField(rec.getFieldByName("_env"));
			} else {
				NSRecordUtil.transform(rec, null); // a publishable document ends with its envelope field _env
			}
			IDataUtil.put(c, "isSuccessful", "true");
		} else {
			IData error = IDataFactory.create();
			IDataCursor ec = error.getCursor();
			IDataUtil.put(ec, "error", (node == null ? "No document type " : "Not a document type: ") + docName);
			ec.destroy();
			IDataUtil.put(c, "isSuccessful", "false");
			IDataUtil.put(c, "errors", new IData[] { error });
		}
		c.destroy();
		return result;
	}
}
