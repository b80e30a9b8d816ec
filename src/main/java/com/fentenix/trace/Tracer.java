/*
 * Entry point for app logging: log sends each message to a FileTracer, when a subclass has set
 * one, and to the logcat tracer, each behind its own switch. Class loading picks the log directory
 * once. It uses external storage if that has more than 16 MiB free, and internal storage
 * otherwise. It then builds two LogFileManagers over that directory, differing only in thread name
 * prefix and file extension.
 */
package com.fentenix.trace;

import android.os.Environment;

import com.fentenix.common.AppEnv;
import com.fentenix.log.support.StorageProbe;
import com.fentenix.log.support.StorageStats;

import java.io.File;

public class Tracer {

	public static String LOG_DIR = "fentenix" + File.separator + "logs";

	public static boolean useExternalStorage = false;
	public static int maxLogSize = 8 * 1024 * 1024;
	
	private static Tracer listener = null;
	

	public static void setListener(Tracer tracer) {
		listener = tracer;
	}
	
	private volatile boolean enabled = true;
	private volatile boolean fileEnabled = true;
	private volatile boolean logcatEnabled = true;
	
	// free space a storage needs before logs are placed on it
	public static long minFreeSpace = 16 * 1024 * 1024;
	protected static final LogFileManager uiTracer;
	protected static final LogFileManager fileTracer;
	
	
	protected FileTracer logger;
	
	static {
		// Logs sit in a subdirectory named after the app below LOG_DIR.
		final String appLog = LOG_DIR + File.separator + AppEnv.getAppName();
		final StorageStats ex = StorageProbe.getExternal();
		final StorageStats in = StorageProbe.getInternal();
		boolean t = false;
		// stays false when no present storage has enough free space; the log directory is then left unset
		boolean hasDir = true;
		File appDataDir = null;
		// If neither storage is reported, hasDir stays true and t stays false, so the internal
		// directory is used.
		if (ex != null) {
			if (ex.getFreeBytes() > minFreeSpace) {
				t = true;
				useExternalStorage = true;
			} else if (in != null && in.getFreeBytes() > minFreeSpace) {
				t = false;
				useExternalStorage = false;
			} else {
				hasDir = false;
			}
		} else if (in != null) {
			if (in.getFreeBytes() > minFreeSpace) {
				t = false;
				useExternalStorage = false;
			} else {
				hasDir = false;
			}
		}

		if (hasDir) {
			if (t) {
				appDataDir = new File(Environment.getExternalStorageDirectory(),
						appLog); //根目录
			} else {
				appDataDir = new File(AppEnv.getInternalDir(), appLog);
			}
		}
		// When no directory qualified, both managers get a null baseDir.
		uiTracer = new LogFileManager(appDataDir, "IAPP.ui.File.Tracer", ".ui.iapplog");
		fileTracer = new LogFileManager(appDataDir, "IAPP.File.Tracer", ".iapplog");
	}

	public final void log(final String tag, final String message) {
		if (enabled) {
			// logger is null in a plain Tracer, and DefaultTracer's constructor sets it.
			if (fileEnabled && logger != null) {
				logger.log(Thread.currentThread(), System.currentTimeMillis(), tag, message);
			}
			if (logcatEnabled)
				LogcatTracer.INSTANCE.log(Thread.currentThread(), System.currentTimeMillis(), tag, message);
		}
	} // log
}
