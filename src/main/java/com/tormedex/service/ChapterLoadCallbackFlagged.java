/*
 * Pay-result callback for a ChapterLoadTask: success sends doFinish with the task's bookId to each
 * of its load listeners and then asks the service to load the catalog with the flag true and the
 * tag given at construction; failure passes the error map and message to each listener.
 */
package com.tormedex.service;

import java.util.ArrayList;
import java.util.Map;

class ChapterLoadCallbackFlagged implements PerpareDataService.PayCallback2 {
    final ChapterLoadTask owner;
    final String tag;

    ChapterLoadCallbackFlagged(ChapterLoadTask owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onSuccess() {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doFinish(owner.bookId);
        }

        // This call runs only after every listener has had doFinish, so the finish notices come
        // before the catalog load starts.
        owner.service.loadCatelog(owner.bookId, true, tag);
    }

    @Override
    public void onFailure(Map<String, String> retErr, String msg) {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doLoadFail(msg, owner.bookId, retErr);
        }
    }
}
