package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Context;

import com.fentenix.interfaces.callback.IPayResultCallback;

/**
 * The SDK's core: the cashier session, the screens' message handler and the result callback.
 */
public class SDKMain {
    public static IPayResultCallback mPayResultCallback;
    private static SDKMain instance;

    Context context;
    String cpOrder;

    public static SDKMain getInstance() {
        if (instance == null) {
            instance = new SDKMain();
        }
        return instance;
    }

    /** Starts the session (BegSessionCardPay) for the app's order, then opens the pay hub. */
    public void begSession(Activity activity, String orderInfo) {
        context = activity.getApplicationContext();
        cpOrder = orderInfo;
    }
}
