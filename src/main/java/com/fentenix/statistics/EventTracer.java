package com.fentenix.statistics;

import java.util.Map;

/** Event tracer processor: events are handed to write while the tracer is enabled. */
public abstract class EventTracer {
	private final TraceLevel level;
	private volatile boolean enabled = true;

	public EventTracer(TraceLevel level) {
		this.level = level;
	}

	public final TraceLevel getLevel() {
		return level;
	}

	protected abstract void write(String particular, String name, Map extension);

	public final void trace(String particular, String name, Map extension) {
		if (enabled) {
			write(particular, name, extension);
		}
	}
}
