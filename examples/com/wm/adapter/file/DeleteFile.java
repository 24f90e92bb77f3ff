package com.wm.adapter.file;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.odata.ODataDeleteOperation;

import java.io.File;

import javax.resource.ResourceException;

/**
 * The OData delete operation of the entity "File": deletes the file of the key <code>name</code> from
 * the connection's directory.
 */
public class DeleteFile extends ODataDeleteOperation {

	private static final long serialVersionUID = 1L;

	public WmRecord execute(WmManagedConnection connection, WmRecord input) throws ResourceException {
		File dir = ((FileConnection) connection).getDirectory();
		String name = (String) input.get("name");
		File file = new File(dir, name == null ? "" : name);
		if (name == null || !dir.equals(file.getParentFile()) || !file.isFile() || !file.delete()) {
			throw FileAdapter.registered().createAdapterException(FileAdapter.ERR_FILE, new String[] { file.getPath() });
		}
		return WmRecord.create();
	}
}
