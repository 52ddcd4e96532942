package com.tormedex.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tormedex.pageturn.PageCurlRenderer;
import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.page.PageChar;
import com.tormedex.util.AppPreferences;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Job 4: each page-turn animation the reader sets up from the stored setting turns the page it is
 * asked to.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderAnimationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	AkReaderView view;

	private AkReaderView openWith(int animType) throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		// the reader takes the stored turn-page animation
		AppPreferences.getInstance(shelf).setTurnPageAnim(animType);
		view = TestBooks.open(shelf, TestBooks.importBook(shelf, TestBooks.gbk(tmp.getRoot(), 600))).readerView;
		return view;
	}

	@After
	public void tearDown() {
		AkReaderView.doublePageMode = false;
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setTurnPageAnim(0);
		if (view != null) {
			view.setAnim(0);
		}
	}

	private static void drag(AkReaderView view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** Runs the view's frames (scroller steps and draws) until the current page changes. */
	private static void frames(AkReaderView view, int count) {
		Canvas canvas = new Canvas();
		String current = view.pages[1].toString();
		for (int i = 0; i < count && current.equals(view.pages[1].toString()); i++) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			view.computeScroll();
			view.draw(canvas);
		}
	}

	private void assertTurnsForwardAndBack(AkReaderView view, boolean tap) {
		String first = view.pages[1].toString();
		String second = view.pages[2].toString();
		drag(view, view.viewWidth * 0.9f, view.viewWidth * (tap ? 0.9f : 0.1f), view.viewHeight * 0.8f);
		frames(view, 100);
		assertEquals(second, view.pages[1].toString());
		drag(view, view.viewWidth * 0.1f, view.viewWidth * (tap ? 0.1f : 0.9f), view.viewHeight * 0.8f);
		frames(view, 100);
		assertEquals(first, view.pages[1].toString());
	}

	@Test
	public void tapAndSlideTurnPages() throws Exception {
		assertTurnsForwardAndBack(openWith(0), true);
		tearDown();
		assertTurnsForwardAndBack(openWith(1), false);
	}

	@Test
	public void curlTurnsPages() throws Exception {
		assertTurnsForwardAndBack(openWith(2), false);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeCurlLaysOutTwoColumns() throws Exception {
		AkReaderView.doublePageMode = true;
		AkReaderView view = openWith(2);
		assertTrue(PageCurlRenderer.isLandscape);
		view.getPf().selectAt(view.viewWidth, view.viewHeight, true);
		boolean rightColumn = false;
		for (PageChar c : view.pages[1].getChars()) {
			rightColumn |= c.posX > view.viewWidth / 2;
		}
		assertTrue(rightColumn);
		assertTurnsForwardAndBack(view, false);
	}

	@Test
	public void coverAndScrollAutoReadTurnToTheNextPage() throws Exception {
		AkReaderView view = openWith(3);
		String second = view.pages[2].toString();
		frames(view, view.viewHeight * 2);
		assertEquals(second, view.pages[1].toString());
		tearDown();
		view = openWith(4);
		second = view.pages[2].toString();
		frames(view, view.viewHeight * 2);
		assertEquals(second, view.pages[1].toString());
	}
}
