/*
 * Lazily created singleton Tracer whose file output uses the shared fileTracer settings. log2 is
 * the static entry point, and its first call builds the instance.
 */
package com.fentenix.trace;

public final class DefaultTracer extends Tracer {
	private static volatile DefaultTracer instance = null;

	protected DefaultTracer() {
		logger = new FileTracer(fileTracer);
		Tracer.setListener(this);
	}
	
	private static DefaultTracer getInstance() {
		if (instance == null) {
			synchronized (DefaultTracer.class) {
				if (instance == null) {
					instance = new DefaultTracer();
				}
			}
		}
		return instance;
	} // getInstance

	public static void log2(final String tag, final String content) {
		getInstance().log(tag, content);
	}
} // DefaultTracer
