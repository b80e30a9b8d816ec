/*
 * Runnable that asks the tracer's LogFileManager to delete expired log directories.
 */
package com.fentenix.trace;

final class FlushTask implements Runnable {
	final FileTracer tracer;

	FlushTask(FileTracer tracer) {
		this.tracer = tracer;
	}

	public final void run() {
		tracer.getLogFileManager().deleteExpiredFiles();
	}
}
