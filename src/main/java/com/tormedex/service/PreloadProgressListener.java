/*
 * Callback for a count-based pay that holds the owning task and the preload info. A reported index
 * starts a PreloadChapterThread, so that work runs off the calling thread. A failure is forwarded,
 * with its error map, to each of the task's listeners.
 */
package com.tormedex.service;

import com.tormedex.bean.PreLoadResBean;

import java.util.ArrayList;
import java.util.Map;

class PreloadProgressListener extends PerpareDataService.AfterNumPayCallback {
    final PreLoadResBean.ProLoadInfoResBean info;
    final ChapterLoadTask owner;

    PreloadProgressListener(ChapterLoadTask owner, PreLoadResBean.ProLoadInfoResBean info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onAfterNum(final int index) {
        // The new thread reads this listener's owner and info, and it uses info when the index is
        // 1.
        Thread t = new PreloadChapterThread(this, index);

        t.start();
    }

    @Override
    public void onFailure(Map<String, String> retErr, String msg) {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doLoadFail(msg, owner.bookId, retErr);
        }
    }
}
