package com.tormedex.broadcast;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.aikan.R;
import com.tormedex.activity.MainActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.service.LocalPushService;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.CatelogDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The local push chain (3, then 7, then every 30 days, each starting the push service) and the
 * shelf's receiver (book init reloads the shelf; a network connection starts one shelf sync).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void localPushComesAfterThreeThenSevenThenThirtyDays() {
        Application app = RuntimeEnvironment.getApplication();
        LocalPushReceiver.scheduleNextPush(app, true);
        assertEquals(3, daysToNextAlarm(app));
        int[] next = {7, 30, 30};
        for (int days : next) {
            new LocalPushReceiver().onReceive(app, new Intent(app, LocalPushReceiver.class));
            Intent service = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(LocalPushService.class.getName(), service.getComponent().getClassName());
            assertEquals(1, service.getIntExtra("type", 0));
            assertEquals(days, daysToNextAlarm(app));
        }
    }

    @Test
    public void bookInitReloadsTheShelfAndAConnectionSyncsItOnce() throws Exception {
        BookApiServer server = BookApiServer.start();
        server.useForApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView shelf = main.findViewById(R.id.listview_shelf_books);
        assertEquals(0, shelf.getAdapter().getCount());
        BookInfo book = new BookInfo();
        book.bookid = "1001";
        book.bookname = "灯塔守夜人";
        book.time = "2";
        book.isAddBook = 2;
        book.format = 1;
        book.bookfrom = 1;
        CatelogDao.saveBookInfo(main, book);

        main.sendBroadcast(new Intent("is.book.init"));
        waitFor(() -> shelf.getAdapter().getCount() == 1);

        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> server.calls.stream().anyMatch(call -> "114".equals(call[0])));
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.calls.stream().filter(call -> "114".equals(call[0])).count());
        server.stop();
    }

    private static long daysToNextAlarm(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC, alarm.type);
        return Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 86400000.0);
    }
}
