package com.fentenix.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.callback.RequestCallback;
import com.fentenix.core.protocol.request.OneClickPayReq;
import com.fentenix.core.protocol.response.PayResult;
import com.fentenix.fastpay.flow.PayFlow;
import com.fentenix.fastpay.ui.InputBankCarNoActivity;
import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Command;
import com.fentenix.interfaces.network.protocol.request.ElementCheckReq;
import com.fentenix.interfaces.network.protocol.response.ElementCheckRsp;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.schemas.Element_Schema;
import com.fentenix.model.JsonNameValue;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Bank-card fast pay: places the order, then walks the server's pages (card number, card details,
 * SMS code) with ElementCheck and tells each screen's handler the reply in msg.arg1:
 * 20110/20112 card number next/error, 20210/20212 card details next/error, 20312 code error,
 * 20410/20411 paid/not paid, 20510/20511 SMS sent/not sent.
 */
public class PayManager {
    /** The fast payment under way. */
    public static PayFlow flow;

    /** Orders the fast payment and opens the card number screen. */
    public static void start(final Activity activity, OrderBean order, final PayCallback callback) {
        new OnOrder().onOrder(activity, order, new AbstractAsyncTask.Callback() {
            public void onCallback(Object result) {
                OrderMsgResponse resp = (OrderMsgResponse) result;
                if (resp.getRetCode() != 0 || TextUtils.isEmpty(resp.getOrderID())) {
                    callback.onOrderFail(resp.getOrderID(), resp.getRetCode(), resp.getErrorMsg(), null);
                    return;
                }
                callback.updateOrderID(resp.getOrderID());
                flow = new PayFlow(resp.getOrderID(), callback);
                Intent intent = new Intent(activity, InputBankCarNoActivity.class);
                intent.putExtra("rootActivity", true);
                activity.startActivity(intent);
            }
        });
    }

    public static void requestCardInfo(Activity activity, String action, JsonNameValue[] fields, Handler handler) {
        check(action, fields, handler);
    }

    public static void sendRequest(Activity activity, String action, JsonNameValue[] fields, Handler handler) {
        check(action, fields, handler);
    }

    private static void check(final String page, JsonNameValue[] fields, final Handler handler) {
        Element_Schema[] elements = new Element_Schema[fields.length];
        for (int i = 0; i < fields.length; i++) {
            elements[i] = new Element_Schema();
            elements[i].Name = fields[i].name;
            elements[i].Value = fields[i].value;
        }
        final int base = "cardno".equals(page) ? 20100 : "cardinfo".equals(page) ? 20200 : 20300;
        HttpReqTask.getInstance().send(Command.ElementCheckReq, new ElementCheckReq(page, elements), new Reply(handler) {
            void onReply(JSONObject data, int code, String msg) {
                ElementCheckRsp rsp = (ElementCheckRsp) ElementCheckRsp.decodeJson(ElementCheckRsp.class, data);
                PayResult result = new PayResult(rsp == null ? "" : rsp.PageID, code, msg);
                if (rsp != null) {
                    Element_Schema[] known = rsp.ElementList == null ? new Element_Schema[0] : rsp.ElementList;
                    String[] names = new String[known.length];
                    String[] values = new String[known.length];
                    for (int i = 0; i < known.length; i++) {
                        names[i] = known[i].Name;
                        values[i] = known[i].Value;
                    }
                    result.setFields(rsp.ElementNameList == null ? new ArrayList<String>() : rsp.ElementNameList, names, values);
                }
                if (code != 0) {
                    post(handler, base + 12, 0, result);
                } else if (base == 20300) {
                    queryResult(handler);
                } else {
                    post(handler, base + 10, 0, result);
                }
            }
        });
    }

    /** Asks the server for the result of the fast payment (OneClickPayQueryResult). */
    static void queryResult(final Handler handler) {
        HttpReqTask.getInstance().send(Command.OneClickPayQueryResultReq, new OneClickPayReq(flow.orderId), new Reply(handler) {
            void onReply(JSONObject data, int code, String msg) {
                QueryRsp rsp = (QueryRsp) QueryRsp.decodeJson(QueryRsp.class, data);
                if (code == 0 && rsp != null && rsp.getPayResult() == 0) {
                    post(handler, 20410, 0, null);
                } else {
                    post(handler, 20411, code, TextUtils.isEmpty(msg) ? "支付未完成" : msg);
                }
            }
        });
    }

    /** Has the SMS code sent to the phone the bank holds (GetVerifyCode). */
    public static void requestVerification(Activity activity, final Handler handler) {
        HttpReqTask.getInstance().send(Command.GetVerifyCodeReq, new OneClickPayReq(flow.orderId), new Reply(handler) {
            void onReply(JSONObject data, int code, String msg) {
                post(handler, code == 0 ? 20510 : 20511, code, msg);
            }
        });
    }

    public static void resendCode(Activity activity, Handler handler) {
        requestVerification(activity, handler);
    }

    public static void retrySend(Activity activity, Handler handler) {
        requestVerification(activity, handler);
    }

    public static void showError(Activity activity, String msg) {
        Toast.makeText(activity, TextUtils.isEmpty(msg) ? "网络连接失败，请检查网络" : msg, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Activity activity, String msg) {
        showError(activity, msg);
    }

    static void post(Handler handler, int arg1, int arg2, Object obj) {
        Message msg = handler.obtainMessage();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /** A server reply as code and message; no reply at all is code -1. */
    abstract static class Reply implements RequestCallback {
        final Handler handler;

        Reply(Handler handler) {
            this.handler = handler;
        }

        abstract void onReply(JSONObject data, int code, String msg);

        public void onPreExecute() {
        }

        public void dismissPD() {
        }

        public void onError(JSONObject data) {
            onReply(data, data.optInt("RetCode", -1), data.optString("ErrMsg", ""));
        }

        public void onPostExeute(JSONObject data) {
            onReply(data, data.optInt("RetCode", -1), data.optString("ErrMsg", ""));
        }
    }
}
