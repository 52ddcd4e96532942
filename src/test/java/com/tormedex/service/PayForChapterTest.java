package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** The server's book made a recharge book (payWay 2), with the user registered. */
    private BookInfo rechargeBook(String bookId) throws Exception {
        ServiceFixture.shelve(ctx, bookId, bookId, 0);
        BookInfo update = new BookInfo();
        update.bookid = bookId;
        update.payWay = 2;
        CatelogDao.updateBook(ctx, update);
        RegisterHelper.startRegisterIfNeeded(activity);
        ServiceFixture.await("the registration", () -> !AppPreferences.getInstance(ctx).getUserId().isEmpty());
        return CatelogDao.getBookInfo(ctx, bookId);
    }

    private String open(BookInfo book, String chapterId) throws Exception {
        final ServiceFixture.RecordingListener reader = new ServiceFixture.RecordingListener(service);
        reader.mActivity = activity;
        service.loadChapterWithLog(book, CatelogDao.getCatelog(ctx, book.bookid, chapterId), new PreloadRequest("read", book), reader);
        ServiceFixture.await("the chapter", () -> reader.outcome != null);
        return reader.outcome;
    }

    @Test
    public void rechargeBookWithoutBalanceStaysUnpaid() throws Exception {
        BookInfo book = rechargeBook("1002");

        Result result = pay(book, "2");

        assertTrue(!result.paid);
        assertNotEquals("0", CatelogDao.getCatelog(ctx, "1002", "2").isalreadypay);
        assertTrue(recharge.calls.size() > 0);
    }

    @Test
    public void rechargeBookOpensFreeChaptersAndChargedOnesThatTheBalancePays() throws Exception {
        ServiceFixture.addBook(server, "2101", 1, 1);
        recharge.books = server;
        BookInfo book = rechargeBook("2101");

        assertEquals("finish", open(book, "1"));
        String unpaid = open(book, "2");
        assertTrue(unpaid, unpaid.matches("fail: [^<]+") && !unpaid.endsWith("null"));
        assertFalse(CatelogDao.getCatelog(ctx, "2101", "2").isAvailable());

        String userId = AppPreferences.getInstance(ctx).getUserId();
        recharge.addBalance(userId, 10);
        assertEquals("finish", open(book, "2"));
        assertTrue(CatelogDao.getCatelog(ctx, "2101", "2").isAvailable());
        assertEquals(0, recharge.balance(userId));
    }
}
