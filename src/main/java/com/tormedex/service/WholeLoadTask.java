package com.tormedex.service;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.LoadWholeORChaptersTaskInfo;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;

/**
 * Loads the rest of the book from the chapter (startWholeLoad) as one batch task: the count is the
 * number of chapters left, raised to a batch size the pay rounds know (10, 20 or 40 and more).
 */
class WholeLoadTask implements Runnable {
    final PerpareDataService service;
    final BookInfo bookInfo;
    final CatelogInfo catelogInfo;
    final LoadWholeORChaptersTaskInfo taskInfo;
    final PerpareDataService.DownloadListener listener;

    WholeLoadTask(PerpareDataService service, BookInfo bookInfo, CatelogInfo catelogInfo,
                  LoadWholeORChaptersTaskInfo taskInfo, PerpareDataService.DownloadListener listener) {
        this.service = service;
        this.bookInfo = bookInfo;
        this.catelogInfo = catelogInfo;
        this.taskInfo = taskInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onDloadStart();
        }
        ArrayList rest = CatelogDao.getNextChapters(service, catelogInfo, Integer.MAX_VALUE);
        int left = rest == null ? 0 : rest.size();
        // 40 and more count from the chapter itself (getChaptersFrom), so it is counted too
        int loadMode = left > 20 ? Math.max(left + 1, 40) : (left > 10 ? 20 : 10);
        PreloadRequest request = new PreloadRequest("whole", bookInfo);
        request.loadCount = left;
        new LoadChaptersRunnable(service, bookInfo, catelogInfo, loadMode, true, taskInfo, request, listener).run();
    }
}
