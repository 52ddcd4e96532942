package com.brinetec.android.plugin.http.request;

import android.content.Context;

import com.brinetec.android.plugin.core.ConfigHelper;
import com.brinetec.android.plugin.core.ConfigStore;
import com.brinetec.android.plugin.http.itf.HttpRequestSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 载入支付页面：带支付请求、订单号、设备信息和密钥MD5
 */
public class ReloadRequest implements HttpRequestSource {
    protected String upPayReq;
    protected String merchOrderId;
    protected Context context;
    private HttpRequest2 request;

    public void setUpPayReq(String upPayReq) {
        this.upPayReq = upPayReq;
    }

    public void setMerchOrderId(String merchOrderId) {
        this.merchOrderId = merchOrderId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected String path() {
        return "/plugin/load";
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("upPay.Req", upPayReq);
        params.put("MerchOrderId", merchOrderId);
        params.put("DevInfo", ConfigHelper.getDeviceInfo().toString());
        params.put("KeyMd5", ConfigHelper.getKeyMd5());
        params.put("SessionId", ConfigStore.getSessionId());
        return params;
    }

    @Override
    public HttpRequest2 getRequest() {
        if (request == null) {
            request = new HttpRequest2(path());
        }
        return request;
    }
}
