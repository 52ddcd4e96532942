package com.tormedex.fragment;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.aikan.R;
import com.tormedex.activity.BookstoreCategoryDirecActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.CatelogDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The bookstore's ranking tab, shown when the bookstore tab is chosen: cached ranks first, then
 * the server's; the retry panel when neither is there; hot cells open the category or topic list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreTopFragment1Test {

    private BookApiServer server;

    @Before
    public void startServer() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        BookstoreFragment.timeResume = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cachedRanksStayWhenTheServerFails() throws Exception {
        server.stop();
        HttpCacheInfo cache = new HttpCacheInfo();
        cache.url = "160";
        cache.response = "{\"pub\":{\"status\":\"0\"},\"pri\":{\"rankList\":[{\"rankSupertName\":\"缓存榜\",\"rankTopDetailList\":[]}],"
                + "\"rankHotList\":[{\"rankHotName\":\"专题甲\",\"rankHotId\":\"t9\",\"type\":\"2\"}]}}";
        CatelogDao.saveHttpCache(RuntimeEnvironment.getApplication(), cache);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bookstore).performClick();
        ListView ranks = main.findViewById(R.id.listview_rank_top);
        GridView hot = main.findViewById(R.id.gridview_rank_hot);
        waitFor(() -> hot.getAdapter().getCount() == 1);
        assertEquals("缓存榜", group(ranks, 0));
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.linear_load_retry).getVisibility());

        hot.performItemClick(null, 0, 0);
        Intent topic = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t9", topic.getStringExtra("id"));
        assertEquals("专题甲", topic.getStringExtra("title"));
    }

    @Test
    public void showsTheServersRanksAndOpensACategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bookstore).performClick();
        ListView ranks = main.findViewById(R.id.listview_rank_top);
        GridView hot = main.findViewById(R.id.gridview_rank_hot);
        waitFor(() -> hot.getAdapter().getCount() == 3 && ranks.getVisibility() == View.VISIBLE);
        assertEquals("排行榜", group(ranks, 0));

        hot.performItemClick(null, 1, 1);
        Intent category = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BookstoreCategoryDirecActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("bookTypeId"));
        assertEquals("乡村", category.getStringExtra("title"));
        assertEquals("10", category.getStringExtra("listType"));
    }

    @Test
    public void noCacheAndNoServerShowsTheRetryPanel() throws Exception {
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bookstore).performClick();
        waitFor(() -> main.findViewById(R.id.linear_load_retry) != null
                && main.findViewById(R.id.linear_load_retry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.listview_rank_top).getVisibility());
    }

    private static String group(ListView ranks, int position) {
        return ((RankTopResBeanInfo.RankBeanInfo) ranks.getAdapter().getItem(position)).getRankSupertName();
    }
}
