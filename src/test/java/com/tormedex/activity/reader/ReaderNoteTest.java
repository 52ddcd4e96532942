package com.tormedex.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.page.PageChar;
import com.tormedex.reader.util.NoteCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Job 5: a highlighted selection is saved and drawn, an illegal char is refused, notes export as a
 * book.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderNoteTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Activity shelf;

	@Before
	public void setUp() {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		ReaderConfig.noteDir = tmp.getRoot().getPath() + "/notes.kls";
		shelf = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		AkReaderView.noteMode = 0;
	}

	/** Highlights the first count chars of the page's first line by dragging across them. */
	private static void select(AkReaderView view, int count) {
		List<PageChar> chars = view.pages[1].getChars();
		PageChar first = chars.get(0);
		PageChar last = chars.get(count - 1);
		float y = first.posY + first.height / 2;
		long t = SystemClock.uptimeMillis();
		AkReaderView.noteMode = 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.posX + first.width / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, last.posX + last.width / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, last.posX + last.width / 2, y, 0));
		AkReaderView.noteMode = 0;
	}

	private static int noteCount(AkReaderView view) {
		Cursor cursor = view.noteDb.getAllNoteFromDB();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void savesDrawsRefusesAndExportsNotes() throws Exception {
		File book = TestBooks.gbk(tmp.getRoot(), 300);
		AkReaderView view = TestBooks.open(shelf, TestBooks.importBook(shelf, book)).readerView;
		select(view, 5);
		assertEquals(1, noteCount(view));
		assertTrue(view.pages[1].getChars().get(4).hasRemarkBottom);
		assertFalse(view.pages[1].getChars().get(5).hasRemarkBottom);

		// reopened, the saved note is drawn on the page again
		view = TestBooks.open(shelf, TestBooks.importBook(shelf, book)).readerView;
		assertTrue(view.pages[1].getChars().get(0).hasRemarkBottom);
		assertFalse(view.pages[1].getChars().get(5).hasRemarkBottom);

		File greek = TestBooks.txt(tmp.getRoot(), "greek.txt", "αβγ测试\n" + TestBooks.text(100), "GBK", new byte[0]);
		view = TestBooks.open(shelf, TestBooks.importBook(shelf, greek)).readerView;
		select(view, 4);
		assertEquals("本次划线保存失败,包含非法字符", ShadowToast.getTextOfLatestToast());
		assertEquals(1, noteCount(view));

		assertTrue(NoteCache.isCacheValid(ReaderConfig.noteDir, view));
		String list = new String(Files.readAllBytes(new File(ReaderConfig.noteDir, "list.kf2").toPath()), "UTF-8");
		assertTrue(list, list.startsWith("\n书摘\n\n\n"));
		AkReaderView notes = TestBooks.open(shelf, TestBooks.importBook(shelf, new File(ReaderConfig.noteDir))).readerView;
		// the note shows once, under the paragraph that holds it
		String page = notes.pages[1].toString();
		assertTrue(page, page.contains("\n第0段，这是一本测试用的书。\n\n第0段，这\n"));
	}
}
