package com.tormedex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.tormedex.activity.BookDetailActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.net.AccountManager;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Job 8, the helpers: AppHelper (free storage, open a book, reachable server) and the first-launch
 * channel list (the chapter scan of a local text book: ReaderCatelogTest).
 */
@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {

    private BookApiServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        AccountManager.setAvailableIp(ctx, "");
        server.stop();
    }

    @Test
    public void invalidFilesAreClearedAndShelvedBooksKept() throws Exception {
        File books = new File(Environment.getExternalStorageDirectory(), ".ishugui/books");
        new File(books, "9999").mkdirs();
        new File(books, "1001").mkdirs();
        File empty = new File(Environment.getExternalStorageDirectory(), ".ishugui/empty.system");
        new FileOutputStream(empty).close();
        BookInfo kept = new BookInfo();
        kept.bookid = "1001";
        CatelogDao.insertBook(ctx, kept);

        AppHelper.clearInvalidFiles(ctx);

        assertFalse(new File(books, "9999").exists());
        assertTrue(new File(books, "1001").exists());
        assertFalse(empty.exists());
    }

    @Test
    public void bookWithoutLocalTextOpensItsDetailPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BookInfo book = new BookInfo();
        book.bookid = "1002";
        book.currentCatelogId = "1";
        CatelogDao.insertBook(ctx, book);

        assertTrue(AppHelper.openBook(activity, 1, 7, "1002", null, 0));

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("bookId"));
    }

    @Test
    public void reachableServerIsStored() {
        // the list is read from the settings once, when AccountManager loads
        AccountManager.serverUrls = new String[]{"http://127.0.0.1:1/none", server.baseUrl() + "/api"};
        assertTrue(AppHelper.checkAvailableIp(ctx));

        assertEquals(server.baseUrl() + "/api", AppPreferences.getInstance(ctx).getString("available_ip"));
        assertEquals(server.baseUrl() + "/api", AccountManager.getSourceIp());
    }

    @Test
    public void channelsAreFetchedOnceOnFirstLaunch() throws Exception {
        new ChannelInitTask(ctx).start();
        List<?> channels = CatelogDao.queryChannels(ctx);
        for (int i = 0; i < 200 && channels.isEmpty(); i++) {
            Thread.sleep(25);
            channels = CatelogDao.queryChannels(ctx);
        }

        assertFalse(channels.isEmpty());
        new ChannelInitTask(ctx).start();
        Thread.sleep(300);
        int fetched = 0;
        for (String[] call : server.calls) {
            fetched += "131".equals(call[0]) ? 1 : 0;
        }
        assertEquals(1, fetched);
    }
}
