package com.tormedex.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.aikan.R;
import com.sun.net.httpserver.HttpServer;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.util.CatelogDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job 8: leaving a book not on the shelf asks to add it; finishing the latest chapter offers to
 * follow the book.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderLeaveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Activity shelf;
	HttpServer server;
	final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);

	@Before
	public void setUp() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		shelf = Robolectric.buildActivity(Activity.class).setup().get();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			requests.add(URLDecoder.decode(new String(in.readAllBytes(), "UTF-8"), "UTF-8"));
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		server.start();
		System.setProperty("aikan.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/asg/portal.do");
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("aikan.api.url");
	}

	private CatelogInfo onlineBook(int isAddBook) throws Exception {
		BookInfo book = new BookInfo();
		book.bookid = "b9";
		book.bookname = "连载书";
		book.isAddBook = isAddBook;
		book.currentCatelogId = "c1";
		CatelogDao.saveBookInfo(shelf, book);
		CatelogInfo info = new CatelogInfo("b9", "c1");
		info.catelogname = "第一章";
		info.path = TestBooks.gbk(tmp.getRoot(), 100).getPath();
		info.currentPos = 0;
		CatelogDao.saveCatelogInfo(shelf, info);
		return CatelogDao.getCatelogInfo(shelf, "b9", "c1");
	}

	private static void back(ActivityController<ReaderActivity> reader, int button) {
		reader.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BookToShelfDialog);
		dialog.findViewById(button).performClick();
		assertTrue(reader.get().isFinishing());
		reader.pause().stop().destroy();
	}

	@Test
	public void asksToAddTheBookOnLeaving() throws Exception {
		back(TestBooks.start(shelf, onlineBook(1)), R.id.button_ok);
		assertEquals(2, CatelogDao.getBookInfo(shelf, "b9").isAddBook);

		CatelogDao.getBookInfo(shelf, "b9");
		BookInfo book = CatelogDao.getBookInfo(shelf, "b9");
		book.isAddBook = 1;
		CatelogDao.saveBookInfo(shelf, book);
		back(TestBooks.start(shelf, CatelogDao.getCatelogInfo(shelf, "b9", "c1")), R.id.button_no);
		assertNull(CatelogDao.getBookInfo(shelf, "b9"));
		assertNull(CatelogDao.getCatelogInfo(shelf, "b9", "c1"));
	}

	@Test
	public void offersToFollowAfterTheLatestChapter() throws Exception {
		CatelogInfo chapter = new CatelogInfo("b9", "c2");
		chapter.catelogname = "第二章";
		chapter.path = onlineBook(2).path;
		chapter.currentPos = Long.MAX_VALUE;
		CatelogDao.saveCatelogInfo(shelf, chapter);
		// the latest chapter opened from the catalogue while the book was last read at c1
		ReaderActivity reader = TestBooks.open(shelf, chapter);
		AkReaderView view = reader.readerView;
		ReaderPageTurnTest.tap(view, view.viewWidth * 0.9f, view.viewHeight / 2f);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FollowBookDialog);
		dialog.findViewById(R.id.button_ok).performClick();
		assertTrue(reader.isFinishing());
		String request = requests.poll(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		assertTrue(request, request.contains("\"bookId\":\"b9\"") && request.contains("\"chapterId\":\"c2\""));
	}
}
