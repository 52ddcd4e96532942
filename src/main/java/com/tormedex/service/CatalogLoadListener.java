/*
 * Handles the outcome of a pay step for a batch of chapters, with no follow-up load. On success
 * each chapter in the batch is reported finished, through the download callback when one was
 * given, otherwise through that chapter's load listeners from the service; an empty batch notifies
 * no one. On failure isdownload "1" is written back for the single stored chapter only.
 */
package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class CatalogLoadListener implements PerpareDataService.PayCallback2 {
    final PerpareDataService service;
    final ArrayList<CatelogInfo> catelogs;
    final PerpareDataService.DownloadCallback callback;
    final CatelogInfo catelog;

    CatalogLoadListener(PerpareDataService service, ArrayList<CatelogInfo> catelogs, PerpareDataService.DownloadCallback downloadCallback, CatelogInfo catelogInfo) {
        this.service = service;
        this.catelogs = catelogs;
        this.callback = downloadCallback;
        this.catelog = catelogInfo;
    }

    @Override
    public void onSuccess() {
        Iterator it = this.catelogs.iterator();
        while (it.hasNext()) {
            CatelogInfo catelog = (CatelogInfo) it.next();
            // Because the check is made per chapter, the callback's onDone runs once for each
            // entry in catelogs.
            if (this.callback != null) {
                this.callback.onDone();
            } else {
                Iterator it2 = this.service.getListeners(catelog).iterator();
                while (it2.hasNext()) {
                    ((PerpareDataService.LoadListener) it2.next()).doFinish(catelog);
                }
            }
        }
    }

    @Override
    public void onFailure(Map map, String errcode) {
        CatelogInfo updateCatelog = new CatelogInfo(this.catelog.bookid, this.catelog.catelogid);
        updateCatelog.isdownload = "1";
        CatelogDao.updateCatelog(this.service, updateCatelog);
    }
}
