package com.tormedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.tormedex.bean.BookInfo;
import com.tormedex.broadcast.LocalPushReceiver;
import com.tormedex.service.PerpareDataService;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, as Android starts it: the launcher from the manifest, then the main screen.
 * The README's start command runs this class; it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherGoesOnToMainShowingTheShelf() throws Exception {
        // AppPreferences keeps the preferences of the first app it saw; this run's app is new.
        for (String field : new String[] {"preferences", "editor"}) {
            java.lang.reflect.Field f = AppPreferences.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        BookApiServer server = BookApiServer.start();
        server.useForApp();
        BookInfo stored = new BookInfo();
        stored.bookid = "/sdcard/novel.txt";
        stored.bookname = "novel";
        stored.time = "1";
        stored.bookfrom = 2;
        stored.isAddBook = 2;
        CatelogDao.saveBookInfo(RuntimeEnvironment.getApplication(), stored);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Binding to the chapter service reaches this service, as Android would.
        PerpareDataService chapterService = Robolectric.buildService(PerpareDataService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PerpareDataService.class), chapterService.onBind(null));

        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        print("LogoActivity", logo);
        for (int i = 0; i < 200 && AppPreferences.getInstance(logo).getUserId().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(server.calls.stream().anyMatch(call -> "101".equals(call[0]) && call[1].contains("\"channelCode\":\"K201002\"")));
        assertTrue(AppPreferences.getInstance(logo).getUserId().startsWith("u"));
        AlarmManager alarms = (AlarmManager) logo.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm push = Shadows.shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(2, (push.triggerAtTime - System.currentTimeMillis()) / 86400000L); // three days less the time passed
        assertEquals(LocalPushReceiver.class.getName(),
                Shadows.shadowOf(push.operation).getSavedIntent().getComponent().getClassName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(logo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> texts = print("MainActivity", main);
        for (int i = 0; i < 1000 && !texts.contains("河边的灯"); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            texts = collect(main);
        }
        texts = print("MainActivity", main);
        assertTrue(texts.contains("书架"));
        assertTrue(texts.contains("novel"));
        assertTrue(texts.contains("河边的灯"));
        assertTrue(!CatelogDao.queryChannels(main).isEmpty());
        assertTrue(MainActivity.isActivityRunning());
        server.stop();
    }

    static List<String> collect(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static List<String> print(String screen, Activity activity) {
        List<String> texts = collect(activity);
        System.out.println("[" + screen + "] " + String.join(" | ", texts));
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
