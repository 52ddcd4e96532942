/*
 * Callback for the single-book pay started by ConfirmRequestRunnable. It reaches the task through
 * requester.owner and reports success or failure to each of the task's listeners. After a success
 * it reloads the catalog with the flag true, using as its tag the same key that the pay request
 * was sent with.
 */
package com.tormedex.service;

import java.util.ArrayList;
import java.util.Map;

class ConfirmRequestCallback implements PerpareDataService.PayCallback2 {
    final ConfirmRequestRunnable requester;
    final String tag;

    ConfirmRequestCallback(ConfirmRequestRunnable requester, String tag) {
        this.requester = requester;
        this.tag = tag;
    }

    @Override
    public void onSuccess() {
        ArrayList<PerpareDataService.LoadListener> listeners = requester.owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doFinish(requester.owner.bookId);
        }
        requester.owner.service.loadCatelog(requester.owner.bookId, true, tag);
    }

    @Override
    public void onFailure(Map<String, String> retErr, String msg) {
        ArrayList<PerpareDataService.LoadListener> listeners = requester.owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doLoadFail(msg, requester.owner.bookId, retErr);
        }
    }
}
