package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.tormedex.SpaceChecker;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 7: the four jobs of LocalPushService (extra "type") against the book API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceTest {

    private BookApiServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
        ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(Intent extras, int type) {
        Intent intent = new Intent(ctx, LocalPushService.class).putExtras(extras).putExtra("type", type);
        Robolectric.buildService(LocalPushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushIdIsRegisteredOnce() throws Exception {
        final AppPreferences prefs = AppPreferences.getInstance(ctx);
        prefs.putString("gexin.client.id", "cid-7");

        start(new Intent(), 0);
        ServiceFixture.await("the push id", () -> "ok".equals(prefs.getString("gexin.client.id.upflag")));

        assertEquals("cid-7", server.pushIds.get(0));
    }

    @Test
    public void readBooksAreReportedAndTheNoticeShown() throws Exception {
        ServiceFixture.shelve(ctx, "1001", "灯塔守夜人", 0);
        final NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        start(new Intent(), 1);
        ServiceFixture.await("the notice", () -> !shadowOf(notifications).getAllNotifications().isEmpty());

        String[] call = server.calls.get(server.calls.size() - 1);
        assertEquals("170", call[0]);
        assertEquals("1001-1,", new JSONObject(call[1]).getJSONObject("pri").getString("idStrs"));
    }

    @Test
    public void upgradeResultIsReported() throws Exception {
        start(new Intent().putExtra("upResult", "升级完成"), 2);
        ServiceFixture.await("the report", () -> !server.errorRecords.isEmpty());

        JSONObject sent = (JSONObject) server.errorRecords.get(0);
        assertEquals("201", sent.getString("errorCode"));
        assertEquals("升级完成", sent.getString("errorDes"));
    }

    @Test
    public void newVersionIsDownloadedAndAnnounced() throws Exception {
        final AtomicReference<Intent> announced = new AtomicReference<Intent>();
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.set(intent);
            }
        }, new IntentFilter("com.aikan.service.update.progress"));

        start(new Intent(), 3);
        ServiceFixture.await("the update", () -> announced.get() != null);

        File apk = new File(SpaceChecker.getStoragePath() + "/.ishugui/aikan-" + BookApiServer.APK_VERSION + ".apk");
        assertTrue(java.util.Arrays.equals(BookApiServer.APK, Files.readAllBytes(apk.toPath())));
        assertEquals(102, announced.get().getIntExtra("notifyId", 0));
    }
}
