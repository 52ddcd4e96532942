package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.CatelogDao;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The pay rounds the batch loads rest on: a round whose pay fails before the load thread waits
 * still wakes it, and fees are counted in whole cents.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRoundTest {

    private BookApiServer server;
    private Context ctx;
    private PerpareDataService service;

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.setupService(PerpareDataService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payThatFailsAtOnceStillEndsTheBatch() throws Exception {
        // chapters without a pay url: the ten-chapter order fails before the thread waits
        server.payUrlFormat = "";
        BookInfo book = ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 0);
        CatelogInfo first = CatelogDao.getCatelog(ctx, "1001", "1");
        final ServiceFixture.RecordingListener listener = new ServiceFixture.RecordingListener(service);

        service.loadChapter(book, first, 10, false, false, new PreloadRequest("batch", book), listener);
        // the load thread must come back from its wait, not hang on the service's monitor
        ServiceFixture.await("the load thread", () -> listener.outcome != null
                && ((ThreadPoolExecutor) service.executor).getActiveCount() == 0);

        assertTrue(listener.outcome, listener.outcome.startsWith("fail"));
    }

    @Test
    public void feesAreRoundedToWholeCents() {
        assertEquals(210, service.toCents("2.10"));
        assertEquals(53, service.toCents("0.53"));
        assertEquals(419, service.toCents(" 4.19 "));
        assertEquals(0, service.toCents("free"));
    }
}
