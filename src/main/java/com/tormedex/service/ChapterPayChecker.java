package com.tormedex.service;

import android.app.Activity;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Orders the chapters on the service's pending list one after another (PayCheckCallback moves on
 * to the next). Each key is tried once per run; three failures in a row end the run.
 */
class ChapterPayChecker implements Runnable {
    final PerpareDataService service;
    final Activity activity;
    final String listener;
    int errCounter = 0;
    private final HashSet<String> tried = new HashSet<String>();

    ChapterPayChecker(PerpareDataService service, Activity activity, String listener) {
        this.service = service;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        checkNext();
    }

    void checkNext() {
        if (errCounter >= 3) {
            return;
        }
        for (Object o : new ArrayList(service.pendingList)) {
            String key = (String) o;
            if (!tried.add(key)) {
                continue;
            }
            int split = key.indexOf('_');
            CatelogInfo catelog = split < 0 ? null
                    : CatelogDao.getCatelog(service, key.substring(0, split), key.substring(split + 1));
            BookInfo book = catelog == null ? null : CatelogDao.getBookInfo(service, catelog.bookid);
            if (book == null) {
                service.pendingList.remove(key);
                continue;
            }
            service.payChapter(activity, catelog, 2, false, listener, book, null, new PayCheckCallback(this, catelog));
            return;
        }
    }
}
