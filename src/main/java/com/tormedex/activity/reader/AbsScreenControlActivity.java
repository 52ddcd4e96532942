/*
 * Keeps the reader's screen on, dims it after an idle period, shows a sleep reminder after a
 * longer period, and tracks battery state for subclasses. onResume registers the battery receiver
 * and reads both timeouts from AppPreferences into closeTime and sleepTime. It then posts delayed
 * messages to ScreenControlHandler, which calls back into closeScreen or reStartSleepControl when
 * they fire. Screen control holds a SCREEN_BRIGHT wake lock until the dim timer expires. onPause
 * unregisters the receiver, releases the wake lock and cancels both pending messages, so onResume
 * and onPause must stay paired.
 */
package com.tormedex.activity.reader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.view.WindowManager;

import com.tormedex.AbsLoadActivity;
import com.tormedex.util.AppPreferences;

public abstract class AbsScreenControlActivity extends AbsLoadActivity {
    /**
     * Brightness percent applied when the dim timer fires; setBrightness turns 8 into a window
     * brightness of 0.08.
     */
    private static final int MIN_BACKLIGHT_LEVEL_PERCENT = 8;
    boolean batteryIsCharging = false;
    int batteryLevel = 100;
    /**
     * Message codes; ScreenControlHandler switches on the literal values 1 and 2, so these must
     * stay in step with it.
     */
    private final int MESSAGE_SCREEN_LIGHT = 1;
    private final int MESSAGE_READER_SLEEP = 2;
    private int closeTime;
    @SuppressLint("HandlerLeak")
    private Handler handler = new ScreenControlHandler(this);
    /**
     * Sleep-reminder delays in milliseconds: 2700000 is 45 minutes, 5400000 is 90 and 7200000 is
     * 120.
     */
    private final int sleepTime_45 = 2700000;
    private final int sleepTime_90 = 5400000;
    private final int sleepTime_120 = 7200000;
    private int sleepTime;
    /**
     * -1 leaves the screen timeout to the system: no wake lock and no dim timer.
     */
    private final int closeTime_sys = -1;
    private final int closeTime_15 = 15 * 60 * 1000;
    private final int closeTime_10 = 10 * 60 * 1000;
    private final int closeTime_5 = 5 * 60 * 1000;
    PowerManager.WakeLock wakeLock;
    BroadcastReceiver myBatteryInfoReceiver = new BatteryChangeReceiver(this);

    /**
     * Creates and acquires a lock only when none is stored, so repeated restarts do not stack
     * acquisitions.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    final void closeScreen() {
        releaseWakeLock();
        setBrightness(MIN_BACKLIGHT_LEVEL_PERCENT);
    }

    /**
     * Maps the stored index to a delay: 0 gives 300000 ms, 1 gives 600000, 2 gives 900000, 3 gives
     * system (-1) and 4 gives -100; any other index leaves closeTime at its previous value, which
     * is 0 before the first assignment.
     */
    private void refreshCloseTime() {
        switch (AppPreferences.getInstance(this).getScreenCloseTime()) {
        case 0:
            closeTime = closeTime_5;
            break;
        case 1:
            closeTime = closeTime_10;
            break;
        case 2:
            closeTime = closeTime_15;
            break;
        case 3:
            closeTime = closeTime_sys;
            break;
        case 4:
            // -100: keep the screen on
            closeTime = -MESSAGE_READER_SLEEP * MESSAGE_READER_SLEEP * 25;
            break;
        default:
            break;
        }
    }

    /**
     * Index 0, 1 or 2 selects 45, 90 or 120 minutes; any other value keeps the previous sleepTime,
     * which starts at 0.
     */
    private void refreshSleepTime() {
        switch (AppPreferences.getInstance(this).getSleepTime()) {
        case 0:
            sleepTime = sleepTime_45;
            break;
        case 1:
            sleepTime = sleepTime_90;
            break;
        case 2:
            sleepTime = sleepTime_120;
            break;
        default:
            break;
        }
    }

    public boolean getBatteryIsCharging() {
        return batteryIsCharging;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * The stored reference is cleared only after an actual release, which lets acquireWakeLock
     * create a new lock next time.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    public void disableScreenControl() {
        releaseWakeLock();
        handler.removeMessages(MESSAGE_SCREEN_LIGHT);
    }

    abstract void gotoNextPage();

    abstract void gotoPrePage();

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myBatteryInfoReceiver);
        disableScreenControl();
        handler.removeMessages(MESSAGE_READER_SLEEP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and the battery fields are filled before any later change.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(myBatteryInfoReceiver, intentFilter);
        // Both timeouts are reread on every resume, so preference changes made while paused take
        // effect here.
        refreshCloseTime();
        if (closeTime != closeTime_sys) {
            reStartScreenControl();
        } else {
            disableScreenControl();
        }
        refreshSleepTime();
        reStartSleepControl();
    }

    public void reStartScreenControl() {
        // With -100 only the wake lock is taken and no dim timer runs; with, for example, 600000
        // the lock is taken and the screen dims after ten minutes.
        if (-MESSAGE_READER_SLEEP * MESSAGE_READER_SLEEP * 25 == closeTime) {
            acquireWakeLock();
        } else if (closeTime != closeTime_sys) {
            acquireWakeLock();
            // Removing before posting keeps at most one dim timer pending, so each call restarts
            // the countdown.
            handler.removeMessages(MESSAGE_SCREEN_LIGHT);
            handler.sendEmptyMessageDelayed(MESSAGE_SCREEN_LIGHT, closeTime);
        }
    }

    public void reStartSleepControl() {
        // Same replace-then-post pattern: each call pushes the reminder back by a full sleepTime.
        handler.removeMessages(MESSAGE_READER_SLEEP);
        handler.sendEmptyMessageDelayed(MESSAGE_READER_SLEEP, sleepTime);
    }

    /**
     * Rereads the close-time preference while resumed and takes the same branch as onResume.
     */
    public void refreshCloseScreenTime() {
        refreshCloseTime();
        if (closeTime != closeTime_sys) {
            reStartScreenControl();
        } else {
            disableScreenControl();
        }
    }

    public abstract void onBatteryChange();

    protected void setBrightness(int level) {
        // Converts a percent to the 0..1 range of WindowManager.LayoutParams.screenBrightness.
        float screenBrightness = level / 100F;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = screenBrightness;
        getWindow().setAttributes(params);
    }
}
