package com.tormedex.recharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.tormedex.pay.Listener;

import java.io.Serializable;

/**
 * 充值SDK的结果观察者。SDK经ObserverProxy以反射调用update、addLog和getActionOrdinal，
 * 结果在主线程经handleMsg交给Listener。
 */
public class RechargeObserver implements Serializable {
    protected final transient Context context;
    protected final transient Listener listener;
    protected final RechargeAction action;

    public RechargeObserver(Context context, Listener listener, RechargeAction action) {
        this.context = context;
        this.listener = listener;
        this.action = action != null ? action : RechargeAction.NONE;
    }

    public int getActionOrdinal() {
        return action.ordinal();
    }

    public void update(final RechargeMsgResult msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleMsg(msg);
            }
        });
    }

    /**
     * what: 200-202、205 成功（以what回调onSuccess）；203 为充值通知结果，order_notify_result为1时成功；
     * 204 状态变化；其余失败
     */
    public void handleMsg(RechargeMsgResult msg) {
        if (listener == null || msg == null) {
            return;
        }
        switch (msg.what) {
            case 200:
            case 201:
            case 202:
            case 205:
                listener.onSuccess(msg.what, msg.map);
                break;
            case 203:
                if ("1".equals(msg.map.get("order_notify_result"))) {
                    listener.onSuccess(msg.what, msg.map);
                } else {
                    listener.onFail(msg.map);
                }
                break;
            case 204:
                String status = (String) msg.map.get("status_change");
                listener.onStatusChange(TextUtils.isDigitsOnly(status == null ? "" : status) && !TextUtils.isEmpty(status) ? Integer.parseInt(status) : 1, msg.map);
                break;
            default:
                listener.onFail(msg.map);
                break;
        }
    }

    public void addLog(String title, String log, String recordTag) {
        Log.d("RechargeObserver", title + " " + log + " " + recordTag);
    }
}
