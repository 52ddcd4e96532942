package com.tormedex.service;

import android.app.Activity;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;

/**
 * Background check of a serial book: chapters ahead of the reading position that have their text
 * but are charged and not paid go on the pending list, which ChapterPayChecker then orders.
 */
class PayCheckCallbackTask implements Runnable {
    final PerpareDataService service;
    final BookInfo bookInfo;
    final Activity activity;
    final String descFrom;
    final PreloadRequest preloadRequest;

    PayCheckCallbackTask(PerpareDataService service, BookInfo bookInfo, Activity activity, String descFrom,
                         PreloadRequest preloadRequest) {
        this.service = service;
        this.bookInfo = bookInfo;
        this.activity = activity;
        this.descFrom = descFrom;
        this.preloadRequest = preloadRequest;
    }

    @Override
    public void run() {
        CatelogInfo current = CatelogDao.getCatelogInfo(service, bookInfo.bookid);
        if (current == null) {
            return;
        }
        ArrayList<CatelogInfo> chapters = CatelogDao.getNextChapters(service, current, PerpareDataService.maxOrderCount);
        if (chapters == null) {
            return;
        }
        chapters.add(0, current);
        for (CatelogInfo c : chapters) {
            if ("0".equals(c.ispay) && !"0".equals(c.isalreadypay) && c.isAvailable()
                    && !service.pendingList.contains(c.getKey())) {
                service.pendingList.add(c.getKey());
            }
        }
        new ChapterPayChecker(service, activity, descFrom).run();
    }
}
