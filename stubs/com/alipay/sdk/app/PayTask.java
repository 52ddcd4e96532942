package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay mobile SDK's PayTask (billing). No wallet is on the device, so every
 * order ends unpaid: the user is reported as having left the pay page (resultStatus 6001).
 * A test may mark the next order paid with {@link #setNextResultStatus(String)}.
 */
public class PayTask {
    private static volatile String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the resultStatus the next pay() answers ("9000" = paid). */
    public static void setNextResultStatus(String status) {
        nextStatus = status;
    }

    public String pay(String orderInfo) {
        String status = nextStatus;
        nextStatus = null;
        if (orderInfo == null || orderInfo.length() == 0) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        if (status == null) {
            status = "6001";
        }
        String memo = "9000".equals(status) ? "支付成功" : "用户中途取消";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? orderInfo.replace(";", ",") : "") + "}";
    }
}
