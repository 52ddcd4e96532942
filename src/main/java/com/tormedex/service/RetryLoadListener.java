/*
 * A pay callback that, on success, asks the service to load the stored chapter again for the book
 * id; a failure is ignored and triggers no reload.
 */
package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;

import java.util.Map;

class RetryLoadListener implements PerpareDataService.PayCallback2 {
    final PerpareDataService service;
    final String bookId;
    final CatelogInfo catelog;

    RetryLoadListener(PerpareDataService service, CatelogInfo catelogInfo, String bookId) {
        this.service = service;
        this.catelog = catelogInfo;
        this.bookId = bookId;
    }

    @Override
    public void onSuccess() {
        this.service.loadCatelog(this.catelog, false, this.bookId);
    }

    @Override
    public void onFailure(Map map, String errcode) {
    }
}
