package com.fentenix.utils;

import android.util.Log;

import com.fentenix.device.GlobalInfo;
import com.fentenix.log.LogTracer;

/**
 * SDK log: every line goes to the trace log (rolling files and the Android log) once the SDK has
 * started (GlobalInfo initialised), and to the Android log alone before that.
 */
public class Logger {
	static final String TAG = "FenteNix";
	private static LogTracer tracer;

	public static void log(String msg) {
		write(Log.DEBUG, msg);
	}

	public static void d(String msg) {
		write(Log.DEBUG, msg);
	}

	public static void debug(String msg) {
		write(Log.DEBUG, msg);
	}

	public static void verbose(String msg) {
		write(Log.VERBOSE, msg);
	}

	public static void info(String msg) {
		write(Log.INFO, msg);
	}

	public static void error(String msg) {
		write(Log.ERROR, msg);
	}

	private static synchronized void write(int priority, String msg) {
		if (tracer == null && GlobalInfo.isInitialized()) {
			tracer = new LogTracer();
			LogTracer.setInstance(tracer);
		}
		if (tracer != null) {
			tracer.trace(TAG, String.valueOf(msg));
		} else {
			Log.println(priority, TAG, String.valueOf(msg));
		}
	}
}
