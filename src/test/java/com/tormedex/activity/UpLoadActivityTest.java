package com.tormedex.activity;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.FileInformationBean;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.util.CatelogDao;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Importing local books, from the shelf's import button: browse, scan, select, add to the shelf,
 * delete, go up a folder, open an imported book.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadActivityTest {

    @Test
    public void importScreenAddsScannedBooksToTheShelf() throws Exception {
        Field storage = UpLoadActivity.class.getDeclaredField("STORAGE_FOLDER");
        storage.setAccessible(true);
        File root = new File((String) storage.get(null));
        File folder = new File(root, "my.books");
        folder.mkdirs();
        File novel = write(new File(root, "novel.txt"), "第一章 开始\n很久以前。\n");
        File story = write(new File(folder, "story.txt"), "故事\n");
        File junk = write(new File(root, "junk.txt"), "x");
        write(new File(root, "notes.doc"), "not a book");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeShelfFragment shelf = HomeShelfFragment.mInstance;
        shelf.button_titleCancelMgr.setVisibility(View.VISIBLE);
        shelf.button_titleLeft.setVisibility(View.GONE);
        main.findViewById(R.id.button_titleLeft).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UpLoadActivity.class.getName(), open.getComponent().getClassName());
        UpLoadActivity upload = Robolectric.buildActivity(UpLoadActivity.class, open).setup().get();
        ListView list = upload.findViewById(R.id.listview_upload_search_lv);

        // The storage folder: the folder first, then the txt books; other files are left out.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("my.books", item(list, 0).getFileName());
        assertTrue(item(list, 0).isDir());

        // Nothing selected.
        upload.findViewById(R.id.button_upload_add_book).performClick();
        waitFor(() -> "没有选择一本书！".equals(ShadowToast.getTextOfLatestToast()));

        // Into the folder and up again.
        click(list, 0);
        waitFor(() -> list.getAdapter().getCount() == 1 && "story.txt".equals(item(list, 0).getFileName()));
        upload.findViewById(R.id.textview_upload_previous).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(root.getPath(), ((TextView) upload.findViewById(R.id.textview_upload_path)).getText().toString());

        // Delete one chosen file.
        click(list, position(list, "junk.txt"));
        upload.findViewById(R.id.button_upload_delete_book).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !junk.exists());
        assertEquals(2, list.getAdapter().getCount());

        // Scan the storage: books in dotted folders are found too.
        upload.findViewById(R.id.title_right).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2 && position(list, "story.txt") >= 0 && !upload.uploadDialog.isShowing());

        // Select all and add.
        Button selectAll = upload.findViewById(R.id.button_upload_selectall);
        selectAll.performClick();
        Button add = upload.findViewById(R.id.button_upload_add_book);
        assertEquals("加入书架(2)", add.getText().toString());
        add.performClick();
        waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        for (File book : new File[] {novel, story}) {
            BookInfo stored = CatelogDao.getBookInfo(upload, book.getPath());
            assertEquals(2, stored.format);
            assertEquals(2, stored.bookfrom);
            assertNotNull(CatelogDao.getCatelogInfo(upload, book.getPath(), "-1"));
        }
        assertEquals(1, Shadows.shadowOf(upload).getResultCode());
        assertEquals(View.GONE, shelf.button_titleCancelMgr.getVisibility());
        assertEquals(View.VISIBLE, shelf.button_titleLeft.getVisibility());
        assertEquals("加入书架(0)", add.getText().toString());

        // A tapped imported book opens in the reader.
        click(list, position(list, "novel.txt"));
        Intent read = Shadows.shadowOf(upload).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(novel.getPath(), read.getStringExtra("bookId"));

        // Back on the shelf, the result reloads the list.
        upload.finish();
        Shadows.shadowOf(main).receiveResult(open, 1, null);
        ListView books = main.findViewById(R.id.listview_shelf_books);
        assertEquals(2, books.getAdapter().getCount());
        assertNull(CatelogDao.getBookInfo(upload, junk.getPath()));
    }

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static FileInformationBean item(ListView list, int position) {
        return (FileInformationBean) list.getAdapter().getItem(position);
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(item(list, i).getFileName())) {
                return i;
            }
        }
        return -1;
    }

    private static void click(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
    }
}
