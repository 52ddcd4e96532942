package com.tormedex.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.net.NetApi;
import com.tormedex.util.CatelogDao;

import org.json.JSONObject;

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
