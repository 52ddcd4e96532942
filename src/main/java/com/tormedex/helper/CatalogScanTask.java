/*
 * Runs one chapter scan of a book file for a CatalogActivity, resuming from the saved byte offset.
 * It sets CatalogActivity.scanning before the scan begins so that CatalogScanCallback keeps
 * reporting chapters.
 */
package com.tormedex.helper;

import android.content.Context;

import com.tormedex.reader.model.BookRecord;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.LogUtils;

class CatalogScanTask implements Runnable {
    final CatalogActivity activity;
    final Context context;
    final BookRecord chapter;

    CatalogScanTask(CatalogActivity activity, Context context, BookRecord chapter) {
        this.activity = activity;
        this.context = context;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        long stateTime = AppPreferences.getInstance(context).getStateTime(chapter.bookPath);
        // A stored -1, or any other negative offset, restarts the scan from byte 0.
        if (stateTime < 0) {
            stateTime = 0;
        }
        CatalogActivity.scanning = true;
        LogUtils.logInfo("ReaderCatelogActivity.class", "   开始字节数：" + stateTime);
        ChapterScanner.scanChapters(chapter.path, stateTime, new CatalogScanCallback(this));
    }
}
