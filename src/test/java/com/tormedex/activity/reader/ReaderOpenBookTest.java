package com.tormedex.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.util.CharsetDetector;
import com.tormedex.util.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 1: a local TXT opens from the shelf in the reader, encoding detected and first page laid out;
 * it opens at the stored font size; an empty one fails to open.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderOpenBookTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Activity shelf;

	@Before
	public void setUp() {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		shelf = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void assertOpens(File book, String charset) {
		assertEquals(charset, CharsetDetector.getInstance().detectPathCharset(book.getPath()).getCharsetName());
		ReaderActivity reader = TestBooks.open(shelf, TestBooks.importBook(shelf, book));
		// the first page reads as the text written, in the detected encoding
		assertTrue(reader.readerView.pages[1].toString().startsWith("第0段，这是一本测试用的书。\n第1段"));
		assertTrue(reader.readerView.pages[2].toString().startsWith("第"));
		// the offset starts after the byte-order mark
		assertEquals(0f, reader.readerView.getPf().getProgress(), 0.05f);
	}

	@Test
	public void opensGbkUtf8AndUtf16Books() throws Exception {
		assertOpens(TestBooks.gbk(tmp.getRoot(), 300), "gbk");
		assertOpens(TestBooks.utf8Bom(tmp.getRoot(), 300), "utf-8");
		assertOpens(TestBooks.utf16(tmp.getRoot(), 300), "UTF-16LE");
	}

	@Test
	public void opensAtTheStoredFontSize() throws Exception {
		AppPreferences.getInstance(shelf).setFontSizeIndex(9);
		TestBooks.open(shelf, TestBooks.importBook(shelf, TestBooks.gbk(tmp.getRoot(), 10)));
		AppPreferences.getInstance(shelf).setFontSizeIndex(2);
		// fontSizes[9] is 40 sp, 40 px on the test screen
		assertEquals(40f, ReaderConfig.textSize, 0f);
	}

	@Test
	public void anEmptyBookFailsToOpen() throws Exception {
		File empty = TestBooks.txt(tmp.getRoot(), "empty.txt", "", "GBK", new byte[0]);
		ReaderActivity reader = TestBooks.open(shelf, TestBooks.importBook(shelf, empty));
		assertEquals("打开书籍失败", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
	}
}
