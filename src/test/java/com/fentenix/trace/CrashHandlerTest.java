package com.fentenix.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/**
	 * Captured when the test object is built, before install() replaces it, so restore() can put
	 * the process-wide default back.
	 */
	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Crashes handed on by the handler land here, in order.
	 */
	private final List<Throwable> previous = new ArrayList<Throwable>();
	/**
	 * A singleton, so state set by one test stays unless install() resets it.
	 */
	private final CrashHandler handler = CrashHandler.getInstance();

	@Before
	public void install() throws Exception {
		// the handler handles one crash per process; start each test afresh
		Field handling = CrashHandler.class.getDeclaredField("handling");
		handling.setAccessible(true);
		handling.setBoolean(handler, false);
		// Drop any interceptor a previous test left on the shared instance.
		handler.setInterceptor(null);
		// Set before register(), so this is the handler the crash handler hands crashes on to.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				previous.add(e);
			}
		});
		// The crash file is written only while storage reads as mounted;
		// noFileWithoutMountedStorage flips this.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		handler.init(RuntimeEnvironment.getApplication());
		handler.register();
		// Remove a file left by an earlier test, so exists() checks see only this test's crash.
		handler.getCrashFile().delete();
	}

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	@Test
	public void writesCrashReportAndHandsOn() throws Exception {
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
		Exception crash = new IllegalStateException("boom", new RuntimeException("root"));
		handler.uncaughtException(Thread.currentThread(), crash);
		JSONObject report = new JSONObject(new String(Files.readAllBytes(handler.getCrashFile().toPath()), "UTF-8"));
		assertEquals("java.lang.IllegalStateException: boom", report.getString("summary"));
		// Each cause is appended after the prefix "cause by:".
		assertTrue(report.getString("stack").contains("cause by:java.lang.RuntimeException: root"));
		assertSame(crash, previous.get(0));
	}

	@Test
	public void interceptorStopsHandling() {
		handler.setInterceptor(new CrashHandler.CrashInterceptor() {
			@Override
			public boolean interceptCrash() {
				return true;
			}

			@Override
			public boolean allowDefaultHandling() {
				return false;
			}
		});
		handler.uncaughtException(Thread.currentThread(), new RuntimeException("x"));
		// Intercepting and refusing default handling means no file is written and nothing is
		// handed on.
		assertFalse(handler.getCrashFile().exists());
		assertTrue(previous.isEmpty());
	}

	@Test
	public void interceptorAllowingDefaultHandlingHandsOn() {
		handler.setInterceptor(new CrashHandler.CrashInterceptor() {
			@Override
			public boolean interceptCrash() {
				return false;
			}

			@Override
			public boolean allowDefaultHandling() {
				return true;
			}
		});
		Exception crash = new RuntimeException("z");
		handler.uncaughtException(Thread.currentThread(), crash);
		// Not intercepting still writes the report before handing on.
		assertTrue(handler.getCrashFile().exists());
		assertSame(crash, previous.get(0));
	}

	@Test
	public void noFileWithoutMountedStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Exception crash = new RuntimeException("y");
		handler.uncaughtException(Thread.currentThread(), crash);
		File file = handler.getCrashFile();
		// Unmounted storage skips the file, but the crash is still handed on.
		assertFalse(file.exists());
		assertSame(crash, previous.get(0));
	}
}
