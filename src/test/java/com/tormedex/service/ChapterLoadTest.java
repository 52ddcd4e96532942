package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.stub.BookApiServer;
import com.dalreren.stub.WapServerStub;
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

/**
 * Job 1: loading one chapter for reading (loadChapterWithLog) against the book API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterLoadTest {

    private BookApiServer server;
    private WapServerStub wap;
    private Context ctx;
    private PerpareDataService service;

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        wap = new WapServerStub();
        System.setProperty("dalreren.wap.url", wap.baseUrl());
        server.payUrlFormat = wap.baseUrl() + "/r/p/chapter.jsp?bid=%s&cid=%s&vt=9";
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.setupService(PerpareDataService.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("dalreren.wap.url");
        wap.stop();
        server.stop();
    }

    @Test
    public void freeChapterIsDownloadedUnpackedAndMarked() throws Exception {
        BookInfo book = ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 0);
        CatelogInfo chapter = CatelogDao.getCatelog(ctx, "1001", "1");
        final ServiceFixture.RecordingListener listener = new ServiceFixture.RecordingListener(service);

        service.loadChapterWithLog(book, chapter, new PreloadRequest("read", book), listener);
        ServiceFixture.await("the load", () -> listener.outcome != null);

        assertEquals("finish", listener.outcome);
        assertTrue(listener.started);
        CatelogInfo stored = CatelogDao.getCatelog(ctx, "1001", "1");
        assertEquals("0", stored.isdownload);
        assertTrue(stored.path, stored.path.contains(".ishugui/books/1001/1."));
        assertTrue(new File(stored.path).length() > 10);
    }

    @Test
    public void chargedChapterGoesThroughThePaySdkAndUnpaidFailsWithItsMessage() throws Exception {
        BookInfo book = ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 0);
        CatelogInfo chapter = CatelogDao.getCatelog(ctx, "1001", "3");
        final ServiceFixture.RecordingListener listener = new ServiceFixture.RecordingListener(service);

        service.loadChapterWithLog(book, chapter, new PreloadRequest("read", book), listener);
        ServiceFixture.await("the load", () -> listener.outcome != null);

        assertTrue(listener.outcome, listener.outcome.matches("fail: [^<]+") && !listener.outcome.endsWith("null"));
        CatelogInfo stored = CatelogDao.getCatelog(ctx, "1001", "3");
        assertNotEquals("0", stored.isalreadypay);
        assertFalse(stored.isAvailable());
    }
}
