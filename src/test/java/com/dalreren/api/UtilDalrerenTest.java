package com.dalreren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import com.dalreren.bean.Action;
import com.dalreren.net.CookieManager;
import com.dalreren.recharge.config.ConfigFile;
import com.dalreren.recharge.config.ConfigSection;
import com.dalreren.stub.WapServerStub;
import com.tormedex.pay.Listener;
import com.tormedex.pay.Observer;
import com.tormedex.pay.mapping.UtilDalreren;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The chapter-pay SDK's jobs from the entry the app calls (mapping.UtilDalreren.execute with the
 * app's Observer) against the wap pages stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilDalrerenTest {
    private WapServerStub wap;
    private Application app;

    @Before
    public void setUp() throws Exception {
        wap = new WapServerStub();
        wap.addAccount("reader1", "pass123");
        System.setProperty("dalreren.wap.url", wap.baseUrl());
        app = RuntimeEnvironment.getApplication();
        CookieManager.getInstance(app).clear();
        Shadows.shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        System.clearProperty("dalreren.wap.url");
        wap.stop();
    }

    /** What the app's listener gets, in order. */
    static class Calls extends Listener {
        Integer success;
        Map<String, String> map;
        boolean failed;
        int statusShown;

        @Override
        public void onSuccess(int action, Map<String, String> params) {
            success = action;
            map = params;
        }

        @Override
        public void onFail(Map<String, String> params) {
            failed = true;
            map = params;
        }

        @Override
        public void onStatusChange(int status, Map<String, String> params) {
            if (status == 1) {
                statusShown++;
            }
        }
    }

    private Calls start(Action action, HashMap params) {
        Calls calls = new Calls();
        UtilDalreren.getDefault(app).execute(app, params, action.ordinal(), new Observer(app, calls, action));
        return calls;
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 800 && !ok; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            ok = done.getAsBoolean();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, ok);
    }

    private Calls run(Action action, HashMap params) throws InterruptedException {
        final Calls calls = start(action, params);
        await(action + ": no result", () -> calls.map != null);
        return calls;
    }

    /** The text the SDK last sent, once it has sent one. */
    private static ShadowSmsManager.TextSmsParams sentText() throws InterruptedException {
        final ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
        await("no text sent", () -> sms.getLastSentTextMessageParams() != null);
        return sms.getLastSentTextMessageParams();
    }

    private HashMap chapter(String cid) {
        HashMap p = new HashMap();
        p.put("url", wap.chapterUrl("b1", cid));
        p.put("book_id", "b1");
        p.put("chapter_id", cid);
        return p;
    }

    @Test
    public void chapterPurchaseNeedsLoginThenStaysUnpaidUntilPaid() throws Exception {
        Calls needLogin = run(Action.SINGLECHAPTER, chapter("c2"));
        assertTrue(needLogin.failed);
        assertTrue(needLogin.map.get("err_code").endsWith("04"));

        HashMap account = new HashMap();
        account.put("uname", "reader1");
        account.put("passwd", "pass123");
        Calls login = run(Action.ACCOUNT, account);
        assertEquals(Integer.valueOf(Action.UPLOAD_COOKIES.ordinal()), login.success);
        assertTrue(login.map.get("cookies").contains("cmuid=reader1"));

        Calls unpaid = run(Action.SINGLECHAPTER, chapter("c2"));
        assertTrue(unpaid.failed);
        assertFalse(wap.hasBought("reader1", "b1", "c2"));

        wap.addBalance("reader1", 10);
        Calls paid = run(Action.SINGLECHAPTER, chapter("c2"));
        assertEquals(Integer.valueOf(Action.SINGLECHAPTER.ordinal()), paid.success);
        assertTrue(paid.map.get("chapter_content").contains("第二章"));
        assertEquals("1", paid.map.get("exist_cm_order_page"));
        assertEquals(wap.chapterUrl("b1", "c3"), paid.map.get("nextChapterUrl"));
        assertEquals(1, paid.statusShown);
        assertEquals(0, wap.balance("reader1"));
    }

    @Test
    public void monthDetailGivesDescriptionAndOrderUrls() throws Exception {
        HashMap account = new HashMap();
        account.put("uname", "reader1");
        account.put("passwd", "pass123");
        run(Action.ACCOUNT, account);
        HashMap p = new HashMap();
        p.put("nid", "n7");
        Calls detail = run(Action.MONTH_DETAIL, p);
        assertEquals(Integer.valueOf(Action.MONTH_DETAIL.ordinal()), detail.success);
        assertTrue(detail.map.get("page_content").contains("书包n7"));
        assertEquals(wap.baseUrl() + "/r/p/monthly.jsp?op=pay&nid=n7", detail.map.get("MonthConfirmUrl"));
    }

    @Test
    public void usernameRegistrationWithCaptcha() throws Exception {
        File img = new File(app.getCacheDir(), "vc.png");
        HashMap p = new HashMap();
        p.put("file_path", img.getPath());
        run(Action.USER_NAME_REGIST_GET_VERIFY, p);
        assertTrue(img.length() > 0);

        p.put("uname", "newreader");
        p.put("passwd", "secret99");
        p.put("verifyNum", wap.lastCaptcha());
        Calls commit = run(Action.USER_NAME_REGIST_COMMIT, p);
        assertEquals(Integer.valueOf(Action.USER_NAME_REGIST_COMMIT.ordinal()), commit.success);
    }

    /** Params naming one of the site's pages. */
    private HashMap page(String path) {
        HashMap p = new HashMap();
        p.put("url", wap.baseUrl() + path);
        return p;
    }

    private void login() throws InterruptedException {
        HashMap account = new HashMap();
        account.put("uname", "reader1");
        account.put("passwd", "pass123");
        run(Action.ACCOUNT, account);
    }

    @Test
    public void monthlyPackageNeedsCouponsThenSubscribesAndCancels() throws Exception {
        login();
        HashMap pay = page("/r/p/monthly.jsp?op=pay&nid=n7");
        Calls short1 = run(Action.MONTHLY_PAY, pay);
        assertTrue(short1.failed);
        assertEquals("书卷余额不足，请先充值", short1.map.get("page_content"));

        wap.addBalance("reader1", 500);
        pay.remove("err_code");
        Calls paid = run(Action.MONTHLY_PAY, pay);
        assertEquals(Integer.valueOf(Action.MONTHLY_PAY.ordinal()), paid.success);
        assertEquals(0, wap.balance("reader1"));

        HashMap cancel = page("/r/p/monthly.jsp?op=cancel&nid=n7");
        Calls cancelled = run(Action.MONTHLY_CANCEL, cancel);
        assertEquals(Integer.valueOf(Action.MONTHLY_CANCEL.ordinal()), cancelled.success);
    }

    @Test
    public void rewardTicketIsClaimedOnce() throws Exception {
        login();
        HashMap p = page("/r/p/reward.jsp?id=r1");
        Calls first = run(Action.REWARD_TICKET, p);
        assertEquals(Integer.valueOf(Action.REWARD_TICKET.ordinal()), first.success);
        assertEquals(50, wap.balance("reader1"));
        HashMap again = page("/r/p/reward.jsp?id=r1");
        Calls second = run(Action.REWARD_TICKET, again);
        assertTrue(second.failed);
        assertEquals("您已经领取过书券，请勿重复领取。", second.map.get("errdes"));
    }

    @Test
    public void textLoginFailsWhenTheRadioCannotSend() throws Exception {
        Calls calls = start(Action.IMPLICIT, new HashMap());
        ShadowSmsManager.TextSmsParams sms = sentText();
        assertEquals("10658080", sms.getDestinationAddress());
        sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_RADIO_OFF, null);
        await("no result", () -> calls.map != null);
        assertTrue(calls.failed);
        assertEquals("1085", calls.map.get("err_code"));
    }

    @Test
    public void backgroundChapterPurchaseLogsInByTextThenResumes() throws Exception {
        wap.addBalance("reader1", 10);
        HashMap p = chapter("c2");
        p.put("order_state", "3");
        final Calls calls = start(Action.SINGLECHAPTER, p);
        ShadowSmsManager.TextSmsParams sms = sentText();
        wap.smsArrived("reader1", sms.getText());
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        await("purchase not resumed", () -> Integer.valueOf(Action.SINGLECHAPTER.ordinal()).equals(calls.success));
        assertTrue(calls.map.get("chapter_content").contains("第二章"));
        assertTrue(wap.hasBought("reader1", "b1", "c2"));
    }

    @Test
    public void osLoginWaitsForTheUserToSendFromTheComposer() throws Exception {
        final Calls calls = start(Action.OSLOGIN, new HashMap());
        final Intent[] composer = new Intent[1];
        await("composer not opened", () -> (composer[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("smsto:10658080", composer[0].getDataString());
        wap.smsArrived("reader1", composer[0].getStringExtra("sms_body"));
        // back in the app, which tells the waiting login so
        await("no result", () -> {
            app.sendBroadcast(new Intent("com.dz.sms.os.onresume"));
            return calls.map != null;
        });
        assertEquals(Integer.valueOf(Action.UPLOAD_COOKIES.ordinal()), calls.success);
        assertTrue(calls.map.get("cookies").contains("cmuid=reader1"));
    }

    @Test
    public void unicomRechargeCreditsOnlyWithTheTextedCode() throws Exception {
        login();
        HashMap open = page("/r/p/recharge/unicom.jsp?amount=10");
        Calls page = run(Action.UNICOMRECHARGE, open);
        assertTrue(page.map.get("page_content").contains("联通话费充值10元"));
        String codeUrl = page.map.get("verify_code_url");
        HashMap pull = new HashMap();
        pull.put("url", codeUrl);
        assertEquals(Integer.valueOf(Action.RECHARGE_PULL_VERIFY_CODE.ordinal()), run(Action.RECHARGE_PULL_VERIFY_CODE, pull).success);

        HashMap commit = new HashMap();
        commit.put("url", codeUrl.replace("vc.jsp", "commit.jsp"));
        commit.put("verify_code", "000000");
        Calls notDone = run(Action.RECHARGE_ENSURE_COMMIT, commit);
        assertTrue(notDone.failed);
        assertEquals("充值未完成", notDone.map.get("errdes"));
        assertEquals(0, wap.balance("reader1"));
        commit.put("verify_code", wap.lastRechargeCode());
        Calls done = run(Action.RECHARGE_ENSURE_COMMIT, commit);
        assertEquals(Integer.valueOf(Action.RECHARGE_ENSURE_COMMIT.ordinal()), done.success);
        assertEquals("充值成功", done.map.get("page_content"));
        assertEquals(1000, wap.balance("reader1"));
    }

    @Test
    public void telecomRechargeByTextAndAlipayHandOff() throws Exception {
        login();
        HashMap p = page("/r/p/recharge/telecom.jsp?amount=5");
        final Calls calls = start(Action.TELECOMRECHARGE, p);
        ShadowSmsManager.TextSmsParams sms = sentText();
        assertEquals("10659000", sms.getDestinationAddress());
        wap.smsArrived("reader1", sms.getText());
        sms.getSentIntent().send(app, Activity.RESULT_OK, null);
        await("no result", () -> calls.map != null);
        assertEquals("充值成功", calls.map.get("page_content"));
        assertEquals(500, wap.balance("reader1"));

        HashMap alipay = page("/r/p/recharge/alipay.jsp?amount=10");
        Calls handOff = run(Action.ALIPAYRECHARGE, alipay);
        assertTrue(handOff.map.get("url").startsWith(wap.baseUrl() + "/alipay/cashier?oid="));
        assertEquals(500, wap.balance("reader1"));
    }

    @Test
    public void latestChapterAndPageFetch() throws Exception {
        HashMap p = new HashMap();
        p.put("book_id", "b1");
        Calls update = run(Action.UPDATE_CHAPTERS, p);
        assertEquals(Integer.valueOf(Action.UPDATE_CHAPTERS.ordinal()), update.success);
        assertEquals("c3", update.map.get("chapter_id"));

        login();
        HashMap fetch = page("/sso/login");
        Calls page = run(Action.CM_NET_CONNECT, fetch);
        assertEquals(wap.baseUrl() + "/sso/loginok", page.map.get("last_url"));
        assertTrue(page.map.get("page_content").contains("欢迎，reader1"));
    }

    @Test
    public void aChildAttachedUnderATakenNameLeavesTheOneThere() {
        ConfigSection root = ConfigFile.create().getRoot();
        ConfigSection pay = root.createChild("pay");
        ConfigSection wx = pay.createChild("wx");
        try {
            pay.attachChildNamed(root.createChild("extra"), "wx");
            fail("the name wx is taken");
        } catch (UnsupportedOperationException expected) {
        }
        assertSame(wx, pay.getChild("wx"));
    }
}
