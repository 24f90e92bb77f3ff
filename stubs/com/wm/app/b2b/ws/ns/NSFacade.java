/*
 * Stand-in for Integration Server's NSFacade: encodes a namespace node's values as plain, detached Values (nested documents copied, codable objects as their data).
 */
package com.wm.app.b2b.ws.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.Values;
import com.wm.util.coder.IDataCodable;

public class NSFacade {

	public static Values valuesEncodeNSRecord(Values record) {
		return record == null ? null : encode(record);
	}

	private static Values encode(IData data) {
		Values out = new Values();
		IDataCursor in = data.getCursor(), to = out.getCursor();
		while (in.next())
			to.insertAfter(in.getKey(), encodeValue(in.getValue()));
		in.destroy();
		to.destroy();
		return out;
	}

	private static Object encodeValue(Object value) {
		if (value instanceof IDataCodable)
			value = ((IDataCodable) value).getIData();
		if (value instanceof IData)
			return encode((IData) value);
		if (value instanceof IData[] || value instanceof IDataCodable[]) {
			Object[] in = (Object[]) value;
			Values[] out = new Values[in.length];
			for (int i = 0; i < in.length; i++)
				out[i] = (Values) encodeValue(in[i]);
			return out;
		}
		return value;
	}
}
