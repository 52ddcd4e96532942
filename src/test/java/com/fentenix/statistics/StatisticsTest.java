package com.fentenix.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.HandlerThread;

import com.fentenix.device.GlobalInfo;
import com.fentenix.statistics.payload.Header;
import com.fentenix.stub.StatsCollector;
import com.fentenix.trace.payload.FileCallback;
import com.fentenix.trace.payload.Reporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Job 7: statistics events written to the statistics file and uploaded in batches to the collector. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void eventsAreUploadedThenFileRemovedFailedUploadKeepsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as at the app's start: the SDK not started yet in this process
        GlobalInfo.initialized = false;
        java.lang.reflect.Field instance = StatisticsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        StatsCollector collector = StatsCollector.start();
        try {
            StatisticsManager.init(app, new Header("3.4.5", "1.0", "ch1", "app1", "phone"),
                    new Reporter(app, "app1"), new FileCallback("u1", "alice1"));
            // the upload init queues (no file yet) is handled before the events, not between them
            java.lang.reflect.Field thread = FileTracer.class.getDeclaredField("thread");
            thread.setAccessible(true);
            Shadows.shadowOf(((HandlerThread) thread.get(((StatisticsManager) instance.get(null)).tracer)).getLooper()).idle();
            Map<String, Object> data = new HashMap<>();
            data.put("amount", 100);
            StatisticsManager.record("pay_click", "cashier", data);
            StatisticsManager.record("pay_done", "cashier", null);
            StatisticsManager.uploadNow();

            assertTrue(waitFor(() -> collector.getPosts().size() == 1));
            JSONObject payload = new JSONObject(collector.getPosts().get(0));
            JSONArray events = payload.getJSONArray("EventArray");
            assertEquals(2, events.length());
            assertEquals("pay_click", events.getJSONObject(0).getString("eventId"));
            assertEquals("cashier", events.getJSONObject(0).getString("groupID"));
            assertEquals(100, events.getJSONObject(0).getJSONObject("eventData").getInt("amount"));
            assertEquals("ch1", payload.getJSONObject("header").getString("channelId"));
            assertEquals(app.getPackageName(), payload.getJSONObject("AppInfo").getString("packageName"));
            assertEquals("alice1", payload.getJSONObject("UserInfo").getString("userName"));
            assertTrue(payload.getJSONObject("DeviceInfo").has("osVersion"));
            File file = StatisticsManager.getStatisticsFile();
            assertTrue(file.getPath().contains("fentenix/statistics/" + app.getPackageName()));
            assertTrue(waitFor(() -> !file.exists()));

            // the collector fails: the events stay in the file for the next upload
            collector.status = 500;
            StatisticsManager.record("pay_again", "cashier", null);
            StatisticsManager.uploadNow();
            Thread.sleep(500);
            assertTrue(waitFor(() -> file.exists() && file.length() > 0));
            Thread.sleep(500);
            assertTrue(file.exists());
            assertEquals(1, collector.getPosts().size());
            assertFalse(new String(java.nio.file.Files.readAllBytes(file.toPath())).isEmpty());
        } finally {
            collector.stop();
        }
    }
}
