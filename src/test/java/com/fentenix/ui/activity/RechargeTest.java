package com.fentenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.pay.channel.unionpay.UpPayResultActivity;
import com.fentenix.sdk.main.CashierRun;
import com.fentenix.stub.PayServer;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: recharge from the hub: charge types, an amount picked or typed, the charge order. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    CashierRun run;
    ActivityController<PayHubActivity> hub;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    SelectAmountActivity selectAmount(double rechrRate) throws Exception {
        return selectAmount(CashierRun.payType(4, "银联支付").put("RechrRate", rechrRate));
    }

    SelectAmountActivity selectAmount(JSONObject chargeType) throws Exception {
        run.payTypes(chargeType, CashierRun.payType(403, "微信支付"));
        hub = Robolectric.buildActivity(PayHubActivity.class, run.startPay("waresname=VIP&price=1200")).setup();
        CashierRun.view(hub.get(), "btn_charge").performClick();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, CashierRun.nextStarted(hub.get())).setup().get();
        ListView list = (ListView) ((LinearLayout) ((LinearLayout) CashierRun.view(charge, "ll_charge_listview")).getChildAt(0)).getChildAt(0);
        assertEquals("银联支付", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(ResourceLookup.getId(charge, "tv_pay_type_name"))).getText().toString());
        list.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(SelectAmountActivity.class, CashierRun.nextStarted(charge)).setup().get();
    }

    void typeAmount(SelectAmountActivity select, String amount) {
        EditText input = (EditText) CashierRun.view(select, "et_input_amount");
        input.requestFocus();
        input.setText(amount);
        CashierRun.view(select, "btn_submit_pay").performClick();
    }

    /** A user signed in by the stored voucher alone (after a restart) is credited and sees the new balance. */
    @Test
    public void typedAmountIsChargedToTheFen() throws Exception {
        PayServer.User user = run.signIn("u1", "");
        SelectAmountActivity select = selectAmount(0);
        typeAmount(select, "2.10");
        Intent toPlugin = CashierRun.nextStarted(select);
        PayServer.Order order = run.server.getOrders().get(0);
        assertEquals(210, order.request.getInt("Amount"));
        assertFalse(order.request.has("FeeID"));

        UpPayResultActivity up = Robolectric.buildActivity(UpPayResultActivity.class, toPlugin).setup().get();
        Intent pluginIntent = shadowOf(up).getNextStartedActivityForResult().intent;
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, pluginIntent).setup().get();
        run.server.markPaid(order.orderId);
        shadowOf(up).receiveResult(pluginIntent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        CashierRun.await(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(select.isFinishing());
        assertEquals(210, user.balance);
        hub.pause().resume();
        assertEquals("21.0", CashierRun.text(hub.get(), "tv_balance"));
    }

    @Test
    public void amountsOutsideTheTypesLimitsAreRefused() throws Exception {
        SelectAmountActivity select = selectAmount(0);
        typeAmount(select, "0.99");
        assertEquals("您最少需支付1元", ShadowToast.getTextOfLatestToast());
        typeAmount(select, "6000");
        assertEquals("您最多可支付5000元", ShadowToast.getTextOfLatestToast());
        assertTrue(run.server.getOrders().isEmpty());
    }

    @Test
    public void aFeeIsShownBeforeTheCharge() throws Exception {
        SelectAmountActivity select = selectAmount(5);
        CashierRun.view(select, "btn_submit_pay").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog shows the message in half-width characters
        assertEquals("充值10.00元,手续费0.50元,实际到账9.50元",
                ((TextView) dialog.findViewById(ResourceLookup.getId(select, "tv_message"))).getText().toString());
        assertTrue(run.server.getOrders().isEmpty());
        dialog.findViewById(ResourceLookup.getId(select, "b_neutral_button")).performClick();
        CashierRun.nextStarted(select);
        assertEquals(1000, run.server.getOrders().get(0).request.getInt("Amount"));
    }

    @Test
    public void anAmountTypedKeyByKeyKeepsItsDecimalPoint() throws Exception {
        SelectAmountActivity select = selectAmount(0);
        EditText input = (EditText) CashierRun.view(select, "et_input_amount");
        input.requestFocus();
        for (char key : "2.1".toCharArray()) {
            input.append(String.valueOf(key));
        }
        assertEquals("2.1", input.getText().toString());
        CashierRun.view(select, "btn_submit_pay").performClick();
        CashierRun.nextStarted(select);
        assertEquals(210, run.server.getOrders().get(0).request.getInt("Amount"));
    }

    @Test
    public void submitWithNoDenominationInTheTypesLimitsOrdersNothing() throws Exception {
        SelectAmountActivity select = selectAmount(CashierRun.payType(4, "银联支付").put("Minpayfee", 60000));
        CashierRun.view(select, "btn_submit_pay").performClick();
        assertTrue(run.server.getOrders().isEmpty());
    }
}
