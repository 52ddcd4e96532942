package com.fentenix.pay.channel.unionpay;

import android.content.Intent;
import android.os.Bundle;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.pay.channel.uppay.UpPayHandler;
import com.unionpay.UPPayAssistEx;

/**
 * Hands the order's pay parameter (tn) to the UnionPay plug-in and reports its answer
 * ("pay_result": success / fail / cancel) to the channel callback.
 */
public class UpPayResultActivity extends BaseActivity {
    PayInfoBean payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payInfo = (PayInfoBean) getIntent().getSerializableExtra(UpPayHandler.TAG);
        UPPayAssistEx.startPay(this, null, null, payInfo.getPayParam(), UpPayHandler.UPPAY_MODEL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = data == null ? null : data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            UpPayHandler.mCallback.onPaySuccess(payInfo.getOrderID(), null);
        } else if ("cancel".equalsIgnoreCase(result)) {
            UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(), 0, "用户取消支付", null);
        } else {
            UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(), 0, "支付失败", null);
        }
        finish();
    }
}
