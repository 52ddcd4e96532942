package com.tormedex.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.page.HtmlToText;
import com.tormedex.reader.page2.GlyphCache;
import com.tormedex.util.AppPreferences;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Job 3: an EPUB with a guide cover and toc page is unpacked to the reader cache and read, a
 * chapter to a page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderEpubTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unpacksBuildsTocAndReadsChapters() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		AppPreferences.getInstance(shelf).setTurnPageAnim(0);
		File epub = TestBooks.epub(tmp.newFolder());
		AkReaderView view = TestBooks.open(shelf, TestBooks.importBook(shelf, epub)).readerView;

		File cache = new File(view.getPf().getBookPath());
		assertEquals(new File(tmp.getRoot(), "epub/cache/book.epub_" + epub.length() + ".akepub"), cache);
		String toc = new String(Files.readAllBytes(new File(cache, "list.kf2").toPath()), "UTF-8");
		assertTrue(toc, toc.startsWith("a\n测试书\n作者甲\na\na\ncover.html|封面|true|"));
		assertTrue(toc, toc.contains("\ntoc.html|目录|true|") && toc.contains("\nch1.html|第一章|true|")
				&& toc.endsWith("\nch2.html|第二章|true|" + new File(cache, "ch2.html.kf2").length() + "\n"));
		assertEquals(4, view.getPf().getChapters().size());

		// each chapter starts on a page of its own: the contents page ends before chapter 1
		assertEquals("第一章\n第二章", view.pages[2].toString());
		ReaderPageTurnTest.tap(view, view.viewWidth * 0.9f, view.viewHeight / 2f);
		ReaderPageTurnTest.tap(view, view.viewWidth * 0.9f, view.viewHeight / 2f);
		assertEquals("第一章\n山中的清晨很安静。", view.pages[1].toString());
		assertEquals("第二章\n河边的傍晚很热闹。", view.pages[2].toString());
		assertEquals(new File(cache, "temp/OEBPS/pic.png").getPath(), GlyphCache.paths.get((char) 0x781));
		String ch1 = new String(Files.readAllBytes(new File(cache, "ch1.html.kf2").toPath()), "UTF-8");
		assertTrue(ch1, ch1.contains("山中的清晨很安静。\u0781"));
	}

	@Test
	public void aChapterCutShortKeepsTheTextBeforeTheCut() throws Exception {
		File html = new File(tmp.getRoot(), "cut.html");
		Files.write(html.toPath(), "<?xml version=\"1.0\"?><html><body><p>山中的清晨很安静。</p><p".getBytes("UTF-8"));
		File kf2 = new File(tmp.getRoot(), "cut.html.kf2");
		FutureTask<Long> task = new FutureTask<>(() -> HtmlToText.extractText(html.getPath(), kf2.getPath(), new StringBuilder()));
		Thread worker = new Thread(task);
		worker.setDaemon(true);
		worker.start();
		long length = task.get(20, TimeUnit.SECONDS);
		assertEquals(kf2.length(), length);
		assertEquals("山中的清晨很安静。", new String(Files.readAllBytes(kf2.toPath()), "UTF-8"));
	}
}
