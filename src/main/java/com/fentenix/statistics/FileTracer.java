package com.fentenix.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.fentenix.device.GlobalInfo;
import com.fentenix.statistics.payload.EventEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;

/**
 * Handler-based file tracer.
 */
public final class FileTracer extends EventTracer implements Handler.Callback{

	/**
	 * Handler message codes; the success and fail codes end an upload started by UPLOAD_CODE.
	 */
	private static final int	FLUSH_CODE	  = 1024;
	private static final int	UPLOAD_CODE	  = 1025;
	private static final int	UPLOAD_SUCCESS_CODE	= 1026;
	private static final int	UPLOAD_FAIL_CODE	= 1027;
	private StatisticsConfig config;
	/** The current file to write. */
	private File	      logFile;
	private FileOutputStream	stream;
	/** Whether an upload of the statistics log is in progress. */
	boolean uploading = false;
	/**
	 * Threading based scheduler.
	 */
	private HandlerThread	  thread;
	/** Handler of the scheduler thread. */
	private Handler	          handler;
	/** Buffers to store the messages. */
	private volatile LogBuffer	bufferA;
	private volatile LogBuffer	bufferB;
	/**
	 * Writers append to activeBuffer while the handler thread drains idleBuffer; flushBuffer swaps
	 * the two under the lock.
	 */
	private volatile LogBuffer	activeBuffer;
	private volatile LogBuffer	idleBuffer;
	/** The char buffer reused for messages streaming in. */
	private char[]	          buffer;
	/**
	 * Prevents the content of buffers from being flushed reentrantly.
	 */
	private volatile boolean	flushing	= false;

	/** Using individual thread to flush the buffers. */
	public FileTracer(StatisticsConfig config){
		this(TraceLevel.DEFAULT, config);
	}
	
	/** Using individual thread to flush the buffers. */
	private FileTracer(TraceLevel level, StatisticsConfig config){
		super(level);
		this.config = config;
		
		bufferA = new LogBuffer();
		bufferB = new LogBuffer();
		activeBuffer = bufferA;
		idleBuffer = bufferB;

		buffer = new char[config.getBufferSize()];
		// Opening here sets logFile, so later calls reopen only when the path changes or the file
		// vanishes.
		openStream();

		thread = new HandlerThread(config.getTag(), config.getRetainCount());
		if (null != thread) {
			thread.start();
		}
		if (thread.isAlive()) {
			handler = new Handler(thread.getLooper(), this);
		}
		// schedule the buffer flush
		scheduleFlush();
		scheduleUpload();
	}

	private void scheduleFlush(){
		handler.sendEmptyMessageDelayed(FLUSH_CODE, config.getFlushInterval());
	}

	private void scheduleUpload(){
		handler.sendEmptyMessageDelayed(UPLOAD_CODE, config.getUploadInterval());
	}

	/** Flushes the buffer's contents to file. */
	private void flushBuffer(){
		/*
		 * Only the handler thread flushes, and never reentrantly.
		 */
		if (Thread.currentThread() != thread || flushing) {
			return;
		}
		flushing = true;

		// change the reference to prevent concurrent conflicts
		synchronized (this) {
			if (activeBuffer == bufferA) {
				activeBuffer = bufferB;
				idleBuffer = bufferA;
			} else {
				activeBuffer = bufferA;
				idleBuffer = bufferB;
			}
		}

		FileChannel channel = null;
		FileLock lock = null;

		try {
			channel = null;
			lock = null;

			// openStream returns null when the file is too large or space is low. The idle buffer
			// is then cleared without being written, so its entries are dropped.
			FileOutputStream fs = openStream();
			if (null != fs) {
				channel = fs.getChannel();
				// Blocks until an exclusive lock on the whole file is held; the lock is released
				// in finally.
				lock = channel.lock();
				// Uses the platform default charset. The writer is not closed, so stream stays
				// open for later flushes.
				OutputStreamWriter out = new OutputStreamWriter(fs);
				idleBuffer.drainTo(out, buffer);
			}
		} catch (Exception e) {
			Log.e("FileTracer", "flushBuffer fail!", e);
		} finally {
			if (null != lock) {
				try {
					lock.release();
				} catch (Exception e) {
				}
			}
			// Always cleared, even after a failure, so the buffer is empty before it becomes
			// active again.
			idleBuffer.clear();
		}
		flushing = false;
	}

	/**
	 * Opens the statistics file to write.
	 * 
	 * @return <code>null</code> if the file length exceeds the maximum or
	 *         there isn't enough free space
	 */
	private FileOutputStream openStream(){

		File newFile = config.getFile();
		boolean isRollFile = false;
		// A missing or unwritable file forces a reopen. If external storage was in use and is no
		// longer mounted, the file moves to the internal files dir.
		if (null != logFile) {
			if (!logFile.exists() || !logFile.canWrite()) {
				if (StatisticsTracer.isExternalStorage() && StatisticsTracer.getExternalStore() == null) {
					config.setDir(GlobalInfo.getFilesDir());
					newFile = config.getFile();
					StatisticsTracer.resetExternalStorage();
				}
				isRollFile = true;
			}
		}
		/*
		 * Returns null if current file size exceeds maximum or there isn't
		 * enough free space for writing.
		 */
		if (null != logFile && logFile.length() > config.getMaxBytes()) {
			return null;
		} else if (StatisticsTracer.useExternalStorage) {
			StorageInfo info = StatisticsTracer.getExternalStore();
			if (null != info && info.getFreeBytes() < StatisticsTracer.minFreeBytes) {
				return null;
			}
		} else {
			StorageInfo info = StatisticsTracer.getInternalStore();
			if (null != info && info.getFreeBytes() < StatisticsTracer.minFreeBytes) {
				return null;
			}
		}

		// The old stream is flushed and closed before switching; errors while closing are ignored.
		if (isRollFile || (null != newFile && !newFile.equals(logFile))) {
			logFile = newFile;
			try {
				if (null != stream) {
					stream.flush();
					stream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Append mode keeps earlier entries across a reopen.
				stream = new FileOutputStream(logFile, true);
			} catch (IOException e) {
				return null;
			}
		}
		// When nothing changed this is the stream already open, which may be null.
		return stream;
	}

	/**
	 * Retrieves this tracer's configuration for accessing meta data.
	 */
	public final StatisticsConfig getConfig(){
		return config;
	}

	// ==============================================
	// Implementation of EventTracer

	@Override
	protected final void write(String particular, String name, Map extension){
		// Runs on the caller's thread; only the flush happens on the handler thread.
		String message = new EventEntry(particular,name,extension).toJsonLine();
		synchronized (this) {
			activeBuffer.append(message);
		}

		// Reaching bufferSize chars asks for an immediate flush. It replaces the pending delayed
		// flush, and handling it reschedules the timer.
		if (activeBuffer.getCharCount() >= config.getBufferSize()) {

			// make sure there is only one FLUSH message
			if (handler.hasMessages(FLUSH_CODE)) {
				handler.removeMessages(FLUSH_CODE);
			}

			handler.sendEmptyMessage(FLUSH_CODE);
		}
	}

	/**
	 * Make sure there is only one {@link #UPLOAD_CODE} message.
	 */
	public void requestUpload(){
		// make sure there is only one upload message existence
		if (handler.hasMessages(UPLOAD_CODE)) {
			handler.removeMessages(UPLOAD_CODE);
		}
		handler.sendEmptyMessage(UPLOAD_CODE);
	}

	// ============================================
	// IMplementation of Callback

	@Override
	public boolean handleMessage(Message msg){
		boolean result = true;
		switch (msg.what) {
			case FLUSH_CODE:
				// During an upload the flush is skipped, but the timer is still rescheduled.
				if (!uploading) {
					flushBuffer();
				}
				scheduleFlush();
				break;
			case UPLOAD_CODE:
				// A repeat request during an upload is dropped; the next upload is scheduled if
				// none is pending.
				if (uploading) {
					Log.i("FileTracer", "uploading the statistics log");
					if (!handler.hasMessages(UPLOAD_CODE)) {
						scheduleUpload();
					}
					break;
				}

				// Stays true until a success or fail message, keeping FLUSH from writing to the
				// file being sent.
				uploading = true;
				/*
				 * flush all of the inner cached logging message buffers before
				 * uploading the logging file.
				 */
				flushBuffer();
				// A missing or empty file ends the upload at once.
				if (null != logFile && logFile.length() > 0) {
					// 上传手机日志成功后，删掉
					TraceSender.start(TraceSender.uploadUrl, handler);
				} else {
					uploading = false;
				}

				// schedule to upload next interval
				scheduleUpload();
				break;
			case UPLOAD_SUCCESS_CODE:
				Log.i("FileTracer", "upload the statistics log success!!!");
				uploading = false;
				// Clearing logFile makes the next openStream create a fresh statistics file.
				if (null != logFile) {
					logFile.delete();
					logFile = null;
				}
				break;
			case UPLOAD_FAIL_CODE:
				Log.e("FileTracer","upload the statistics fail!!!");
				// The file is kept, so it is sent again at the next scheduled upload.
				uploading = false;
				break;
			default :
				break;
		}
		return result;
	}
}
