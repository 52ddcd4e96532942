package com.tormedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.tormedex.activity.reader.BookMark;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.database.ShuguiProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Books, chapters, bookmarks and the HTTP cache go through the manifest's ShuguiProvider into
 * ishugui.db and are read back, also after the provider is started afresh (an app restart).
 */
@RunWith(RobolectricTestRunner.class)
public class CatelogDaoTest {

    @Test
    public void storesAndReadsBackThroughTheProviderAcrossARestart() {
        Context ctx = RuntimeEnvironment.getApplication();
        BookInfo book = new BookInfo();
        book.bookid = "b1";
        book.bookname = "Rain";
        book.bookstatus = 2;
        book.currentCatelogId = "c2";
        CatelogDao.insertBook(ctx, book);
        CatelogInfo c1 = new CatelogInfo("b1", "c1");
        c1.catelogname = "One";
        CatelogInfo c2 = new CatelogInfo("b1", "c2");
        c2.catelogname = "Two";
        CatelogInfo c3 = new CatelogInfo("b1", "c3");
        CatelogDao.insertCatelogs(ctx, new ArrayList<CatelogInfo>(Arrays.asList(c1, c2, c3)));
        HttpCacheInfo cache = new HttpCacheInfo();
        cache.url = "160";
        cache.response = "{\"pub\":{\"status\":\"0\"}}";
        CatelogDao.saveHttpCache(ctx, cache);
        BookMark mark = new BookMark();
        mark.bookId = "b1";
        mark.chapterId = "c2";
        mark.startPos = 40;
        Uri marks = Uri.parse("content://tormedex.com.aikan/BookMark");
        ctx.getContentResolver().insert(marks, mark.beanToValues());

        // a partial update writes only the fields it holds
        BookInfo read = new BookInfo();
        read.bookid = "b1";
        read.confirmStatus = 2;
        CatelogDao.updateBook(ctx, read);
        CatelogInfo paid = new CatelogInfo("b1", "c2");
        paid.isalreadypay = "0";
        CatelogDao.updateCatelog(ctx, paid);

        Robolectric.setupContentProvider(ShuguiProvider.class, "tormedex.com.aikan");

        BookInfo back = CatelogDao.findBookById(ctx, "b1");
        assertEquals("Rain", back.bookname);
        assertEquals(2, back.bookstatus);
        assertEquals(2, back.getLimitConfirmStatus());
        CatelogInfo current = CatelogDao.getCatelogInfo(ctx, "b1");
        assertEquals("Two", current.catelogname);
        assertEquals("0", current.isalreadypay);
        assertEquals("c3", CatelogDao.getNextChapters(ctx, c1, 5).get(1).catelogid);
        assertEquals("c1", CatelogDao.getPrevCatelog(ctx, c2).catelogid);
        assertEquals(cache.response, CatelogDao.getHttpCacheInfo(ctx, "160").response);
        assertNull(CatelogDao.getHttpCache(ctx, "159"));
        Cursor kept = ctx.getContentResolver().query(marks, null, null, null, null);
        assertEquals(1, kept.getCount());
        kept.close();
        CatelogDao.deleteBookMark(ctx, mark);
        Cursor left = ctx.getContentResolver().query(marks, null, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
    }
}
