package com.tormedex.dialog;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.activity.BookstoreEveryOneSearchActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.ChapterErrorBeanInfo;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.iss.db.IssDBFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The reader app's dialogs: quit from the main screen's back key, low-storage cleanup, chapter
 * error report (online to the book API, offline kept in the database), avatar source, loading
 * countdown, clear-cache confirm and the ad popup.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void backOnTheMainScreenAsksToQuitOrLookAtFreeBooks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        QuitDialog look = (QuitDialog) ShadowDialog.getLatestDialog();
        assertTrue(look.isShowing());
        look.findViewById(R.id.button_look).performClick();
        Intent free = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BookstoreEveryOneSearchActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("1", free.getStringExtra("type"));
        assertEquals("免费书籍列表", free.getStringExtra("title"));
        assertFalse(look.isShowing());

        main.onBackPressed();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.button_quit).performClick();
            fail("quit did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void cleanupDeletesFoldersOfBooksNoLongerStoredAndSaysWhetherSpaceIsEnough() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File books = new File(Environment.getExternalStorageDirectory(), ".ishugui/books");
        File gone = new File(books, "old1");
        File kept = new File(books, "1001");
        assertTrue(gone.mkdirs() && kept.mkdirs() && new File(gone, "1.kf").createNewFile());
        BookInfo book = new BookInfo();
        book.bookid = "1001";
        book.bookname = "留下的书";
        CatelogDao.saveBookInfo(activity, book);

        LackStorageDialog dialog = new LackStorageDialog(activity);
        dialog.show();
        TextView button = dialog.findViewById(R.id.textview_lack_storage_ok);
        TextView tip = dialog.findViewById(R.id.textview_show_tip);
        button.performClick();
        waitFor(() -> "知道了".equals(button.getText().toString()));
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("空间仍然不足,请手动清理空间!", tip.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        LackStorageDialog again = new LackStorageDialog(activity);
        again.show();
        TextView againButton = again.findViewById(R.id.textview_lack_storage_ok);
        againButton.performClick();
        waitFor(() -> "确定".equals(againButton.getText().toString()));
        assertEquals("清理成功", ((TextView) again.findViewById(R.id.textview_show_tip)).getText().toString());
    }

    @Test
    public void errorReportIsSentOnlineAndKeptOffline() throws Exception {
        BookApiServer server = BookApiServer.start();
        server.useForApp();
        try {
            Activity reader = Robolectric.setupActivity(Activity.class);
            ErrorReportDialog closed = new ErrorReportDialog(reader, "1001", "c6", "第六章", "第六章");
            closed.show();
            closed.findViewById(R.id.iv_close_error_report).performClick();
            assertFalse(closed.isShowing());
            ErrorReportDialog online = new ErrorReportDialog(reader, "1001", "c7", "第七章", "第七章");
            online.show();
            online.findViewById(R.id.bt_2_error_report).performClick();
            online.findViewById(R.id.bt_done_dialog_error_report).performClick();
            assertFalse(online.isShowing());
            waitFor(() -> !server.chapterErrors.isEmpty() && storedErrors(reader).getCount() == 0);
            assertEquals("2", ((JSONArray) server.chapterErrors.get(0)).getJSONObject(0).getString("errorCode"));

            for (NetworkInfo network : ((ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
                Shadows.shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
            }
            ErrorReportDialog offline = new ErrorReportDialog(reader, "1001", "c8", "第八章", "第八章");
            offline.show();
            ((EditText) offline.findViewById(R.id.et_text_error_report)).setText("缺字");
            offline.findViewById(R.id.bt_done_dialog_error_report).performClick();
            try (Cursor kept = storedErrors(reader)) {
                assertTrue(kept.moveToFirst());
                assertEquals(1, kept.getCount());
                assertEquals("8", kept.getString(kept.getColumnIndex("errorCode")));
                assertEquals("缺字", kept.getString(kept.getColumnIndex("errorDes")));
            }
            Thread.sleep(300);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, server.chapterErrors.size());
        } finally {
            server.stop();
        }
    }

    /** The reports kept in the database. */
    private static Cursor storedErrors(Context context) {
        Uri table = Uri.parse("content://tormedex.com.aikan/" + IssDBFactory.getTableName(ChapterErrorBeanInfo.class));
        return context.getContentResolver().query(table, null, null, null, null);
    }

    @Test
    public void avatarComesFromTheGalleryOrTheCamera() {
        Activity center = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = Shadows.shadowOf(center);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AvatarSelectDialog dialog = new AvatarSelectDialog(center, null);
        dialog.show();
        dialog.findViewById(R.id.ll_dialog_person_center_local_select).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(160, pick.requestCode);
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.ll_dialog_person_center_camera_select).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(161, capture.requestCode);
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg")),
                capture.intent.getParcelableExtra("output"));
    }

    @Test
    public void loadingCountdownBlocksCancellingUntilItEnds() {
        LoadingDialog dialog = new LoadingDialog(Robolectric.setupActivity(Activity.class));
        dialog.show();
        dialog.startCountDown(3500);
        TextView count = dialog.findViewById(R.id.count_down_text);
        assertEquals("3", count.getText().toString());
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("2", count.getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(Shadows.shadowOf(dialog).isCancelable());
    }

    @Test
    public void clearCacheConfirmHandsTheChoiceToItsCaller() {
        CacheDialog dialog = new CacheDialog(Robolectric.setupActivity(Activity.class));
        StringBuilder choices = new StringBuilder();
        dialog.setCallback(new CacheDialog.CacheDialogCallback() {
            @Override
            public void onDone() {
                choices.append("done ");
            }

            @Override
            public void onCancel() {
                choices.append("cancel");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.bt_done_dialog_cache).performClick();
        dialog.findViewById(R.id.bt_cancel_dialog_cache).performClick();
        assertEquals("done cancel", choices.toString());
        dialog.findViewById(R.id.rl_root_dialog_cache).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adShowsOnceItsPictureIsThereAndWaitsADayAfterClosing() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File picture = new File(activity.getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = "file://" + picture.getAbsolutePath();
        AdDialog ad = new AdDialog(activity, new AdDialog.AdInfo(url, "新书上架", "限时免费", "http://127.0.0.1/ad"));
        ad.loadAndShow();
        waitFor(ad::isShowing);
        assertEquals("新书上架", ((TextView) ad.findViewById(R.id.textview_ad_title)).getText().toString());
        assertNotNull(((android.widget.ImageView) ad.findViewById(R.id.imageview_ad)).getDrawable());

        ad.findViewById(R.id.button_ad_close).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        long next = AppPreferences.getInstance(activity).getLong(url + "nexttime", 0);
        assertEquals(1, Math.round((next - System.currentTimeMillis()) / 86400000.0));
    }
}
