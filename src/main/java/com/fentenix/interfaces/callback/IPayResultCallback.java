package com.fentenix.interfaces.callback;

/**
 * The app's pay result: 0 success, 4 order placed, anything else failure.
 */
public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
