package com.tormedex.service;

import com.tormedex.pay.Listener;
import com.dalreren.bean.Action;

import java.util.Map;

/**
 * Hands payForChapter's outcome to the caller's pay Listener; the failure message goes under
 * "msg" in the shared map. A null listener hears nothing.
 */
class PayResultCallback implements PerpareDataService.PayCallback2 {
    final PerpareDataService service;
    final Listener listener;
    final Map map;

    PayResultCallback(PerpareDataService service, Listener listener, Map map) {
        this.service = service;
        this.listener = listener;
        this.map = map;
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess(Action.SINGLECHAPTER.ordinal(), map);
        }
    }

    @Override
    public void onFailure(Map<String, String> params, String msg) {
        if (listener != null) {
            if (params != null) {
                map.putAll(params);
            }
            map.put("msg", msg);
            listener.onFail(map);
        }
    }
}
