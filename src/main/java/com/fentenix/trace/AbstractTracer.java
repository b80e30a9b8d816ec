package com.fentenix.trace;

/**
 * log() applies the enabled flag and level mask; subclasses only implement write().
 */
public abstract class AbstractTracer {

	protected abstract void write(Thread thread, long when, String tag, String msg);

	public AbstractTracer() {
		this(LogFormat.DEFAULT);
	}

	public AbstractTracer(final LogFormat format) {
		config = format; 
	}

	public final LogFormat getConfig() {
		return config;
	}

	/**
	 * 63 is 0x3F, which includes bit 0x10, so output is on by default.
	 */
	private volatile int level = 63;
	private volatile boolean enabled = true;
	private LogFormat config;

	public final void log(Thread t, long when, String tag, String msg) {
		// output only while bit 0x10 of the level mask is set
		if (enabled && ((0x10 & level) == 0x10)) {
			write(t, when, tag, msg);
		}
	} // log
} // AbstractTracer
