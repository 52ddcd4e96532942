package com.tormedex.activity;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.fragment.BookstoreFragment;
import com.tormedex.stub.BookApiServer;
import com.tormedex.view.RankTopMainItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The bookstore's book lists, opened the way a reader does from the main screen: a ranking hot
 * cell (category, call 161), a ranking row (161 by the ranking's id), the quit dialog's free
 * books (167) and a topic hot cell (145); a tap opens the book's detail page, an offline load
 * shows the load failure and its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreListsTest {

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
    public void hotCellListsTheBooksOfItsTypeAndATapOpensTheDetail() throws Exception {
        server.addBook(new JSONObject().put("bookId", "2001").put("bookName", "夜班公交").put("author", "陈默")
                .put("type", "1").put("typeName", "都市").put("introduction", "末班车上的<b>故事</b>。"));
        MainActivity main = bookstore();
        ((GridView) main.findViewById(R.id.gridview_rank_hot)).performItemClick(null, 0, 0);
        Activity list = open(main);
        assertEquals("都市", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
        assertEquals(Arrays.asList("灯塔守夜人", "星期三的面包店", "雨夜来信", "夜班公交"), names(list));
        View row = row(list, 3);
        assertEquals("陈默", ((TextView) row.findViewById(R.id.textview_book_author)).getText().toString());
        assertEquals("末班车上的故事。", ((TextView) row.findViewById(R.id.textview_book_content)).getText().toString());

        ListView books = list.findViewById(R.id.listview_rank_top);
        books.performItemClick(row, 3, 3);
        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("bookId"));
    }

    @Test
    public void aRankingRowListsThatRankingsBooks() throws Exception {
        MainActivity main = bookstore();
        ListView ranks = main.findViewById(R.id.listview_rank_top);
        RankTopMainItemView group = (RankTopMainItemView) ranks.getAdapter().getView(0, null, ranks);
        ListView rankings = group.findViewById(R.id.listview_booktop_item);
        rankings.performItemClick(rankings.getAdapter().getView(1, null, rankings), 1, 1);
        Activity list = open(main);
        assertEquals(Arrays.asList("星期三的面包店", "灯塔守夜人"), names(list));
    }

    @Test
    public void theQuitDialogsFreeBooksListTheTypeOneBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_look).performClick();
        Activity list = open(main);
        assertEquals("免费书籍列表", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
        assertEquals(Arrays.asList("灯塔守夜人", "星期三的面包店", "雨夜来信"), names(list));
    }

    @Test
    public void aTopicListsItsBooks() throws Exception {
        MainActivity main = bookstore();
        ((GridView) main.findViewById(R.id.gridview_rank_hot)).performItemClick(null, 2, 2);
        Activity topic = open(main);
        assertTrue(topic instanceof SpecialTopicActivity && SpecialTopicActivity.isSpecialTopicActivityRunning());
        assertEquals("小镇故事", ((TextView) topic.findViewById(R.id.title_text)).getText().toString());
        assertEquals(Arrays.asList("山路上的邮差", "灯塔守夜人"), names(topic));
    }

    @Test
    public void anOfflineLoadShowsTheLoadFailureAndRetryLoads() throws Exception {
        MainActivity main = bookstore();
        ((GridView) main.findViewById(R.id.gridview_rank_hot)).performItemClick(null, 1, 1);
        server.stop();
        Activity list = open(main);
        View retry = list.findViewById(R.id.linear_load_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("网络不给力,请稍后再试!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) list.findViewById(R.id.listview_rank_top)).getAdapter().getCount());

        server = BookApiServer.start();
        server.useForApp();
        list.findViewById(R.id.button_online_error_retry).performClick();
        waitFor(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("山路上的邮差"), names(list));
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** The main screen on its bookstore tab, once the server's ranks are shown. */
    private static MainActivity bookstore() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bookstore).performClick();
        GridView hot = main.findViewById(R.id.gridview_rank_hot);
        ListView ranks = main.findViewById(R.id.listview_rank_top);
        waitFor(() -> hot.getAdapter().getCount() == 3 && ranks.getVisibility() == View.VISIBLE);
        return main;
    }

    /** Starts the list screen the main screen asked for and waits until it has loaded. */
    private static Activity open(MainActivity main) throws Exception {
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        waitFor(() -> list.findViewById(R.id.relative_progressBar).getVisibility() == View.GONE);
        return list;
    }

    private static View row(Activity list, int position) {
        ListView books = list.findViewById(R.id.listview_rank_top);
        return books.getAdapter().getView(position, null, books);
    }

    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ListView) list.findViewById(R.id.listview_rank_top)).getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.textview_book_name)).getText().toString());
        }
        return names;
    }
}
