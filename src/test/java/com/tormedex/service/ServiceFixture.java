package com.tormedex.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalreren.bean.Action;
import com.dalreren.stub.WapServerStub;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.net.NetApi;
import com.tormedex.pay.Observer;
import com.tormedex.pay.mapping.UtilDalreren;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.CatelogDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the service tests: a catalogue book of the stand-in server saved the way the
 * app saves a server book (BookSaveHelper), a listener that records what the service told it, and
 * waiting while the main looper runs.
 */
final class ServiceFixture {

    private ServiceFixture() {
    }

    /** Saves the server's book and its chapter list (call 110) through BookSaveHelper. */
    static BookInfo shelve(Context ctx, String bookId, String bookName, int marketStatus) throws Exception {
        BookInfo probe = new BookInfo();
        probe.bookid = bookId;
        List chapters = NetApi.getInstance(ctx).fetchChapterInfo(probe, "", "", "1").getChapterInfoList();
        BookInfoResBeanInfo.BookDetailInfoResBean detail = new BookInfoResBeanInfo().new BookDetailInfoResBean()
                .parseJSON(new JSONObject().put("bookId", bookId).put("bookName", bookName).put("unit", "2")
                        .put("marketStatus", marketStatus).put("payWay", 1).put("price", "0.10"));
        BookSaveHelper.saveBookAndChapters(ctx, chapters, detail, true, null);
        return CatelogDao.getBookInfo(ctx, bookId);
    }

    /** Adds a book to the server: chapters "1" to free are free, the charged ones follow. */
    static void addBook(BookApiServer server, String bookId, int free, int charged) throws Exception {
        JSONArray chapters = new JSONArray();
        for (int i = 1; i <= free + charged; i++) {
            chapters.put(new JSONObject().put("chapterId", String.valueOf(i)).put("chapterName", "第" + i + "章")
                    .put("charge", i > free).put("text", "第" + i + "章\n" + bookId + "的第" + i + "章正文。"));
        }
        server.addBook(new JSONObject().put("bookId", bookId).put("bookName", bookId).put("chapters", chapters));
    }

    /** Starts the pay pages stand-in selling the server's books, with the chapters' pay URLs on it. */
    static WapServerStub payPages(BookApiServer server) throws Exception {
        WapServerStub wap = new WapServerStub();
        wap.books = server;
        System.setProperty("dalreren.wap.url", wap.baseUrl());
        server.payUrlFormat = wap.chapterUrl("%s", "%s");
        return wap;
    }

    /** Signs the user in on the pay pages through the pay SDK's account login. */
    static void signIn(Context ctx, String uname, String passwd) throws Exception {
        final PayForChapterTest.Result login = new PayForChapterTest.Result();
        HashMap account = new HashMap();
        account.put("uname", uname);
        account.put("passwd", passwd);
        UtilDalreren.getDefault(ctx).execute(ctx, account, Action.ACCOUNT.ordinal(), new Observer(ctx, login, Action.ACCOUNT));
        await("the login", () -> login.map != null);
    }

    static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the outcome the service reports for one chapter. */
    static class RecordingListener extends PerpareDataService.LoadListener {
        volatile boolean started;
        volatile String outcome;

        RecordingListener(PerpareDataService service) {
            super(PerpareDataService.LoadListener.GO_READER, service);
        }

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onFinish() {
            outcome = "finish";
        }

        @Override
        public void onLoadFail(String msg, boolean mask) {
            outcome = "fail: " + msg;
        }
    }
}
