/*
 * Catches uncaught exceptions for the process as a singleton default handler. register installs it
 * and keeps whatever handler was there before, while init must supply a Context first or nothing
 * reaches disk. On a crash, an optional interceptor can cancel all handling. Otherwise the stack
 * trace is logged, wrapped in CrashReport JSON and written to a crash file. Control then passes to
 * the earlier handler or the one present at class load, or the process is killed.
 */
package com.fentenix.trace;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.fentenix.common.AppEnv;
import com.fentenix.log.report.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 自定义异常处理类
 */
public final class CrashHandler implements UncaughtExceptionHandler {

	/**
	 * Set on the first crash and never cleared, so any later call, from any thread, returns at
	 * once.
	 */
	private volatile boolean handling = false;
	/**
	 * Captured once when the class loads, before register can replace it. It is used when no
	 * distinct previous handler was recorded.
	 */
	private static final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private volatile UncaughtExceptionHandler previousHandler; 
	private static CrashHandler INSTANCE = new CrashHandler();
	private volatile CrashInterceptor interceptor;
	private Context context = null;
	private File crashFile = null;

	private CrashHandler() {
	}
	
	/**
	 * Collects the frames of ex and of its causes, putting a cause-by line before each cause.
	 * depth starts at level and rises per throwable while it stays at most 3, so with level 0 at
	 * most four throwables are walked: ex plus three causes. The 100-entry cap is checked only
	 * before each throwable, so one long trace can push the list past it.
	 */
	private static String getStackTraceText(final Throwable ex, final int level) {
		List<String> elements = new ArrayList<String>();
		Throwable throwable = ex;
		int depth = level;
		while (throwable != null && depth <= 3 && elements.size() <= 100) {
			depth += 1;
			StackTraceElement[] frames = throwable.getStackTrace();
			if (frames != null) {
				for (StackTraceElement frame : frames) {
					elements.add(frame.toString());
				}
			}
			throwable = throwable.getCause(); 
			if (throwable != null) {
				elements.add("cause by:" + throwable);
			} else {
				break;
			}
		}
		StringBuffer trace = new StringBuffer();
		for (String element: elements) {
			trace.append(element).append("\n");
		}
		return trace.toString();
	}
	
	private synchronized void writeToFile(final String stackText) {
		// Without init, or for blank text, nothing is written.
		if (context == null || stackText == null || stackText.trim().length() <= 0) {
			return;
		}
		FileOutputStream out = null;
		// Writing is attempted only while external storage reports as mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final File logFile = resolveCrashFile();
			if (logFile == null) {
				return;
			}
			try {
				if (!logFile.exists()) {
					if (logFile.getParentFile() != null) {
						logFile.getParentFile().mkdirs();
					}
					logFile.createNewFile();
				}
			} catch (final Throwable ex) {
				ex.printStackTrace();
				return;
			}

			try {
				// Once the file reaches 2048 bytes it is truncated and restarted with this report.
				// Below that size the report is appended, so the file holds only the latest few
				// reports.
				if (logFile.length() >= 2 * 1024) {
					out = new FileOutputStream(logFile, false);
				} else {
					out = new FileOutputStream(logFile, true);
				}
				out.write(stackText.getBytes("UTF-8"));
				out.flush();
				out.close();
			} catch (final Throwable ex) {
				Log.e("UncaughtExceptionManager", "write to file fail!", ex);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (final Throwable ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	} // writeToFile

	public static CrashHandler getInstance() {
		return INSTANCE;
	}
	

	/**
	 * Kills the current process by pid, with System.exit(10) following in case the kill has not
	 * ended it yet.
	 */
	private static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * Resolves the file lazily and caches it. If AppEnv throws, null is returned and the next call
	 * tries again.
	 */
	private File resolveCrashFile() {
		if (crashFile == null) {
			try {
				crashFile = new File(AppEnv.getInternalDir(), "/iapp_crash.txt");
			} catch (final Exception ignored) {
				return null;
			}
		}
		return crashFile;
	} // resolveCrashFile

	public final void init(final Context context) {
		this.context = context;
	}

	public final void setInterceptor(final CrashInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	public final File getCrashFile() {
		if (crashFile == null) {
			crashFile = resolveCrashFile();
		}
		return crashFile;
	}

	/**
	 * The unlocked check skips the lock in the common case. It is repeated under the lock so two
	 * threads cannot both record a handler, and previousHandler never ends up holding this
	 * instance.
	 */
	public final void register() {
		final UncaughtExceptionHandler h =  Thread.getDefaultUncaughtExceptionHandler();
		if (this == h) {
			return;
		}
		synchronized (this) {
			final UncaughtExceptionHandler d = Thread.getDefaultUncaughtExceptionHandler();
			if (this == d) {
				return;
			}
			if (d != this) {
				previousHandler = d;
			}
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	} 


	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		if (handling) {
			return;
		}
		handling = true;
		try {
			// Read once into a local so that a concurrent setInterceptor cannot swap it partway
			// through the crash.
			final CrashInterceptor i = interceptor;
			if (i != null) {
				if (i.interceptCrash()) {
					return;
				}
			}
			Log.d("UncaughtExceptionManager", "message:" +ex.getMessage());
			Throwable cause = ex.getCause();
			Log.d("UncaughtExceptionManager", "Cause:" +cause);
			String msg = ex.toString();
			Log.d("UncaughtExceptionManager", "summary:" + msg);
			msg = ex.getLocalizedMessage();
			Log.d("UncaughtExceptionManager", "LocalizedMessage:" +msg);
			String stackTrace = getStackTraceText(ex, 0);
			Log.d("UncaughtExceptionManager", "stackTrace:" +stackTrace);
			
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	        String date = dateFormat.format(new Date());
	        msg = String.format(Locale.US, "****************\ndate:%s\nstack:\n%s\n", date, stackTrace);
	        
			// The report stores the exception summary, the current epoch milliseconds as text, and
			// the stack text, and this JSON is what gets written to the file.
			String crashInfo = new CrashReport(ex.toString(), System.currentTimeMillis() + "", stackTrace).toJson();
	        
			writeToFile(crashInfo);
			// a false result ends the handling here
			if (i != null && !i.allowDefaultHandling()) {
				return;
			}
		} catch (final Throwable sub) {
		}
		try {
			// Falls back to the class-load handler when none was recorded. If that one is also
			// missing or is this instance, the process is killed instead.
			UncaughtExceptionHandler h = previousHandler;
			if (h == null || h == this) {
				h = defaultHandler;
			}
			// 保证不要调用到自己
			if (h != null && h != this) {
				h.uncaughtException(thread, ex);
			} else {
				killProcess();
			}
		} catch (final Throwable t) {
			killProcess();
		}
	} // uncaughtException

        /**
         * Lets the host app cancel handling through interceptCrash, or keep the crash from being
         * passed on by returning false from allowDefaultHandling.
         */
        public static interface CrashInterceptor {
		/** 返回 true 时不再处理该异常 */
		boolean interceptCrash();

		boolean allowDefaultHandling();
	} // CrashInterceptor

	
	
	
}
