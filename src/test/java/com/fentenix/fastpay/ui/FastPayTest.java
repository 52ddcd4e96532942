package com.fentenix.fastpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.sdk.main.CashierRun;
import com.fentenix.stub.PayServer;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.widget.CommonDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Job 5: bank-card fast pay from the hub: card number, card details, SMS code, result. */
@RunWith(RobolectricTestRunner.class)
public class FastPayTest {
    CashierRun run;
    PayHubActivity hub;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun().payTypes(CashierRun.payType(6, "银行卡快捷支付"));
        hub = Robolectric.buildActivity(PayHubActivity.class, run.startPay("waresname=VIP&price=800")).setup().get();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    InputBankCarNoActivity cardNo() {
        ListView list = (ListView) ((LinearLayout) ((LinearLayout) CashierRun.view(hub, "ll_pay_list")).getChildAt(0)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(InputBankCarNoActivity.class, CashierRun.nextStarted(hub)).setup().get();
    }

    InputBankCarMoreInfoActivity cardInfo() {
        InputBankCarNoActivity cardNo = cardNo();
        ((EditText) CashierRun.view(cardNo, "et_card_no")).setText("6222020200112233445");
        CashierRun.view(cardNo, "nextStepButton").performClick();
        return Robolectric.buildActivity(InputBankCarMoreInfoActivity.class, CashierRun.nextStarted(cardNo)).setup().get();
    }

    void fill(InputBankCarMoreInfoActivity info, String name) {
        info.userNameField.getEditTextInput().setText(name);
        info.cardIdField.getEditTextInput().setText("11010519491231002X");
        info.cardPwdField.getEditTextInput().setText("123456");
        info.phoneField.getEditTextInput().setText("13800000000");
    }

    VerificationCodeActivity verify(boolean paid) throws Exception {
        InputBankCarMoreInfoActivity info = cardInfo();
        fill(info, "张三");
        CashierRun.view(info, "nextStepButton").performClick();
        final VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, CashierRun.nextStarted(info)).setup().get();
        final PayServer.Order order = run.server.getOrders().get(0);
        CashierRun.await(() -> order.smsCode != null && "短信验证码已经下发".equals(ShadowToast.getTextOfLatestToast()));
        if (paid) {
            run.server.markPaid(order.orderId);
        }
        code.codeField.setText(order.smsCode);
        code.submitButton.performClick();
        return code;
    }

    @Test
    public void paidCardPaymentReportsSuccess() throws Exception {
        verify(true);
        CashierRun.await(() -> run.resultCode != null);
        assertEquals(Integer.valueOf(0), run.resultCode);
        assertEquals(800, run.server.getOrders().get(0).request.getInt("Amount"));
    }

    @Test
    public void unpaidCardPaymentEndsInTheHub() throws Exception {
        VerificationCodeActivity code = verify(false);
        CashierRun.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付未完成", ((TextView) dialog.findViewById(ResourceLookup.getId(code, "tv_message"))).getText().toString());
        dialog.findViewById(ResourceLookup.getId(code, "b_neutral_button")).performClick();
        assertTrue(code.isFinishing());
        CashierRun.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()) && !code.isDestroyed());
        assertNull(run.resultCode);
        assertFalse(hub.isFinishing());
    }

    @Test
    public void cardDetailsAreCheckedAndThePasswordsEncrypted() throws Exception {
        run.server.cardInfoNames = new String[] { "UserName", "CDTNum", "CardPwd", "YBCardPwd", "PhoneNum" };
        InputBankCarMoreInfoActivity info = cardInfo();
        info.ybCardPwdField.getEditTextInput().setText("654321");
        LinearLayout shown = (LinearLayout) CashierRun.view(info, "show_layout");
        assertEquals("6222 **** 3445", ((TextView) ((LinearLayout) shown.getChildAt(0)).getChildAt(1)).getText().toString());
        fill(info, "Tom");
        assertFalse(CashierRun.view(info, "nextStepButton").isEnabled());
        fill(info, "张三");
        assertTrue(CashierRun.view(info, "nextStepButton").isEnabled());
        CashierRun.view(info, "nextStepButton").performClick();
        CashierRun.nextStarted(info);
        JSONObject request = run.server.requests.get(run.server.requests.size() - 1);
        JSONArray fields = request.getJSONObject("Body").getJSONArray("ElementList");
        java.util.Map<String, String> values = new java.util.HashMap<>();
        for (int i = 0; i < fields.length(); i++) {
            values.put(fields.getJSONObject(i).getString("Name"), fields.getJSONObject(i).getString("Value"));
        }
        assertNotEquals("123456", values.get("CardPwd"));
        assertEquals(172, values.get("CardPwd").length());
        assertNotEquals("654321", values.get("YBCardPwd"));
        assertEquals(172, values.get("YBCardPwd").length());
    }

    @Test
    public void clearingTheCodeDisablesSubmit() throws Exception {
        InputBankCarMoreInfoActivity info = cardInfo();
        fill(info, "张三");
        CashierRun.view(info, "nextStepButton").performClick();
        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, CashierRun.nextStarted(info)).setup().get();
        CashierRun.await(() -> "短信验证码已经下发".equals(ShadowToast.getTextOfLatestToast()));
        code.codeField.setText("123456");
        assertTrue(code.submitButton.isEnabled());
        code.codeField.setText("");
        assertFalse(code.submitButton.isEnabled());
    }

    @Test
    public void aWrongCodeOrCardIsToldAndTheFlowGoesOn() throws Exception {
        InputBankCarNoActivity cardNo = cardNo();
        ((EditText) CashierRun.view(cardNo, "et_card_no")).setText("1234");
        CashierRun.view(cardNo, "nextStepButton").performClick();
        CashierRun.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals("暂不支持该银行卡", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(ResourceLookup.getId(cardNo, "tv_message"))).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(ResourceLookup.getId(cardNo, "b_positive_button")).performClick();
        CommonWebActivity banks = Robolectric.buildActivity(CommonWebActivity.class, CashierRun.nextStarted(cardNo)).setup().get();
        String url = shadowOf((WebView) ((ViewGroup) banks.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(run.server.getUrl() + "/banks", url);
        assertTrue(new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<li>招商银行</li>"));

        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class,
                new Intent().putExtra("verify", new com.fentenix.core.protocol.response.PayResult("verifycode", 0, ""))).setup().get();
        CashierRun.await(() -> "短信验证码已经下发".equals(ShadowToast.getTextOfLatestToast()));
        code.codeField.setText("000000x");
        code.submitButton.performClick();
        CashierRun.await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
