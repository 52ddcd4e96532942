package com.fentenix.pay.channel.gamepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.sdk.main.CashierRun;
import com.fentenix.stub.PayServer;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: prepaid phone card and game card pay from the hub. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
    CashierRun run;
    PayHubActivity hub;

    @After
    public void tearDown() {
        run.stop();
    }

    GamePayActivity cardForm(int payType, int price) throws Exception {
        if (run == null) {
            run = new CashierRun();
        }
        run.payTypes(CashierRun.payType(payType, "卡支付"));
        hub = Robolectric.buildActivity(PayHubActivity.class, run.startPay("waresname=VIP&price=" + price)).setup().get();
        ListView list = (ListView) ((LinearLayout) ((LinearLayout) CashierRun.view(hub, "ll_pay_list")).getChildAt(0)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(GamePayActivity.class, CashierRun.nextStarted(hub)).setup().get();
    }

    String dialogMessage(GamePayActivity form) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceLookup.getId(form, "tv_message"))).getText().toString();
    }

    @Test
    public void aCardOfThePriceIsOrderedAndTheUnpaidResultReturnsToTheHub() throws Exception {
        GamePayActivity form = cardForm(1, 1000);
        Nocard_pay card = form.nocardPay;
        assertEquals("移动充值卡", card.cardTypeValue.getText().toString());
        assertEquals("10元", card.amountValue.getText().toString());
        card.cardNoEdit.setText("1234567890");
        card.passwordEdit.setText("123456789012345678");
        assertFalse(CashierRun.view(form, "btn_submit").isEnabled());
        card.cardNoEdit.setText("12345678901234567");
        assertTrue(CashierRun.view(form, "btn_submit").isEnabled());
        CashierRun.view(form, "btn_submit").performClick();
        CashierRun.await(() -> form.isFinishing());
        JSONObject cardInfo = new JSONObject(run.server.getOrders().get(0).request.getString("PayInfo"));
        assertEquals(1000, cardInfo.getInt("cardamount"));
        assertEquals("CMJFK", cardInfo.getString("cardtype"));
        assertEquals("12345678901234567", cardInfo.getString("cardno"));
        CashierRun.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(run.resultCode);
    }

    /** The surplus of a paid card goes to the account of a user signed in by the stored voucher alone. */
    @Test
    public void cardValuesAboveOrBelowThePriceAreExplainedFirst() throws Exception {
        run = new CashierRun();
        PayServer.User user = run.signIn("c1", "");
        GamePayActivity form = cardForm(1, 1000);
        Nocard_pay card = form.nocardPay;
        card.faceValueIndex = 1;
        card.cardNoEdit.setText("12345678901234567");
        card.passwordEdit.setText("123456789012345678");
        CashierRun.view(form, "btn_submit").performClick();
        assertTrue(dialogMessage(form).startsWith("卡面额20.00元,订单金额10.00元,余下10.00元"));
        assertTrue(run.server.getOrders().isEmpty());
        ShadowDialog.getLatestDialog().findViewById(ResourceLookup.getId(form, "b_positive_button")).performClick();
        CashierRun.await(() -> !run.server.getOrders().isEmpty());
        assertEquals(2000, new JSONObject(run.server.getOrders().get(0).request.getString("PayInfo")).getInt("cardamount"));
        run.server.markPaid(run.server.getOrders().get(0).orderId);
        assertEquals(1000, user.balance);

        run.stop();
        run = new CashierRun();
        run.server.cardCfg = "[{\"id\":\"JUNNET\",\"name\":\"骏网一卡通\",\"noLen\":[16],\"pswLen\":[16]}]";
        GamePayActivity game = cardForm(2, 1000);
        game.nocardPay.amountEdit.setText("5");
        game.nocardPay.cardNoEdit.setText("1234567890123456");
        game.nocardPay.passwordEdit.setText("1234567890123456");
        CashierRun.view(game, "btn_submit").performClick();
        assertEquals("您选择的卡面额小于订单金额,您可以先充值后消费,或选择其他面额的卡支付。", dialogMessage(game));
    }
}
