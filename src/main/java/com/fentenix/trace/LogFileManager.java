/*
 * Holds the log file settings and decides where log lines go: one directory per day under baseDir,
 * each holding numbered files such as 1.log and 2.log. getCurrentFile picks the highest-numbered
 * file in today's directory, starts the next number once that file exceeds the size cap, and trims
 * the oldest files beyond the count cap. deleteExpiredFiles removes whole day directories older
 * than the age limit.
 */
package com.fentenix.trace;

import android.os.Process;

import com.fentenix.common.AppEnv;
import com.fentenix.common.DateUtils;
import com.fentenix.common.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public final class LogFileManager {
	
	
	private String prefix;
	private int maxFileSize, maxFileCount;
	private int bufferSize;
	private long flushInterval;
	private int threadPriority;
	private String extension;

	private long maxAgeMillis;
	private static FileFilter DIRECTORY_FILTER = new DirectoryFilter();

	private FileFilter logFileFilter;
	private Comparator fileComparator;
	private File baseDir;

	/**
	 * Defaults are set first and then overwritten. The effective values are the given prefix and
	 * extension, a 10 s flush interval, background thread priority, 24 files per day, 512 KiB per
	 * file, a 512-entry buffer and a 7-day age limit (604 800 000 ms).
	 */
	public LogFileManager(File baseDir, final String prefix, final String extension) {
		this.prefix    = "Tracer.File";
		this.baseDir   = baseDir;
		maxFileSize    = Integer.MAX_VALUE;
		maxFileCount   = Integer.MAX_VALUE;
		bufferSize = 4096;
		flushInterval = 1000L * 10;
		this.extension = ".log";
		threadPriority     = Process.THREAD_PRIORITY_BACKGROUND;
		maxAgeMillis   = Long.MAX_VALUE;
		logFileFilter  = new LogFileFilter(this);
		fileComparator = new LogFileComparator(this);

		// Now, we reset some local with parameter passed in.
		this.prefix = prefix;
		flushInterval = 1000L * 10;
		threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
		this.extension = extension;
		maxFileCount = 24;
		maxFileSize  = 1024 * 512;
		bufferSize = 256 * 2;
		maxAgeMillis = 604800000L;
	} // LogFileManager

	/**
	 * Returns the start of the day named by the file as epoch ms, or -1 when the name is not a
	 * yyyy-MM-dd date.
	 */
	public static long getFileDate(final File file) {
		long fileDate = -1;
		try {
			fileDate = DateUtils.getFormat("yyyy-MM-dd").parse(
					file.getName()).getTime();
		} catch (final Exception ex) {
		}
		return fileDate;
	} // getFileDate

	private File selectCurrentFile(File baseDir) {
		File currentFile = null;
		final File[] fileList = baseDir.listFiles(logFileFilter);
		if (fileList == null || fileList.length == 0) {
			currentFile = new File(baseDir, 1 + extension);
		} else {
			Arrays.sort(fileList, fileComparator);
			currentFile = fileList[fileList.length - 1];
			// deleteCount is negative when there are fewer files than the cap, and then the loop
			// deletes nothing. With 25 files and a cap of 24, the lowest-numbered file is removed.
			final int fileCount = (AppEnv.isUnlimitedFiles() ? Integer.MAX_VALUE
					: maxFileCount);
			int deleteCount = fileList.length - fileCount;
			// Example: with files 1 to 24 and file 24 over 512 KiB, the new file is 25 and
			// deleteCount becomes 0 + 1. File 1 is deleted, so the count stays at 24.
			if ((int) currentFile.length() > maxFileSize) {
				final int newIndex = getFileIndex(currentFile) + 1;
				currentFile = new File(baseDir, newIndex + extension);
				deleteCount += 1;
			}
			for (int i = 0; i < deleteCount; i += 1) {
				fileList[i].delete();
			}
		}
		return currentFile;
	} // selectCurrentFile

	/**
	 * Parses the name text before the first dot. A name without a dot, or with a non-numeric
	 * prefix, gives -1.
	 */
	static int getFileIndex(final File file) {
		try {
			final String fileName = file.getName();
			final int dot = fileName.indexOf('.');
			return Integer.parseInt(fileName.substring(0, dot));
		} catch (final Exception ex) {
			return -1;
		}
	} // getFileIndex

	public final File getCurrentFile() {
		// Today's directory is created if missing before a file is chosen in it.
		final File dateDir = new File(baseDir, DateUtils.getFormat("yyyy-MM-dd").format(Long.valueOf(System
				.currentTimeMillis())));
		dateDir.mkdirs();
		return selectCurrentFile(dateDir);
	} // getCurrentFile

	public final void deleteExpiredFiles() {
		if (baseDir != null) {
			final File[] files = baseDir.listFiles(DIRECTORY_FILTER);
			if (files != null) {
				for (final File file : files) {
					final long fileDate = getFileDate(file);
					// A directory is removed once its date lies more than maxAgeMillis before now,
					// so with seven days the folder dated eight days back is deleted.
					if (System.currentTimeMillis() - fileDate > maxAgeMillis) {
						FileUtils.delete(file);
					}
				}
			}
		}
	} // deleteExpiredFiles

	public final String getPrefix() {
		return prefix;
	}

	public final int getBufferSize() {
		return bufferSize;
	}

	public final long getFlushInterval() {
		return flushInterval;
	}

	public final int getThreadPriority() {
		return threadPriority;
	}




	public final String getExtension() {
		return extension;
	}
}
