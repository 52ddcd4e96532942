package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

/**
 * A pay channel's report to the SDK.
 */
public interface PayCallback {
    void updateOrderID(String orderId);

    void onQueryPrev(String orderId, Paytype_Schema payType, int code, String msg);

    void onOrderFail(String orderId, int code, String msg, Object[] extra);

    void OnorderSuccess();

    void onPaySuccess(String orderId, Object extra);

    void onPayFail(String orderId, int code, String msg, Object extra);
}
