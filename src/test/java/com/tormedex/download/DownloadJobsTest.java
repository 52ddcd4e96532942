package com.tormedex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.LoadWholeORChaptersTaskInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 8, the download stack: DownloadTask follows a redirect and resumes a broken transfer with a
 * range request; ChapterDownloader follows a redirect of the chapter URL.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private static final byte[] BODY = new byte[30000];

    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();
    private Context ctx;
    private File dir;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/moved", exchange -> {
            requests.add("moved");
            exchange.getResponseHeaders().set("Location", url("/file.zip"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/file.zip", this::file);
        // Ignores the range: every reply is the whole file, and the first breaks off half way.
        server.createContext("/whole.zip", exchange -> {
            requests.add("whole");
            exchange.sendResponseHeaders(200, BODY.length);
            OutputStream out = exchange.getResponseBody();
            boolean broken = requests.indexOf("whole") == requests.size() - 1;
            out.write(BODY, 0, broken ? BODY.length / 2 : BODY.length);
            if (broken) {
                out.flush();
                exchange.close();
                return;
            }
            out.close();
            exchange.close();
        });
        server.start();
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(ctx.getFilesDir(), "dl");
    }

    @After
    public void tearDown() {
        System.clearProperty("aikan.chapter.url");
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The first whole-file request breaks off half way; a range request gets the rest. */
    private void file(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(range == null ? "file" : range);
        OutputStream out;
        if (range == null) {
            exchange.sendResponseHeaders(200, BODY.length);
            out = exchange.getResponseBody();
            out.write(BODY, 0, requests.contains("broken") ? BODY.length : BODY.length / 2);
            if (!requests.contains("broken")) {
                requests.add("broken");
                out.flush();
                exchange.getHttpContext().getServer();
                exchange.close();
                return;
            }
        } else {
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (BODY.length - 1) + "/" + BODY.length);
            exchange.sendResponseHeaders(206, BODY.length - from);
            out = exchange.getResponseBody();
            out.write(BODY, from, BODY.length - from);
        }
        out.close();
        exchange.close();
    }

    static class Finish implements DownloadListener {
        File file;
        String failure;

        public void downLoadSizeNoServerSize(long netSize, long downSize) {
        }

        public void onStart() {
        }

        public void onProgressDl(String msg, int status, int code, long totalSize, long downloadedSize) {
        }

        public void onFinish(File f, long totalSize, long downloadedSize) {
            file = f;
        }

        public void onFaileDl(String msg, long totalSize, long downloadedSize, int code, String detail) {
            failure = msg;
        }
    }

    @Test(timeout = 60000)
    public void redirectedDownloadResumesAfterABreak() throws Exception {
        Finish listener = new Finish();

        new DownloadTask(BODY.length, ctx, dir, url("/moved"), listener).download();

        assertNotNull(listener.failure, listener.file);
        assertArrayEquals(BODY, Files.readAllBytes(listener.file.toPath()));
        assertEquals("moved", requests.get(0));
        assertEquals("bytes=" + BODY.length / 2 + "-", requests.get(requests.size() - 1));
    }

    @Test(timeout = 60000)
    public void aServerThatIgnoresTheRangeGivesTheWholeFileOnce() throws Exception {
        Finish listener = new Finish();

        new DownloadTask(BODY.length, ctx, dir, url("/whole.zip"), listener).download();

        assertNotNull(listener.failure, listener.file);
        assertArrayEquals(BODY, Files.readAllBytes(listener.file.toPath()));
    }

    @Test(timeout = 60000)
    public void chapterDownloadFollowsARedirect() throws Exception {
        System.setProperty("aikan.chapter.url", url("/moved"));
        CatelogInfo chapter = new CatelogInfo("1001", "2");
        final File[] done = new File[1];
        requests.add("broken");

        new ChapterDownloader(ctx, dir, new LoadWholeORChaptersTaskInfo(new BookInfo(), chapter), chapter,
                new DownloadListener2() {
                    public void onDownloadStart() {
                    }

                    public void onStatusChanged(String status, LoadWholeORChaptersTaskInfo info) {
                    }

                    public void onDownloadComplete(File file, LoadWholeORChaptersTaskInfo info) {
                        done[0] = file;
                    }

                    public void onDownloadError(String status, LoadWholeORChaptersTaskInfo info) {
                    }
                }).download();

        assertNotNull(done[0]);
        assertArrayEquals(BODY, Files.readAllBytes(done[0].toPath()));
    }
}
