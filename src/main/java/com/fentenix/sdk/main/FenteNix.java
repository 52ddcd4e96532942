package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.interfaces.callback.IPayResultCallback;

/**
 * SDK entry: starts a cashier session for the app's signed order.
 */
public class FenteNix {

    public static void startPay(Activity activity, String orderInfo, IPayResultCallback callback) {
        SDKMain.mPayResultCallback = callback;
        SDKMain.getInstance().begSession(activity, orderInfo);
    }
}
