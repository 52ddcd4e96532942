package com.fentenix.log;

import com.fentenix.device.DateFormats;
import com.fentenix.device.FileUtil;
import com.fentenix.device.GlobalInfo;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Android轨迹日志tracer.
 */
public final class LogFileRoller{
	/** the default trace dir and the extensions trace dir */
	private File	                   dir;
	/**
	 * How long (ms) the dated log dirs are kept before they are deleted.
	 */
	private long	                   maxAge	    = Long.MAX_VALUE;
	private String	                   suffix	    = ".log";
	/** Size of the buffers. */
	private int	                       bufferSize	= 4096;

	/** The size in bytes from which a new log file is started. */
	private int	                       maxFileBytes	= Integer.MAX_VALUE;
	/** the log count of one directory retains at most. */
	private int	                       keepCount	= Integer.MAX_VALUE;

	/** Interval time(ms) to flush buffers. */
	private long	                   flushInterval	= 10000L;

	private int	                       retainCount	= 10;

	private String	                   tag	        = "Tracer.File";
	private FileFilter	               logFilter;

	private static FileFilter	       dirFilter	= new DateDirFilter();

	private Comparator<File>	       fileOrder	= new LogFileComparator(this);

	/**
	 * Each day dir keeps 24 files, rolls at 512 * 1024 = 524288 bytes, and expires after 7 days
	 * (604800000 ms).
	 */
	public LogFileRoller(File dir, String tag, String suffix){
		this.dir = dir;

		this.keepCount = 24;
		this.maxFileBytes = 512 * 1024;
		this.bufferSize = 512;
		this.tag = tag;
		this.flushInterval = 10 * 1000L;
		this.retainCount = 10;
		this.suffix = suffix;
		this.maxAge = 7 * 24 * 60 * 60 * 1000L;

		this.logFilter = new LogFileFilter(this);
	}

	/** Gets the date from the name of the dir. */
	public static long parseDate(File dir){
		// Returns -1 when the name does not parse as yyyy-MM-dd, so callers can filter with a sign
		// check.
		try {
			DateFormat format = DateFormats.get("yyyy-MM-dd");
			Date day = format.parse(dir.getName());
			return day.getTime();
		} catch (Exception e) {
			return -1L;
		}
	}

	/**
	 * Finds the log file to write, and deletes the oldest log file.
	 */
	private File pickLogFile(File dir){
		File file = null;
		File[] files = dir.listFiles(logFilter);
		if (null != files && files.length != 0) {
			// After sorting by fileOrder, the last entry is the file to continue writing.
			Arrays.sort(files, fileOrder);
			file = files[files.length - 1];
			// the number of files to keep
			int lastIndex = !GlobalInfo.isDebug() ? keepCount : Integer.MAX_VALUE;
			// the number of the oldest files to delete
			lastIndex = files.length - lastIndex;
			// Past maxFileBytes the next index is used, e.g. 3.log becomes 4.log, and one more old
			// file is deleted to make room for it.
			if ((int) file.length() > maxFileBytes) {
				int index = parseIndex(file);
				file = new File(dir, ++index + suffix);
				lastIndex++;
			}
			// Zero or negative lastIndex deletes nothing; e.g. 26 files with keepCount 24 delete
			// the first 2, or 3 when rolling.
			for (int i = 0; i < lastIndex; i++) {
				files[i].delete();
			}
		} else {
			// We need a new log file.
			file = new File(dir, "1" + suffix);
		}
		return file;
	}

	/** Gets the index of file from it's name. */
	static int parseIndex(File file){
		try {
			String name = file.getName();
			// The number before the first dot, e.g. "12.iapplog" gives 12; names without a numeric
			// prefix give -1.
			return Integer.parseInt(name.substring(0, name.indexOf('.')));
		} catch (Exception e) {
			return -1;
		}
	}

	/** Gets the log file to write. */
	public File getLogFile(){
		long time = System.currentTimeMillis();
		// One dir per day, named yyyy-MM-dd, so deleteExpired can parse the date back from the
		// name.
		File dir = new File(this.dir, DateFormats.get("yyyy-MM-dd").format(time));
		dir.mkdirs();
		return pickLogFile(dir);
	}

	/** Deletes the dated log dirs older than maxAge. */
	public void deleteExpired(){
		if (null != dir) {
			File[] dirs = dir.listFiles(dirFilter);
			if (null != dirs) {
				long ms;
				for (File d : dirs) {
					ms = parseDate(d);
					if (System.currentTimeMillis() - ms > this.maxAge) {
						FileUtil.delete(d);
					}
				}
			}
		}
	}

	public File getDir(){
		return this.dir;
	}

	public String getTag(){
		return this.tag;
	}
	
	public int getBufferSize(){
		return this.bufferSize;
	}
	
	public long getFlushInterval(){
		return this.flushInterval;
	}
	
	public int getRetainCount(){
		return this.retainCount;
	}
	
	public String getSuffix(){
		return this.suffix;
	}
	
}
