package com.wm.pkg.art.deployment;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.error.DetailedException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Describes one installed adapter update: its name, the updates it voids (replaces) and the
 * updates it requires. Read from an update jar (its update.cnf) or from an entry of the
 * adapter package manifest's patch history.
 * @hidden
 */
class UpdateConfig {

	private final String _updateName;
	private final String[] _voidList;
	private final String[] _requiresList;

	/** Reads the update description of an update jar file. */
	UpdateConfig(File updateFile) throws DetailedException, IOException {
		UpdateFile uf = new UpdateFile(updateFile);
		_updateName = uf.getUpdateName();
		_voidList = uf.getUpdateVoidList();
		_requiresList = uf.getUpdateRequireList();
	}

	/**
	 * Reads a patch history entry of the package manifest: "name" (or "updateName"), and the
	 * optional "updateVoidList" and "updateRequiresList" (String[] or ';' separated String).
	 */
	UpdateConfig(IData patch) throws DetailedException {
		IDataCursor c = patch.getCursor();
		try {
			String name = IDataUtil.getString(c, "updateName");
			_updateName = name != null ? name : IDataUtil.getString(c, "name");
			if (_updateName == null || _updateName.length() == 0) {
				throw new DetailedException(114, 1016, new String[] {"manifest", "patch_history"},
						"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", patch, null);
			}
			_voidList = nameList(IDataUtil.get(c, "updateVoidList"));
			_requiresList = nameList(IDataUtil.get(c, "updateRequiresList"));
		} finally {
			c.destroy();
		}
	}

	private static String[] nameList(Object value) {
		if (value instanceof String[]) {
			return (String[]) value;
		}
		if (value instanceof String && ((String) value).length() > 0) {
			return ((String) value).split(";");
		}
		return null;
	}

	String getUpdateName() {
		return _updateName;
	}

	String[] getVoidList() {
		return _voidList;
	}

	String[] getRequiresList() {
		return _requiresList;
	}

	/** Whether this update voids (replaces) the named update. */
	boolean inVoidList(String updateName) {
		return _voidList != null && Arrays.asList(_voidList).contains(updateName);
	}
}
