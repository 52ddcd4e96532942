/*
 * Polls the foreground task about every half second, and while the system message compose screen
 * is on top, shows a toast telling the user to tap send and then return to the app. The thread
 * runs until stopWatching is called or six minutes have passed since run started.
 */
package com.dalreren.action.impl;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.dalreren.util.Logger;
import com.dalreren.util.ToastUtil;

import java.util.List;

/**
 * 监听前台界面，短信编辑界面在前台时提示用户发送短信
 * 
 */
class SmsPromptWatcher extends Thread {
	final LoginImpl runner;
	/**
	 * volatile so that a stop set from another thread is seen by the polling loop.
	 */
	private volatile boolean stopped = false;
	private String lastMessage = null;
	long lastShownTime;

	SmsPromptWatcher(LoginImpl runner) {
		super();
		this.runner = runner;
		lastShownTime = 0;
	}

	public void stopWatching() {
		stopped = true;
	}

	@Override
	public void run() {
		ComponentName payComponent = new ComponentName("com.android.contacts",
				"com.android.mms.ui.ComposeMessageActivity");
		long start=System.currentTimeMillis();
		while (!stopped) {
			String message = null;
			ActivityManager mActivityManager = (ActivityManager) this.runner.context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> runningTasks = mActivityManager
					.getRunningTasks(1);
			if (runningTasks!=null && runningTasks.size()>0) {
				RunningTaskInfo runningTaskInfo = runningTasks.get(0);
				if (runningTaskInfo != null) {
					ComponentName topActivity = runningTaskInfo.topActivity;
					// The top activity is compared by package and class with the compose
					// component; a match is the only way message becomes non-null.
					if (topActivity.compareTo(payComponent) == 0) {
						message = "1，点击发送短信按钮。\n2，返回应用，继续使用。";
					}
					Logger.debug("watch ui msg="+message);
				}
				long checktime= System.currentTimeMillis();
				// The toast repeats only when the text changes or more than 9000 ms have passed
				// since it was last shown; with 500 ms polling, a toast shown at t=0 shows again
				// around t=9500.
				if(!TextUtils.isEmpty(message)&&(!TextUtils.equals(message, lastMessage)||checktime-lastShownTime>9000)){
					lastMessage=message;
					lastShownTime=checktime;
					ToastUtil.show(runner.context, message, 1);
				}
			}
			// Sleeps through LoginImpl.sleepFor; the six-minute limit is checked only after this
			// sleep.
			runner.sleepFor(500);
			long now = System.currentTimeMillis();
			// 超过6分钟，就终止线程
			if (now - start > 6 * 60 * 1000) {
				break;
			}
		}
	}
}
