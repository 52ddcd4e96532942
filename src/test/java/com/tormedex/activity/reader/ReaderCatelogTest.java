package com.tormedex.activity.reader;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.net.NetApi;
import com.tormedex.service.BookSaveHelper;
import com.tormedex.service.PerpareDataService;
import com.tormedex.stub.BookApiServer;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: the catalogue lists the chapters with the current one marked and opens one (an online
 * book's, a local text book's as its scan finds them, an EPUB's from the reader); bookmarks are
 * added from the reader, listed, opened and deleted; the chapter being read is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderCatelogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static CatelogInfo chapter(Activity activity, String id, String name, File file) {
		CatelogInfo info = new CatelogInfo("b1", id);
		info.catelogname = name;
		info.path = file.getPath();
		info.currentPos = 0;
		info.ispay = "1";
		CatelogDao.saveCatelogInfo(activity, info);
		return CatelogDao.getCatelogInfo(activity, "b1", id);
	}

	private static TextView name(ReaderCatelogActivity catelog, int position) {
		return (TextView) catelog.catelogAdapter.getView(position, null, catelog.catelogList)
				.findViewById(R.id.textView_name);
	}

	/** The reader's menu key: the catalogue it opens. */
	private static ReaderCatelogActivity menu(ReaderActivity reader) {
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		return Robolectric.buildActivity(ReaderCatelogActivity.class, Shadows.shadowOf(reader).getNextStartedActivity())
				.setup().get();
	}

	/** A tap on a catalogue row: the reader that replaces the one that opened the catalogue. */
	private static ReaderActivity tapRow(ReaderActivity reader, ReaderCatelogActivity catelog, int position) {
		catelog.catelogAdapter.getView(position, null, catelog.catelogList).performClick();
		return replaced(reader, catelog);
	}

	/** The catalogue, finished, hands back to the reader. */
	private static void returned(ReaderActivity reader, ReaderCatelogActivity catelog) {
		assertTrue(catelog.isFinishing());
		Shadows.shadowOf(reader).receiveResult(catelog.getIntent(), Shadows.shadowOf(catelog).getResultCode(),
				Shadows.shadowOf(catelog).getResultIntent());
	}

	/** The catalogue handed a chapter back: the reader is finished and the one it opened is shown. */
	private static ReaderActivity replaced(ReaderActivity reader, ReaderCatelogActivity catelog) {
		returned(reader, catelog);
		assertTrue(reader.isFinishing());
		return Robolectric.buildActivity(ReaderActivity.class, Shadows.shadowOf(reader).getNextStartedActivity())
				.setup().get();
	}

	/** A tap on a catalogue button that hands back to the reader. */
	private static void handBack(ReaderActivity reader, ReaderCatelogActivity catelog, Button button) {
		button.performClick();
		returned(reader, catelog);
	}

	private static String rows(ReaderCatelogActivity catelog) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < catelog.catelogAdapter.getCount(); i++) {
			rows.add(catelog.catelogAdapter.getItem(i).showText);
		}
		return rows.toString();
	}

	private static void tapNext(ReaderActivity reader) {
		ReaderPageTurnTest.tap(reader.readerView, reader.readerView.viewWidth * 0.9f, reader.readerView.viewHeight / 2f);
	}

	@Test
	public void aTextBookListsTheChaptersItsScanFindsAndOpensOne() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		AppPreferences.getInstance(shelf).setTurnPageAnim(0);
		String path = TestBooks.txt(tmp.getRoot(), "chapters.txt", "第一章 出发\n" + TestBooks.text(60) + "第二章 到达\n"
				+ TestBooks.text(2) + "第三章 归来\n" + TestBooks.text(2), "GBK", new byte[0]).getPath();
		ReaderActivity reader = TestBooks.open(shelf, TestBooks.importBook(shelf, new File(path)));
		ReaderCatelogActivity catelog = menu(reader);
		waitFor(() -> AppPreferences.getInstance(shelf).getStateTime(path) == -1);
		ShadowLooper.idleMainLooper();
		assertEquals("[开始, 第一章 出发, 第二章 到达, 第三章 归来]", rows(catelog));

		reader = tapRow(reader, catelog, 2);
		assertTrue(reader.readerView.pages[1].toString().startsWith("第二章 到达\n第0段"));
		catelog = menu(reader);
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals("[开始, 第一章 出发, 第二章 到达, 第三章 归来]", rows(catelog));
		// the stored chapters are places in the one file: past its end the reader stops
		tapNext(reader);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Shadows.shadowOf(reader).getNextStartedActivity());

		File plain = TestBooks.gbk(tmp.getRoot(), 10);
		catelog = menu(TestBooks.open(shelf, TestBooks.importBook(shelf, plain)));
		waitFor(() -> AppPreferences.getInstance(shelf).getStateTime(plain.getPath()) == -1);
		assertEquals("[开始]", rows(catelog));
	}

	@Test
	public void anEpubListsTheReadersChaptersAndOpensOne() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		AppPreferences.getInstance(shelf).setTurnPageAnim(0);
		ReaderActivity reader = TestBooks.open(shelf, TestBooks.importBook(shelf, TestBooks.epub(tmp.newFolder())));
		ReaderCatelogActivity catelog = menu(reader);
		assertEquals("[封面, 目录, 第一章, 第二章]", rows(catelog));

		reader = tapRow(reader, catelog, 2);
		assertEquals("第一章\n山中的清晨很安静。", reader.readerView.pages[1].toString());
		tapNext(reader);
		tapNext(reader);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChapterBeingReadIsReported() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		BookApiServer server = BookApiServer.start();
		try {
			server.useForApp();
			Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
			BookInfo book = new BookInfo();
			book.bookid = "b1";
			CatelogDao.saveBookInfo(shelf, book);
			ReaderActivity reader = TestBooks.open(shelf, chapter(shelf, "c2", "第二章",
					TestBooks.txt(tmp.getRoot(), "c2.txt", TestBooks.text(10), "GBK", new byte[0])));
			ReaderCatelogActivity catelog = menu(reader);
			handBack(reader, catelog, catelog.reportButton);
			ShadowDialog.getLatestDialog().findViewById(R.id.bt_1_error_report).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.bt_done_dialog_error_report).performClick();
			waitFor(() -> !server.chapterErrors.isEmpty());
			JSONObject report = ((JSONArray) server.chapterErrors.get(0)).getJSONObject(0);
			assertEquals("b1 c2 第二章 1", report.getString("bookId") + " " + report.getString("chapterId") + " "
					+ report.getString("chapterName") + " " + report.getString("errorCode"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void listsAndOpensChaptersAndBookMarks() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		BookInfo book = new BookInfo();
		book.bookid = "b1";
		book.bookname = "两章书";
		book.isAddBook = 2;
		book.currentCatelogId = "c2";
		CatelogDao.saveBookInfo(shelf, book);
		AppPreferences.getInstance(shelf).setTurnPageAnim(0);
		CatelogInfo c1 = chapter(shelf, "c1", "第一章", TestBooks.txt(tmp.getRoot(), "c1.txt", TestBooks.text(100), "GBK", new byte[0]));
		CatelogInfo c2 = chapter(shelf, "c2", "第二章", TestBooks.txt(tmp.getRoot(), "c2.txt", "第二章正文\n" + TestBooks.text(100), "GBK", new byte[0]));

		ReaderActivity reader = TestBooks.open(shelf, c2);
		ReaderCatelogActivity catelog = menu(reader);
		assertEquals(2, catelog.catelogAdapter.getCount());
		assertEquals("第一章", name(catelog, 0).getText().toString());
		assertEquals(Typeface.BOLD, name(catelog, 1).getTypeface().getStyle());
		assertEquals(catelog.getResources().getColor(R.color.catelog_text_checked), name(catelog, 1).getCurrentTextColor());
		assertTrue(name(catelog, 0).getTypeface() == null || name(catelog, 0).getTypeface().getStyle() != Typeface.BOLD);

		reader = tapRow(reader, catelog, 0);
		assertEquals("c1", reader.catelogInfo.catelogid);

		String first = reader.readerView.pages[1].toString();
		tapNext(reader);
		String page = reader.readerView.pages[1].toString();
		assertTrue(!page.equals(first));
		catelog = menu(reader);
		handBack(reader, catelog, catelog.addMarkButton);
		catelog = menu(reader);
		catelog.markTab.performClick();
		assertEquals(1, catelog.markAdapter.getCount());
		BookMarkView mark = (BookMarkView) catelog.markAdapter.getView(0, null, catelog.markList);
		assertTrue(page.trim().startsWith(((TextView) mark.findViewById(R.id.textView_content)).getText().toString()));
		mark.performClick();
		reader = replaced(reader, catelog);
		assertEquals(page, reader.readerView.pages[1].toString());

		catelog = menu(reader);
		catelog.markTab.performClick();
		catelog.manageButton.performClick();
		catelog.markAdapter.getView(0, null, catelog.markList).performClick();
		assertEquals(0, catelog.markAdapter.getCount());
		assertEquals(0, ReaderUtils.getBookMarks(catelog, "b1").size());
	}

	@Test
	public void theBookMarkTabListsEachStoredBookMarkOnce() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		AppPreferences.getInstance(shelf).setTurnPageAnim(0);
		ReaderActivity reader = TestBooks.open(shelf, TestBooks.importBook(shelf, TestBooks.gbk(tmp.getRoot(), 100)));
		ReaderCatelogActivity catelog = menu(reader);
		handBack(reader, catelog, catelog.addMarkButton);
		tapNext(reader);
		catelog = menu(reader);
		handBack(reader, catelog, catelog.addMarkButton);
		catelog = menu(reader);
		catelog.markTab.performClick();
		catelog.catelogTab.performClick();
		catelog.markTab.performClick();
		assertEquals(2, catelog.markAdapter.getCount());
	}

	@Test
	public void aChapterNotYetHereIsLoadedByTheChapterServiceAndOpened() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BookApiServer server = BookApiServer.start();
		try {
			server.useForApp();
			Context ctx = RuntimeEnvironment.getApplication();
			Robolectric.setupService(PerpareDataService.class);
			BookInfo probe = new BookInfo();
			probe.bookid = "1001";
			List chapters = NetApi.getInstance(ctx).fetchChapterInfo(probe, "", "", "1").getChapterInfoList();
			BookInfoResBeanInfo.BookDetailInfoResBean detail = new BookInfoResBeanInfo().new BookDetailInfoResBean()
					.parseJSON(new JSONObject().put("bookId", "1001").put("bookName", "灯塔守夜人").put("unit", "2")
							.put("marketStatus", 0).put("payWay", 1).put("price", "0.10"));
			BookSaveHelper.saveBookAndChapters(ctx, chapters, detail, true, null);

			Intent intent = new Intent(ctx, ReaderCatelogActivity.class).putExtra("bookId", "1001");
			ReaderCatelogActivity catelog = Robolectric.buildActivity(ReaderCatelogActivity.class, intent).setup().get();
			catelog.catelogAdapter.getView(0, null, catelog.catelogList).performClick();
			for (long end = System.currentTimeMillis() + 20000; !catelog.isFinishing() && System.currentTimeMillis() < end;) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(ReaderActivity.RESULT_OPEN, Shadows.shadowOf(catelog).getResultCode());
			Intent opened = Shadows.shadowOf(catelog).getResultIntent();
			assertEquals("1", opened.getStringExtra("catelogId"));
			ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, opened).setup().get();
			assertTrue(reader.readerView.pages[1].toString().trim().length() > 0);
		} finally {
			server.stop();
		}
	}
}
