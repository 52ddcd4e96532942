/*
 * Worker thread started by PreloadProgressListener with the index reported after a count-based
 * pay. For any index other than 1, it marks the chapters the catalog lookup returns for the
 * preceding index as paid, records the index in the task's load state, and then, unless the load
 * has been canceled, loads that chapter once for each listener. Index 1 ends the task without
 * loading.
 */
package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.ServerTimeSync;

import java.util.ArrayList;

class PreloadChapterThread extends Thread {
    final PreloadProgressListener listener;
    final int chapterIndex;

    PreloadChapterThread(PreloadProgressListener listener, int chapterIndex) {
        this.listener = listener;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void run() {
        // 说明是这本书的第一章
        if (chapterIndex == 1) {
            listener.owner.finishWithoutLoad(listener.info);
            return;
        }

        if (chapterIndex - 1 != 0) {
            ArrayList<CatelogInfo> l1 = CatelogDao.getChapterList(listener.owner.service, listener.owner.bookId, chapterIndex - 1);
            // 更新章节的已支付信息
            String payTime = ServerTimeSync.getServerTime();
            for (CatelogInfo iter : l1) {
                // Only entries whose isalreadypay is not "0" are rewritten. Each one is written as
                // a partial CatelogInfo holding the book id, chapter id, "0" and a single server
                // time shared by the whole batch.
                if (!iter.isalreadypay.equals("0")) {
                    CatelogInfo temp = new CatelogInfo(iter.bookid, iter.catelogid);
                    temp.isalreadypay = "0";
                    temp.payTime = payTime;
                    CatelogDao.updateCatelog(listener.owner.service, temp);
                }
            }
        }
        // The load state is updated before the cancel check, so a canceled load still records the
        // index.
        listener.owner.loadState.loaded = true;
        listener.owner.loadState.index = chapterIndex;
        ArrayList<PerpareDataService.LoadListener> listeners = listener.owner.getLoadListeners();

        // Cancellation is checked using the catelogid of the task's bookId, and a canceled load
        // stops here without loading.
        if (!PerpareDataService.instance.isNotCanceled(listener.owner.bookId.catelogid)) {
            return;
        }

        // Each listener triggers its own loadChapter call with the same key and load state, so
        // three listeners mean three loads of the same chapter.
        if (null != listeners && listeners.size() > 0) {
            for (PerpareDataService.LoadListener l : listeners) {
                listener.owner.service.loadChapter(listener.owner.chapterInfo, listener.owner.bookId, chapterIndex, false, listener.owner.loadState.key, listener.owner.loadState, l);
            }
        }
    }
}
