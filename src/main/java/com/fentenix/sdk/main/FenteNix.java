package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.statistics.StatisticsManager;
import com.fentenix.statistics.payload.Header;
import com.fentenix.trace.payload.FileCallback;
import com.fentenix.trace.payload.Reporter;
import com.fentenix.utils.Logger;

/**
 * SDK entry: starts device info, statistics and the trace log, then a cashier session for the
 * app's signed order.
 */
public class FenteNix {
    static final String SDK_VERSION = "1.0";

    public static void startPay(Activity activity, String orderInfo, IPayResultCallback callback) {
        Context context = activity.getApplicationContext();
        DeviceInfo.getInstance().init(context);
        StatisticsManager.init(context, new Header(Build.VERSION.RELEASE, SDK_VERSION, DeviceInfo.getInstance().getChannelId(), "", Build.MODEL),
                new Reporter(context, ""), new FileCallback("", ""));
        Logger.info("startPay: " + orderInfo);
        SDKMain.mPayResultCallback = callback;
        SDKMain.getInstance().begSession(activity, orderInfo);
    }
}
