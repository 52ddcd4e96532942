package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.pay.Listener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Result of the recharge SDK's PAY for a payWay 2 book: a done pay (200) stores the paid chapter
 * and tells the callback (onAfterNum for callbacks that take the chapter count); an answer that
 * needs a recharge first is a failure. The callback may be null.
 */
class RechargePayCallback extends Listener {
    final PerpareDataService service;
    final ArrayList catelogs;
    final CatelogInfo catelog;
    final PerpareDataService.PayCallback2 callback;
    final String descFrom;

    RechargePayCallback(PerpareDataService service, ArrayList catelogs, CatelogInfo catelog,
                        PerpareDataService.PayCallback2 callback, String descFrom) {
        this.service = service;
        this.catelogs = catelogs;
        this.catelog = catelog;
        this.callback = callback;
        this.descFrom = descFrom;
    }

    @Override
    public void onStatusChange(int action, Map params) {
        this.service.showDialogByState(action, params, this.catelogs);
    }

    @Override
    public void onSuccess(int action, Map params) {
        // 200 is a done pay; 201 (balance short: recharge first) and 202 (lots to choose and
        // confirm) ask the reader first, so the chapter stays unpaid.
        if (action == 200) {
            this.service.handlePayResult(this.catelog, this.callback, params, true, false);
        } else if (this.callback != null) {
            this.callback.onFailure(params, this.service.payFailMessage(params));
        }
        PerpareDataService.loadChapterAsync(this.service, this.catelog, params, 2, this.descFrom);
    }

    @Override
    public void onFail(Map params) {
        if (this.callback != null) {
            this.callback.onFailure(params, params == null ? null : this.service.payFailMessage(params));
        }
        PerpareDataService.loadChapterAsync(this.service, this.catelog, params, 2, this.descFrom);
    }
}
