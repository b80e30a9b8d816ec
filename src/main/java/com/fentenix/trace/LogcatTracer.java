/*
 * Singleton tracer that sends each message to the Android log at error level, without a throwable.
 */
package com.fentenix.trace;

import android.util.Log;

public final class LogcatTracer extends AbstractTracer {
	public static final LogcatTracer INSTANCE = new LogcatTracer();

	@Override
	protected final void write(final Thread t, final long when, final String tag,
			final String msg) {
		Log.e(tag, msg, null);
	} // write
}
