package com.tormedex.view;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.LoopViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aikan.R;
import com.dalreren.bean.Action;
import com.dalreren.stub.WapServerStub;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.BooksBagDetailActivity;
import com.tormedex.activity.BookstoreCategoryDirecActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.ClassifyMoreActivity1;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.MonthlyPayCategoryActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.adapter.ChannelAdapter;
import com.tormedex.adapter.LoopPagerAdapter;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.ClassificationTypeResBeanInfoNew;
import com.tormedex.bean.ClassificationTypeResBeanInfoNew.ClassificationTypeResBeanNew;
import com.tormedex.bean.ClassifyRecomBeanInfo;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.fragment.BookstoreFragment;
import com.tormedex.net.AccountManager;
import com.tormedex.pay.Listener;
import com.tormedex.pay.Observer;
import com.tormedex.pay.mapping.UtilDalreren;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The bookstore and shelf views: category grid routing (with the monthly package detail), the
 * "change a batch" footer, the shelf notice banner, ranking and recommended-category rows, the
 * shelf search row, channel drag to reorder and the endless banner pager.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private BookApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ClassificationTypeResBeanNew cell(String superType, String type, String name, String id) {
        ClassificationTypeResBeanNew cell = new ClassificationTypeResBeanNew();
        cell.bookSuperName = "分类" + superType;
        cell.bookSuperId = "s" + superType;
        cell.superType = superType;
        cell.type = type;
        cell.typeName = name;
        cell.typeId = id;
        return cell;
    }

    private static List<ClassificationTypeResBeanNew> cells(String superType, int count) {
        List<ClassificationTypeResBeanNew> cells = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            cells.add(cell(superType, i % 2 == 0 ? "1" : "2", "类" + i, "t" + i));
        }
        return cells;
    }

    private Intent tap(CategoryGridView view, int position) {
        GridView grid = view.findViewById(R.id.gv_classify);
        grid.performItemClick(null, position, position);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static String text(CategoryGridView view, int position) {
        GridView grid = view.findViewById(R.id.gv_classify);
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    @Test
    public void categoryCellsOpenTheirListTopicMoreOrMonthlyPackage() throws Exception {
        CategoryGridView groups = new CategoryGridView(activity);
        groups.setData(cells("4", 12), 0, 0);
        Intent list = tap(groups, 0);
        assertEquals(BookstoreCategoryDirecActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("t0", list.getStringExtra("bookTypeId"));
        assertEquals("20", list.getStringExtra("listType"));
        assertEquals(SpecialTopicActivity.class.getName(), tap(groups, 1).getComponent().getClassName());
        assertEquals("更多", text(groups, 8));
        Intent more = tap(groups, 8);
        assertEquals(ClassifyMoreActivity1.class.getName(), more.getComponent().getClassName());
        assertEquals("s4", more.getStringExtra("bookSuperId"));

        CategoryGridView nine = new CategoryGridView(activity);
        nine.setData(cells("4", 9), 0, 0);
        assertEquals("类8", text(nine, 8));
        assertEquals("t8", tap(nine, 8).getStringExtra("bookTypeId"));
        CategoryGridView others = new CategoryGridView(activity);
        others.setData(cells("5", 12), 0, 0);
        assertEquals("类8", text(others, 8));

        CategoryGridView monthly = new CategoryGridView(activity);
        List<ClassificationTypeResBeanNew> packages = cells("3", 12);
        monthly.setData(packages, 0, 0);
        assertEquals(MonthlyPayCategoryActivity.class.getName(), tap(monthly, 8).getComponent().getClassName());
        WapServerStub wap = new WapServerStub();
        System.setProperty("dalreren.wap.url", wap.baseUrl());
        try {
            assertNull(tap(monthly, 1));
            waitFor(() -> "您还没登录，请先登录".equals(ShadowToast.getTextOfLatestToast()));
            wap.addAccount("reader1", "pass123");
            HashMap<String, String> account = new HashMap<>();
            account.put("uname", "reader1");
            account.put("passwd", "pass123");
            boolean[] loggedIn = {false};
            UtilDalreren.getDefault(activity).execute(activity, account, Action.ACCOUNT.ordinal(), new Observer(activity, new Listener() {
                @Override
                public void onSuccess(int action, Map<String, String> params) {
                    loggedIn[0] = true;
                }

                @Override
                public void onFail(Map<String, String> params) {
                }
            }, Action.ACCOUNT));
            waitFor(() -> loggedIn[0]);
            assertNull(tap(monthly, 2));
            Intent[] detail = new Intent[1];
            waitFor(() -> (detail[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(BooksBagDetailActivity.class.getName(), detail[0].getComponent().getClassName());
            assertEquals("t2", detail[0].getStringExtra("nid"));
            assertEquals("类2", detail[0].getStringExtra("name"));
            assertTrue(detail[0].getStringExtra("des").contains("书包t2"));
            assertEquals(wap.baseUrl() + "/r/p/monthly.jsp?op=pay&nid=t2", detail[0].getStringExtra("confirmUrl"));
            waitFor(() -> server.calls.stream().filter(call -> "143".equals(call[0])).count() == 2);
        } finally {
            System.clearProperty("dalreren.wap.url");
            wap.stop();
        }
    }

    private static String names(ChangeBookFooterView footer) {
        return ((TextView) footer.findViewById(R.id.textview_change_book_name1)).getText() + ","
                + ((TextView) footer.findViewById(R.id.textview_change_book_name2)).getText() + ","
                + ((TextView) footer.findViewById(R.id.textview_change_book_name3)).getText();
    }

    @Test
    public void changeABatchPagesThroughThreeBooksAtATimeAndOpensOne() throws Exception {
        JSONArray books = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            books.put(new JSONObject().put("bookId", i == 1 ? "1001" : "b" + i).put("bookName", "书" + i).put("coverWap", i == 5 ? "" : "http://127.0.0.1:9/c.png"));
        }
        String reply = new JSONObject().put("pub", new JSONObject().put("status", "0"))
                .put("pri", new JSONObject().put("changeList", books)).toString();
        ClassificationTypeResBeanInfoNew bean = new ClassificationTypeResBeanInfoNew();
        bean.parseJSON(new JSONObject(reply));
        ChangeBookFooterView footer = new ChangeBookFooterView(activity);
        footer.setData(bean.getChangeList());
        assertEquals("书1,书2,书3", names(footer));
        View change = footer.findViewById(R.id.btn_change);
        change.performClick();
        assertEquals("书4,书5,书6", names(footer));
        change.performClick();
        assertEquals("书7,,", names(footer));
        change.performClick();
        assertEquals("书1,书2,书3", names(footer));

        footer.findViewById(R.id.relative_for_change1).performClick();
        Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(BookDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        assertEquals("1001", detail[0].getStringExtra("bookId"));

        HttpCacheInfo cache = new HttpCacheInfo();
        cache.url = "159";
        cache.response = reply;
        CatelogDao.saveHttpCache(activity, cache);
        ChangeBookFooterView cached = new ChangeBookFooterView(activity);
        cached.findViewById(R.id.btn_change).performClick();
        assertEquals("书4,书5,书6", names(cached));
    }

    @Test
    public void shelfNoticeShowsItsPictureAndOpensTheActivityForASignedInReader() throws Exception {
        File picture = new File(activity.getCacheDir(), "notice.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShelfNotificationBean.ShelfNotification notice = new ShelfNotificationBean.ShelfNotification();
        notice.setImageUrl("file://" + picture.getAbsolutePath());
        notice.setNoticeType("7");
        notice.setUrl("http://127.0.0.1/act");
        notice.setStrId("a9");
        ActivityNoticeView banner = new ActivityNoticeView(activity);
        banner.setData(notice);
        assertEquals(View.GONE, banner.getVisibility());
        waitFor(() -> banner.getVisibility() == View.VISIBLE);

        View image = banner.findViewWithTag("activityImageView");
        AppPreferences.getInstance(activity).saveUserId("", AccountManager.getUserName());
        image.performClick();
        assertEquals("您还没登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, banner.getVisibility());

        AppPreferences.getInstance(activity).saveUserId("u7", AccountManager.getUserName());
        image.performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CenterDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("windowType"));
        assertEquals("http://127.0.0.1/act", open.getStringExtra("url"));
        assertEquals("a9", ((HashMap<?, ?>) open.getSerializableExtra("priMap")).get("strId"));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(AppPreferences.getInstance(activity).getBoolean(notice.getImageUrl()));

        CenterDetailActivity page = Robolectric.buildActivity(CenterDetailActivity.class, open).setup().get();
        assertEquals("爱看书", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        ViewGroup screen = (ViewGroup) page.findViewById(R.id.title_text).getParent().getParent();
        assertEquals("http://127.0.0.1/act", Shadows.shadowOf((WebView) screen.getChildAt(1)).getLastLoadedUrl());
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void rankingRecommendedAndShelfSearchRowsShowAndOpenTheirLists() throws Exception {
        BookstoreFragment.timeResume = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bookstore).performClick();
        ListView ranks = main.findViewById(R.id.listview_rank_top);
        GridView hot = main.findViewById(R.id.gridview_rank_hot);
        waitFor(() -> hot.getAdapter().getCount() == 3 && ranks.getVisibility() == View.VISIBLE);
        RankTopMainItemView group = (RankTopMainItemView) ranks.getAdapter().getView(0, null, ranks);
        ListView rankings = group.findViewById(R.id.listview_booktop_item);
        View newBooks = rankings.getAdapter().getView(1, null, rankings);
        assertEquals("新书榜", ((TextView) newBooks.findViewById(R.id.textview_rank_top_name)).getText().toString());
        assertEquals("《灯塔守夜人》", ((TextView) newBooks.findViewById(R.id.textview_recommend_bookname2)).getText().toString());
        assertEquals("", ((TextView) newBooks.findViewById(R.id.textview_recommend_bookname3)).getText().toString());
        rankings.performItemClick(newBooks, 1, 1);
        Intent rankList = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BookstoreCategoryDirecActivity.class.getName(), rankList.getComponent().getClassName());
        assertEquals("新书榜", rankList.getStringExtra("title"));

        ClassifyRecomBeanInfo.ClassifyRecomItemBean recommended = new ClassifyRecomBeanInfo.ClassifyRecomItemBean();
        recommended.setType("2");
        recommended.setTypeName("悬疑专题");
        recommended.setTypeId("p5");
        ClassifyRecomItemView row = new ClassifyRecomItemView(activity);
        row.setData(recommended);
        row.findViewById(R.id.layout_for_ll1).performClick();
        Intent topic = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("p5", topic.getStringExtra("id"));
        assertEquals("悬疑专题", topic.getStringExtra("title"));

        BookInfo book = new BookInfo();
        book.bookid = "1001";
        book.bookname = "灯塔守夜人";
        book.currentCatelogId = "2";
        CatelogDao.saveBookInfo(activity, book);
        CatelogInfo chapter = new CatelogInfo("1001", "2");
        chapter.catelogname = "第二章 归船";
        CatelogDao.saveCatelogInfo(activity, chapter);
        BookshelfSearchItemView found = new BookshelfSearchItemView(activity);
        found.setData(book);
        assertEquals("当前阅读到第二章 归船", ((TextView) found.findViewById(R.id.textview_read_position)).getText().toString());
    }

    @Test
    public void aChannelDraggedOverAnotherMovesThereButFixedOnesStay() {
        BookStoreChannelDragGrid grid = new BookStoreChannelDragGrid(activity, null);
        ChannelAdapter channels = new ChannelAdapter(activity, Arrays.asList("推荐", "排行", "都市", "乡村", "悬疑", "历史", "科幻", "武侠"));
        grid.setAdapter(channels);
        grid.setEndPosition(1);
        activity.setContentView(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);

        View fixed = grid.getChildAt(1);
        touch(grid, MotionEvent.ACTION_DOWN, fixed);
        assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, fixed, 1, 1));
        touch(grid, MotionEvent.ACTION_UP, fixed);

        View history = grid.getChildAt(5);
        touch(grid, MotionEvent.ACTION_DOWN, history);
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, history, 5, 5));
        assertEquals(View.INVISIBLE, history.getVisibility());
        touch(grid, MotionEvent.ACTION_UP, history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertTrue(history.isEnabled());

        touch(grid, MotionEvent.ACTION_DOWN, history);
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, history, 5, 5));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, Shadows.shadowOf(vibrator).getMilliseconds());
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        long now = AnimationUtils.currentAnimationTimeMillis();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Animation slide = grid.getChildAt(i).getAnimation();
            if (slide != null) {
                slide.getTransformation(now, new Transformation());
                slide.getTransformation(now + 400, new Transformation());
            }
        }
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertEquals(Arrays.asList("推荐", "排行", "历史", "都市", "乡村", "悬疑", "科幻", "武侠"), channels.getList());
    }

    private static void touch(BookStoreChannelDragGrid grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void bannerPagerStartsMidwaySoItLoopsBothWaysAndPausesWhileTouched() {
        List<View> pages = new ArrayList<>();
        for (String name : new String[] {"甲", "乙", "丙"}) {
            TextView page = new TextView(activity);
            page.setText(name);
            pages.add(page);
        }
        Handler autoAdvance = new Handler(Looper.getMainLooper());
        LoopViewPager pager = new LoopViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapterWithHandler(autoAdvance, new LoopPagerAdapter(pages));
        assertEquals(300000, pager.getCurrentItem());
        pager.scrollToItem(pager.getCurrentItem() - 1, false);
        assertEquals(299999, pager.getCurrentItem());

        autoAdvance.sendEmptyMessageDelayed(1, 5000);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(autoAdvance.hasMessages(1));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(autoAdvance.hasMessages(1));
    }
}
