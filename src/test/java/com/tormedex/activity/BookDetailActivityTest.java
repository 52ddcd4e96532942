package com.tormedex.activity;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aikan.R;
import com.dalreren.stub.WapServerStub;
import com.tormedex.activity.reader.BookToShelfDialog;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.helper.AppHelper;
import com.tormedex.reader.core.AkReaderView;
import com.tormedex.service.PerpareDataService;
import com.tormedex.stub.BookApiServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A server book's detail page, opened the way a push or a recommendation opens it
 * (AppHelper.openBook), and the shelf that opens the books added from it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    private BookApiServer server;
    private WapServerStub wap;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        wap = new WapServerStub();
        wap.books = server;
        System.setProperty("dalreren.wap.url", wap.baseUrl());
        server.payUrlFormat = wap.chapterUrl("%s", "%s");
        JSONArray chapters = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            chapters.put(new JSONObject().put("chapterId", String.valueOf(i)).put("chapterName", i == 1 ? "第一章 出门" : "第二章 过河")
                    .put("charge", i == 2).put("text", "第" + i + "章\n渡口的第" + i + "章正文。"));
        }
        server.addBook(new JSONObject().put("bookId", "b21").put("bookName", "渡口").put("author", "江月")
                .put("introduction", "一个摆渡人的故事。").put("chapters", chapters)
                .put("comments", new JSONArray().put(new JSONObject().put("person", "读者乙").put("bookComment", "好看"))));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PerpareDataService chapterService = Robolectric.buildService(PerpareDataService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PerpareDataService.class), chapterService.onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty("dalreren.wap.url");
        wap.stop();
        server.stop();
    }

    /** The detail page of the book, as AppHelper.openBook starts it, once it has loaded. */
    private BookDetailActivity detail(String bookId) throws Exception {
        AppHelper.openBook(main.get(), 3, 0, bookId, null, 0);
        return page(Shadows.shadowOf(main.get()).getNextStartedActivity());
    }

    private static BookDetailActivity page(Intent intent) throws Exception {
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookDetailActivity page = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView content = page.findViewById(R.id.textview_content);
        waitFor(() -> content.getText().length() > 0);
        return page;
    }

    /** The started reader, once the activity has started it. */
    private static Intent reader(Activity from) throws Exception {
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The shelf's rows after returning to it. */
    private List<String> shelf() {
        main.pause().resume();
        ListView list = main.get().findViewById(R.id.listview_shelf_books);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    private void tapOnShelf(String name) {
        ListView list = main.get().findViewById(R.id.listview_shelf_books);
        int position = shelf().indexOf(name);
        list.performItemClick(null, position, position);
    }

    private static View chapterRow(Activity page, int index) {
        return ((ViewGroup) page.findViewById(R.id.layout_chapters)).getChildAt(index);
    }

    @Test
    public void addedBookOpensFromTheShelfInItsPageThenInTheReaderOnceRead() throws Exception {
        BookDetailActivity page = detail("b21");
        List<String> texts = LauncherStartTest.print("BookDetailActivity", page);
        assertTrue(texts.contains("渡口"));
        assertTrue(texts.contains("作者：江月\n共2章\n一个摆渡人的故事。"));
        assertTrue(texts.containsAll(List.of("第一章 出门", "第二章 过河", "读者乙", "好看")));
        assertTrue(!shelf().contains("渡口"));
        page.findViewById(R.id.button_add_shelf).performClick();
        waitFor(() -> "已加入书架".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Collections.frequency(shelf(), "渡口"));

        // not on disk yet: the tap opens the page, whose 阅读 loads the first chapter into the reader
        tapOnShelf("渡口");
        page = page(Shadows.shadowOf(main.get()).getNextStartedActivity());
        page.findViewById(R.id.button_read).performClick();
        assertEquals("1", reader(page).getStringExtra("catelogId"));
        assertTrue(page.isFinishing());

        tapOnShelf("渡口");
        Intent read = reader(main.get());
        assertEquals("1", read.getStringExtra("catelogId"));
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, read).setup().get();
        AkReaderView view = (AkReaderView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view.pages[1].toString().contains("渡口的第1章正文。"));
    }

    @Test
    public void bookReadFromAFreeChapterRowJoinsTheShelfOnlyThroughTheReadersDialog() throws Exception {
        BookDetailActivity page = detail("b21");
        chapterRow(page, 0).performClick();
        Intent read = reader(page);
        assertEquals("1", read.getStringExtra("catelogId"));
        assertTrue(!shelf().contains("渡口"));

        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, read).setup().get();
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BookToShelfDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals(1, Collections.frequency(shelf(), "渡口"));
    }

    @Test
    public void chargedUnpaidChapterRowGivesThePayFailuresReason() throws Exception {
        BookDetailActivity page = detail("b21");
        chapterRow(page, 1).performClick();
        // not signed in on the pay pages: the refused pay's reason, and no reader
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败,请稍后再试!", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void unknownBookShowsTheLoadFailure() throws Exception {
        BookDetailActivity page = detail("no-such-book");
        assertEquals(page.getString(R.string.preload_load_fail),
                ((TextView) page.findViewById(R.id.textview_content)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.button_read).getVisibility());
    }
}
