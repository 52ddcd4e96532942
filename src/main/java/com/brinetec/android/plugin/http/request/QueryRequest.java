package com.brinetec.android.plugin.http.request;

import android.util.Log;

import com.brinetec.android.plugin.http.itf.HttpCallback;
import com.brinetec.android.plugin.http.itf.HttpRequestSource;

/**
 * 查询订单状态，结果只记日志
 */
public class QueryRequest implements HttpRequestSource, HttpCallback {
    private final HttpRequest2 request = new HttpRequest2("/plugin/query");

    @Override
    public HttpRequest2 getRequest() {
        return request;
    }

    @Override
    public void onSuccess(String content) {
        Log.i("brinetec", "查询订单：" + content);
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("brinetec", "查询订单失败", e);
    }
}
