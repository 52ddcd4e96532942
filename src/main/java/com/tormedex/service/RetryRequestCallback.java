/*
 * Callback for the chapter pay started by RetryRequestRunnable. It reaches the task through
 * requester.owner and reports success or failure to each of the task's listeners. After a success
 * it reloads the catalog with the flag false, using as its tag the same key that the pay request
 * was sent with.
 */
package com.tormedex.service;

import java.util.ArrayList;
import java.util.Map;

class RetryRequestCallback implements PerpareDataService.PayCallback2 {
    final String tag;
    final RetryRequestRunnable requester;

    RetryRequestCallback(RetryRequestRunnable requester, String tag) {
        this.requester = requester;
        this.tag = tag;
    }

    @Override
    public void onSuccess() {
        ArrayList<PerpareDataService.LoadListener> listeners = requester.owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doFinish(requester.owner.bookId);
        }
        requester.owner.service.loadCatelog(requester.owner.bookId, false, tag);
    }

    @Override
    public void onFailure(Map<String, String> retErr, String msg) {
        ArrayList<PerpareDataService.LoadListener> listeners = requester.owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doLoadFail(msg, requester.owner.bookId, retErr);
        }
    }
}
