package com.fentenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.openid.channel.ipay.ui.LoginActivity;
import com.fentenix.sdk.main.CashierRun;
import com.fentenix.stub.PayServer;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.ui.widget.PasswordEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the account menu of the hub's title: pay password and no-password limit. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
    CashierRun run;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun().payTypes(CashierRun.payType(4, "银联支付"));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Opens the hub and picks the menu item; returns the screen it opens. */
    Intent menu(String item) {
        PayHubActivity hub = Robolectric.buildActivity(PayHubActivity.class, run.startPay("waresname=VIP&price=600")).setup().get();
        CashierRun.view(hub, "ll_right_activity_btn").performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceLookup.getId(hub, "lv_list_aipay"));
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return shadowOf(hub).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    void type(PasswordEditText field, String digits) {
        field.setText(digits);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void setPasswordTakesSixDigitsTwice() throws Exception {
        PayServer.User user = run.signIn("13800000001", "");
        final AccountModifyPasswordActivity screen = Robolectric.buildActivity(AccountModifyPasswordActivity.class,
                menu("设置支付密码")).setup().get();
        PasswordEditText field = (PasswordEditText) CashierRun.view(screen, "passwordEditText");
        View submit = CashierRun.view(screen, "btn_submit");
        type(field, "123456");
        type(field, "654321");
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.MODIFY_STATE);
        type(field, "123456");
        type(field, "123456");
        assertTrue(submit.isEnabled());
        submit.performClick();
        CashierRun.await(() -> screen.isFinishing());
        assertEquals("123456", user.payPwd);
    }

    @Test
    public void theNoPasswordLimitIsCheckedWithThePasswordAndSaved() throws Exception {
        PayServer.User user = run.signIn("13800000002", "112233");
        final AccountCheckPasswordActivity check = Robolectric.buildActivity(AccountCheckPasswordActivity.class,
                menu("修改小额免密")).setup().get();
        final PasswordEditText field = (PasswordEditText) CashierRun.view(check, "passwordEditText");
        type(field, "999999");
        CashierRun.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());
        type(field, "112233");
        Intent next = CashierRun.nextStarted(check);
        assertEquals("112233", next.getStringExtra("OLD_PAY_PWD"));
        final AccountSmallAmountValueActivty limit = Robolectric.buildActivity(AccountSmallAmountValueActivty.class, next).setup().get();
        CashierRun.view(limit, "btn_account_amount_set").performClick();
        ListView options = (ListView) ((android.widget.LinearLayout) CashierRun.view(limit, "ll_listview")).getChildAt(0);
        options.performItemClick(null, 1, 1);
        CashierRun.view(limit, "btn_submit").performClick();
        CashierRun.await(() -> limit.isFinishing());
        assertEquals(10000, user.noPwdLimit);
        assertEquals(10000, Cashier.instance().getNoPwdLimit());
    }

    @Test
    public void serviceCentreLoadsTheHelpPageAndSwitchAccountShowsTheCurrentOneAndSignsIn() throws Exception {
        run.signIn("13800000003", "");
        ServiceCenterActivity centre = Robolectric.buildActivity(ServiceCenterActivity.class, menu("服务中心")).setup().get();
        assertEquals(run.server.getUrl() + "/help",
                shadowOf((android.webkit.WebView) CashierRun.view(centre, "aipay_service_view")).getLastLoadedUrl());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, menu("切换帐号")).setup().get();
        assertEquals("切换账号", CashierRun.text(login, "tv_left_title_master"));
        assertEquals("当前账号：13800000003", CashierRun.text(login, "tv_tips"));
        assertEquals(View.GONE, CashierRun.view(login, "tv_goto_regist").getVisibility());
        run.server.addUser("13800000004", AesKeyCryptor.encodePwd("secret4"));
        android.view.ViewGroup fields = (android.view.ViewGroup) CashierRun.view(login, "input_layout");
        ((EditText) fields.getChildAt(0).findViewById(ResourceLookup.getId(login, "cardNumberEditText"))).setText("13800000004");
        ((EditText) fields.getChildAt(1).findViewById(ResourceLookup.getId(login, "cardNumberEditText"))).setText("secret4");
        CashierRun.view(login, "btn_submit").performClick();
        CashierRun.await(() -> "13800000004".equals(AccountCacheHelper.getInstance().getCurAccount().getLoginName()));
    }
}
