/*
 * Captures a directory's total and free disk space in bytes when it is built, using Android's
 * StatFs block counts; the values are not refreshed afterwards.
 */
package com.fentenix.statistics;

import android.os.StatFs;

import java.io.File;

/**
 * 磁盘空间信息<br/>
 */
public final class StorageInfo {
    private long totalBytes;
    private long freeBytes;
    private File file;

    /**
     * 静态构造函数
     */
    public static StorageInfo of(File dir) {
        StorageInfo storageInfo = new StorageInfo();
        storageInfo.file = dir;
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            // Each size is a block count times the block size; for example, 1000 available blocks
            // of 4096 bytes give 4,096,000 free bytes.
            storageInfo.totalBytes = totalBlocks * blockSize;
            storageInfo.freeBytes = availableBlocks * blockSize;
        } catch (Exception e) {
            // Any failure, such as a path StatFs cannot read, sets both sizes to zero instead of
            // throwing, so zero also marks a failed query.
            storageInfo.freeBytes = 0;
            storageInfo.totalBytes = 0;
        }
        return storageInfo;
    }

    /**
     * 获取空闲饿磁盘空间信息
     */
    public final long getFreeBytes() {
        return this.freeBytes;
    }

    /**
     * 将磁盘空间信息toString
     * 
     * @return 输出磁盘空间信息
     */
    @Override
    public final String toString() {
        // Renders as "[path : free / total]", with NULL when no file was given.
        return String
                .format("[%s : %d / %d]",
                        (this.file == null) ? "NULL" : this.file
                                .getAbsolutePath(), this.freeBytes,
                        this.totalBytes);
    }
}
