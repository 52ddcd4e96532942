package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.dalreren.stub.WapServerStub;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.LoadWholeORChaptersTaskInfo;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Job 2: batch and whole-book loads (loadChapter, startWholeLoad) with progress to the service's
 * DownloadListener, and the task list (listing, cancelling).
 */
@RunWith(RobolectricTestRunner.class)
public class BatchLoadTest {

    private BookApiServer server;
    private WapServerStub wap;
    private Context ctx;
    private PerpareDataService service;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        wap = ServiceFixture.payPages(server);
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.setupService(PerpareDataService.class);
        final PerpareDataService.DownloadListener own = service.callback;
        service.callback = new PerpareDataService.DownloadListener() {
            public void onDloadError(String message, LoadWholeORChaptersTaskInfo info) {
                events.add("error " + message);
                own.onDloadError(message, info);
            }

            public void onDloadFinished(LoadWholeORChaptersTaskInfo info) {
                events.add("finished");
                own.onDloadFinished(info);
            }

            public void onDloadPublicLoadFail(String message, LoadWholeORChaptersTaskInfo info) {
                events.add("loadFail " + message);
            }

            public void onDloadPublicProgress(LoadWholeORChaptersTaskInfo info) {
                events.add("progress");
            }

            public void onDloadStart() {
                events.add("start");
            }
        };
    }

    @After
    public void tearDown() {
        System.clearProperty("dalreren.wap.url");
        wap.stop();
        server.stop();
    }

    @Test
    public void nextTenChaptersOfAMarketPaidBookAreDownloaded() throws Exception {
        // market status 3: the market has paid for the book, so no pay round is needed
        BookInfo book = ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 3);
        server.markPaid("1001", "3");
        CatelogInfo first = CatelogDao.getCatelog(ctx, "1001", "1");
        final ServiceFixture.RecordingListener listener = new ServiceFixture.RecordingListener(service);

        service.loadChapter(book, first, 10, false, false, new PreloadRequest("batch", book), listener);
        assertEquals(1, service.getLoadingTasks().size());
        ServiceFixture.await("the batch", () -> events.contains("finished"));

        assertEquals("finish", listener.outcome);
        for (String id : new String[]{"1", "2", "3"}) {
            assertTrue(id, CatelogDao.getCatelog(ctx, "1001", id).isAvailable());
        }
        assertTrue(events.contains("progress"));
        assertTrue(service.getLoadingTasks().isEmpty());
    }

    @Test
    public void nextChaptersAfterAnOpenChapterWithoutAChargeFlagAreDownloaded() throws Exception {
        BookInfo book = ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 3);
        server.markPaid("1001", "3");
        final ServiceFixture.RecordingListener reader = new ServiceFixture.RecordingListener(service);
        service.loadChapterWithLog(book, CatelogDao.getCatelog(ctx, "1001", "1"), new PreloadRequest("read", book), reader);
        ServiceFixture.await("the open chapter", () -> reader.outcome != null);
        CatelogInfo open = CatelogDao.getCatelog(ctx, "1001", "1");
        open.ispay = "";

        service.loadChapter(book, open, 10, false, false, new PreloadRequest("batch", book),
                new ServiceFixture.RecordingListener(service));
        ServiceFixture.await("the batch", () -> events.contains("finished") || events.contains("error "));
        assertTrue(CatelogDao.getCatelog(ctx, "1001", "3").isAvailable());
    }

    @Test
    public void wholeLoadIsListedOnceAndCancelledBeforeItDownloads() throws Exception {
        BookInfo book = ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 3);
        server.markPaid("1001", "3");
        CatelogInfo first = CatelogDao.getCatelog(ctx, "1001", "1");
        final List<Runnable> queued = new ArrayList<Runnable>();
        service.executor.shutdown();
        service.executor = new java.util.concurrent.AbstractExecutorService() {
            public void execute(Runnable r) {
                queued.add(r);
            }

            public void shutdown() {
            }

            public List<Runnable> shutdownNow() {
                return queued;
            }

            public boolean isShutdown() {
                return false;
            }

            public boolean isTerminated() {
                return false;
            }

            public boolean awaitTermination(long t, java.util.concurrent.TimeUnit u) {
                return true;
            }
        };

        service.startWholeLoad(book, first);
        service.startWholeLoad(book, first);
        assertEquals(1, queued.size());
        assertTrue(events.get(0), events.get(0).startsWith("error 亲,已经再为您努力加载中"));
        LoadWholeORChaptersTaskInfo task = (LoadWholeORChaptersTaskInfo) service.getLoadingTasks().get(0);

        service.cancelAllTasks();
        assertEquals(Integer.valueOf(5), task.getmState());
        assertTrue(service.getLoadingTasks().isEmpty());
        queued.get(0).run();
        // the chapters handed to the download manager are not fetched
        assertNotEquals("0", CatelogDao.getCatelog(ctx, "1001", "3").isdownload);
        assertEquals("start", events.get(1));
    }

    @Test
    public void wholeLoadOfAFreeBookPaysItsRoundAtNoCost() throws Exception {
        // 3 chapters take a round of 10, 30 and 45 the rounds of 20*n counted from the open chapter
        for (int size : new int[]{3, 30, 45}) {
            String bookId = "20" + size;
            ServiceFixture.addBook(server, bookId, size, 0);
            BookInfo book = ServiceFixture.shelve(ctx, bookId, bookId, 0);
            final ServiceFixture.RecordingListener reader = new ServiceFixture.RecordingListener(service);
            // the whole load starts from the chapter the reader has open, and loads the rest
            service.loadChapterWithLog(book, CatelogDao.getCatelog(ctx, bookId, "1"), new PreloadRequest("read", book), reader);
            ServiceFixture.await("the first chapter", () -> reader.outcome != null);

            events.clear();
            service.startWholeLoad(book, CatelogDao.getCatelog(ctx, bookId, "1"));
            ServiceFixture.await("the whole load", () -> events.contains("finished") || events.contains("error "));

            assertEquals("finished", events.get(events.size() - 1));
            for (int id = 1; id <= size; id++) {
                assertTrue(bookId + " " + id, CatelogDao.getCatelog(ctx, bookId, String.valueOf(id)).isAvailable());
            }
        }
    }

    private ServiceFixture.RecordingListener loadTen(BookInfo book, String from) throws Exception {
        events.clear();
        final ServiceFixture.RecordingListener listener = new ServiceFixture.RecordingListener(service);
        service.loadChapter(book, CatelogDao.getCatelog(ctx, book.bookid, from), 10, false, false,
                new PreloadRequest("batch", book), listener);
        ServiceFixture.await("the batch", () -> events.contains("finished") || events.contains("error "));
        return listener;
    }

    @Test
    public void tenChaptersFailWithTheReasonUntilTheSiteBalancePaysThem() throws Exception {
        ServiceFixture.addBook(server, "2002", 12, 13);
        BookInfo book = ServiceFixture.shelve(ctx, "2002", "2002", 0);
        wap.addAccount("reader1", "pass123");
        ServiceFixture.signIn(ctx, "reader1", "pass123");

        // free chapter 12, then a round of ten charged ones
        assertEquals("fail: 书券余额不足，请先充值", loadTen(book, "12").outcome);
        assertTrue(events.toString(), events.contains("loadFail 书券余额不足，请先充值"));
        assertFalse(CatelogDao.getCatelog(ctx, "2002", "13").isAvailable());

        wap.addBalance("reader1", 100);
        assertEquals("finish", loadTen(book, "12").outcome);
        assertTrue(events.contains("finished"));
        for (int id = 12; id <= 22; id++) {
            assertTrue(String.valueOf(id), CatelogDao.getCatelog(ctx, "2002", String.valueOf(id)).isAvailable());
        }
    }

    @Test
    public void tenChaptersFromTheChapterOnDiskFinishAtTheReaderWhichThenOpensIt() throws Exception {
        ServiceFixture.addBook(server, "2003", 2, 10);
        BookInfo book = ServiceFixture.shelve(ctx, "2003", "2003", 0);
        wap.addAccount("reader1", "pass123");
        wap.addBalance("reader1", 100);
        ServiceFixture.signIn(ctx, "reader1", "pass123");
        final ServiceFixture.RecordingListener reader = new ServiceFixture.RecordingListener(service);
        service.loadChapterWithLog(book, CatelogDao.getCatelog(ctx, "2003", "2"), new PreloadRequest("read", book), reader);
        ServiceFixture.await("the open chapter", () -> reader.outcome != null);

        assertEquals("finish", loadTen(book, "2").outcome);
        assertTrue(service.getLoadingListeners().isEmpty());
        assertTrue(CatelogDao.getCatelog(ctx, "2003", "12").isAvailable());
        final ServiceFixture.RecordingListener again = new ServiceFixture.RecordingListener(service);
        service.loadChapterWithLog(book, CatelogDao.getCatelog(ctx, "2003", "2"), new PreloadRequest("read", book), again);
        ServiceFixture.await("the chapter again", () -> again.outcome != null);
        assertEquals("finish", again.outcome);
    }
}
