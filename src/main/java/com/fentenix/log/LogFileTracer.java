package com.fentenix.log;

import com.fentenix.device.DateFormats;
import com.fentenix.device.IoUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Appends trace lines to the roller's current log file ("time [thread] name: message"); the
 * roller picks the file and deletes the surplus and expired ones.
 */
public final class LogFileTracer extends AbstractTracer {
	private final LogFileRoller roller;

	public LogFileTracer(LogFileRoller roller) {
		super(LogLevel.DEFAULT);
		this.roller = roller;
		roller.deleteExpired();
	}

	@Override
	protected synchronized void write(Thread particular, long time, String name, String message) {
		// no storage with enough space was found
		if (roller.getDir() == null) {
			return;
		}
		File file = roller.getLogFile();
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"),
					roller.getBufferSize());
			writer.write(DateFormats.get("yyyy-MM-dd HH:mm:ss.SSS").format(time) + " [" + particular.getName()
					+ "] " + name + ": " + message + "\n");
		} catch (Exception e) {
			SystemTracer.INSTANCE.dispatch(particular, time, roller.getTag(), "write failed: " + e);
		} finally {
			IoUtil.closeQuietly(writer);
		}
	}
}
