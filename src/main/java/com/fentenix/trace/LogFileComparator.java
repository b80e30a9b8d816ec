/*
 * Orders log files by the number before the first dot in their names, so 3.log comes before
 * 12.log, unlike plain text order.
 */
package com.fentenix.trace;

import java.io.File;
import java.util.Comparator;

final class LogFileComparator implements Comparator {
	final LogFileManager owner;

	LogFileComparator(final LogFileManager manager) {
		this.owner = manager;
	}

	public final int compare(final Object o1, final Object o2)
	{
		final File file1 = (File) o1;
		final File file2 = (File) o2;
		return LogFileManager.getFileIndex(file1) - LogFileManager.getFileIndex(file2);
	}
} // LogFileComparator
