package com.fentenix.fastpay.flow;

import android.app.Activity;

import com.fentenix.interfaces.callback.PayCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One bank-card fast payment: its order, the SDK's channel callback and the screens it opened.
 * Ending it closes the screens and reports to the SDK, which asks the server for the result.
 */
public class PayFlow {
    public final String orderId;
    final PayCallback callback;
    final List<Activity> screens = new ArrayList<Activity>();
    boolean ended;

    public PayFlow(String orderId, PayCallback callback) {
        this.orderId = orderId;
        this.callback = callback;
    }

    public void addScreen(Activity activity) {
        screens.add(activity);
    }

    private boolean close() {
        for (Activity screen : screens) {
            screen.finish();
        }
        screens.clear();
        if (ended) {
            return false;
        }
        ended = true;
        return true;
    }

    /** The bank took the payment. */
    public void dismiss() {
        if (close()) {
            callback.onPaySuccess(orderId, null);
        }
    }

    public void end() {
        dismiss();
    }

    /** The payment ended without success. */
    public void finishFlow() {
        if (close()) {
            callback.onPayFail(orderId, 0, "支付未完成", null);
        }
    }

    /** The user gave the payment up. */
    public void cancel() {
        if (close()) {
            callback.onPayFail(orderId, 0, "用户取消支付", null);
        }
    }
}
