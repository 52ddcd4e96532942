package com.fentenix.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Records when the device goes to sleep (pause) and when the user is back (resume). */
public class LifecycleReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			StatisticsManager.recordPauseTime();
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			StatisticsManager.recordResumeTime();
		}
	}
}
