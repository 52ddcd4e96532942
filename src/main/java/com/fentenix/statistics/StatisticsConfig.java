package com.fentenix.statistics;

import java.io.File;

public final class StatisticsConfig{
	private File	     dir;

	/** Interval bytes to append to buffers. */
	private int	         bufferSize	 = 4096;

	/** The most number of bytes allowed to write. */
	private int	         maxBytes	 = Integer.MAX_VALUE;

	private int	         maxFiles	 = Integer.MAX_VALUE;

	/** Interval time(ms) to flush buffers. */
	private long	     flushInterval	= 10000L;

	/**
	 * Interval time(ms) to upload statistics log.
	 */
	private long	     uploadInterval	= 300000L;

	/** Priority of the handler thread. */
	private int	         retainCount	= 10;

	private String	     tag	         = "Tracer.File";

	private String	     suffix	     = ".log";

	/**
	 * Maximum age of the logs.
	 */
	private long	     maxAge	         = Long.MAX_VALUE;

	/**
	 * flushInterval and retainCount are always 10 s and 10, whatever is passed in; FileTracer uses
	 * retainCount as its thread priority.
	 */
	public StatisticsConfig(File dir, int maxFiles, int maxBytes, int bufferSize, String tag, String suffix, long maxAge){
		this.dir = dir;

		this.maxFiles = maxFiles;
		this.maxBytes = maxBytes;
		this.bufferSize = bufferSize;
		this.tag = tag;
		this.flushInterval = 10 * 1000L;
		this.retainCount = 10;
		this.suffix = suffix;
		this.maxAge = maxAge;
	}

	/**
	 * Gets the statistics log file, creating its directory.
	 */
	public final File getFile(){
		// A null dir gives a null file. Otherwise the dir is created on every call, and the file
		// is named "statistics" plus suffix, e.g. statistics.log.
		File directory = dir;
		if (null != directory) {
			directory.mkdirs();
		} else {
			directory = null;
		}
		File file = null;
		if (null != directory) {
			file = new File(directory, "statistics" + suffix);
		}
		return file;
	}

	/**
	 * After a change, the next openStream in FileTracer sees a different file and reopens.
	 */
	public final void setDir(File dir){
		this.dir = dir;
	}
	
	public final String getTag(){
		return tag;
	}
	
	public final int getMaxBytes(){
		return maxBytes;
	}
	
	public final int getBufferSize(){
		return bufferSize;
	}
	
	public final long getFlushInterval(){
		return flushInterval;
	}
	
	public final int getRetainCount(){
		return retainCount;
	}
	
	public final long getUploadInterval(){
		return uploadInterval;
	}
}
