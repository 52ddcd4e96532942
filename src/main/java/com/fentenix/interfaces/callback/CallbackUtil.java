package com.fentenix.interfaces.callback;

import com.fentenix.sdk.main.SDKMain;

/**
 * The app's result callback, the same one SDKMain.mPayResultCallback holds.
 */
public class CallbackUtil {

    public static IPayResultCallback getCallback() {
        return SDKMain.mPayResultCallback;
    }
}
