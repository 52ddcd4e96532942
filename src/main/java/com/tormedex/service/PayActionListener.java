/*
 * Bridges pay-flow events for one chapter to the service. Status changes show a dialog for the
 * batch, and success dispatches on the action. Both success and failure then start an asynchronous
 * load of the stored chapter for the book id.
 */
package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.net.NetApi;
import com.tormedex.pay.Listener;
import com.dalreren.bean.Action;

import java.util.ArrayList;
import java.util.Map;

class PayActionListener extends Listener {
    final PerpareDataService service;
    final PerpareDataService.PayCallback2 callback;
    final String bookId;
    final CatelogInfo catelog;
    final ArrayList catelogs;

    PayActionListener(PerpareDataService service, ArrayList catelogs, CatelogInfo catelog, PerpareDataService.PayCallback2 callback, String bookId) {
        this.service = service;
        this.catelogs = catelogs;
        this.catelog = catelog;
        this.callback = callback;
        this.bookId = bookId;
    }

    @Override
    public void onStatusChange(int action, Map params) {
        this.service.showDialogByState(action, params, this.catelogs);
    }

    @Override
    public void onSuccess(int action, Map params) {
        Action action2 = Action.getByOrdinal(action);
        // UPLOAD_COOKIES uploads the returned params as cookies, and UPLOAD_LOG does nothing
        // extra; any other action hands the result and the PayCallback2 to handlePayResult.
        if (action2 == Action.UPLOAD_COOKIES) {
            NetApi.getInstance(this.service.getApplicationContext()).uploadCookies(this.service, params);
        } else if (action2 != Action.UPLOAD_LOG) {
            this.service.handlePayResult(this.catelog, this.callback, params, true, true);
        }
        PerpareDataService.loadChapterAsync(this.service, this.catelog, params, 1, this.bookId);
    }

    @Override
    public void onFail(Map params) {
        // callback and params must be non-null here, and the callback receives the params'
        // "errdes" entry as its error code.
        this.callback.onFailure(params, (String) params.get("errdes"));
        PerpareDataService.loadChapterAsync(this.service, this.catelog, params, 1, this.bookId);
    }
}
