package com.fentenix.openid.channel.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.openid.channel.ipay.ui.LoginActivity;
import com.fentenix.openid.channel.ipay.ui.RegSetPwdActivity;
import com.fentenix.openid.channel.ipay.ui.RegistActivity;
import com.fentenix.openid.channel.ipay.view.PasswordEditText;
import com.fentenix.stub.PayServer;
import com.fentenix.ui.resource.ResourceLookup;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 2: phone registration (SMS code, password twice) and the switch between the two screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13800000001";
    private PayServer server;
    private Activity host;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PayServer.start();
        server.smsWait = 30;
        DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        AccountCacheHelper.getInstance().destroy();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RegistActivity openRegister() {
        LoginEntity bean = new LoginEntity();
        bean.setPhoneOccupied(true);
        bean.setRegType(3);
        bean.setCanBack(true);
        IpayOpenidApi.getInstance().userRegister(host, bean, (code, response) -> codes.add(code));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }

    private static LoginFormView form(Activity activity) {
        return (LoginFormView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private RegSetPwdActivity verifiedPhone() {
        RegistActivity regist = openRegister();
        LoginFormView form = form(regist);
        form.usernameEdit.setText(PHONE);
        assertTrue(form.verifyButton.isEnabled());
        form.verifyButton.performClick();
        List<Object> sent = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!form.verifyButton.getText().toString().endsWith("秒") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // the countdown starts from the server's Wait
        int seconds = Integer.parseInt(form.verifyButton.getText().toString().replace("秒", ""));
        assertTrue(seconds <= 30 && seconds >= 25);
        assertFalse(form.verifyButton.isEnabled());

        String code = server.smsCodeFor(PHONE);
        assertNotNull(code);
        form.passwordEdit.setText(code);
        assertTrue(form.submitButton.isEnabled());
        form.submitButton.performClick();
        Intent next = null;
        end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(regist).getNextStartedActivity();
        }
        assertEquals(RegSetPwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegSetPwdActivity.class, next).setup().get();
    }

    private static void type(RegSetPwdActivity activity, String text) {
        PasswordEditText edit = (PasswordEditText) activity.findViewById(ResourceLookup.getId(activity, "passwordEditText"));
        edit.setText(text);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smsCodeThenPasswordTwiceRegisters() {
        RegSetPwdActivity setPwd = verifiedPhone();
        type(setPwd, "135790");
        assertEquals(2, setPwd.step);
        type(setPwd, "135790");
        assertTrue(setPwd.findViewById(ResourceLookup.getId(setPwd, "btn_submit")).isEnabled());
        setPwd.findViewById(ResourceLookup.getId(setPwd, "btn_submit")).performClick();
        SignInTest.await(codes, 1);

        assertEquals(Integer.valueOf(0), codes.get(0));
        assertEquals(AesKeyCryptor.encodePwd("135790"), server.getUser(PHONE).password);
        assertEquals(-1, Shadows.shadowOf(setPwd).getResultCode());
        assertTrue(setPwd.isFinishing());
        assertEquals(PHONE, AccountCacheHelper.getInstance().getCurAccount().getLoginName());
    }

    @Test
    public void mismatchedSecondPasswordIsRefused() {
        RegSetPwdActivity setPwd = verifiedPhone();
        type(setPwd, "135790");
        type(setPwd, "135791");
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, setPwd.step);
        assertTrue(codes.isEmpty());
        assertEquals(null, server.getUser(PHONE));
    }

    @Test
    public void codeRequestShowsProgressUntilTheReply() {
        LoginFormView form = form(openRegister());
        form.usernameEdit.setText(PHONE);
        form.verifyButton.performClick();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        long end = System.currentTimeMillis() + 10000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void wrongSmsCodeShowsServerMessage() {
        RegistActivity regist = openRegister();
        LoginFormView form = form(regist);
        form.usernameEdit.setText(PHONE);
        form.passwordEdit.setText("000000");
        form.submitButton.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void linksSwitchBetweenLoginAndRegister() {
        RegistActivity regist = openRegister();
        regist.findViewById(ResourceLookup.getId(regist, "tv_goto_regist")).performClick();
        Intent toLogin = Shadows.shadowOf(regist).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertTrue(form(login).entity.isLogin());
        login.findViewById(ResourceLookup.getId(login, "tv_goto_regist")).performClick();
        Intent toRegist = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), toRegist.getComponent().getClassName());
        assertEquals(3, ((LoginEntity) toRegist.getSerializableExtra(IpayOpenidApi.TAG)).getRegType());
    }
}
