package com.tormedex.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 8, BookSaveHelper: a server book is saved with the chapters up to 20 past the reading one
 * at once, and the rest appended in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSaveHelperTest {

    @Test
    public void chaptersBeyondTheWindowAreAppendedLater() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BookInfoResBeanInfo info = new BookInfoResBeanInfo();
        List<BookInfoResBeanInfo.ChapterInfo> chapters = new ArrayList<BookInfoResBeanInfo.ChapterInfo>();
        for (int i = 1; i <= 30; i++) {
            BookInfoResBeanInfo.ChapterInfo c = info.new ChapterInfo();
            c.chapterId = String.valueOf(i);
            c.chapterName = "第" + i + "章";
            c.isCharge = i > 3 ? "1" : "0";
            c.url = "pay/" + i;
            chapters.add(c);
        }
        BookInfoResBeanInfo.BookDetailInfoResBean detail = info.new BookDetailInfoResBean().parseJSON(
                new JSONObject().put("bookId", "3001").put("bookName", "长篇").put("unit", "2").put("payWay", 1));

        BookSaveHelper.saveBookAndChapters(ctx, chapters, detail, true, chapters.get(2));

        BookInfo book = CatelogDao.getBookInfo(ctx, "3001");
        assertEquals(2, book.bookstatus);
        assertEquals(2, book.isAddBook);
        assertEquals("1", book.currentCatelogId);
        CatelogInfo first = CatelogDao.getFirstCatelog(ctx, "3001");
        assertEquals(22, CatelogDao.getChapters(ctx, first, -1, true).size());
        for (int i = 0; i < 300 && CatelogDao.getChapters(ctx, first, -1, true).size() < 30; i++) {
            Thread.sleep(25);
        }
        ArrayList<CatelogInfo> all = CatelogDao.getChapters(ctx, first, -1, true);
        assertEquals(30, all.size());
        assertEquals("30", all.get(29).catelogid);
        assertEquals("0", all.get(29).ispay);
    }
}
