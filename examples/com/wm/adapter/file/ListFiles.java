package com.wm.adapter.file;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.odata.ODataRetrieveOperation;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.resource.ResourceException;

/**
 * The OData retrieve operation of the entity "File": lists the files of the connection's directory
 * (only the one of the key <code>name</code> when given) as <code>File</code> documents (name, size).
 */
public class ListFiles extends ODataRetrieveOperation {

	private static final long serialVersionUID = 1L;

	public WmRecord execute(WmManagedConnection connection, WmRecord input) throws ResourceException {
		String name = (String) input.get("name");
		File[] files = ((FileConnection) connection).getDirectory().listFiles(File::isFile);
		List<IData> found = new ArrayList<IData>();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (name == null || name.equals(f.getName())) {
					IData doc = IDataFactory.create();
					IDataCursor c = doc.getCursor();
					IDataUtil.put(c, "name", f.getName());
					IDataUtil.put(c, "size", Long.valueOf(f.length()));
					c.destroy();
					found.add(doc);
				}
			}
		}
		WmRecord output = WmRecord.create();
		output.put(FileEntityProvider.ENTITY, found.toArray(new IData[0]));
		return output;
	}
}
