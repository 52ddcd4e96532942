package com.fentenix.interfaces;

import android.app.Activity;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.framwork.Command;
import com.fentenix.interfaces.network.protocol.request.OrderReq;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.interfaces.network.protocol.response.OrderRsp;
import com.fentenix.interfaces.network.protocol.schemas.OrderInfo_Schema;

import org.json.JSONObject;

/**
 * Places an order (Order) and hands the reply to the callback as an OrderMsgResponse.
 */
public class OnOrder {

    public void onOrder(Activity activity, final OrderBean order, final AbstractAsyncTask.Callback callback) {
        OrderReq req = new OrderReq(order.getPayChannel().PayType, order.getPayInfo(), order.getFeeID(),
                order.getFinalPayPrice(), 0, null, null);
        if (order.getPayByBind() != -1) {
            req.setPayByFlag(order.getPayByBind());
        }
        HttpReqTask.getInstance().send(Command.OrderReq, req, new RequestCallback() {
            public void onPreExecute() {
            }

            public void dismissPD() {
            }

            public void onError(JSONObject data) {
                OrderMsgResponse msg = new OrderMsgResponse();
                msg.setRetCode(data.optInt(ABSHeader.Ret_Code, -1));
                msg.setErrorMsg(data.optString("ErrMsg", ""));
                callback.onCallback(msg);
            }

            public void onPostExeute(JSONObject data) {
                OrderMsgResponse msg = new OrderMsgResponse();
                OrderRsp rsp = (OrderRsp) OrderRsp.decodeJson(OrderRsp.class, data);
                if (rsp == null) {
                    callback.onCallback(msg);
                    return;
                }
                msg.setRetCode(rsp.getmHeader().RetCode);
                msg.setErrorMsg(rsp.getmHeader().ErrMsg == null ? "" : rsp.getmHeader().ErrMsg);
                msg.setView_Schema(rsp.getView());
                OrderInfo_Schema info = rsp.getOrderInfo();
                if (info != null) {
                    msg.setOrderID(info.OrderID);
                    msg.setPayParam(info.PayParam);
                    msg.setPayChannel_child(info.PayChannel_child);
                    msg.setPayInfo(info.PayInfo);
                }
                callback.onCallback(msg);
            }
        });
    }
}
