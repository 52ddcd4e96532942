package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.dalreren.bean.Action;
import com.dalreren.net.CookieManager;
import com.dalreren.stub.RechargeServerStub;
import com.dalreren.stub.WapServerStub;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.pay.Listener;
import com.tormedex.pay.Observer;
import com.tormedex.pay.mapping.UtilDalreren;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.RegisterHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 4: paying for a chapter (payForChapter) through the pay SDK, and through the recharge SDK
 * for a recharge book; unpaid stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayForChapterTest {

    private BookApiServer server;
    private WapServerStub wap;
    private RechargeServerStub recharge;
    private Context ctx;
    private PerpareDataService service;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        wap = new WapServerStub();
        System.setProperty("dalreren.wap.url", wap.baseUrl());
        server.payUrlFormat = wap.baseUrl() + "/r/p/chapter.jsp?bid=%s&cid=%s&vt=9";
        recharge = new RechargeServerStub();
        System.setProperty("aikan.service.url", recharge.serviceUrl());
        ctx = RuntimeEnvironment.getApplication();
        CookieManager.getInstance(ctx).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.setupService(PerpareDataService.class);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("dalreren.wap.url");
        System.clearProperty("aikan.service.url");
        recharge.stop();
        wap.stop();
        server.stop();
    }

    static class Result extends Listener {
        volatile Map<String, String> map;
        volatile boolean paid;

        @Override
        public void onSuccess(int action, Map<String, String> params) {
            paid = true;
            map = params;
        }

        @Override
        public void onFail(Map<String, String> params) {
            map = params;
        }
    }

    private Result pay(BookInfo book, String chapterId) throws Exception {
        final Result result = new Result();
        CatelogInfo chapter = CatelogDao.getCatelog(ctx, book.bookid, chapterId);
        service.payForChapter(activity, book, chapter, "read", new PreloadRequest("read", book), result);
        ServiceFixture.await("the pay result", () -> result.map != null);
        return result;
    }

    @Test
    public void chapterStaysUnpaidUntilTheAccountCanPayThenItsTextIsStored() throws Exception {
        // the book the pay pages stand-in sells
        BookInfo book = ServiceFixture.shelve(ctx, "b1", "雨夜来信", 0);

        Result unpaid = pay(book, "c2");
        assertTrue(!unpaid.paid && unpaid.map.containsKey("msg"));
        assertNotEquals("0", CatelogDao.getCatelog(ctx, "b1", "c2").isalreadypay);

        wap.addAccount("reader1", "pass123");
        wap.addBalance("reader1", 10);
        final Result login = new Result();
        HashMap account = new HashMap();
        account.put("uname", "reader1");
        account.put("passwd", "pass123");
        UtilDalreren.getDefault(ctx).execute(ctx, account, Action.ACCOUNT.ordinal(), new Observer(ctx, login, Action.ACCOUNT));
        ServiceFixture.await("the login", () -> login.map != null);

        assertTrue(pay(book, "c2").paid);
        CatelogInfo stored = CatelogDao.getCatelog(ctx, "b1", "c2");
        assertEquals("0", stored.isalreadypay);
        assertNotNull(stored.payTime);
        assertTrue(new File(stored.path).length() > 0);
        assertTrue(wap.hasBought("reader1", "b1", "c2"));
    }

    @Test
    public void rechargeBookWithoutBalanceStaysUnpaid() throws Exception {
        BookInfo book = ServiceFixture.shelve(ctx, "1002", "山路上的邮差", 0);
        BookInfo update = new BookInfo();
        update.bookid = "1002";
        update.payWay = 2;
        CatelogDao.updateBook(ctx, update);
        book = CatelogDao.getBookInfo(ctx, "1002");
        RegisterHelper.startRegisterIfNeeded(activity);
        ServiceFixture.await("the registration", () -> !AppPreferences.getInstance(ctx).getUserId().isEmpty());

        Result result = pay(book, "2");

        assertTrue(!result.paid);
        assertNotEquals("0", CatelogDao.getCatelog(ctx, "1002", "2").isalreadypay);
        assertTrue(recharge.calls.size() > 0);
    }
}
