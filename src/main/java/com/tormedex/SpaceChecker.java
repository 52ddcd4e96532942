package com.tormedex;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on external storage, where the books, downloads and caches go. Sizes are in bytes.
 */
public class SpaceChecker {

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getStorageRoot() {
        return getStoragePath();
    }

    /** Whether the storage is there and has at least that many bytes free. */
    public static boolean hasFreeSpace(long bytes) {
        if (!isStorageAvailable()) {
            return false;
        }
        try {
            return new StatFs(getStoragePath()).getAvailableBytes() >= bytes;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean hasEnoughSpace(long bytes) {
        return hasFreeSpace(bytes);
    }

    public static boolean hasAvailableSpace(long bytes) {
        return hasFreeSpace(bytes);
    }
}
