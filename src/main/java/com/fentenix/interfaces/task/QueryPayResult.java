package com.fentenix.interfaces.task;

import android.app.Activity;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Command;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;

import org.json.JSONObject;

/**
 * Asks the server (QueryResult) for an order's pay result.
 */
public class QueryPayResult {

    public interface Callback {
        /** The decoded reply; null when the server could not be reached or read. */
        void onResult(QueryRsp rsp);
    }

    final Activity activity;

    public QueryPayResult(Activity activity) {
        this.activity = activity;
    }

    public void queryPayResult(boolean isCharge, String orderId, int payType, final Callback callback) {
        HttpReqTask.getInstance().send(Command.QueryResultReq, new QueryReq(orderId), new RequestCallback() {
            public void onPreExecute() {
            }

            public void dismissPD() {
            }

            public void onError(JSONObject data) {
                callback.onResult(null);
            }

            public void onPostExeute(JSONObject data) {
                callback.onResult((QueryRsp) QueryRsp.decodeJson(QueryRsp.class, data));
            }
        });
    }
}
