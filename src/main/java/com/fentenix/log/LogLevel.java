package com.fentenix.log;

/** Level of a tracer. */
public enum LogLevel {
	DEFAULT
}
