package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.pay.channel.ecopay2.EcoPay2ResultActivity;
import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.stub.PayServer;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the app starts a payment; the cashier hub shows the order and reports the result. */
@RunWith(RobolectricTestRunner.class)
public class FenteNixStartPayTest {
    CashierRun run;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun().payTypes(CashierRun.payType(4, "银联支付"), CashierRun.payType(403, "微信支付"));
        new PreferencesHelper(run.host).put("last_pety_type_key", 403);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    PayHubActivity openHub() {
        Intent intent = run.startPay("waresname=VIP月卡&price=1200");
        assertEquals(PayHubActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayHubActivity.class, intent).setup().get();
    }

    ListView payList(PayHubActivity hub) {
        LinearLayout list = (LinearLayout) CashierRun.view(hub, "ll_pay_list");
        return (ListView) ((LinearLayout) list.getChildAt(0)).getChildAt(0);
    }

    String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(ResourceLookup.getId(list.getContext(), "tv_pay_type_name"))).getText().toString();
    }

    @Test
    public void hubShowsTheOrderAndAbandonReportsCancel() {
        PayHubActivity hub = openHub();
        assertEquals("VIP月卡", CashierRun.text(hub, "tv_wares_name_aipay"));
        assertEquals("12.00", CashierRun.text(hub, "tv_price_aipay"));
        assertEquals("0.0", CashierRun.text(hub, "tv_balance"));
        assertEquals("按次计费", CashierRun.text(hub, "tv_feetype_aipay"));
        ListView list = payList(hub);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("微信支付", row(list, 0));
        assertEquals("银联支付", row(list, 1));

        hub.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceLookup.getId(hub, "b_positive_button")).performClick();
        assertEquals(Integer.valueOf(2), run.resultCode);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void aClosedPayScreenIsNoLongerHeld() {
        ActivityController<PayHubActivity> hub = Robolectric.buildActivity(PayHubActivity.class,
                run.startPay("waresname=VIP月卡&price=1200")).setup();
        assertTrue(ActivityManager.listActivity.contains(hub.get()));
        hub.pause().stop().destroy();
        assertFalse(ActivityManager.listActivity.contains(hub.get()));
    }

    @Test
    public void aSecondOrderShowsItsOwnGoods() {
        openHub();
        PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class, run.startPay("out_trade_no=7&total_fee=10")).setup().get();
        assertEquals("", CashierRun.text(hub, "tv_wares_name_aipay"));
        assertEquals("10.00", CashierRun.text(hub, "tv_price_aipay"));
    }

    /** Pays with UnionPay: the plug-in's answer goes to the server's query. */
    PayHubActivity payWithUnionPay(boolean markPaid) throws Exception {
        PayHubActivity hub = openHub();
        payList(hub).performItemClick(null, 1, 0);
        Intent toPlugin = CashierRun.nextStarted(hub);
        UpPayResultActivity up = Robolectric.buildActivity(UpPayResultActivity.class, toPlugin).setup().get();
        Intent pluginIntent = shadowOf(up).getNextStartedActivityForResult().intent;
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, pluginIntent).setup().get();
        PayServer.Order order = run.server.getOrders().get(0);
        assertEquals(order.orderId, pluginIntent.getStringExtra("tn"));
        assertEquals(1200, order.request.getInt("Amount"));
        if (markPaid) {
            run.server.markPaid(order.orderId);
        }
        shadowOf(up).receiveResult(pluginIntent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        return hub;
    }

    @Test
    public void unpaidOrderStaysInTheHub() throws Exception {
        final PayHubActivity hub = payWithUnionPay(false);
        CashierRun.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(run.resultCode);
        assertTrue(!hub.isFinishing());
    }

    @Test
    public void paidOrderReportsSuccessWithTheSign() throws Exception {
        final PayHubActivity hub = payWithUnionPay(true);
        CashierRun.await(() -> run.resultCode != null);
        assertEquals(Integer.valueOf(0), run.resultCode);
        assertTrue(run.resultSign.startsWith("paid:"));
        assertTrue(hub.isFinishing());
    }

    /** Pays with PayEco: the plug-in's answer (Status 02 paid), sent as the plug-in sends it. */
    EcoPay2ResultActivity payWithPayEco(String status, boolean markPaid) throws Exception {
        run.server.channels.put(4, 110);
        PayHubActivity hub = openHub();
        payList(hub).performItemClick(null, 1, 0);
        EcoPay2ResultActivity eco = Robolectric.buildActivity(EcoPay2ResultActivity.class, CashierRun.nextStarted(hub)).setup().get();
        Intent plugin = shadowOf(eco).getNextStartedActivity();
        String orderId = run.server.getOrders().get(0).orderId;
        assertEquals("com.brinetec.android.plugin.BrinetecPluginLoadingActivity", plugin.getComponent().getClassName());
        assertEquals(orderId, plugin.getStringExtra("upPay.Req"));
        if (markPaid) {
            run.server.markPaid(orderId);
        }
        Intent answer = new Intent(plugin.getStringExtra("Broadcast")).addCategory(Intent.CATEGORY_DEFAULT).setPackage(eco.getPackageName())
                .putExtra("upPay.Rsp", "{\"respCode\":\"0000\",\"Status\":\"" + status + "\",\"MerchOrderId\":\"" + orderId + "\"}");
        boolean matched = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            matched |= receiver.getIntentFilter().match(eco.getContentResolver(), answer, false, "test") > 0;
        }
        assertTrue(matched);
        eco.sendBroadcast(answer);
        return eco;
    }

    @Test
    public void payEcoOrdersGoToTheAppsPayEcoPlugin() throws Exception {
        EcoPay2ResultActivity eco = payWithPayEco("01", false);
        CashierRun.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(eco.isFinishing());
        assertNull(run.resultCode);
    }

    @Test
    public void aPaidPayEcoAnswerReportsPaid() throws Exception {
        payWithPayEco("02", true);
        CashierRun.await(() -> run.resultCode != null);
        assertEquals(Integer.valueOf(0), run.resultCode);
    }

    @Test
    public void anOrderTheServerCannotReadEndsWithResult3() throws Exception {
        FenteNix.startPay(run.host, "no order here", run);
        CashierRun.await(() -> run.resultCode != null);
        assertEquals(Integer.valueOf(3), run.resultCode);
        assertNull(shadowOf(run.host).getNextStartedActivity());
    }
}
