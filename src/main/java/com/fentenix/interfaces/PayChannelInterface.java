package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * A pay channel: orders and pays, reporting through the PayCallback.
 */
public interface PayChannelInterface {
    void startPay(OrderBean orderBean, PayCallback callback, Activity activity);
}
