/*
 * Stand-in for Integration Server's DispatchFacade: there is no broker; each published document is printed as one JSON line on standard output.
 */
package com.wm.app.b2b.server.dispatcher;

import com.wm.app.b2b.server.dispatcher.exceptions.DupeMsgException;
import com.wm.app.b2b.server.dispatcher.exceptions.OutOfStorageException;
import com.wm.app.b2b.server.dispatcher.exceptions.PersistenceException;
import com.wm.app.b2b.server.indoubtresolver.jdbc.MessageHistoryJDBCHandler;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.util.coder.IDataJSONCoder;

public class DispatchFacade {

	public static void publish(NSName docType, IData doc, boolean local) throws DupeMsgException, PersistenceException {
		publish(docType, null, doc, local);
	}

	public static void publish(NSName docType, String uuid, IData doc, boolean local) throws DupeMsgException, PersistenceException {
		print("publish", docType, uuid, doc, local, null);
	}

	/** Publishes the request; no broker or subscriber can reply here, so the reply is always null. */
	public static IData publishAndWait(NSName reqType, String uuid, IData doc, NSName replyType, long waitTime, boolean local)
			throws DupeMsgException, OutOfStorageException, PersistenceException {
		print("publishAndWait", reqType, uuid, doc, local, replyType);
		return null;
	}

	private static void print(String op, NSName docType, String uuid, IData doc, boolean local, NSName replyType)
			throws DupeMsgException, PersistenceException {
		try {
			if (uuid != null && !MessageHistoryJDBCHandler.record(uuid))
				throw new DupeMsgException("Duplicate message " + uuid + " for " + docType.getFullName());
			IData line = IDataFactory.create();
			IDataCursor c = line.getCursor();
			IDataUtil.put(c, op, docType.getFullName());
			if (replyType != null)
				IDataUtil.put(c, "replyDocumentType", replyType.getFullName());
			if (uuid != null)
				IDataUtil.put(c, "uuid", uuid);
			IDataUtil.put(c, "local", String.valueOf(local));
			IDataUtil.put(c, "document", doc);
			c.destroy();
			String json = new IDataJSONCoder().encodeToString(line).replace('\n', ' ');
			synchronized (System.out) {
				System.out.println(json);
			}
		} catch (DupeMsgException e) {
			throw e;
		} catch (Exception e) {
			throw new PersistenceException("Cannot publish " + docType.getFullName() + ": " + e.getMessage(), e);
		}
	}
}
