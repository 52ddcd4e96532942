/*
 * Accepts files that end in the owning roller's suffix and whose name before the first dot parses
 * as an integer index, such as 3.iapplog giving index 3.
 */
package com.fentenix.log;

import java.io.File;
import java.io.FileFilter;

final class LogFileFilter implements FileFilter{
	final LogFileRoller	tracer;

	LogFileFilter(LogFileRoller tracer){
		this.tracer = tracer;
	}

	@Override
	public boolean accept(File file){
		return file.getName().endsWith(tracer.getSuffix()) && LogFileRoller.parseIndex(file) != -1;
	}
}
