/*
 * Runs a repeating local push: each alarm broadcast starts LocalPushService with type 1 and then
 * books the next alarm. The gap between pushes is kept in preferences under one key, so successive
 * alarms fire after 3 days, then 7, then every 30 days.
 */
package com.tormedex.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormedex.service.LocalPushService;
import com.tormedex.util.AppPreferences;

import java.util.Calendar;

public class LocalPushReceiver extends BroadcastReceiver {
    private static String pushTypeKey = "local_push_type";

    /**
     * 取消已有闹钟并安排下一次本地推送，间隔依次为 3、7、30 天
     */
    public static void scheduleNextPush(Context context, boolean firstTime) {
        Intent intent = new Intent(context, LocalPushReceiver.class);

        // Uses the same intent and request code 0 every time, so the cancel below matches and
        // removes the earlier alarm before the new one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);

        AppPreferences appPreferences = AppPreferences.getInstance(context);

        Calendar calendar = Calendar.getInstance();
        if (firstTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            appPreferences.putInt(pushTypeKey, 3);
        } else {
            // The default of 3 covers a missing key. A stored value other than 3, 7 or 30 matches
            // no case, so the alarm is set for the current time and the key keeps its value.
            int pushType = appPreferences.getInt(pushTypeKey,3);
            switch (pushType) {
                case 3:
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                    appPreferences.putInt(pushTypeKey, 7);
                    break;
                case 7:
                case 30:
                    calendar.add(Calendar.DAY_OF_MONTH, 30);
                    appPreferences.putInt(pushTypeKey, 30);
                    break;
            }
        }

        // RTC uses wall clock time and does not wake a sleeping device.
        manager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, LocalPushService.class);
        service.putExtra("type", 1);
        context.startService(service);
        // Rescheduling after each push keeps the chain going, and passing false moves on to the
        // next step of the 3, 7, 30 sequence.
        scheduleNextPush(context, false);
    }
}
