package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.net.NetApi;
import com.tormedex.pay.Listener;
import com.dalreren.bean.Action;

import java.util.Map;

/**
 * Result of the pay SDK's TENCHAPTERS order for ten chapters (payTenChapters): the paid chapter is
 * stored, the callback told, and the order result recorded. The callback may be null.
 */
class ChapterLoadListener10 extends Listener {
    final PerpareDataService service;
    final PerpareDataService.PayCallback2 callback;
    final String descFrom;
    final CatelogInfo catelog;

    ChapterLoadListener10(PerpareDataService service, CatelogInfo catelog, PerpareDataService.PayCallback2 callback, String descFrom) {
        this.service = service;
        this.catelog = catelog;
        this.callback = callback;
        this.descFrom = descFrom;
    }

    @Override
    public void onStatusChange(int action, Map params) {
        this.service.showDialogByState(action, params, null);
    }

    @Override
    public void onSuccess(int action, Map params) {
        Action action2 = Action.getByOrdinal(action);
        if (action2 == Action.UPLOAD_COOKIES) {
            NetApi.getInstance(this.service.getApplicationContext()).uploadCookies(this.service, params);
        } else if (action2 != Action.UPLOAD_LOG) {
            this.service.handlePayResult(this.catelog, this.callback, params, true, false);
        }
        PerpareDataService.loadChapterAsync(this.service, this.catelog, params, 1, this.descFrom);
    }

    @Override
    public void onFail(Map params) {
        if (this.callback != null) {
            this.callback.onFailure(params, params == null ? null : this.service.payFailMessage(params));
        }
        PerpareDataService.loadChapterAsync(this.service, this.catelog, params, 1, this.descFrom);
    }
}
