/*
 * Handles the outcome of a pay step for a batch of chapters. On success it notifies, for each
 * chapter in the batch, the shared download callback or, when there is none, that chapter's
 * registered load listeners, and then asks the service to load the stored chapter again for the
 * book id. On failure it only writes isdownload "1" back for the stored chapter, not for the whole
 * batch.
 */
package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class CatalogLoadChainListener implements PerpareDataService.PayCallback2 {
    final PerpareDataService service;
    final ArrayList<CatelogInfo> catelogs;
    final String bookId;
    final PerpareDataService.DownloadCallback callback;
    final CatelogInfo catelog;

    CatalogLoadChainListener(PerpareDataService service, ArrayList<CatelogInfo> catelogs, PerpareDataService.DownloadCallback downloadCallback, CatelogInfo catelogInfo, String bookId) {
        this.service = service;
        this.catelogs = catelogs;
        this.callback = downloadCallback;
        this.catelog = catelogInfo;
        this.bookId = bookId;
    }

    @Override
    public void onSuccess() {
        Iterator it = this.catelogs.iterator();
        while (it.hasNext()) {
            CatelogInfo catelog = (CatelogInfo) it.next();
            // The callback check sits inside the loop, so with a callback set onDone fires once
            // per chapter: a batch of three gives three calls.
            if (this.callback != null) {
                this.callback.onDone();
            } else {
                Iterator it2 = this.service.getListeners(catelog).iterator();
                while (it2.hasNext()) {
                    ((PerpareDataService.LoadListener) it2.next()).doFinish(catelog);
                }
            }
        }
        this.service.loadCatelog(this.catelog, false, this.bookId);
    }

    @Override
    public void onFailure(Map map, String errcode) {
        CatelogInfo updateCatelog = new CatelogInfo(this.catelog.bookid, this.catelog.catelogid);
        updateCatelog.isdownload = "1";
        CatelogDao.updateCatelog(this.service, updateCatelog);
    }
}
