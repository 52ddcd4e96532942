/*
 * Download callback that hands success to a Runnable supplied by the caller and turns an error
 * into doLoadFail for each listener of the owning task, with no error map.
 */
package com.tormedex.service;

import android.text.TextUtils;

import java.util.ArrayList;

class ChapterLoadErrorCallback implements PerpareDataService.DownloadCallback {
    final ChapterLoadTask owner;
    final Runnable onSuccess;

    ChapterLoadErrorCallback(ChapterLoadTask owner, Runnable onSuccess) {
        this.owner = owner;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onDone() {
        onSuccess.run();
    }

    @Override
    public void onError(String msg) {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            // A null or empty download message is replaced by the service's generic text from
            // getErrorMessage(null), so listeners are not handed a blank message.
            if (!TextUtils.isEmpty(msg)) {
                l.doLoadFail(msg, owner.bookId, null);
            } else {
                l.doLoadFail(owner.service.getErrorMessage(null), owner.bookId, null);
            }
        }
    }
}
