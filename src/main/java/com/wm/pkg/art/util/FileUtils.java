/*
 * Copies the files of one directory whose absolute paths end with a given suffix into another
 * directory, without descending into subdirectories.
 */
package com.wm.pkg.art.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
	public static boolean copy(File src, File dst, String suffix, boolean replace) throws IOException {
		if(src.isDirectory() && dst.isDirectory()) {
			File[] listFiles = src.listFiles(
					new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							return pathname.getAbsolutePath().endsWith(suffix);
						}
					});
			if(null != listFiles && 0 != listFiles.length) {
				for(File file : listFiles) {
					File destFile = new File(dst,file.getName());
					// Existing targets are overwritten only when replace is set and otherwise
					// skipped; true is returned whenever a match was found, even if every target
					// already existed.
					if(replace && destFile.exists()) Files.copy(file.toPath(), destFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					else if(!destFile.exists()) Files.copy(file.toPath(), destFile.toPath());
				}
				return true;
			}
			else return false;
		} else return false;
	}
}
