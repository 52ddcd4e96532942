package com.tormedex.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Job 2: tap to turn forward and back, jump to a percentage, reopen where the reader left off.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPageTurnTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Activity shelf;

	@Before
	public void setUp() {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		shelf = Robolectric.buildActivity(Activity.class).setup().get();
		AppPreferences.getInstance(shelf).setTurnPageAnim(0);
	}

	static void tap(AkReaderView view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void turnsJumpsAndReopensAtTheSavedPage() throws Exception {
		File book = TestBooks.gbk(tmp.getRoot(), 600);
		ActivityController<ReaderActivity> controller = TestBooks.start(shelf, TestBooks.importBook(shelf, book));
		ReaderActivity reader = controller.get();
		AkReaderView view = reader.readerView;
		String first = view.pages[1].toString();
		String second = view.pages[2].toString();

		tap(view, view.viewWidth * 0.9f, view.viewHeight / 2f);
		assertEquals(second, view.pages[1].toString());
		assertEquals(first, view.pages[0].toString());
		assertTrue(view.getPf().getProgress() > 0);
		tap(view, view.viewWidth * 0.1f, view.viewHeight / 2f);
		assertEquals(first, view.pages[1].toString());
		assertEquals(0f, view.getPf().getProgress(), 0f);

		view.getPf().setZoom(50f);
		assertEquals(50f, view.getPf().getProgress(), 1f);
		String middle = view.pages[1].toString();
		assertNotEquals(first, middle);

		reader.finish();
		controller.pause().stop().destroy();
		CatelogInfo saved = CatelogDao.getCatelogInfo(shelf, book.getPath(), "-1");
		assertTrue(saved.currentPos > 0);
		ReaderActivity again = TestBooks.open(shelf, saved);
		assertEquals(middle, again.readerView.pages[1].toString());
	}

	@Test
	public void utf16BookEndsOnItsLastWords() throws Exception {
		AkReaderView view = TestBooks.open(shelf, TestBooks.importBook(shelf, TestBooks.utf16(tmp.getRoot(), 3))).readerView;
		tap(view, view.viewWidth * 0.9f, view.viewHeight / 2f);
		assertTrue(view.pages[1].toString(), view.pages[1].toString().endsWith("第2段，这是一本测试用的书。"));
	}
}
