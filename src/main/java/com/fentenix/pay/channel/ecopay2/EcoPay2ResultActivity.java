package com.fentenix.pay.channel.ecopay2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.pay.channel.uppay.UpPayHandler;

import org.json.JSONObject;

/**
 * Hands the order's pay parameter to the PayEco 2.0 plug-in (the app's brinetec plug-in) and
 * reports its result broadcast (upPay.Rsp, Status 02 = paid) to the channel callback.
 */
public class EcoPay2ResultActivity extends BaseActivity {
    static final String PLUGIN = "com.brinetec.android.plugin.BrinetecPluginLoadingActivity";
    static final String BROADCAST = "com.fentenix.ecopay2.broadcast";
    PayInfoBean payInfo;
    BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payInfo = (PayInfoBean) getIntent().getSerializableExtra(UpPayHandler.TAG);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPluginResult(intent.getStringExtra("upPay.Rsp"));
            }
        };
        IntentFilter filter = new IntentFilter(BROADCAST);
        // The plug-in sends its answer with the default category, which the filter must hold.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.PAY_RESULT", null);
        }
        Intent intent = new Intent();
        intent.setClassName(this, PLUGIN);
        intent.putExtra("upPay.Req", payInfo.getPayParam());
        intent.putExtra("Broadcast", BROADCAST);
        intent.putExtra("Environment", "00");
        startActivity(intent);
    }

    final void onPluginResult(String rsp) {
        boolean paid = false;
        try {
            JSONObject json = new JSONObject(rsp);
            paid = "0000".equals(json.optString("respCode")) && "02".equals(json.optString("Status"));
        } catch (Exception e) {
            paid = false;
        }
        if (paid) {
            UpPayHandler.mCallback.onPaySuccess(payInfo.getOrderID(), null);
        } else {
            UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(), 0, "支付未完成", null);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
