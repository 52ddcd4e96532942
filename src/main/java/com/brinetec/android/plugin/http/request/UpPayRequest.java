package com.brinetec.android.plugin.http.request;

/**
 * 恢复后查询订单并取回支付页面
 */
public class UpPayRequest extends ReloadRequest {
    @Override
    protected String path() {
        return "/plugin/query";
    }
}
