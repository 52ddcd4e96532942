package com.fentenix.pay.channel.gamepay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;

/**
 * Hosts the prepaid card form (Nocard_pay) and reports its order's result to the channel
 * callback: what 1 paid, 2 not paid; back gives the card payment up.
 */
public class GamePayActivity extends BaseActivity {
    Nocard_pay nocardPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderBean order = (OrderBean) getIntent().getSerializableExtra(GamePayHandler.TAG);
        nocardPay = new Nocard_pay(this, order, new ResultHandler());
        setContentView(nocardPay);
    }

    @Override
    public void onBackPressed() {
        nocardPay.onBackPressed();
        GamePayHandler.mCallback.onPayFail(null, 0, "用户取消支付", null);
        finish();
    }

    final class ResultHandler extends Handler {
        ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            OrderMsgResponse order = (OrderMsgResponse) msg.obj;
            GamePayHandler.mCallback.updateOrderID(order.getOrderID());
            if (msg.what == 1) {
                GamePayHandler.mCallback.onPaySuccess(order.getOrderID(), null);
            } else {
                GamePayHandler.mCallback.onPayFail(order.getOrderID(), 0, "支付未完成", null);
            }
            finish();
        }
    }
}
