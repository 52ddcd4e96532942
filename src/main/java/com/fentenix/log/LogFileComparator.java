package com.fentenix.log;

import java.io.File;
import java.util.Comparator;

/** Orders rolled log files by their index, oldest (lowest) first. */
final class LogFileComparator implements Comparator<File> {
	final LogFileRoller roller;

	LogFileComparator(LogFileRoller roller) {
		this.roller = roller;
	}

	@Override
	public int compare(File a, File b) {
		int ia = LogFileRoller.parseIndex(a);
		int ib = LogFileRoller.parseIndex(b);
		return ia < ib ? -1 : (ia == ib ? 0 : 1);
	}
}
