package com.fentenix.openid.channel.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.openid.channel.ipay.response.LoginInfoResponse;
import com.fentenix.openid.channel.ipay.ui.LoginActivity;
import com.fentenix.stub.PayServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 1: sign in through IpayOpenidApi.userAuth and the login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private PayServer server;
    private Activity host;
    private final List<Integer> codes = new ArrayList<>();
    private final List<Response> responses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PayServer.start();
        server.addUser("alice1", AesKeyCryptor.encodePwd("secret1"));
        DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        AccountCacheHelper.getInstance().destroy();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginFormView openLogin() {
        LoginEntity bean = new LoginEntity();
        bean.setLogin(true);
        bean.setPhoneOccupied(true);
        bean.setShowReg(true);
        bean.setCanBack(true);
        IpayOpenidApi.getInstance().userAuth(host, bean, (code, response) -> {
            codes.add(code);
            responses.add(response);
        });
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        return (LoginFormView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void await(List<?> results, int count) {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signInReturnsUserStoresAccountAndCloses() {
        LoginFormView form = openLogin();
        assertFalse(form.submitButton.isEnabled());
        form.usernameEdit.setText("alice1");
        form.passwordEdit.setText("secret1");
        assertTrue(form.submitButton.isEnabled());
        form.submitButton.performClick();
        await(codes, 1);

        assertEquals(Integer.valueOf(0), codes.get(0));
        assertEquals("alice1", ((LoginInfoResponse) responses.get(0)).getUser().loginName);
        assertEquals("alice1", IpayOpenidApi.mUserName);
        assertTrue(form.activity.isFinishing());
        // the account survives a restart of the app
        AccountCacheHelper.getInstance().destroy();
        assertEquals(server.getUser("alice1").voucher,
                AccountCacheHelper.getInstance().getUserDcByUserName(host, "alice1"));
        assertEquals("alice1", AccountCacheHelper.getInstance().getCurAccount().getLoginName());
    }

    @Test
    public void wrongPasswordGivesServerCodeAndMessage() {
        LoginFormView form = openLogin();
        form.usernameEdit.setText("alice1");
        form.passwordEdit.setText("wrong12");
        form.submitButton.performClick();
        await(codes, 1);

        assertEquals(Integer.valueOf(PayServer.ERR_LOGIN), codes.get(0));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(form.activity.isFinishing());
        assertNull(AccountCacheHelper.getInstance().getCurAccount());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        List<Integer> results = new ArrayList<>();
        AccountManager manager = AccountManager.getInstance();
        manager.requestType = 1;
        manager.username = "alice1";
        manager.password = "";
        manager.login(host, (code, name, voucher, token, resp) -> results.add(code), false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertEquals(Integer.valueOf(2002), results.get(0));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void unreachableServerReportsNetworkError() {
        server.stop();
        LoginFormView form = openLogin();
        form.usernameEdit.setText("alice1");
        form.passwordEdit.setText("secret1");
        form.submitButton.performClick();
        await(codes, 1);

        assertEquals(Integer.valueOf(-1), codes.get(0));
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }
}
