package com.tormedex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iss.net.http.HttpException;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.bean.PreLoadResBean;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.CatelogDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Bookstore data: the book API calls return beans built from the stand-in server's catalogue;
 * offline they give the error, not a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class NetApiTest {

    private BookApiServer server;
    private Context ctx;

    @Before
    public void startServer() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bookstoreCallsGiveTheCataloguesBeans() throws Exception {
        NetApi api = NetApi.getInstance(ctx);
        RankTopResBeanInfo rank = api.getRankTop();
        assertEquals("0", rank.getPublicBean().getStatus());
        RankTopResBeanInfo.RankTopDetail best = rank.getRankTopResBean().getRankList().get(0).getRankTopDetailList().get(0);
        assertEquals("畅销榜", best.getRankName());
        assertEquals("灯塔守夜人", best.getRecommendList().get(0).getBookName());
        assertEquals(3, rank.getRankTopResBean().getRankHotList().size());
        assertNotNull(CatelogDao.getHttpCache(ctx, "160").response);

        ChannelTypeResBeanInfo channels = api.requestChannelTypes();
        assertEquals("true", channels.getChannelList().get(0).getMust());

        BookInfo book = new BookInfo();
        book.bookid = "1001";
        BookInfoResBeanInfo.ChapterInfoResBeanInfo chapters = api.fetchChapterInfo(book, "", "1", "1");
        assertEquals(3, chapters.getChapterInfoList().size());

        PreLoadResBean preload = api.requestPreload(book, "2,3,", "");
        assertEquals("1", preload.getProLoadInfoResBean().getList().get(1).getIsCharge());
        assertEquals(server.baseUrl() + "/zip/2_1001.zip", preload.getProLoadInfoResBean().getUrl());
    }

    @Test
    public void offlineGivesTheErrorAndKeepsTheCachedReply() throws Exception {
        NetApi api = NetApi.getInstance(ctx);
        api.getRankTop();
        String cached = CatelogDao.getHttpCache(ctx, "160").response;
        int calls = server.calls.size();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            Shadows.shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        try {
            api.getRankTop();
            fail("no reply while offline");
        } catch (HttpException expected) {
        }
        assertEquals(calls, server.calls.size());
        assertEquals(cached, CatelogDao.getHttpCache(ctx, "160").response);
    }
}
