/*
 * Pay-result callback that passes a ChapterLoadTask's success or failure to each of its load
 * listeners along with the task's bookId, and starts no catalog load afterwards.
 */
package com.tormedex.service;

import java.util.ArrayList;
import java.util.Map;

class ChapterLoadCallbackSimple implements PerpareDataService.PayCallback2 {
    final ChapterLoadTask owner;

    ChapterLoadCallbackSimple(ChapterLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doFinish(owner.bookId);
        }
    }

    @Override
    public void onFailure(Map<String, String> retErr, String msg) {
        // The server's error map and message reach the listeners unchanged; with an empty listener
        // list, nothing happens.
        ArrayList<PerpareDataService.LoadListener> listeners = owner.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doLoadFail(msg, owner.bookId, retErr);
        }
    }
}
