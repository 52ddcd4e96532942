package com.dalreren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalreren.bean.Action;
import com.dalreren.net.CookieManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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

    private Calls run(Action action, HashMap params) throws InterruptedException {
        Calls calls = new Calls();
        UtilDalreren.getDefault(app).execute(app, params, action.ordinal(), new Observer(app, calls, action));
        for (int i = 0; i < 400 && calls.map == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertNotNull(action + ": no result", calls.map);
        return calls;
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

    private void login() throws InterruptedException {
        HashMap account = new HashMap();
        account.put("uname", "reader1");
        account.put("passwd", "pass123");
        run(Action.ACCOUNT, account);
    }

    @Test
    public void monthlyPackageNeedsCouponsThenSubscribesAndCancels() throws Exception {
        login();
        HashMap pay = new HashMap();
        pay.put("url", wap.baseUrl() + "/r/p/monthly.jsp?op=pay&nid=n7");
        Calls short1 = run(Action.MONTHLY_PAY, pay);
        assertTrue(short1.failed);
        assertEquals("书卷余额不足，请先充值", short1.map.get("page_content"));

        wap.addBalance("reader1", 500);
        pay.remove("err_code");
        Calls paid = run(Action.MONTHLY_PAY, pay);
        assertEquals(Integer.valueOf(Action.MONTHLY_PAY.ordinal()), paid.success);
        assertEquals(0, wap.balance("reader1"));

        HashMap cancel = new HashMap();
        cancel.put("url", wap.baseUrl() + "/r/p/monthly.jsp?op=cancel&nid=n7");
        Calls cancelled = run(Action.MONTHLY_CANCEL, cancel);
        assertEquals(Integer.valueOf(Action.MONTHLY_CANCEL.ordinal()), cancelled.success);
    }

    @Test
    public void rewardTicketIsClaimedOnce() throws Exception {
        login();
        HashMap p = new HashMap();
        p.put("url", wap.baseUrl() + "/r/p/reward.jsp?id=r1");
        Calls first = run(Action.REWARD_TICKET, p);
        assertEquals(Integer.valueOf(Action.REWARD_TICKET.ordinal()), first.success);
        assertEquals(50, wap.balance("reader1"));
        HashMap again = new HashMap();
        again.put("url", wap.baseUrl() + "/r/p/reward.jsp?id=r1");
        Calls second = run(Action.REWARD_TICKET, again);
        assertTrue(second.failed);
        assertEquals("您已经领取过书券，请勿重复领取。", second.map.get("errdes"));
    }
}
