package com.fentenix.log;

import android.util.Log;

/** Writes trace lines to the Android log. */
public final class SystemTracer extends AbstractTracer {
	public static final SystemTracer INSTANCE = new SystemTracer();

	@Override
	protected void write(Thread particular, long time, String name, String message) {
		Log.d(name, message);
	}
}
