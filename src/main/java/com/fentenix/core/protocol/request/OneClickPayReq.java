package com.fentenix.core.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fast-pay request about one order: its SMS code (GetVerifyCode) or its result
 * (OneClickPayQueryResult).
 */
public class OneClickPayReq extends Request {
    final String orderId;

    public OneClickPayReq(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected final JSONObject attachBody(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            json.put(bodyKey, new JSONObject().put("OrderID", orderId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
