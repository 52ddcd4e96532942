/*
 * Pay-result callback for a ChapterLoadTask: success sends doFinish to each load listener and then
 * reloads the catalog with the flag false and the stored tag; failure forwards the error map and
 * message to every listener.
 */
package com.tormedex.service;

import java.util.ArrayList;
import java.util.Map;

class ChapterLoadCallbackUnflagged implements PerpareDataService.PayCallback2 {
    final ChapterLoadTask owner;
    final String tag;

    ChapterLoadCallbackUnflagged(ChapterLoadTask owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onSuccess() {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doFinish(owner.bookId);
        }

        // The only difference from ChapterLoadCallbackFlagged is that false is passed here.
        owner.service.loadCatelog(owner.bookId, false, tag);
    }

    @Override
    public void onFailure(Map<String, String> retErr, String msg) {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doLoadFail(msg, owner.bookId, retErr);
        }
    }
}
