package com.fentenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fentenix.sdk.main.CashierRun;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the SDK's messages to the screen in front and the results they report. */
@RunWith(RobolectricTestRunner.class)
public class PayMessagesTest {
    CashierRun run;
    PayHubActivity hub;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun().payTypes(CashierRun.payType(4, "银联支付"));
        hub = Robolectric.buildActivity(PayHubActivity.class, run.startPay("waresname=VIP&price=600")).setup().get();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    void post(int what, int code, int leadFlag, String text) {
        hub.handler.sendMessage(hub.handler.obtainMessage(what, code, leadFlag, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceLookup.getId(hub, "tv_message"))).getText().toString();
    }

    @Test
    public void anExpiredSignInClosesTheCashierWithResult3() {
        post(10095, 2020, 0, "登录已过期");
        assertEquals("登录已过期", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(ResourceLookup.getId(hub, "b_positive_button")).performClick();
        assertEquals(Integer.valueOf(3), run.resultCode);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void serverCodesGiveTheirDialogsToastsAndScreens() {
        post(10095, 339, 0, "");
        assertEquals("你在银行预留的手机号已更改,请重新绑定或选择其他银行卡", dialogMessage());
        post(10095, 1234, 0, "余额不足");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        post(10091, 1, 0, "");
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        post(10101, 9876, 0, "");
        assertEquals(ChargeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertFalse(hub.isFinishing());
        assertEquals(null, run.resultCode);
    }

    @Test
    public void aPaySuccessLeadsToSettingThePasswordThenReports0() throws Exception {
        com.fentenix.stub.PayServer.User user = run.signIn("13800000009", "");
        post(10094, 0, 3, null);
        ShadowActivity.IntentForResult lead = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(AccountSmallAmountPasswordActivity.class.getName(), lead.intent.getComponent().getClassName());
        assertEquals(100, lead.requestCode);
        final AccountSmallAmountPasswordActivity setPassword = Robolectric.buildActivity(
                AccountSmallAmountPasswordActivity.class, lead.intent).setup().get();
        setPassword.onBackPressed();
        assertEquals("为了您的账户安全，请设置支付密码", ShadowToast.getTextOfLatestToast());
        setPassword.passwordEdit.setText("246810");
        setPassword.passwordEdit.setText("246810");
        setPassword.submitButton.performClick();
        CashierRun.await(() -> setPassword.isFinishing());
        assertEquals("246810", user.payPwd);
        shadowOf(hub).receiveResult(lead.intent, shadowOf(setPassword).getResultCode(), new Intent());
        assertEquals(Integer.valueOf(0), run.resultCode);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void anOrderPlacedReports4() {
        post(20094, 0, 0, null);
        assertEquals(Integer.valueOf(4), run.resultCode);
        assertTrue(hub.isFinishing());
    }
}
