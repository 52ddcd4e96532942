package com.dalreren.recharge.order;

import com.dalreren.recharge.netbean.PublicResBean;

/**
 * 充值过程回调，子类按需覆盖
 */
public abstract class RechargeCallback {
    public void onResult(PublicResBean bean) {
    }

    public void onStatusChange(int status, String des) {
    }

    public void onProgress(int status, String des) {
    }

    public void onNotify(PublicResBean bean) {
    }
}
