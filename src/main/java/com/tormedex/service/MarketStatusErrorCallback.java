/*
 * Download callback for a ChapterLoadTask. onDone sends doFinish to each listener. onError sends
 * doLoadFail, with the message chosen according to the chapter's marketStatus.
 */
package com.tormedex.service;

import android.text.TextUtils;

import java.util.ArrayList;

class MarketStatusErrorCallback implements PerpareDataService.DownloadCallback {
    final ChapterLoadTask owner;

    MarketStatusErrorCallback(ChapterLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doFinish(owner.bookId);
        }
    }

    @Override
    public void onError(String msg) {
        // When ReadStatusHolder does not flag the market status, the download's own message is
        // used, or the service's generic text when that message is empty. When it does flag the
        // status, every listener gets the service's message for code "408", whatever msg says.
        if (!ReadStatusHolder.isMarketStatusError(owner.chapterInfo.marketStatus)) {
            ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
            for (PerpareDataService.LoadListener l : listeners) {
                if (!TextUtils.isEmpty(msg)) {
                    l.doLoadFail(msg, owner.bookId, null);
                } else {
                    l.doLoadFail(owner.service.getErrorMessage(null), owner.bookId, null);
                }
            }
            return;
        }

        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doLoadFail(owner.service.getErrorMessage("408"), owner.bookId, null);
        }
    }
}
