package com.tormedex.service;

import android.text.TextUtils;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;

/**
 * The first chapter of a paid-route batch is in place: the reading chapter is fetched when it still
 * lacks its text (else the listeners finish) and the rest of the batch is handed to the download
 * manager (the whole book when limitConfirm).
 */
class PayChaptersDownloadCallback implements PerpareDataService.DownloadCallback {
    final LoadChaptersRunnable runnable;
    final CatelogInfo catelog;
    final ArrayList chapters;
    final boolean limitConfirm;
    final int loadMode;

    PayChaptersDownloadCallback(LoadChaptersRunnable runnable, CatelogInfo catelog, ArrayList chapters,
                                boolean limitConfirm, int loadMode) {
        this.runnable = runnable;
        this.catelog = catelog;
        this.chapters = chapters;
        this.limitConfirm = limitConfirm;
        this.loadMode = loadMode;
    }

    @Override
    public void onDone() {
        if (!runnable.fromWhole && !runnable.catelogInfo.isAvailable()) {
            runnable.downloadFirstChapter(runnable.catelogInfo);
        } else {
            for (Object listener : runnable.getListeners()) {
                ((PerpareDataService.LoadListener) listener).doFinish(runnable.catelogInfo);
            }
        }
        ChapterDownloadManager.getInstance().dispatchDownload(runnable.service, runnable,
                CatelogDao.findBook(runnable.service, runnable.catelogInfo.bookid), runnable.taskInfo,
                limitConfirm ? null : catelog, limitConfirm ? 0 : loadMode, runnable.catelogInfo,
                runnable.listener, runnable.loadParams);
    }

    @Override
    public void onError(String msg) {
        for (Object listener : runnable.getListeners()) {
            ((PerpareDataService.LoadListener) listener).doLoadFail(
                    TextUtils.isEmpty(msg) ? runnable.service.getErrorMessage(null) : msg, runnable.catelogInfo, null);
        }
        if (runnable.listener != null) {
            runnable.listener.onDloadError("", runnable.taskInfo);
        }
    }
}
