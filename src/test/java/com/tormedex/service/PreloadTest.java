package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.CatelogDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job 3: the background preload while reading (checkAndOrder) keeps the chapters ahead
 * downloaded; a charged, unpaid chapter is not served.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadTest {

    private BookApiServer server;

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chaptersAheadOfTheReaderAreFetched() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PerpareDataService service = Robolectric.setupService(PerpareDataService.class);
        Activity reader = Robolectric.setupActivity(Activity.class);
        BookInfo book = ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 0);
        CatelogInfo reading = CatelogDao.getCatelog(ctx, "1001", "1");

        service.checkAndOrder(book, reading, reader);
        ServiceFixture.await("chapter 2", () -> CatelogDao.getCatelog(ctx, "1001", "2").isAvailable());

        assertFalse(CatelogDao.getCatelog(ctx, "1001", "3").isAvailable());
    }

    @Test
    public void chapterTheServerDoesNotReturnIsNotLeftPending() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PerpareDataService service = Robolectric.setupService(PerpareDataService.class);
        BookInfo book = ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 0);
        CatelogInfo extra = new CatelogInfo("1001", "9");
        extra.isdownload = "1";
        java.util.ArrayList<CatelogInfo> rows = new java.util.ArrayList<CatelogInfo>();
        rows.add(extra);
        CatelogDao.insertCatelogs(ctx, rows);

        service.checkAndOrder(book, CatelogDao.getCatelog(ctx, "1001", "1"), null);
        ServiceFixture.await("the preload", () -> CatelogDao.getCatelog(ctx, "1001", "2").isAvailable());

        assertEquals("1", CatelogDao.getCatelog(ctx, "1001", "9").preIsdownload);
    }
}
