/*
 * Receives battery broadcasts, writes level and charging state directly into the fields of the
 * AbsScreenControlActivity passed in, then calls its onBatteryChange hook.
 */
package com.tormedex.activity.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Updates the activity's battery level and charging state.
 */

class BatteryChangeReceiver extends BroadcastReceiver {
    final AbsScreenControlActivity screen;

    BatteryChangeReceiver(AbsScreenControlActivity screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing level extra reads as 100.
        screen.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
        // A missing status reads as -1 and counts as not charging; only CHARGING or FULL set the
        // flag.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            screen.batteryIsCharging = true;
        } else
            screen.batteryIsCharging = false;
        // Called after both fields are written, so the subclass sees a consistent pair.
        screen.onBatteryChange();
    }
}
