package com.fentenix.statistics;

/** Level of an event tracer. */
public enum TraceLevel {
	DEFAULT
}
