package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.CatelogDao;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 5: what the service reports to the book API (the stand-in keeps what it gets): order
 * results, pay records, chapter texts the server lacks, download failures.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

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
    public void orderResultIsReported() throws Exception {
        Map result = new HashMap();
        result.put("err_code", "3090");
        result.put("errdes", "订购失败");

        PerpareDataService.loadChapterAsync(ctx, new CatelogInfo("1001", "3"), result, 1, "read");
        ServiceFixture.await("the order report", () -> !server.errorRecords.isEmpty());

        JSONObject sent = (JSONObject) server.errorRecords.get(0);
        assertEquals("1001", sent.getString("bookId"));
        assertEquals("3090", sent.getString("errorCode"));
    }

    @Test
    public void paidChapterRecordIsUploadedOnce() throws Exception {
        ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 0);
        CatelogInfo paid = new CatelogInfo("1001", "3");
        paid.isalreadypay = "0";
        paid.payTime = "2026-01-01 10:00:00";
        CatelogDao.updateCatelog(ctx, paid);

        service.loadCatelog(CatelogDao.getCatelog(ctx, "1001", "3"), false, "read");
        ServiceFixture.await("the pay record", () -> "0".equals(CatelogDao.getCatelog(ctx, "1001", "3").ispayupload));

        JSONObject record = ((JSONArray) server.payRecords.get(0)).getJSONObject(0);
        assertEquals("3", record.getString("chapterId"));
        assertEquals("2026-01-01 10:00:00", record.getString("recordTime"));
    }

    @Test
    public void chapterTextTheServerLacksIsUploaded() throws Exception {
        // a chapter whose text came from the pay SDK, of a book the server has no text for
        BookInfo book = new BookInfo();
        book.bookid = "20001";
        book.payWay = 1;
        CatelogDao.insertBook(ctx, book);
        File text = new File(service.storagePath + "20001/2000103.kf");
        text.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(text);
        out.write("第三章 归舟\n船靠岸了。".getBytes("UTF-8"));
        out.close();
        CatelogInfo chapter = new CatelogInfo("20001", "2000103");
        chapter.catelogfrom = "1";
        chapter.isdownload = "0";
        chapter.isupload = "1";
        chapter.path = text.getPath();
        ArrayList<CatelogInfo> rows = new ArrayList<CatelogInfo>();
        rows.add(chapter);
        CatelogDao.insertCatelogs(ctx, rows);

        service.startPollingTask();
        ServiceFixture.await("the chapter upload", () -> "0".equals(CatelogDao.getCatelog(ctx, "20001", "2000103").isupload));

        assertTrue(server.uploadedChapters.containsKey("20001_2000103"));
    }

    @Test
    public void downloadFailureIsReported() throws Exception {
        ArrayList<CatelogInfo> chapters = new ArrayList<CatelogInfo>();
        chapters.add(new CatelogInfo("1001", "2"));

        service.downloadList("", chapters, null, 0, "loadChapter", null);
        ServiceFixture.await("the failure report", () -> !server.errorRecords.isEmpty());

        JSONObject sent = (JSONObject) server.errorRecords.get(0);
        assertEquals("911", sent.getString("errorCode"));
        assertEquals("2,", sent.getString("chapterId"));
    }
}
