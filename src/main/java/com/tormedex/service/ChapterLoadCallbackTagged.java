/*
 * Pay-result callback that reaches its task through the task field of a ChapterLoadOwner, which
 * supplies the listeners, bookId and service. Success sends doFinish to each listener and then
 * requests a catalog load with the flag false and the stored tag. Failure forwards the error map
 * and message to each listener.
 */
package com.tormedex.service;

import java.util.ArrayList;
import java.util.Map;

class ChapterLoadCallbackTagged implements PerpareDataService.PayCallback2 {
    final ChapterLoadOwner owner;
    final String tag;

    ChapterLoadCallbackTagged(ChapterLoadOwner owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onSuccess() {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.task.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doFinish(owner.task.bookId);
        }

        owner.task.service.loadCatelog(owner.task.bookId, false, tag);
    }

    @Override
    public void onFailure(Map<String, String> retErr, String msg) {
        ArrayList<PerpareDataService.LoadListener> listeners = owner.task.getLoadListeners();
        for (PerpareDataService.LoadListener l : listeners) {
            l.doLoadFail(msg, owner.task.bookId, retErr);
        }
    }
}
