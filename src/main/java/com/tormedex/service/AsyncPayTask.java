package com.tormedex.service;

import android.app.Activity;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

/**
 * Orders one chapter without asking the user (order state 2), for chapters that are free or
 * already paid: the pay SDK hands back their text.
 */
class AsyncPayTask implements Runnable {
    final PerpareDataService service;
    final Activity activity;
    final CatelogInfo catelogInfo;
    final boolean foreground;
    final String descFrom;
    final PerpareDataService.PayCallback2 callback;

    AsyncPayTask(PerpareDataService service, Activity activity, CatelogInfo catelogInfo, boolean foreground,
                 String descFrom, PerpareDataService.PayCallback2 callback) {
        this.service = service;
        this.activity = activity;
        this.catelogInfo = catelogInfo;
        this.foreground = foreground;
        this.descFrom = descFrom;
        this.callback = callback;
    }

    @Override
    public void run() {
        BookInfo bookInfo = CatelogDao.getBookInfo(service, catelogInfo.bookid);
        if (bookInfo == null) {
            if (callback != null) {
                callback.onFailure(null, service.getErrorMessage(null));
            }
            return;
        }
        service.payChapter(activity, catelogInfo, 2, foreground, descFrom, bookInfo, null, callback);
    }
}
