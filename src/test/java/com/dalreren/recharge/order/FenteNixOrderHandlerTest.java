package com.dalreren.recharge.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalreren.recharge.activity.RechargeCoreActivity;
import com.dalreren.recharge.api.UtilRecharge;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.stub.RechargeServerStub;
import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.sdk.main.CashierRun;
import com.fentenix.stub.PayServer;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Recharge through the FenteNix cashier (way IAPP_PAY): the order from the recharge server goes to
 * FenteNix.startPay, the cashier's answer is reported to the recharge server and the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FenteNixOrderHandlerTest {
    private RechargeServerStub rechargeServer;
    private PayServer payServer;

    @Before
    public void setUp() throws Exception {
        rechargeServer = new RechargeServerStub();
        payServer = PayServer.start();
        payServer.payTypes.put(CashierRun.payType(4, "银联支付"));
    }

    @After
    public void tearDown() {
        payServer.stop();
        rechargeServer.stop();
    }

    static class Result extends Listener {
        Integer what;
        boolean failed;

        @Override
        public void onSuccess(int action, Map<String, String> params) {
            what = action;
        }

        @Override
        public void onFail(Map<String, String> params) {
            failed = true;
        }
    }

    private PayHubActivity openCashier(String userId, Result result) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        HashMap p = new HashMap();
        p.put("serviceUrl", rechargeServer.serviceUrl());
        p.put(RechargeMsgResult.USER_ID, userId);
        p.put(RechargeMsgResult.RECHARGE_WAY, "IAPP_PAY");
        p.put(RechargeMsgResult.RECHARGE_MONEY_ID, "IAPP_PAY_10");
        UtilRecharge.getDefault().execute(caller, p, RechargeAction.RECHARGE.ordinal(),
                new RechargeObserver(caller, result, RechargeAction.RECHARGE));
        RechargeCoreActivity core = Robolectric.buildActivity(RechargeCoreActivity.class, CashierRun.nextStarted(caller)).setup().get();
        Intent hub = CashierRun.nextStarted(core);
        assertEquals(PayHubActivity.class.getName(), hub.getComponent().getClassName());
        return Robolectric.buildActivity(PayHubActivity.class, hub).setup().get();
    }

    @Test
    public void cashierCancelLeavesTheRechargeUnpaid() throws Exception {
        Result result = new Result();
        PayHubActivity hub = openCashier("nix1", result);
        hub.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceLookup.getId(hub, "b_positive_button")).performClick();
        CashierRun.await(() -> result.failed || result.what != null);
        assertTrue(result.failed);
        assertEquals(0, rechargeServer.balance("nix1"));
    }

    @Test
    public void cashierPaidCreditsTheRecharge() throws Exception {
        Result result = new Result();
        PayHubActivity hub = openCashier("nix2", result);
        LinearLayout list = (LinearLayout) CashierRun.view(hub, "ll_pay_list");
        ((ListView) ((LinearLayout) list.getChildAt(0)).getChildAt(0)).performItemClick(null, 0, 0);
        UpPayResultActivity up = Robolectric.buildActivity(UpPayResultActivity.class, CashierRun.nextStarted(hub)).setup().get();
        Intent pluginIntent = shadowOf(up).getNextStartedActivityForResult().intent;
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, pluginIntent).setup().get();
        payServer.markPaid(payServer.getOrders().get(0).orderId);
        shadowOf(up).receiveResult(pluginIntent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        CashierRun.await(() -> result.failed || result.what != null);
        assertEquals(Integer.valueOf(200), result.what);
        assertEquals(1000, rechargeServer.balance("nix2"));
    }
}
