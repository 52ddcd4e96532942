package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job 6: the books bundled in the assets are imported on first run (startDelayedTask): rows,
 * chapter files and cover, then the is.book.init broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledBooksTest {

    @Test
    public void bundledBookIsImported() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppPreferences.getInstance(ctx).setPayWay(1);
        final AtomicBoolean announced = new AtomicBoolean();
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.set(true);
            }
        }, new IntentFilter("is.book.init"));
        PerpareDataService service = Robolectric.setupService(PerpareDataService.class);

        service.startDelayedTask();
        ServiceFixture.await("the import", announced::get);

        BookInfo book = CatelogDao.getBookInfo(ctx, "20001");
        assertEquals("河边的灯", book.bookname);
        assertEquals("2000101", book.currentCatelogId);
        assertTrue(new File(book.coverurl).length() > 0);
        CatelogInfo free = CatelogDao.getCatelog(ctx, "20001", "2000102");
        assertEquals("0", free.isdownload);
        assertTrue(free.path.endsWith(".ishugui/books/20001/2000102.kf"));
        assertTrue(free.isAvailable());
        CatelogInfo charged = CatelogDao.getCatelog(ctx, "20001", "2000103");
        assertEquals("0", charged.ispay);
        assertFalse(charged.isAvailable());
        assertTrue(AppPreferences.getInstance(ctx).getBoolean("is.book.init", false));
    }
}
