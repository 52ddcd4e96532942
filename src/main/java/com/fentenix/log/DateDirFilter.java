/*
 * Accepts only directories whose names parse as a yyyy-MM-dd date through LogFileRoller.parseDate.
 */
package com.fentenix.log;

import java.io.File;
import java.io.FileFilter;

final class DateDirFilter implements FileFilter{
	@Override
	public boolean accept(File file){
		return file.isDirectory() && LogFileRoller.parseDate(file) > 0;
	}
}
