package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;

import java.util.Map;

/**
 * Result of fetching a free chapter's text from the pay SDK in downloadFirstChapter. Only the
 * runnable's own chapter reports to its listeners.
 */
class FreeChapterPayCallback implements PerpareDataService.PayCallback2 {
    final LoadChaptersRunnable runnable;
    final CatelogInfo catelog;

    FreeChapterPayCallback(LoadChaptersRunnable runnable, CatelogInfo catelog) {
        this.runnable = runnable;
        this.catelog = catelog;
    }

    @Override
    public void onSuccess() {
        if (catelog.getKey().equals(runnable.catelogInfo.getKey())) {
            for (Object listener : runnable.getListeners()) {
                ((PerpareDataService.LoadListener) listener).doFinish(runnable.catelogInfo);
            }
        }
    }

    @Override
    public void onFailure(Map<String, String> params, String msg) {
        if (catelog.getKey().equals(runnable.catelogInfo.getKey())) {
            for (Object listener : runnable.getListeners()) {
                ((PerpareDataService.LoadListener) listener).doLoadFail(msg, runnable.catelogInfo, params);
            }
        }
    }
}
