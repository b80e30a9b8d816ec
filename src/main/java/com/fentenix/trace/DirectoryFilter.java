/*
 * Accepts only directories whose name parses as a yyyy-MM-dd date.
 */
package com.fentenix.trace;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
	DirectoryFilter() {}

	public final boolean accept(final File file) {
		return (file.isDirectory() && LogFileManager.getFileDate(file) > 0);
	}
} // DirectoryFilter
