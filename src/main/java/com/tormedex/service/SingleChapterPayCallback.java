package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

import java.util.Map;

/**
 * Result of one pay round of a LoadChaptersRunnable, which waits in service.waitForSignal until
 * this callback signals the thread it was made on. Success sets downloading, and firstChapterDone
 * when the runnable's own chapter still lacks its file (else the listeners finish: the chapter is
 * there); failure tells the listeners, keeps the error map in checkMap and ends the task.
 */
class SingleChapterPayCallback implements PerpareDataService.PayCallback2 {
    final LoadChaptersRunnable runnable;
    final CatelogInfo catelog;
    final String descFrom;
    final Thread waiter = Thread.currentThread();

    SingleChapterPayCallback(LoadChaptersRunnable runnable, CatelogInfo catelog, String descFrom) {
        this.runnable = runnable;
        this.catelog = catelog;
        this.descFrom = descFrom;
    }

    @Override
    public void onSuccess() {
        CatelogInfo current = CatelogDao.getCatelog(runnable.service, runnable.catelogInfo.bookid,
                runnable.catelogInfo.catelogid);
        runnable.firstChapterDone = !runnable.fromWhole && (current == null || !current.isAvailable());
        if (!runnable.firstChapterDone) {
            for (Object listener : runnable.getListeners()) {
                ((PerpareDataService.LoadListener) listener).doFinish(runnable.catelogInfo);
            }
        }
        runnable.checkMap = null;
        runnable.downloading = true;
        runnable.service.notifyWaiters(waiter);
    }

    @Override
    public void onFailure(Map<String, String> params, String msg) {
        runnable.downloading = false;
        runnable.checkMap = params;
        for (Object listener : runnable.getListeners()) {
            ((PerpareDataService.LoadListener) listener).doLoadFail(msg, runnable.catelogInfo, params);
        }
        if (runnable.listener != null) {
            runnable.listener.onDloadPublicLoadFail(msg, runnable.taskInfo);
            runnable.listener.onDloadError("", runnable.taskInfo);
        }
        runnable.service.notifyWaiters(waiter);
    }
}
