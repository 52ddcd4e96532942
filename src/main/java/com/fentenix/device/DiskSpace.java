/*
 * Snapshots the free and total byte counts of the file system holding a path via StatFs, keeping
 * the path only for toString.
 */
package com.fentenix.device;

import android.os.StatFs;

import java.io.File;

/**
 * Android 磁盘空间
 * 
 */

public final class DiskSpace {
	private long available;
	
	private long total;
	
	private File file;
	
	public static DiskSpace fromPath(File path) {
		DiskSpace result = new DiskSpace();
		result.file = path;
		
		try {
			StatFs fs = new StatFs(path.getAbsolutePath());
			
			long sizeOfBlock = fs.getBlockSize();
			long blocks = fs.getBlockCount();
			long availableBlocks = fs.getAvailableBlocks();
			
			// Both sizes are block counts times block size, e.g. 1000 blocks of 4096 bytes give
			// 4,096,000; any failure, including a null path, leaves both at zero.
			result.total = blocks * sizeOfBlock;
			result.available = availableBlocks * sizeOfBlock;
		}
		catch (Exception e) {
			result.available = 0;
			result.total = 0;
		}
		
		return result;
	}
	
	public final long getAvailable() {
		return this.available;
	}
	
	@Override
	public final String toString() {
		return String.format("[%s : %d / %d]", 
				file == null ? "NULL" : this.file.getAbsolutePath(), 
						this.available, this.total);
	}
}
