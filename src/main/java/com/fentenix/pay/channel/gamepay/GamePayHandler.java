package com.fentenix.pay.channel.gamepay;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.MobileCardConfig;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.callback.PayCallback;

/**
 * The prepaid phone card (pay type 1) and game card (2) channel: the card form of GamePayActivity
 * with the cards the client configuration lists.
 */
public class GamePayHandler implements PayChannelInterface {
    public static final String TAG = GamePayHandler.class.getSimpleName();
    public static PayCallback mCallback;

    @Override
    public void startPay(OrderBean orderBean, PayCallback callback, Activity activity) {
        mCallback = callback;
        orderBean.setConfigInfo(MobileCardConfig.from(PayConfigHelper.getInstance().get("card_cfg")));
        Intent intent = new Intent(activity, GamePayActivity.class);
        intent.putExtra(TAG, orderBean);
        activity.startActivity(intent);
    }
}
