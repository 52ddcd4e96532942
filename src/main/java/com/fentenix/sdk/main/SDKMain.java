package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ADCache;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.ABSHeader;
import com.fentenix.interfaces.network.framwork.Command;
import com.fentenix.interfaces.network.protocol.request.BegSessionCardPayReq;
import com.fentenix.interfaces.network.protocol.request.PaypwdCheckReq;
import com.fentenix.interfaces.network.protocol.request.SetAccountInfoReq;
import com.fentenix.interfaces.network.protocol.response.BegSessionCardPayRsp;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The SDK's core: starts the cashier session, hands orders to the pay channels, queries their
 * result and tells the screen in front (the handler it registered) what happened.
 */
public class SDKMain {
    /** The app's result callback; CallbackUtil hands out the same one. */
    public static IPayResultCallback mPayResultCallback;
    private static SDKMain instance;

    Context context;
    private Handler handler;
    String cpOrder;
    private String appRespSign = "";
    String curOrderId;
    OrderBean curOrder;

    public static synchronized SDKMain getInstance() {
        if (instance == null) {
            instance = new SDKMain();
        }
        return instance;
    }

    /** Starts the session (BegSessionCardPay) for the app's order, then opens the pay hub. */
    public void begSession(final Activity activity, String orderInfo) {
        context = activity.getApplicationContext();
        cpOrder = orderInfo;
        Cashier.destroy();
        HttpReqTask.getInstance().send(Command.BeginSessionCardPayReq,
                new BegSessionCardPayReq(orderInfo, null), new SessionCallback(activity, true));
    }

    /** The session reply fills the caches; the first one opens the hub, later ones reload it. */
    final class SessionCallback implements RequestCallback {
        final Activity activity;
        final boolean openHub;

        SessionCallback(Activity activity, boolean openHub) {
            this.activity = activity;
            this.openHub = openHub;
        }

        public void onPreExecute() {
        }

        public void dismissPD() {
        }

        public void onError(JSONObject data) {
            sessionFailed(data.optInt(ABSHeader.Ret_Code, -1), data.optString("ErrMsg", ""));
        }

        public void onPostExeute(JSONObject data) {
            BegSessionCardPayRsp rsp = (BegSessionCardPayRsp) BegSessionCardPayRsp.decodeJson(BegSessionCardPayRsp.class, data);
            if (rsp == null || rsp.getmHeader().RetCode != 0 || rsp.getOrderInfo() == null) {
                sessionFailed(rsp == null ? -1 : rsp.getmHeader().RetCode, rsp == null ? "" : rsp.getmHeader().ErrMsg);
                return;
            }
            Cashier cashier = Cashier.instance();
            cashier.notifyAccountInfo(rsp.getAccountInfo());
            cashier.notifyFeeInfo(rsp.getOrderInfo());
            cashier.notifyPayTypeInfo(rsp.getOrderInfo());
            cashier.nofityChargeTypeInfo(rsp.RechrTypeList);
            cashier.notifyActivityInfo(rsp.getActivityList());
            cashier.notifyUserInfo(rsp.getUserInfo());
            if (rsp.getUserInfo() != null) {
                AccountCacheHelper.getInstance().addOrUpdateAccount(activity, rsp.getUserInfo());
            }
            PayConfigHelper.getInstance().setClientCfg(rsp.getClientCfg());
            ViewInfoCache.getInstance().setView(rsp.getViewInfo());
            ADCache.getInstance().setAD(rsp.adInfo);
            if (openHub) {
                activity.startActivity(new Intent(activity, PayHubActivity.class));
            } else {
                post(10081, 0, 0, null);
            }
        }

        private void sessionFailed(int code, String msg) {
            Logger.error("session failed: " + code + " " + msg);
            if (openHub) {
                report(3, "", msg);
            } else {
                post(10091, code, 0, msg);
            }
        }
    }

    final void report(int code, String sign, String msg) {
        if (mPayResultCallback != null) {
            mPayResultCallback.onPayResult(code, sign, msg);
        }
    }

    /** The screen in front gets the SDK's messages. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    final void post(int what, int arg1, int arg2, String text) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2, text);
            handler.sendMessage(msg);
        }
    }

    public String getAppRespSign() {
        return appRespSign;
    }

    /** "Q" guest, "R" registered without pay password, "T" with one. */
    public String getUserStatus() {
        return Cashier.instance().getUserType();
    }

    public String getUserName() {
        return Cashier.instance().getUserName();
    }

    public Feeinfo_Schema getCurFeeInfo() {
        List fees = Cashier.instance().getmFeeinfoSchema();
        return fees.isEmpty() ? new Feeinfo_Schema() : (Feeinfo_Schema) fees.get(0);
    }

    public List<Paytype_Schema> getChargeType() {
        return Cashier.instance().getChargeTypeList();
    }

    /** The pay types whose limits take the current price. */
    public List<Paytype_Schema> getmFilterPayType() {
        int price = getCurFeeInfo().Price;
        List<Paytype_Schema> list = new ArrayList<Paytype_Schema>();
        for (Iterator it = Cashier.instance().getPayTypeList().iterator(); it.hasNext(); ) {
            Paytype_Schema schema = (Paytype_Schema) it.next();
            if (price >= schema.Minpayfee && (schema.MaxPayFee <= 0 || price <= schema.MaxPayFee)) {
                list.add(schema);
            }
        }
        return list;
    }

    /** An order paying the current fee with the given pay type. */
    public OrderBean bulidBindCardInfo(Paytype_Schema schema) {
        Feeinfo_Schema fee = getCurFeeInfo();
        return new OrderBean(schema, fee.FeeID, false, fee.Price);
    }

    /** A recharge of the given amount (fen) with the given type. */
    public OrderBean buildChargeInfo(Paytype_Schema schema, int amount) {
        return new OrderBean(schema, "", true, amount);
    }

    public void startPay(OrderBean order, Activity activity) {
        dispatch(order, activity);
    }

    public void startCharge(OrderBean order, Activity activity) {
        dispatch(order, activity);
    }

    private void dispatch(OrderBean order, Activity activity) {
        Cashier.instance().setmCurrPaytypeSchema(order.getPayChannel());
        PayChannelInterface channel = PayChannels.create(order.getPayChannel().PayType);
        if (channel == null) {
            post(10091, -1, 0, "暂不支持该支付方式，请选择其他支付方式");
            return;
        }
        curOrder = order;
        curOrderId = null;
        channel.startPay(order, new ChannelCallback(activity), activity);
    }

    /** What a channel reports; the server's query result decides paid or not. */
    final class ChannelCallback implements PayCallback {
        final Activity activity;

        ChannelCallback(Activity activity) {
            this.activity = activity;
        }

        public void updateOrderID(String orderId) {
            curOrderId = orderId;
        }

        public void onQueryPrev(String orderId, Paytype_Schema payType, int code, String msg) {
            queryResult(activity, orderId);
        }

        public void onOrderFail(String orderId, int code, String msg, Object[] extra) {
            if (code == 512) {
                post(10093, code, 0, msg);
            } else {
                post(10095, code, 0, msg);
            }
        }

        public void OnorderSuccess() {
        }

        public void onPaySuccess(String orderId, Object extra) {
            queryResult(activity, orderId);
        }

        public void onPayFail(String orderId, int code, String msg, Object extra) {
            if (orderId == null || orderId.length() == 0) {
                post(10091, code == 0 ? -1 : code, 0, msg == null || msg.length() == 0 ? "支付未完成" : msg);
                return;
            }
            queryResult(activity, orderId);
        }
    }

    /** Asks the server (QueryResult) whether the order is paid and tells the screen. */
    final void queryResult(Activity activity, String orderId) {
        if (orderId == null) {
            orderId = curOrderId;
        }
        final boolean charge = curOrder != null && curOrder.isCharge();
        new QueryPayResult(activity).queryPayResult(charge, orderId,
                curOrder == null ? 0 : curOrder.getPayChannel().PayType, new QueryPayResult.Callback() {
                    public void onResult(QueryRsp rsp) {
                        onQueried(rsp, charge);
                    }
                });
    }

    final void onQueried(QueryRsp rsp, boolean charge) {
        if (rsp == null) {
            post(10091, -1, 0, "");
            return;
        }
        int code = rsp.getmHeader().RetCode;
        if (code == 0 && rsp.getPayResult() == 0) {
            appRespSign = rsp.getAppRespSign();
            if (rsp.getOrderInfo() != null) {
                Cashier.instance().notifyFeeInfo(rsp.getOrderInfo());
                Cashier.instance().notifyPayTypeInfo(rsp.getOrderInfo());
            }
            Cashier.instance().notifyAccountInfo(rsp.getAccountInfo());
            Cashier.instance().nofityChargeTypeInfo(rsp.getChargeTypeList());
            ViewInfoCache.getInstance().setView(rsp.getViewSchema());
            int leadFlag = ViewInfoCache.getInstance().getRegLeadFlag();
            post(charge ? 10103 : 10094, 0, leadFlag, null);
            return;
        }
        if (code == 0) {
            post(10091, -1, 0, "支付未完成");
        } else {
            post(10095, code, 0, rsp.getmHeader().ErrMsg);
        }
    }

    /** A 512 reply: the result is not known yet; the user may query again. */
    public void on512Call(final Activity activity, String msg) {
        new CommonDialog.Builder(activity).setTitle("提  示").setMessage(msg)
                .setPositiveButton("重新查询", new Requery(activity))
                .setNeutralButton("取  消", new Requery(null)).show();
    }

    final class Requery implements android.content.DialogInterface.OnClickListener {
        final Activity activity;

        Requery(Activity activity) {
            this.activity = activity;
        }

        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
            if (activity != null) {
                queryResult(activity, curOrderId);
            }
        }
    }

    public void userAuth(Activity activity, LoginEntity entity) {
        Openid.auth(activity, entity, this);
    }

    public void userRegister(Activity activity, LoginEntity entity) {
        Openid.register(activity, entity, this);
    }

    /** After a sign-in or registration the session is read again and the screen reloads. */
    final void reloadSession(Activity activity) {
        HttpReqTask.getInstance().send(Command.BeginSessionCardPayReq,
                new BegSessionCardPayReq(cpOrder, null), new SessionCallback(activity, false));
    }

    /** The no-password limit in fen (0 = off), confirmed by the old pay password. */
    public void setNoPwdLimit(int limit, String oldPayPwd, RequestCallback callback) {
        HttpReqTask.getInstance().send(Command.SetAccountInfoReq, new SetAccountInfoReq(limit, oldPayPwd), callback);
    }

    /** Sets the pay password, or changes it when oldPayPwd is given. */
    public void setPayPassword(String payPwd, String oldPayPwd, RequestCallback callback) {
        HttpReqTask.getInstance().send(Command.SetAccountInfoReq,
                oldPayPwd == null ? new SetAccountInfoReq(payPwd) : new SetAccountInfoReq(payPwd, oldPayPwd), callback);
    }

    public void checkPayPassword(String payPwd, RequestCallback callback) {
        HttpReqTask.getInstance().send(Command.PaypwdCheckReq, new PaypwdCheckReq(payPwd), callback);
    }
}
