/*
 * Background worker that waits 3.5 seconds, then turns the chapters at indexes start to end - 1
 * whose ids are not keys of catelogMap into catalog rows and inserts them in one call.
 * BookSaveHelper.appendChapters starts it for the chapters that fall beyond its synchronous
 * window.
 */
package com.tormedex.service;

import android.content.Context;

import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.net.ServerApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class AppendMissingChaptersThread extends Thread {
    final int start;
    final int end;
    final List chapters;
    final HashMap catelogMap;
    final String bookid;
    final Context context;

    AppendMissingChaptersThread(int i, int i2, List list, HashMap hashMap, String str, Context context) {
        this.start = i;
        this.end = i2;
        this.chapters = list;
        this.catelogMap = hashMap;
        this.bookid = str;
        this.context = context;
    }

    @Override
    public void run() {
        List arrayList = new ArrayList();
        try {
            // An exception from the sleep or from the loop is only logged, and the chapters
            // collected before it are still inserted below.
            Thread.sleep(3500);
            for (int i = this.start; i < this.end; i++) {
                BookInfoResBeanInfo.ChapterInfo chapterInfo = (BookInfoResBeanInfo.ChapterInfo) this.chapters.get(i);
                // Null entries are skipped, and because catelogMap is keyed by chapter id, ids
                // that are already stored are not inserted a second time.
                if (chapterInfo != null && !this.catelogMap.containsKey(chapterInfo.getChapterId())) {
                    arrayList.add(BookSaveHelper.toCatelogInfo(chapterInfo, this.bookid));
                }
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        ServerApi.writeLog("appendChapters 1-2-1 bookid=" + this.bookid);
        if (!arrayList.isEmpty()) {
            CatelogDao.insertCatelogs(this.context, arrayList);
        }
        ServerApi.writeLog("appendChapters 1-2-2 size=" + arrayList.size());
    }
}
