package com.wm.pkg.art.deployment;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the adapter update files of an update directory: jar files.
 * @hidden
 */
class UpdateFileNameFilter implements FilenameFilter {

	private static final String UPDATE_FILE_SUFFIX = ".jar";

	/**
	 * @param dir the directory of the file; not used, may be null
	 * @param name the file name
	 */
	public boolean accept(File dir, String name) {
		return name != null && name.toLowerCase().endsWith(UPDATE_FILE_SUFFIX);
	}
}
