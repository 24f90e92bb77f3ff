package com.wm.adapter.file;

import com.wm.adk.WmAdapter;
import com.wm.adk.log.ARTLogger;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

/**
 * The services of the WmFileAdapter package: its startup service registers the file adapter with the
 * Adapter Runtime (WmART), its shutdown service unregisters it.
 */
public class FileAdapterServices {

	private static final String DEPLOYMENT = "wm.art.adapter.deployment";

	private static WmAdapter _adapter = null;

	/** wm.adapter.file:startup */
	public static synchronized void startup(IData pipeline) throws Exception {
		_adapter = new FileAdapter();
		FileAdapter.log = new ARTLogger(_adapter.getAdapterMajorCode(), "File Adapter", _adapter.getAdapterResourceBundleName());
		invoke("registerAdapterType", _adapter);
	}

	/** wm.adapter.file:shutdown */
	public static synchronized void shutdown(IData pipeline) throws Exception {
		if (_adapter != null) {
			invoke("unregisterAdapterType", _adapter);
			_adapter = null;
			FileAdapter.log.close();
		}
	}

	/** Invokes the deployment service with the adapter object under the key "adapter". */
	private static void invoke(String service, WmAdapter adapter) throws Exception {
		IData input = IDataFactory.create();
		IDataCursor c = input.getCursor();
		IDataUtil.put(c, "adapter", adapter);
		c.destroy();
		Service.doInvoke(DEPLOYMENT, service, input);
	}
}
