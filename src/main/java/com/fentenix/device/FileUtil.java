package com.fentenix.device;

import java.io.File;

/** File helpers. */
public final class FileUtil {
	/** Deletes the file, or the directory with everything in it. */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
