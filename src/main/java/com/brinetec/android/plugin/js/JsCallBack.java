package com.brinetec.android.plugin.js;

/**
 * 页面执行完本地发起的js方法后的回调
 */
public interface JsCallBack {
    void onCallBack();
}
