/*
 * Accepts files whose names end with the manager's extension and whose text before the first dot
 * parses as a number.
 */
package com.fentenix.trace;

import java.io.File;
import java.io.FileFilter;

final class LogFileFilter implements FileFilter {
	final LogFileManager owner;

	LogFileFilter(final LogFileManager manager) {
		owner = manager;
	}

	public final boolean accept(final File file) {
		return file.getName().endsWith(owner.getExtension())
				&& LogFileManager.getFileIndex(file) != -1;
	}
} // LogFileFilter
