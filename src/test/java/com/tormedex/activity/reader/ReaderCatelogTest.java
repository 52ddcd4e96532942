package com.tormedex.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.util.CatelogDao;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

/**
 * Job 6: the catalogue lists the chapters with the current one marked and opens one; bookmarks are
 * listed, opened and deleted.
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
		CatelogInfo c1 = chapter(shelf, "c1", "第一章", TestBooks.txt(tmp.getRoot(), "c1.txt", TestBooks.text(100), "GBK", new byte[0]));
		CatelogInfo c2 = chapter(shelf, "c2", "第二章", TestBooks.txt(tmp.getRoot(), "c2.txt", "第二章正文\n" + TestBooks.text(100), "GBK", new byte[0]));

		ReaderActivity reader = TestBooks.open(shelf, c2);
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent intent = Shadows.shadowOf(reader).getNextStartedActivity();
		ReaderCatelogActivity catelog = Robolectric.buildActivity(ReaderCatelogActivity.class, intent).setup().get();
		assertEquals(2, catelog.catelogAdapter.getCount());
		assertEquals("第一章", name(catelog, 0).getText().toString());
		assertEquals(Typeface.BOLD, name(catelog, 1).getTypeface().getStyle());
		assertEquals(catelog.getResources().getColor(R.color.catelog_text_checked), name(catelog, 1).getCurrentTextColor());
		assertTrue(name(catelog, 0).getTypeface() == null || name(catelog, 0).getTypeface().getStyle() != Typeface.BOLD);

		catelog.catelogAdapter.getView(0, null, catelog.catelogList).performClick();
		Intent opened = Shadows.shadowOf(catelog).getNextStartedActivity();
		assertEquals("c1", opened.getStringExtra("catelogId"));
		assertTrue(catelog.isFinishing());

		ReaderPageTurnTest.tap(reader.readerView, reader.readerView.viewWidth * 0.9f, reader.readerView.viewHeight / 2f);
		String page = reader.readerView.pages[1].toString();
		reader.addBookMark();
		catelog = Robolectric.buildActivity(ReaderCatelogActivity.class, intent).setup().get();
		catelog.markTab.performClick();
		assertEquals(1, catelog.markAdapter.getCount());
		BookMarkView mark = (BookMarkView) catelog.markAdapter.getView(0, null, catelog.markList);
		assertTrue(page.trim().startsWith(((TextView) mark.findViewById(R.id.textView_content)).getText().toString()));
		mark.performClick();
		ReaderActivity again = Robolectric.buildActivity(ReaderActivity.class,
				Shadows.shadowOf(catelog).getNextStartedActivity()).setup().get();
		assertEquals(page, again.readerView.pages[1].toString());

		catelog = Robolectric.buildActivity(ReaderCatelogActivity.class, intent).setup().get();
		catelog.markTab.performClick();
		catelog.manageButton.performClick();
		catelog.markAdapter.getView(0, null, catelog.markList).performClick();
		assertEquals(0, catelog.markAdapter.getCount());
		assertEquals(0, ReaderUtils.getBookMarks(catelog, "b1").size());
	}
}
