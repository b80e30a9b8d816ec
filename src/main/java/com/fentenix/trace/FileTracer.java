/*
 * Writes formatted log lines to rolling files through two buffers that swap roles. Callers'
 * threads add lines to writeBuffer. A background HandlerThread wakes every flush interval, or at
 * once when the buffer fills. It swaps the buffers under the object lock, writes the full one to
 * the current file under a file lock, and then clears it. The current file is re-chosen on every
 * flush, so rollover by date and by size follows LogFileManager.
 */
package com.fentenix.trace;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fentenix.log.support.LogBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;

public final class FileTracer extends AbstractTracer implements Handler.Callback {

	private interface TracerMessage {
		/**
		 * This is the only message code the handler acts on, and any other code is ignored.
		 */
		static final int IO_WRITE_MESSAGE = 0x0400;
	} // TracerMessage

	private FileOutputStream stream;
	private Handler handler;
	private HandlerThread thread;

	/*
	 * Double buffer mode.
	 */
	private volatile LogBuffer bufferA;
	private volatile LogBuffer bufferB;
	private volatile LogBuffer writeBuffer;
	private volatile LogBuffer flushBuffer;

	/**
	 * Scratch char array of getBufferSize() chars, 512 with the settings LogFileManager applies,
	 * handed to LogBuffer.write.
	 */
	private char[] buffer;
	private LogFileManager logFileManager;

	public FileTracer(LogFileManager logFileManager) {
		this(LogFormat.DEFAULT, logFileManager);
	} // FileTracer

	private FileTracer(LogFormat format, LogFileManager logFileManager) {
		super(format);
		this.logFileManager = logFileManager;
		bufferA = new LogBuffer();
		bufferB = new LogBuffer();
		writeBuffer = bufferA;
		flushBuffer = bufferB;
		buffer = new char[logFileManager.getBufferSize()];
		openLogStream();
		thread = new HandlerThread(logFileManager.getPrefix(),
				logFileManager.getThreadPriority());
		if (thread != null)
			thread.start();
		if (thread.isAlive()) {
			handler = new Handler(thread.getLooper(), this);
		}
		scheduleFlush();
	
		// Runs once, 15 s after construction, to delete expired day directories.
		handler.postDelayed(new FlushTask(this), 15 * 1000);
	} // FileTracer

	/**
	 * Queues the next flush flushInterval ms ahead, which is 10 000 with the manager's settings.
	 * Each handled flush calls this again, so flushes recur for as long as the thread runs.
	 */
	private void scheduleFlush() {
		handler.sendEmptyMessageDelayed(
				TracerMessage.IO_WRITE_MESSAGE,
				logFileManager.getFlushInterval());
	} // scheduleFlush

	private volatile boolean running = false;

	@Override
	public final boolean handleMessage(final Message msg) {
		switch (msg.what) {
		case TracerMessage.IO_WRITE_MESSAGE: {
			// Flushes only on the handler thread and never twice at once, and the next flush is
			// scheduled either way.
			if (Thread.currentThread() == thread && !running) {
				running = true;
				// The swap is done under the object lock. Afterwards new lines go to the other
				// buffer while this one is written out.
				synchronized (this) {
					if (writeBuffer == bufferA) {
						writeBuffer = bufferB;
						flushBuffer = bufferA;
					} else {
						writeBuffer = bufferA;
						flushBuffer = bufferB;
					}
				}
				FileLock lock = null;
				try {
					final FileOutputStream out = openLogStream();
					if (out != null) {
						// Blocks until an exclusive lock on the file is held, and keeps it for the
						// whole write.
						lock = out.getChannel().lock();
						final OutputStreamWriter writer = new OutputStreamWriter(out);
						flushBuffer.write(writer, buffer);
					}
				} catch (final Exception e) {
				} finally {
					if (lock != null) {
						try {
							lock.release();
						} catch (final Exception e) {
						}
					}
					// Cleared even when opening or writing failed, so a failed flush drops its
					// lines rather than retrying them.
					flushBuffer.clear();
				}
				running = false;
			}
			scheduleFlush();
			break;
		}
		default:
			break;
		}
		return true;
	} // handleMessage

	/**
	 * Reopens when the previous file is gone or not writable, or when LogFileManager now picks a
	 * different file, closing the old stream first. On the first call logFile is null, so any
	 * non-null file counts as different and is opened. Returns the stream, or null if opening
	 * failed.
	 */
	private FileOutputStream openLogStream() {
		final File file = logFileManager.getCurrentFile();
		boolean init = false;
		if (logFile == null || (logFile.exists() && logFile.canWrite())) {
		} else {
			init = true;
		}
		if (init || (file != null && !file.equals(logFile))) {
			logFile = file;
			try {
				if (stream != null) {
					stream.flush();
					stream.close();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			try {
				stream = new FileOutputStream(logFile, true);
			} catch (final IOException e) {
				return null;
			}
		}
		return stream;
	} // openLogStream

	@Override
	protected final void write(Thread t, long when, String tag,
			String msg) {
		getConfig();
		final String contents = LogFormat.format(t, when, tag, msg);
		writeBuffer.add(contents);
		// When size() reaches getBufferSize(), the pending timed flush is replaced by an immediate
		// one. With a limit of 512, the add that brings size() to 512 triggers a flush at once.
		if (writeBuffer.size() >= logFileManager.getBufferSize()) {
			if (handler.hasMessages(TracerMessage.IO_WRITE_MESSAGE))
				handler.removeMessages(TracerMessage.IO_WRITE_MESSAGE);
			handler.sendEmptyMessage(TracerMessage.IO_WRITE_MESSAGE);
		}
	} // write


	private File logFile;

	public final LogFileManager getLogFileManager() {
		return logFileManager;
	}
} // FileTracer
